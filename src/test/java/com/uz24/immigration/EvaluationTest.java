/*
 * Robolectric tests of the evaluation flow: the TopicDesActivity description, TopicActivity's
 * five-page pid 1 questionnaire, submitting logged in or through EvaluateRegisterActivity and
 * LoginActivity, the graded EvaluateResultInfoActivity, EvaluateResultActivity's project tabs, and
 * saved results in PersonCenterActivity. Pages are found by reading the counter and matching its
 * number against Q1 among the pager's children. Answers become a tagid string that is checked as
 * it stands and scored through the appraise API. setUp restarts TestSupport, sets the Constants
 * ids and empties the ACache directory.
 */
package com.uz24.immigration;

import static com.uz24.immigration.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.uz24.immigration.api.response.PostAppraiseResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EvaluationTest {
	/** Titles of the pid 1 questions: a page is found among the pager's children by its title. */
	static final String[] Q1 = {"您的年龄（周岁）", "请填写您的资产情况（万元）", "您的最高学历", "您的语言能力（可多选）", "您目前从事的行业"};
	/** answerAll's answers; the type 99 fields come in HashMap order. */
	static final String TAGID = "val[11]=30&,val[1203]=&val[1202]=200&val[1201]=100&,1301,1401,1403,150102,";
	/**
	 * Application context used to resolve expected string resources.
	 */
	Context app;

	@Before
	public void setUp() {
		TestSupport.start();
		app = RuntimeEnvironment.getApplication();
		Constants.pid = 1; // as HomeActivity's immigration entry sets them
		Constants.PID = 7;
		// listFiles returns null when the ACache directory does not exist, hence the empty-array
		// fallback.
		File[] cached = new File(app.getCacheDir(), "ACache").listFiles();
		for (File f : cached == null ? new File[0] : cached) {
			f.delete();
		}
	}

	static TopicActivity topic() {
		// The wait ends once the questions have loaded and the page named by the counter is
		// attached.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicActivity.class).putExtra("pid", 1);
		TopicActivity topic = Robolectric.buildActivity(TopicActivity.class, intent).setup().visible().get();
		TestSupport.waitUntil(() -> page(topic) != null);
		return topic;
	}

	/** The pager's child that shows the question of the counter. */
	static View page(Activity topic) {
		// The counter "3/5" gives index 2, so the page must show Q1[2]. An empty counter, before
		// the questions load, or a page not attached yet gives null.
		String num = text(topic, R.id.num);
		ViewGroup pager = topic.findViewById(R.id.viewpager);
		for (int i = 0; !num.isEmpty() && i < pager.getChildCount(); i++) {
			if (text(pager.getChildAt(i), R.id.topic_title).equals(Q1[Integer.parseInt(num.split("/")[0]) - 1])) {
				return pager.getChildAt(i);
			}
		}
		return null;
	}

	/**
	 * Writes into the page the counter names.
	 */
	static void set(TopicActivity topic, int id, String s) {
		((TextView) page(topic).findViewById(id)).setText(s);
	}

	static int image(View v) {
		// Gives the resource id the ImageView's drawable was created from, for comparing with
		// R.drawable ids.
		return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
	}

	/** Clicks before, after or bottom0 (null: the visible forward button) and waits for the counter. */
	static void go(TopicActivity topic, Integer button, String counter) {
		// On the first page, bottom0 is the visible forward button. The wait needs both the new
		// counter and its attached page, so the next set or cell lands on the right page.
		boolean first = topic.findViewById(R.id.bottom0).getVisibility() == View.VISIBLE;
		topic.findViewById(button != null ? button : first ? R.id.bottom0 : R.id.after).performClick();
		TestSupport.waitUntil(() -> text(topic, R.id.num).equals(counter) && page(topic) != null);
	}

	static void tap(ListView list, int row) {
		// Waits until the row is laid out, because only on-screen children can be clicked this
		// way.
		TestSupport.waitUntil(() -> list.getChildCount() > row);
		list.performItemClick(list.getChildAt(row), row, 0);
	}

	/** A cell (text0..2) of the first row of the multiple-choice page. */
	static View cell(TopicActivity topic, int id) {
		// Waits until the grid has laid out a row before reading its first child.
		ListView grid = page(topic).findViewById(R.id.list);
		TestSupport.waitUntil(() -> grid.getChildCount() > 0);
		return grid.getChildAt(0).findViewById(id);
	}

	/** Taps category0 or category1 and a row of the dialog it opens. */
	static void pick(TopicActivity topic, int button, int row) {
		// The dialog must close after a row is tapped.
		page(topic).findViewById(button).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		tap(dialog.findViewById(R.id.list), row);
		assertTrue(!dialog.isShowing());
	}

	/** 30; 100, 200; 高中及以下; 英语 + 其他语言; 金融/证券: 48 points. */
	static void answerAll(TopicActivity topic) {
		set(topic, R.id.content0, "30");
		// The input pages go into the tagid as val[id]=value& pairs and the choice pages as option
		// codes. Each page's part ends in a comma: "val[11]=30&," here, and "1301," for row 0 on
		// page 3.
		go(topic, null, "2/5");
		set(topic, R.id.content0, "100");
		set(topic, R.id.content1, "200");
		go(topic, null, "3/5");
		tap(page(topic).findViewById(R.id.list), 0);
		go(topic, null, "4/5");
		cell(topic, R.id.text0).performClick();
		cell(topic, R.id.text2).performClick();
		go(topic, null, "5/5");
		pick(topic, R.id.category0, 0);
		pick(topic, R.id.category1, 1);
	}

	static Intent started(Activity from) {
		// Polls because the next activity may start only after an asynchronous request; the first
		// recorded intent is returned.
		Intent[] intent = new Intent[1];
		TestSupport.waitUntil(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
		return intent[0];
	}

	static <T extends Activity> T open(Class<T> cls, Intent intent) {
		// Fails before building if the intent targets another class.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().visible().get();
	}

	/** The texts (view id) of a list's rows through its adapter, without header, footer and the not-met reason's tail. */
	static List<String> rows(ListView list, int id) {
		// Data positions run from after the headers to before the footers. The regex drops a fixed
		// suffix together with its score digits.
		List<String> texts = new ArrayList<String>();
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			texts.add(text(list.getAdapter().getView(i, null, list), id).replaceAll("评估分数未达到项目要求（需\\d+分）", ""));
		}
		return texts;
	}

	static String rows(ListView list) {
		// Joins the rows with "|", e.g. "A|B" for two rows.
		return String.join("|", rows(list, R.id.text));
	}

	static void assertResult(Activity result, String grade, int icon, String des) {
		// des must begin with the given prefix, then the score wording and the grade.
		assertEquals(grade, text(result, R.id.ev_result));
		assertEquals(icon, image(result.findViewById(R.id.icon)));
		assertTrue(text(result, R.id.des).startsWith(des + "分，评级为" + grade));
	}

	static JsonObject appraise(String pid, String tagid) {
		// Calls the API as the current user. URL-encoding keeps the brackets, equals signs,
		// ampersands and commas of the tagid intact.
		return TestSupport.call("api/project/appraise.html?uid=" + Constants.USER_ID + "&code=" + Constants.CODE + "&pid=" + pid
				+ "&tagid=" + URLEncoder.encode(tagid, StandardCharsets.UTF_8)).getAsJsonObject("data");
	}

	@Test
	public void descriptionShowsTitleAndTextAndStartsTheQuestionnaire() {
		int[] pids = {1, 2, 3, 9};
		int[] titles = {R.string.l_title_immigrate, R.string.l_title_board, R.string.l_title_board_buying, R.string.l_tech_immigrate};
		for (int i = 0; i < 4; i++) {
			Intent intent = new Intent(app, TopicDesActivity.class).putExtra("pid", pids[i]);
			TopicDesActivity des = Robolectric.buildActivity(TopicDesActivity.class, intent).setup().visible().get();
			String expected = TestSupport.call("api/project/getdes.html?pid=" + pids[i]).getAsJsonObject("data").get("des").getAsString();
			TestSupport.waitUntil(() -> text(des, R.id.des).equals(expected));
			assertEquals(app.getString(titles[i]), text(des, R.id.title));
			des.findViewById(R.id.btn_ok).performClick();
			TopicActivity topic = open(TopicActivity.class, shadowOf(des).getNextStartedActivity());
			assertEquals(pids[i], topic.getIntent().getIntExtra("pid", 0));
			assertEquals(app.getString(titles[i]), text(topic, R.id.topic_title));
			assertTrue(des.isFinishing());
		}
	}

	@Test
	public void questionnaireAnswersEveryTypeMovesAndAsksBeforeLeaving() {
		TopicActivity topic = topic();
		assertEquals("1/5", text(topic, R.id.num));
		assertEquals(View.GONE, topic.findViewById(R.id.bottom1).getVisibility());
		answerAll(topic);
		assertEquals(app.getString(R.string.btn_create_evualte), text(topic, R.id.after));
		assertEquals("证券", rows(page(topic).findViewById(R.id.list)));
		assertEquals(R.drawable.topick_done, image(page(topic).findViewById(R.id.state)));
		go(topic, R.id.before, "4/5");
		assertEquals(app.getString(R.string.btn_after), text(topic, R.id.after));
		go(topic, R.id.before, "3/5");
		go(topic, R.id.before, "2/5");
		assertEquals("家庭资产 200", text(page(topic), R.id.title1) + " " + text(page(topic), R.id.content1));

		topic.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("是否退出评估?", ((TextView) dialog.findViewById(R.id.msg)).getText().toString());
		dialog.findViewById(R.id.btn_left).performClick();
		assertTrue(!topic.isFinishing());
		assertEquals("200", text(page(topic), R.id.content1));
		topic.findViewById(R.id.back).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
		assertTrue(topic.isFinishing());
	}

	/** Logs a new user in, answers and submits; returns the result screen. */
	static EvaluateResultInfoActivity submitted() {
		// Logged in, submitting goes straight to the result screen and finishes the questionnaire.
		TestSupport.loginNewUser();
		TopicActivity topic = topic();
		answerAll(topic);
		topic.findViewById(R.id.after).performClick();
		EvaluateResultInfoActivity result = open(EvaluateResultInfoActivity.class, started(topic));
		assertTrue(topic.isFinishing());
		return result;
	}

	@Test
	public void submitWhenLoggedInShowsTheGradedResult() {
		EvaluateResultInfoActivity result = submitted();
		assertResult(result, "C", R.drawable.ev_result_1, "您的移民评估总分为48");
		assertEquals("澳大利亚188A商业创新移民|新西兰技术移民", rows(result.findViewById(R.id.list_y)));
		assertEquals("加拿大:不符合移民条件|加拿大联邦投资移民|加拿大魁北克技术移民|美国:不符合移民条件|美国EB-5投资移民",
				rows(result.findViewById(R.id.list_n)));
		result.findViewById(R.id.back).performClick();
		assertEquals(HomeActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void submitWhenLoggedOutRegistersOrLogsInOnTheWay() {
		TopicActivity topic = topic();
		answerAll(topic);
		topic.findViewById(R.id.after).performClick();
		Intent toRegister = started(topic);
		assertEquals(TAGID, toRegister.getStringExtra("tagid"));
		EvaluateRegisterActivity register = open(EvaluateRegisterActivity.class, toRegister);
		// Microseconds mod 10^8, zero-padded to 8 digits: 123456789012345 ns gives 123456789012
		// µs, then 56789012, so the mobile is 13756789012.
		String mobile = "137" + String.format("%08d", System.nanoTime() / 1000 % 100000000L);
		((TextView) register.findViewById(R.id.phone)).setText(mobile);
		register.findViewById(R.id.fetch_code).performClick();
		// Waits until the server has recorded an SMS code for this number, which is then typed
		// into the captcha field.
		TestSupport.waitUntil(() -> TestSupport.server.lastSms(mobile) != null);
		((TextView) register.findViewById(R.id.captcha)).setText(TestSupport.server.lastSms(mobile));
		((TextView) register.findViewById(R.id.password1)).setText("pass123");
		register.findViewById(R.id.register).performClick();
		assertResult(open(EvaluateResultInfoActivity.class, started(register)), "C", R.drawable.ev_result_1, "您的移民评估总分为48");
		assertTrue(register.isFinishing());
		// The uid is kept before TestSupport.start logs out, for the final count.
		String uid = Constants.USER_ID;
		assertEquals(mobile, Constants.USER_NAME);

		TestSupport.start(); // logged out again: this time log in from the same screen
		EvaluateRegisterActivity again = open(EvaluateRegisterActivity.class, toRegister);
		again.findViewById(R.id.btn_login).performClick();
		LoginActivity login = open(LoginActivity.class, shadowOf(again).getNextStartedActivity());
		assertEquals(1, login.getIntent().getIntExtra("mode", 0));
		((TextView) login.findViewById(R.id.usename)).setText(mobile);
		((TextView) login.findViewById(R.id.password)).setText("pass123");
		login.findViewById(R.id.login).performClick();
		assertResult(open(EvaluateResultInfoActivity.class, started(login)), "C", R.drawable.ev_result_1, "您的移民评估总分为48");
		assertTrue(again.isFinishing() && login.isFinishing());
		// Two results rows for the uid, one from the register path and one from the login path.
		assertEquals(2, TestSupport.server.table("results").stream().filter(r -> uid.equals(r.get("uid"))).count());
	}

	@Test
	public void backProjectShowsTheMatchingProjects() {
		EvaluateResultInfoActivity info = submitted();
		info.findViewById(R.id.back_project).performClick();
		EvaluateResultActivity result = open(EvaluateResultActivity.class, shadowOf(info).getNextStartedActivity());
		assertEquals("C 有一定移民机会", text(result, R.id.score) + " " + text(result, R.id.des));
		assertEquals("热门 周期 投资额", text(result, R.id.radio_button0) + " " + text(result, R.id.radio_button1) + " "
				+ text(result, R.id.radio_button2));
		ViewGroup pager = result.findViewById(R.id.pager);
		TestSupport.waitUntil(() -> pager.getChildCount() == 3 && projects(pager.getChildAt(0)).size() == 5
				&& projects(pager.getChildAt(1)).size() == 5 && projects(pager.getChildAt(2)).size() == 5);
		List<String> firsts = new ArrayList<String>(); // each tab's first project, with the notice when it does not match
		for (int i = 0; i < 3; i++) {
			boolean notice = pager.getChildAt(i).findViewById(R.id.info_view).getVisibility() == View.VISIBLE;
			firsts.add((notice ? "notice " : "") + projects(pager.getChildAt(i)).get(0));
		}
		firsts.sort(null);
		assertEquals("[notice 加拿大魁北克技术移民, notice 美国EB-5投资移民, 新西兰技术移民]", firsts.toString());

		ListView list = pager.getChildAt(0).findViewById(R.id.listview);
		tap(list, 1); // row 0 is the pull-to-refresh head
		Intent project = shadowOf(result).getNextStartedActivity();
		assertEquals(ProjectInfoActivity.class.getName(), project.getComponent().getClassName());
		assertEquals(projects(pager.getChildAt(0)).get(0), TestSupport.call("api/project/getprojectinfo.html?pid="
				+ project.getStringExtra("pid")).getAsJsonObject("data").get("title").getAsString());
		assertEquals("7", project.getStringExtra("cid"));
	}

	static List<String> projects(View fragment) {
		// Titles of one pager page's project rows, headers and footers left out.
		return rows(fragment.findViewById(R.id.listview), R.id.title);
	}

	@Test
	public void myResultsListsTheUsersResultsAndOpensEach() {
		TestSupport.loginNewUser();
		appraise("1", TAGID);
		appraise("2", "2302,2401,");
		PersonCenterActivity person = Robolectric.buildActivity(PersonCenterActivity.class).setup().visible().get();
		// The list is found through grid0's parent, as a sibling of grid0.
		ListView list = ((View) person.findViewById(R.id.grid0).getParent()).findViewById(R.id.list);
		TestSupport.waitUntil(() -> list.getChildCount() == 2);
		String[] shown = {"D 留学难度较大", "C 有一定移民机会"};
		for (int i = 0; i < 2; i++) {
			assertEquals(shown[i], text(list.getChildAt(i), R.id.score) + " " + text(list.getChildAt(i), R.id.des));
			list.getChildAt(i).findViewById(R.id.btn_check_result).performClick();
			Intent intent = shadowOf(person).getNextStartedActivity();
			assertEquals(1, intent.getIntExtra("state", 0));
			EvaluateResultInfoActivity info = open(EvaluateResultInfoActivity.class, intent);
			assertEquals(shown[i].substring(0, 1), text(info, R.id.ev_result));
			info.findViewById(R.id.back).performClick();
			assertTrue(info.isFinishing());
			assertNull(shadowOf(info).getNextStartedActivity());
		}
	}

	@Test
	public void answerStringHasEachTypeAndItsScore() {
		TopicActivity topic = topic();
		go(topic, null, "2/5"); // a blank input still moves on
		set(topic, R.id.content2, "50");
		go(topic, null, "3/5");
		tap(page(topic).findViewById(R.id.list), 2);
		go(topic, null, "4/5");
		cell(topic, R.id.text1).performClick();
		cell(topic, R.id.text0).performClick();
		cell(topic, R.id.text1).performClick(); // off again
		go(topic, null, "5/5");
		pick(topic, R.id.category0, 0);
		pick(topic, R.id.category1, 0);
		pick(topic, R.id.category0, 1);
		pick(topic, R.id.category1, 0);
		go(topic, R.id.before, "4/5"); // saves the last page
		// The tagid is read straight from the activity without submitting.
		String tagid = topic.getTagId();
		assertEquals("val[11]=&,val[1203]=50&val[1202]=&val[1201]=&,1303,1401,150101,150201,", tagid);
		TestSupport.loginNewUser();
		JsonObject result = appraise("1", tagid); // 5 + 25 + 10 + 10 + 10
		assertEquals("B 比较适合移民", result.get("res_title").getAsString());
		assertTrue(result.get("res_des").getAsString().contains("总分为60分"));
	}

	@Test
	public void gradeBoundariesAndTheNotMetGrouping() {
		TestSupport.loginNewUser();
		String[] tagids = {"val[11]=1&,1303,1401,1402,150101,150201,val[1201]=1&,", "1303,1401,1402,150101,150102,150202,val[11]=1&,",
				"1303,1401,1402,150101,val[1201]=1&,", "1303,1401,150102,150202,val[11]=1&,", "1303,1401,1403,", "1303,150102,150202,",
				"1401,1402,", "1403,150102,150202,", "null,"};
		String[] totals = {"80A", "79B", "60B", "59C", "40C", "39D", "20D", "19E", "0E"};
		for (int i = 0; i < tagids.length; i++) {
			ModelSingle.getInstance().setObject(new Gson().fromJson(appraise("1", tagids[i]), PostAppraiseResponse.Data.class));
			String total = totals[i].substring(0, totals[i].length() - 1), grade = totals[i].substring(total.length());
			int icon = "AB".contains(grade) ? R.drawable.ev_result_2 : "CD".contains(grade) ? R.drawable.ev_result_1 : R.drawable.ev_result_0;
			assertResult(Robolectric.buildActivity(EvaluateResultInfoActivity.class).setup().get(), grade, icon, "您的移民评估总分为" + total);
		}

		Constants.pid = 2; // as the study-abroad entry sets it
		ModelSingle.getInstance().setObject(new Gson().fromJson(appraise("2", "2301,"), PostAppraiseResponse.Data.class));
		// With pid 2, list_y_txt is GONE and list_n holds heading rows followed by that country's
		// schools.
		EvaluateResultInfoActivity result = Robolectric.buildActivity(EvaluateResultInfoActivity.class).setup().get();
		assertEquals(View.GONE, result.findViewById(R.id.list_y_txt).getVisibility());
		ListView no = result.findViewById(R.id.list_n);
		assertEquals("美国:不符合留学条件|哈佛大学|加州大学洛杉矶分校|加拿大:不符合留学条件|多伦多大学|澳大利亚:不符合留学条件|墨尔本大学"
				+ "|英国:不符合留学条件|曼彻斯特大学", rows(no));
		// Position 0 is a heading, 1 a school and 3 the next heading.
		View head = no.getAdapter().getView(0, null, no), item = no.getAdapter().getView(1, null, no), next = no.getAdapter().getView(3, null, no);
		assertEquals(View.GONE, head.findViewById(R.id.line).getVisibility());
		assertEquals(View.GONE, head.findViewById(R.id.icon).getVisibility());
		assertEquals(View.VISIBLE, item.findViewById(R.id.icon).getVisibility());
		assertEquals(View.VISIBLE, next.findViewById(R.id.line).getVisibility());
		// Reusing the heading view for school row 4 must reset line to GONE and set the text to
		// vertical centre.
		View reused = no.getAdapter().getView(4, next, no);
		assertEquals(View.GONE, reused.findViewById(R.id.line).getVisibility());
		assertEquals(Gravity.CENTER_VERTICAL, ((TextView) reused.findViewById(R.id.text)).getGravity() & Gravity.VERTICAL_GRAVITY_MASK);
	}

	@Test
	public void aOneQuestionSetSubmitsFromItsFirstPage() {
		// The real question set is cut to its first question, and TestSupport.answerEverythingWith
		// serves it. The counter reads 1/1, and bottom0 submits at once with just that page's
		// tagid part.
		JsonObject set = TestSupport.call("api/project/getopt.html?pid=1");
		JsonArray first = new JsonArray();
		first.add(set.getAsJsonArray("data").get(0));
		set.add("data", first);
		TestSupport.answerEverythingWith(set.toString());
		TopicActivity topic = topic();
		assertEquals("1/1", text(topic, R.id.num));
		set(topic, R.id.content0, "30");
		topic.findViewById(R.id.bottom0).performClick();
		assertEquals("val[11]=30&,", started(topic).getStringExtra("tagid"));
	}

	@Test
	public void unansweredPageBlocksAndAFourthSortClassIsRefused() {
		TopicActivity topic = topic();
		go(topic, null, "2/5");
		go(topic, null, "3/5");
		for (String counter : new String[] {"3/5", "4/5", "5/5"}) {
			topic.findViewById(R.id.after).performClick();
			TestSupport.settle();
			assertEquals(counter, text(topic, R.id.num));
			assertEquals(R.drawable.topic_error, image(page(topic).findViewById(R.id.state)));
			if (counter.equals("3/5")) {
				tap(page(topic).findViewById(R.id.list), 1);
				go(topic, null, "4/5");
			} else if (counter.equals("4/5")) {
				cell(topic, R.id.text0).performClick();
				go(topic, null, "5/5");
			}
		}
		assertNull(shadowOf(topic).getNextStartedActivity());
		page(topic).findViewById(R.id.category1).performClick();
		assertEquals(app.getString(R.string.null_mater_class), ShadowToast.getTextOfLatestToast());
		pick(topic, R.id.category0, 0);
		pick(topic, R.id.category1, 0);
		pick(topic, R.id.category1, 1);
		pick(topic, R.id.category0, 1);
		pick(topic, R.id.category1, 0);
		// The reset makes sure the toast read next comes from the refused fourth pick.
		ShadowToast.reset();
		pick(topic, R.id.category1, 1);
		assertEquals("最多只能选三项", ShadowToast.getTextOfLatestToast());
		assertEquals("银行|证券|软件开发", rows(page(topic).findViewById(R.id.list)));
		topic.findViewById(R.id.after).performClick();
		assertTrue(started(topic).getStringExtra("tagid").endsWith(",1302,1401,150101,150102,150201,"));
	}

	@Test
	public void reopeningWithTheSameQuestionsRestoresTheAnswers() {
		// The first screen answers everything, saves page 5 by going back and leaves with
		// btn_right. The second opens with each page filled in as before, and submitting it gives
		// TAGID again. Only setUp clears ACache, so nothing between the two opens empties it.
		TopicActivity first = topic();
		answerAll(first);
		go(first, R.id.before, "4/5"); // saves the last page
		first.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();

		TopicActivity topic = topic();
		assertEquals("30", text(page(topic), R.id.content0));
		go(topic, null, "2/5");
		assertEquals("100 200", text(page(topic), R.id.content0) + " " + text(page(topic), R.id.content1));
		go(topic, null, "3/5");
		assertEquals(View.VISIBLE, ((ListView) page(topic).findViewById(R.id.list)).getChildAt(0).findViewById(R.id.img).getVisibility());
		go(topic, null, "4/5");
		// topic_muti_sl marks the chosen cell and topic_muti_unsl the unchosen one.
		assertEquals(R.drawable.topic_muti_sl, shadowOf(((TextView) cell(topic, R.id.text0)).getCompoundDrawables()[0]).getCreatedFromResId());
		assertEquals(R.drawable.topic_muti_unsl, shadowOf(((TextView) cell(topic, R.id.text1)).getCompoundDrawables()[0]).getCreatedFromResId());
		go(topic, null, "5/5");
		assertEquals("证券", rows(page(topic).findViewById(R.id.list)));
		topic.findViewById(R.id.after).performClick();
		assertEquals(TAGID, started(topic).getStringExtra("tagid"));
	}
}
