/*
 * Drives the home screen under Robolectric against the test server that TestSupport starts before
 * each test. Every test except the download one enters through launch(), which waits until the ad
 * banner is visible and a toast or dialog has appeared, so startup's asynchronous account, ad and
 * version steps have answered before any assertion runs. Tests then click views or swap the
 * server's answers, and read the results from shadow activities, toasts, dialogs and the download
 * manager.
 */
package com.uz24.immigration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.allthelucky.common.view.network.NetworkImageIndicatorView;
import com.android.volley.toolbox.NetworkImageView;
import com.baidu.frontia.api.FrontiaPush;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import sdk.util.SharedPreferencesUtil;
import sdk.util.app.update.DownloadManageUtil;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	@Before
	public void setUp() {
		// The advertised latest version starts equal to the app's own 1.0, so the launch-time
		// check finds nothing newer unless a test raises it.
		TestSupport.start().setAppVersion("1.0");
	}

	/** Starts the launcher activity as the host does and waits for the ads. */
	static HomeActivity launch() {
		Context context = RuntimeEnvironment.getApplication();
		// The package's launch intent carries the launcher action and category, so the screen
		// starts as it would from the home screen rather than from a bare intent.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		HomeActivity home = (HomeActivity) Robolectric.buildActivity(HomeActivity.class, intent).setup().visible().get();
		NetworkImageIndicatorView ads = home.findViewById(R.id.network_indicate_view);
		// Ads and the version check answer independently, so both are awaited; a toast or dialog
		// shows that a startup answer such as the version result has arrived.
		TestSupport.waitUntil(() -> ads.getVisibility() == View.VISIBLE
				&& (ShadowToast.getLatestToast() != null || ShadowDialog.getLatestDialog() != null));
		return home;
	}

	@Test
	public void startReadsAccountStartsPushAndTurnsTheAds() {
		Context context = RuntimeEnvironment.getApplication();
		// The account is stored before launch because startup copies it into Constants; the three
		// values differ so each assertion below can tell which field went where.
		SharedPreferencesUtil.set(context, "user_id", "42");
		SharedPreferencesUtil.set(context, "code", "token");
		SharedPreferencesUtil.set(context, "user_name", "13800138000");
		HomeActivity home = launch();
		assertEquals("42", Constants.USER_ID);
		assertEquals("token", Constants.CODE);
		assertEquals("13800138000", Constants.USER_NAME);
		assertTrue(FrontiaPush.newInstance(home).isPushWorking());

		NetworkImageIndicatorView ads = home.findViewById(R.id.network_indicate_view);
		// The server's ad list has two entries, and the banner starts on the first.
		assertEquals(2, ads.getTotalCount());
		assertEquals(0, ads.getCurrentIndex());
		// Idling the main looper 3100 ms allows one automatic rotation, so the index moves from 0
		// to 1 and no further.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
		assertEquals(1, ads.getCurrentIndex());
	}

	@Test
	public void adOpensItsProjectOrItsPage() {
		HomeActivity home = launch();
		List<NetworkImageView> pages = TestSupport.views(home.findViewById(R.id.network_indicate_view), NetworkImageView.class);
		pages.get(0).performClick();
		Intent[] started = new Intent[1];
		// The project ad starts its screen asynchronously, so the test polls; the one-slot array
		// lets the lambda hand the intent out, because a lambda cannot assign a local variable.
		TestSupport.waitUntil(() -> (started[0] = shadowOf(home).getNextStartedActivity()) != null);
		assertEquals(ProjectInfoActivity.class.getName(), started[0].getComponent().getClassName());
		assertEquals("3", started[0].getStringExtra("pid"));
		assertEquals("7", started[0].getStringExtra("cid"));
		// Mode 1 marks a project opened from an ad; ProjectTest shows that back then returns home
		// with FLAG_ACTIVITY_CLEAR_TOP.
		assertEquals(1, started[0].getIntExtra("mode", 0));

		pages.get(1).performClick();
		// The page ad starts its screen synchronously, so no wait is needed here.
		Intent page = shadowOf(home).getNextStartedActivity();
		assertEquals(NewsInfoActivity.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra("url").startsWith(Constants.HOST));
	}

	@Test
	public void versionCheckOffersTheUpdateOnlyWhenNewer() {
		launch();
		assertEquals("已经是当前最新版本", ShadowToast.getTextOfLatestToast());

		TestSupport.server.setAppVersion("2.0");
		// The first launch left a toast; clearing it makes the second launch() wait for the update
		// dialog instead of being satisfied by the old toast.
		ShadowToast.reset();
		launch();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("更新提示", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
		// The right button accepts the update, which queues exactly one download whose URL ends in
		// .apk.
		dialog.findViewById(R.id.btn_right).performClick();
		DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(downloads).getRequestCount());
		assertTrue(shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString().endsWith(".apk"));
	}

	@Test
	public void aFailedDownloadInstallsNothingAndLetsItsReceiverGo() {
		Context context = RuntimeEnvironment.getApplication();
		// The download helper is driven directly so the failure path can be forced without a
		// screen.
		DownloadManageUtil util = new DownloadManageUtil(context);
		boolean[] called = {false};
		util.download(Constants.HOST + "app.apk", "移民官.apk", "移民官", (path, uri) -> called[0] = true);
		DownloadManager downloads = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		// Request 0 is the one just enqueued, since nothing else in this test downloads.
		ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(0));
		request.setStatus(DownloadManager.STATUS_FAILED);
		// A failed status plus the completion broadcast for the request's id mimics what the
		// system sends when a download fails.
		context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, request.getId()));
		// Idling delivers the broadcast; the install callback must stay uncalled because the
		// status is failed.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(called[0]);
		util.unRegisterBroadcastReceiver(); // as a screen's teardown would, after the receiver has gone
	}

	@Test
	public void adsWithoutDataOrAnUnreadableAnswerLeaveHomeRunning() {
		HomeActivity home = launch();
		NetworkImageIndicatorView ads = home.findViewById(R.id.network_indicate_view);
		// A well-formed answer with state 1 and no ad data leaves the two ads from launch in
		// place.
		TestSupport.answerEverythingWith("{\"state\":1,\"msg\":\"\"}");
		home.invokeGetAd();
		TestSupport.settle();
		assertEquals(2, ads.getTotalCount());
		// An empty body and an HTML error page both fail to parse, and each must bring up the
		// network-check dialog rather than stop the screen.
		for (String body : new String[] {"", "<html><body>502 Bad Gateway</body></html>"}) {
			TestSupport.answerEverythingWith(body);
			// The previous dialog is kept so the wait only passes once a new dialog appears, since
			// both rounds show the same message.
			Dialog before = ShadowDialog.getLatestDialog();
			home.invokeGetAd();
			TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != before);
			assertEquals("请检查网络", TestSupport.dialogText(R.id.msg));
		}
	}

	@Test
	public void eachEntryOpensItsScreen() {
		HomeActivity home = launch();
		int[] ids = {R.id.home_1, R.id.home_2, R.id.home_3, R.id.home_4};
		int[] pids = {1, 2, 3, 9};
		// Each entry sets Constants.pid to its pid and Constants.PID to its category; for example
		// home_4 gives pid 9 and category 7.
		int[] categories = {7, 4, 8, 7};
		for (int i = 0; i < ids.length; i++) {
			home.findViewById(ids[i]).performClick();
			Intent intent = shadowOf(home).getNextStartedActivity();
			assertEquals(TopicDesActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(pids[i], intent.getIntExtra("pid", 0));
			assertEquals(pids[i], Constants.pid);
			assertEquals(categories[i], Constants.PID);
		}
		assertOpens(home, R.id.export_answer, AnswersActivity.class);
		assertOpens(home, R.id.immigrate_hot, ProjectsActivity.class);
		assertOpens(home, R.id.schools, OverseaSchoolActivity.class);
		assertOpens(home, R.id.news, NewsActivity.class);
		assertOpens(home, R.id.setting, SettingActivity.class);
		// No account was stored in this test, so the person-center entry leads to login; once
		// USER_ID is "1" it opens the center itself.
		assertOpens(home, R.id.person_center, LoginActivity.class);
		Constants.USER_ID = "1";
		assertOpens(home, R.id.person_center, PersonCenterActivity.class);
	}

	static void assertOpens(Activity from, int viewId, Class<? extends Activity> expected) {
		from.findViewById(viewId).performClick();
		// Assumes the click starts its screen synchronously; if nothing started,
		// getNextStartedActivity returns null and the assertion throws.
		assertEquals(expected.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backAsksAndFinishes() {
		HomeActivity home = launch();
		// Back only asks for confirmation; the right button confirms and finishes the screen.
		home.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("是否退出程序?", ((TextView) dialog.findViewById(R.id.msg)).getText().toString());
		dialog.findViewById(R.id.btn_right).performClick();
		assertTrue(home.isFinishing());
	}
}
