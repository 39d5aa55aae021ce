/*
 * Covers the news tabs and article page, the settings screen with its pages, version check,
 * sharing, push switch and feedback form, and the Weixin callback screen, each run under
 * Robolectric against the test server started in setUp. Screens open through AccountTest.open, and
 * asynchronous results are awaited with TestSupport.waitUntil before shadow activity, toast,
 * dialog, WebView and download-manager state is read. The push test shows the switch's preference
 * also governs whether a newly started home screen turns push back on.
 */
package com.uz24.immigration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.frontia.api.FrontiaPush;
import com.ixvinor.android.widget.listview.PullToRefreshListView;
import com.uz24.immigration.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import sdk.util.SharedPreferencesUtil;

@RunWith(RobolectricTestRunner.class)
public class NewsAndSettingsTest {

	@Before
	public void setUp() {
		// With the advertised version equal to the app's 1.0, the first update check reports
		// nothing newer.
		TestSupport.start().setAppVersion("1.0");
	}

	@Test
	public void newsTabsListArticlesThatOpenTheirPage() {
		NewsActivity news = AccountTest.open(NewsActivity.class, null);
		// Each pager tab holds its own pull-to-refresh list; the first tab's list is the one
		// checked.
		List<PullToRefreshListView> lists = TestSupport.views(news.findViewById(R.id.pager), PullToRefreshListView.class);
		ListView first = lists.get(0);
		// Waiting for more than two rows means clicking position 1 lands on a loaded article
		// rather than an empty list.
		TestSupport.waitUntil(() -> first.getAdapter().getCount() > 2);
		first.performItemClick(null, 1, 0);
		Intent intent = shadowOf(news).getNextStartedActivity();
		assertEquals(NewsInfoActivity.class.getName(), intent.getComponent().getClassName());
		String url = intent.getStringExtra("url");
		assertTrue(url.startsWith(Constants.HOST + "article/"));

		NewsInfoActivity info = AccountTest.open(NewsInfoActivity.class, intent);
		WebView web = info.findViewById(R.id.web_view);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		// Links on the app's own host load inside the WebView; any other host leaves the last
		// loaded URL unchanged and goes to the system as an ACTION_VIEW intent instead.
		WebViewClient client = shadowOf(web).getWebViewClient();
		client.shouldOverrideUrlLoading(web, Constants.HOST + "page/help.html");
		assertEquals(Constants.HOST + "page/help.html", shadowOf(web).getLastLoadedUrl());
		client.shouldOverrideUrlLoading(web, "https://elsewhere.example/");
		assertEquals(Constants.HOST + "page/help.html", shadowOf(web).getLastLoadedUrl());
		Intent browser = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://elsewhere.example/", browser.getDataString());
		info.findViewById(R.id.back).performClick();
		assertTrue(info.isFinishing());
		// Back from a page opened in the list only finishes it and starts nothing, unlike the
		// notification case below.
		assertEquals(null, shadowOf(info).getNextStartedActivity());

		news.findViewById(R.id.radio_button2).performClick();
		// Radio button 2 selects pager page 2, and the selection moves off button 0.
		assertEquals(2, ((ViewPager) news.findViewById(R.id.pager)).getCurrentItem());
		assertTrue(news.findViewById(R.id.radio_button2).isSelected());
		assertFalse(news.findViewById(R.id.radio_button0).isSelected());
		((ViewPager) news.findViewById(R.id.pager)).setCurrentItem(0); // a swipe
		// The sync runs both ways: a page change alone updates which button is selected.
		assertTrue(news.findViewById(R.id.radio_button0).isSelected());
		// Clicking button 2 again after the swipe must still move the pager, so the button
		// listener survives the pager having changed the selection.
		news.findViewById(R.id.radio_button2).performClick();
		assertEquals(2, ((ViewPager) news.findViewById(R.id.pager)).getCurrentItem());
	}

