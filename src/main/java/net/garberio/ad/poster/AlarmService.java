package net.garberio.ad.poster;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.IBinder;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

import net.garberio.ad.model.PosterInfo;
import net.garberio.ad.util.HttpUtil;
import net.garberio.ad.util.Println;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动时向广告服务器要一张海报，有海报时发出通知1，点开进入PosterInfoActivity。
 */
public class AlarmService extends Service {
	/**
	 * Static, so the last manager and notification outlive the service, which stops after each
	 * request.
	 */
	public static NotificationManager nm;
	public static Notification n;

	private String userId;
	private long dId;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		userId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		// 设备id：第一次运行时生成并保存
		SharedPreferences sp = getSharedPreferences("ad_poster", MODE_PRIVATE);
		// 0 means no id yet. The first start stores the current time in milliseconds, and later
		// starts reuse it.
		dId = sp.getLong("dId", 0);
		if (dId == 0) {
			dId = System.currentTimeMillis();
			sp.edit().putLong("dId", dId).commit();
		}
		new GetPoster().execute();
		// Not restarted if killed. onPostExecute ends the service with stopSelf either way.
		return START_NOT_STICKY;
	}

	public class GetPoster extends AsyncTask<Object, Integer, PosterInfo> {

		@Override
		protected PosterInfo doInBackground(Object... params) {
			List<NameValuePair> mParams = new ArrayList<NameValuePair>();
			mParams.add(new BasicNameValuePair("uid", userId));
			mParams.add(new BasicNameValuePair("dId", String.valueOf(dId)));
			String mResult = HttpUtil.getHttpJsonString("AppPoster/mgPoster/get", mParams);
			Println.I("海报:" + mResult);
			try {
				JSONObject o = mResult == null ? null : new JSONObject(mResult);
				// A missing or unparsable answer, or one without "id", means no poster.
				return o != null && o.has("id") ? new PosterInfo(o) : null;
			} catch (JSONException e) {
				Println.E("海报数据有误:" + e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(PosterInfo psInfo) {
			if (psInfo != null) {
				Intent intent = new Intent(AlarmService.this, PosterInfoActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("userId", userId);
				intent.putExtra("dId", dId);
				intent.putExtra("push", psInfo);
				n = new Notification();
				n.icon = android.R.drawable.ic_dialog_email;
				n.when = System.currentTimeMillis();
				// FLAG_UPDATE_CURRENT with request code 0 makes a newer poster replace the extras
				// of the pending intent.
				PendingIntent pi = PendingIntent.getActivity(AlarmService.this, 0, intent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				n.setLatestEventInfo(AlarmService.this, psInfo.getName(), psInfo.getDescription(), pi);
				// The fixed id 1 makes each new poster replace the previous notification.
				nm.notify(1, n);
			}
			stopSelf();
		}
	}
}
