package net.garberio.ad.poster;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.ixvirix.newbubbledexlue1.FrozenBubble;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

import net.garberio.ad.server.AdServerStub;
import net.garberio.ad.util.Constant;
import net.garberio.ad.util.IoUtil;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PosterTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private AdServerStub server;
	private File dir;
	private String base;

	@Before
	public void setUp() throws Exception {
		dir = tmp.newFolder("server");
		Files.copy(new File("stubs/adserver/poster.png").toPath(), new File(dir, "poster.png").toPath());
		Files.write(new File(dir, "game.apk").toPath(), new byte[30000]);
		Files.write(new File(dir, "clip.mp4").toPath(), new byte[30000]);
		// Port 0 asks the system for a free port. The socket is closed again so the stub server
		// can bind that port.
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		base = "http://127.0.0.1:" + port + "/";
		// Points the poster code at the stub server.
		System.setProperty("ad.server", base);
		server = new AdServerStub(new File(dir, "poster.json"), dir, port);
		server.start();
		// Downloads land in a temporary folder, and external storage is reported as mounted.
		Constant.SAVE_PATH = tmp.newFolder("sd").getPath();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void stop() {
		server.stop();
	}

	private void until(BooleanSupplier c) throws InterruptedException {
		// Up to 300 rounds of 20 ms, about six seconds. The last check fails the test if the
		// condition never held.
		for (int i = 0; i < 300 && !c.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(c.getAsBoolean());
	}

	private Notification notification() {
		Context app = RuntimeEnvironment.getApplication();
		// The poster's notification is looked up by id 1.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
	}

	// the menu starts the service, which posts the server's poster; its notification opens the screen
	private PosterInfoActivity open(int type, int condition) throws Exception {
		// {server} becomes the stub's base address, as the link test confirms for net_url.
		Files.write(new File(dir, "poster.json").toPath(), ("{'id':7,'type':" + type + ",'condition':" + condition
				+ ",'name':'Game','description':'Fun','content':'Play it','img_url':'{server}poster.png','imgs_url1':"
				+ "'{server}poster.png','net_url':'{server}poster.png','file_url':'{server}f/game.apk','play_url':"
				+ "'{server}f/clip.mp4'}").getBytes());
		// The menu only asks for the service, and Robolectric just records that, so the service is
		// built and started here.
		Intent svc = shadowOf(Robolectric.buildActivity(FrozenBubble.class).setup().get()).getNextStartedService();
		Robolectric.buildService(AlarmService.class, svc).create().startCommand(0, 0);
		until(() -> notification() != null);
		Intent i = shadowOf(notification().contentIntent).getSavedIntent();
		assertEquals(PosterInfoActivity.class.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(PosterInfoActivity.class, i).setup().get();
	}

	@Test
	public void posterArrivesAndShowsAndLogsLook() throws Exception {
		PosterInfoActivity a = open(0, 0);
		// Waits for both the image to load and the stub to log a look.
		until(() -> a.myLayout.img1.getDrawable() != null && server.getLooks().size() == 1);
		assertTrue(server.getLooks().get(0).startsWith("psid=7&uid="));
		assertEquals("Fun", a.myLayout.tv_dec.getText().toString());
		assertEquals("Play it", a.myLayout.tv_info.getText().toString());
		assertEquals(View.VISIBLE, a.myLayout.img1.getVisibility());
		assertEquals(View.GONE, a.myLayout.img2.getVisibility());
	}

	@Test
	public void linkButtonOpensLink() throws Exception {
		PosterInfoActivity a = open(0, 0);
		assertEquals("打开", a.myLayout.btn_down.getText().toString());
		a.myLayout.btn_down.performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		// A type-0 poster's button opens its net_url.
		assertEquals(base + "poster.png", i.getDataString());
	}

	@Test
	public void appDownloadsAtOnceThenInstalls() throws Exception {
		PosterInfoActivity a = open(1, 1);
		// Type 1 with condition 1 starts the download without a click.
		until(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
		Intent install = shadowOf(a).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(new File(Constant.SAVE_PATH, "game.apk").getPath(), install.getData().getPath());
		// 30000 bytes is the whole file the server holds.
		assertEquals(30000, new File(install.getData().getPath()).length());
		assertTrue(a.myLayout.btn_down.isEnabled());
		// the file is there: the screen opens the installer at once
		PosterInfoActivity b = Robolectric.buildActivity(PosterInfoActivity.class, a.getIntent()).setup().get();
		assertEquals(install.getData(), shadowOf(b).getNextStartedActivity().getData());
	}

	@Test
	public void wifiConditionAndNetworkFault() throws Exception {
		PosterInfoActivity a = open(1, 2);
		// Gives a download time to finish and show its toast if one had started.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowToast.getTextOfLatestToast()); // no Wi-Fi: nothing downloads
		// With the file gone from the server, the click's download fails.
		new File(dir, "game.apk").delete();
		a.myLayout.btn_down.performClick();
		until(() -> "网络链接出现问题,请重试.".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(a.myLayout.btn_down.isEnabled());
		// A failed download leaves no apk behind, and the button can be pressed again.
		assertNull(IoUtil.isExistApk("game.apk"));
		// on Wi-Fi it downloads at once
		Files.write(new File(dir, "game.apk").toPath(), new byte[10]);
		// A connected Wi-Fi network meets condition 2, so a fresh screen downloads at once.
		shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
				ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		Robolectric.buildActivity(PosterInfoActivity.class, a.getIntent()).setup();
		until(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void videoDownloadsThenPlays() throws Exception {
		PosterInfoActivity a = open(2, 1);
		until(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals("播放", a.myLayout.btn_down.getText().toString());
		a.myLayout.btn_down.performClick();
		Intent play = shadowOf(a).getNextStartedActivity();
		assertEquals("video/*", play.getType());
		assertEquals(Constant.SAVE_PATH + "/clip.mp4", play.getDataString());
	}

	@Test
	public void cancelRepostsNotificationAndCloses() throws Exception {
		Intent tapped = open(0, 0).getIntent();
		AlarmService.nm = null; // the notification tapped in a new process, where the service hasn't run
		PosterInfoActivity a = Robolectric.buildActivity(PosterInfoActivity.class, tapped).setup().get();
		Notification first = notification();
		a.myLayout.btn_cancel.performClick();
		// Cancelling posts a new Notification object, not the same one.
		assertNotSame(first, notification());
		assertNotNull(shadowOf(notification().contentIntent).getSavedIntent().getSerializableExtra("push"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void installedAppOpensAndIsLogged() throws Exception {
		// the poster's app: an apk of this project's own manifest
		Files.copy(new File("target/resources.ap_").toPath(), new File(dir, "game.apk").toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		PosterInfoActivity a = open(1, 1);
		until(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
		shadowOf(a).getNextStartedActivity(); // the installer
		// another app installed meanwhile is not the poster's
		ComponentName other = new ComponentName("com.example.other", "com.example.other.Main");
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(a.getPackageManager()).addActivityIfNotPresent(other);
		shadowOf(a.getPackageManager()).addIntentFilterForActivity(other, launcher);
		// An install of another package starts nothing and keeps the notification.
		a.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(a).getNextStartedActivity());
		assertNotNull(notification());
		// Adding the poster's own package launches its launcher activity, clears the notification
		// and logs an install.
		a.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + a.getPackageName())));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(FrozenBubble.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertNull(notification());
		until(() -> server.getInstalls().size() == 1);
		assertTrue(server.getInstalls().get(0).startsWith("psid=7&"));
	}
}