	@Test
	public void pageOpenedFromANotificationGoesHomeOnBack() {
		NewsInfoActivity info = AccountTest.open(NewsInfoActivity.class,
				new Intent().putExtra("url", Constants.HOST + "page/about.html").putExtra("mode", NewsInfoActivity.MODE_NOTI));
		info.onBackPressed();
		assertTrue(info.isFinishing());
		assertEquals(HomeActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void settingsPagesOpenWithTheirTitleAndUrl() {
		SettingActivity setting = AccountTest.open(SettingActivity.class, null);
		int[] ids = {R.id.score, R.id.about, R.id.help, R.id.cooperation_agency};
		String[] titles = {"给我们评分", "关于我们", "使用帮助", "合作机构"};
		// Each entry maps to a title and a page name; for example help gives the title 使用帮助 and
		// the URL HOST + "page/help.html".
		String[] pages = {"point", "about", "help", "cop"};
		for (int i = 0; i < ids.length; i++) {
			setting.findViewById(ids[i]).performClick();
			Intent[] started = new Intent[1];
			// Each page is opened asynchronously, so the intent is polled into a one-slot array
			// that the lambda can write.
			TestSupport.waitUntil(() -> (started[0] = shadowOf(setting).getNextStartedActivity()) != null);
			assertEquals(titles[i], started[0].getStringExtra("title"));
			assertEquals(Constants.HOST + "page/" + pages[i] + ".html", started[0].getStringExtra("url"));
		}
	}

	@Test
	public void settingsShowsTheVersionAndOffersTheUpdateOnlyWhenNewer() {
		SettingActivity setting = AccountTest.open(SettingActivity.class, null);
		// The label is built from the installed version, giving （当前版本1.0）.
		assertEquals("（当前版本1.0）", ((TextView) setting.findViewById(R.id.version)).getText().toString());
		setting.findViewById(R.id.btn_update).performClick();
		TestSupport.waitUntil(() -> "已经是当前最新版本".equals(ShadowToast.getTextOfLatestToast()));

		// Raising the advertised version only to 1.1 still counts as newer, so a minor step is
		// enough to trigger the offer.
		TestSupport.server.setAppVersion("1.1");
		setting.findViewById(R.id.btn_update).performClick();
		// The first check produced only a toast, so any dialog here is the update offer from the
		// second check.
		TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("更新提示", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
		dialog.findViewById(R.id.btn_right).performClick();
		DownloadManager downloads = (DownloadManager) setting.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(downloads).getRequestCount());
	}

	@Test
	public void shareOpensTheShareSheet() {
		SettingActivity setting = AccountTest.open(SettingActivity.class, null);
		setting.findViewById(R.id.share).performClick();
		Intent chooser = shadowOf(setting).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the actual send intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("移民官", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The shared text carries a store link naming the app by its pkgname parameter.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("pkgname=uz24.com.immigration"));
	}

	@Test
	public void pushTogglesBothWaysAndHomeFollowsTheSetting() {
		SettingActivity setting = AccountTest.open(SettingActivity.class, null);
		TextView push = setting.findViewById(R.id.push);
		// The switch is selected on open, matching the push preference's default of true.
		assertTrue(push.isSelected());
		push.performClick();
		assertEquals("取消推送", ShadowToast.getTextOfLatestToast());
		assertFalse(push.isSelected());
		assertFalse(SharedPreferencesUtil.isOk(setting, "push", true));
		assertFalse(FrontiaPush.newInstance(setting).isPushWorking());
		// A freshly built home screen must not restart push while the preference is false.
		Robolectric.buildActivity(HomeActivity.class).setup();
		assertFalse(FrontiaPush.newInstance(setting).isPushWorking());

		push.performClick();
		assertEquals("启动推送", ShadowToast.getTextOfLatestToast());
		assertTrue(push.isSelected());
		assertTrue(FrontiaPush.newInstance(setting).isPushWorking());
	}

	@Test
	public void feedbackCountsDownTo140AndPosts() {
		// A logged-in user is needed so the posted feedback carries a user id.
		TestSupport.loginNewUser();
		SettingActivity setting = AccountTest.open(SettingActivity.class, null);
		setting.findViewById(R.id.feedback).performClick();
		FeedbackActivity feedback = AccountTest.open(FeedbackActivity.class, shadowOf(setting).getNextStartedActivity());
		TextView counter = feedback.findViewById(R.id.counter);
		EditText content = feedback.findViewById(R.id.answer_content);
		content.setText("加拿大的移民政策");
		// The counter shows characters left of 140: the eight-character text leaves 132.
		assertEquals("132", counter.getText().toString());
		// A 150-character string is cut by the field to 140, so the counter reads 0.
		content.setText(new String(new char[150]).replace('\0', '字'));
		assertEquals(140, content.length());
		assertEquals("0", counter.getText().toString());

		AccountTest.type(feedback, R.id.answer_title, "建议");
		content.setText("希望增加更多国家");
		feedback.findViewById(R.id.btn_post).performClick();
		// Posting finishes the screen once the server answers; the newest feedback row must then
		// hold the content and the current user id.
		TestSupport.waitUntil(feedback::isFinishing);
		List<Map<String, Object>> rows = TestSupport.server.table("feedback");
		assertEquals("希望增加更多国家", rows.get(rows.size() - 1).get("con"));
		assertEquals(Constants.USER_ID, rows.get(rows.size() - 1).get("uid"));
	}

	@Test
	public void weixinCallbackHandlesTheResultAndCloses() throws Exception {
		// Weixin opens <installed package>.wxapi.WXEntryActivity
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent().setClassName(app, app.getPackageName() + ".wxapi.WXEntryActivity")
				.putExtra("_wxapi_baseresp_errcode", 0);
		// Resolving the name the caller uses yields an alias, whose targetActivity must name the
		// real class so the lookup works whatever the installed package name is.
		String target = app.getPackageManager().resolveActivity(intent, 0).activityInfo.targetActivity;
		assertEquals(WXEntryActivity.class.getName(), target);
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
		// The callback screen handles the result during setup and finishes without staying open.
		assertTrue(entry.isFinishing());
	}
}
