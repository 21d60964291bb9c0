package net.garberio.ad.poster;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.garberio.ad.model.PosterInfo;
import net.garberio.ad.util.AppDownLoad;
import net.garberio.ad.util.Constant;
import net.garberio.ad.util.Equipment;
import net.garberio.ad.util.HttpUtil;
import net.garberio.ad.util.ImageAsyncTask;
import net.garberio.ad.util.IoUtil;
import net.garberio.ad.util.MyLayout;
import net.garberio.ad.util.Println;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PosterInfoActivity extends Activity {
	public Context context = this;

	public int condition;

	public PackageReceiver packageReceiver;
	public MyLayout myLayout;
	private Handler handler;

	private NotificationManager nm;
	private Notification n;
	private PosterInfo psInfo;
	private ProgressBar pb;
	private Intent intent;

	private String userId, ps_imagurl, description, imgs_url1, imgs_url2, imgs_url3, imgs_url4, imgs_url5, net_url,
			content, filename;
	private Long dId, psId;

	private String[] fileUrlParts, playUrlParts;
	private File mFile;
	private boolean flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		myLayout = new MyLayout(this, null);
		pb = new ProgressBar(this);

		nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		n = AlarmService.n;

		// 接受Intent传递过来的数据
		intent = this.getIntent();
		userId = intent.getExtras().getString("userId");
		dId = intent.getExtras().getLong("dId");
		// 取出该海报的PosterInfo数据
		psInfo = (PosterInfo) intent.getExtras().getSerializable("push");
		ps_imagurl = psInfo.getImg_url(); // 该海报的图片路径
		content = psInfo.getContent();// 海报要显示的textview的内容
		description = psInfo.getDescription();// 该海报的描述

		imgs_url1 = psInfo.getImgs_url1();
		imgs_url2 = psInfo.getImgs_url2();
		imgs_url3 = psInfo.getImgs_url3();
		imgs_url4 = psInfo.getImgs_url4();
		imgs_url5 = psInfo.getImgs_url5();

		condition = psInfo.getCondition();// 是否为wifi下载
		net_url = psInfo.getNet_url();// 海报链接地址
		psId = psInfo.getId(); // 海报的id
		fileUrlParts = psInfo.getFile_url().split("/");
		playUrlParts = psInfo.getPlay_url().split("/");
		if (psInfo.getType() == 1) {
			filename = fileUrlParts[fileUrlParts.length - 1];
		} else if (psInfo.getType() == 2) {
			filename = playUrlParts[playUrlParts.length - 1];
		}

		// 注册广播
		packageReceiver = new PackageReceiver();
		IntentFilter mFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		mFilter.addDataScheme("package");
		registerReceiver(packageReceiver, mFilter);

		mFile = IoUtil.isExistApk(filename);
		if (mFile != null && psInfo.getType() == 1) {
			flag = true;

			new PsLookLog().execute(null, 0, null);
			IoUtil.openFile(this, mFile);

			nm.cancel(1);
		} else {
			setContentView(myLayout);
			// 设置默认图片
			myLayout.img.setImageBitmap(getBmp("default_icon.png"));

			if (isExist(ps_imagurl)) {
				showImg(myLayout.img, ps_imagurl);
			}
			if (isExist(imgs_url1)) {
				showImg(myLayout.img1, imgs_url1);
				myLayout.img1.setVisibility(View.VISIBLE);
			}

			if (isExist(imgs_url2)) {
				showImg(myLayout.img2, imgs_url2);
				myLayout.img2.setVisibility(View.VISIBLE);
			}

			if (isExist(imgs_url3)) {
				showImg(myLayout.img3, imgs_url3);
				myLayout.img3.setVisibility(View.VISIBLE);
			}

			if (isExist(imgs_url4)) {
				showImg(myLayout.img4, imgs_url4);
				myLayout.img4.setVisibility(View.VISIBLE);
			}

			if (isExist(imgs_url5)) {
				showImg(myLayout.img5, imgs_url5);
				myLayout.img5.setVisibility(View.VISIBLE);
			}

			if (description.equals("null") || description.length() == 0) {
				myLayout.tv_dec.setText("");
			} else {
				myLayout.tv_dec.setText(description);
			}
			if (content.equals("null") || content.length() == 0) {
				myLayout.tv_info.setText("");
			} else {
				myLayout.tv_info.setText(content);
			}

			handler = new Handler() {
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					case 0:
						Toast.makeText(PosterInfoActivity.this, "网络链接出现问题,请重试.", Toast.LENGTH_LONG).show();
						break;
					case 1:
						Toast.makeText(PosterInfoActivity.this, "下载完成", Toast.LENGTH_LONG).show();
						break;
					case 2:
						Toast.makeText(PosterInfoActivity.this, "内存卡空间不够或内存卡不存在,请插入内存卡后重试.", Toast.LENGTH_LONG).show();
						break;
					case 3:
						Toast.makeText(PosterInfoActivity.this, "读写文件失败,请确保内存卡可以用.", Toast.LENGTH_LONG).show();
						break;
					}
					myLayout.btn_down.setEnabled(true);
				}
			};

			if (psInfo.getType() == 0) {
				myLayout.btn_down.setText("打开");
			} else if (psInfo.getType() == 1) {
				choiseDown();

			} else if (psInfo.getType() == 2) {
				myLayout.btn_down.setText("播放");
				if (mFile == null) {
					choiseDown();
				}
			}

			myLayout.btn_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					nm.cancel(1);
					updateNotify();
					finish();
				}
			});

			myLayout.btn_down.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (psInfo.getType() == 0) {
						Println.E(net_url);
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						Uri content_url = Uri.parse(net_url);
						intent.setData(content_url);
						startActivity(intent);
					} else if (psInfo.getType() == 1) {
						mFile = IoUtil.isExistApk(filename);
						if (mFile != null) {
							IoUtil.openFile(PosterInfoActivity.this, mFile);

						} else {
							downLoad();
						}
					} else if (psInfo.getType() == 2) {
						mFile = IoUtil.isExistApk(filename);
						if (mFile != null) {
							Uri data = Uri.parse(Constant.SAVE_PATH + "/" + filename);
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							intent.setDataAndType(data, "video/*");
							startActivity(intent);
						} else {
							Println.E("本地没有该视频开始下载");
							downLoad();
						}
					}
				}
			});

			// 进入界面就发一次查看到该海报的日志
			new PsLookLog().execute(null, 0, null);
		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		return new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle("网络提示")
				.setMessage("你使用的不是WIFI,是否继续下载！")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dismissDialog(1);
					}

				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						downLoad();
					}

				}).create();
	}

	@Override
	protected void onDestroy() {
		// 销毁对应用安装监听的广播
		unregisterReceiver(packageReceiver);
		super.onDestroy();
	}

	// 使用wifi时直接下载，否则弹出提示对话框
	public void wifiTs() {
		if (Equipment.checkNetWiFi(context)) {
			downLoad();
		} else {
			showDialog(1);
		}
	}

	public class PsInstallLog extends AsyncTask<Object, Integer, String> {

		@Override
		protected String doInBackground(Object... params) {
			String mAction = "AppPoster/mgPinstallLog/install";
			List<NameValuePair> mParams = new ArrayList<NameValuePair>();
			mParams.add(new BasicNameValuePair("psid", String.valueOf(psId)));
			mParams.add(new BasicNameValuePair("uid", userId));
			mParams.add(new BasicNameValuePair("dId", String.valueOf(dId)));

			String mResult = HttpUtil.getHttpJsonString(mAction, mParams);
			Println.I("成功后返回的信息:" + mResult);
			return mResult;
		}
	}

	public class PsLookLog extends AsyncTask<Object, Integer, String> {

		@Override
		protected String doInBackground(Object... params) {
			String mAction = "AppPoster/mgPlookLog/look";
			List<NameValuePair> mParams = new ArrayList<NameValuePair>();
			mParams.add(new BasicNameValuePair("psid", String.valueOf(psId)));
			mParams.add(new BasicNameValuePair("uid", userId));
			mParams.add(new BasicNameValuePair("dId", String.valueOf(dId)));

			String mResult = HttpUtil.getHttpJsonString(mAction, mParams);
			Println.I("成功后返回的信息:" + mResult);
			return mResult;
		}
	}

	// 针对不同的情况进行相对应的处理
	public void choiseDown() {
		// 使用直接下载
		if (condition == 1) {
			Println.I("使用直接下载");
			downLoad();
		} else if (condition == 2) {
			Println.I("检测到使用wifi下载");
			if (Equipment.checkNetWiFi(context)) {
				downLoad();
			}
		}
	}

	// 开始下载
	public void downLoad() {
		AppDownLoad mAppDown = new AppDownLoad(this, handler, psInfo, pb, userId, dId, filename,
				myLayout.btn_down);
		new Thread(mAppDown).start();
	}

	public boolean isExist(String img) {
		String[] mFileName = img.split("/");
		return !mFileName[mFileName.length - 1].equals("images");
	}

	public Bitmap getBmp(String imgStr) {
		Bitmap bmp = null;
		try {
			InputStream in = getAssets().open(imgStr);
			bmp = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bmp;
	}

	// 展示图片
	public void showImg(ImageView imgeView, String imgurl) {
		// 判断本地缓存文件中是否存在要加载的图片
		if (!IoUtil.isLocTempExist(imgurl)) {
			// 将给出的Url存放到imageView的tag中
			imgeView.setTag(imgurl);
			// 开启异步任务加载数据
			ImageAsyncTask mTask = new ImageAsyncTask();
			// 第一个参数代表要加载的ImageView对象
			try {
				mTask.execute(imgeView);
				// 把视图的cache打开
				imgeView.setDrawingCacheEnabled(true);
			} catch (IllegalStateException e) {
				e.printStackTrace();
				Println.E("异步任务加载失败->BookListAdapter");
			}

		} else {
			// 如果缓存文件中存在要加载的图片则直接加载本地图片
			imgeView.setImageBitmap(IoUtil.getFromLocTemp(imgurl));
		}
	}

	public void updateNotify() {
		nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		n = new Notification();
		n.icon = android.R.drawable.ic_dialog_email;
		n.when = System.currentTimeMillis();
		PendingIntent pi = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		n.setLatestEventInfo(this, psInfo.getName(), description, pi);
		nm.notify(1, n);
	}

	/**
	 * 注册广播，检测应用安装后继续打开
	 */
	public class PackageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {

				String packageName = intent.getDataString().substring(8);
				// 只处理本海报下载的应用
				File apk = IoUtil.isExistApk(filename);
				PackageInfo info = apk == null ? null : context.getPackageManager().getPackageArchiveInfo(apk.getPath(), 0);
				if (info == null || !packageName.equals(info.packageName))
					return;

				Intent mIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);

				// 自动打开应用
				if (mIntent != null) {
					startActivity(mIntent);
				}

				// 隐藏notify
				nm.cancel(1);
				// 安装成功发送日志验证安装
				new PsInstallLog().execute(null, 0, null);
				if (flag)
					finish();
			}
		}
	}

}
