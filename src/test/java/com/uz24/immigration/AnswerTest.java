/*
 * Robolectric tests of the question-and-answer screens, run against the server TestSupport.start
 * brings up: category tabs and search in AnswersActivity, a question's replies and follow-ups in
 * AnswerInfoActivity, asking through AnswerInsertActivity, the user's own questions in
 * PersonCenterActivity, and the logged-out path to LoginActivity. The helpers build activities
 * with Robolectric and poll with TestSupport.waitUntil until server-fed lists fill. Rows are read
 * through each list's adapter rather than its visible children. Tests that post call
 * TestSupport.loginNewUser first and compare TestSupport.server tables before and after the
 * action.
 */
package com.uz24.immigration;

import static com.uz24.immigration.TestSupport.dialogText;
import static com.uz24.immigration.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.uz24.immigration.adapter.AnswerAdapter;
import com.uz24.immigration.adapter.AnswerResAdapter;
import com.uz24.immigration.api.response.model.Answer;
import com.uz24.immigration.api.response.model.AnswerRes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AnswerTest {

	@Before
	public void setUp() {
		// Runs before every test, so each test starts from the state TestSupport.start sets up.
		TestSupport.start();
	}

	/** Data rows of a page list (its position 0 is the pull-to-refresh header). */
	private static int rows(ListView list) {
		// The adapter count includes header and footer views, so both are subtracted. For example,
		// a count of 4 with one header and no footer gives 3 data rows.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/**
	 * Data row i is at adapter position i + 1 because of the single header. Passing a null
	 * convertView builds a fresh view each call.
	 */
	private static View row(ListView list, int i) {
		// as the list's adapter makes it (the list is short: lower rows are off screen)
		return list.getAdapter().getView(i + 1, null, list);
	}

	private static List<String> titles(ListView list) {
		// Keeps row order, so indexOf on the result is a data-row index that row and click accept;
		// an empty list gives an empty result.
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < rows(list); i++) {
			out.add(text(row(list, i), R.id.title));
		}
		return out;
	}

	private static Intent click(Activity activity, ListView list, String title) {
		// The title must be among the rows: the list position and id passed are i + 1 to step over
		// the header. The result is the next intent the activity started, or null if the click
		// started none.
		int i = titles(list).indexOf(title);
		list.performItemClick(row(list, i), i + 1, i + 1);
		return shadowOf(activity).getNextStartedActivity();
	}

	private static AnswersActivity openAnswers() {
		// Reaches AnswersActivity the way a user does, through the export_answer button, so the
		// activity gets whatever extras HomeActivity puts on its intent.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.export_answer).performClick();
		return Robolectric.buildActivity(AnswersActivity.class, shadowOf(home).getNextStartedActivity()).setup().visible().get();
	}

	private static ListView tab(AnswersActivity activity, int i) {
		activity.findViewById(new int[] {R.id.radio_button0, R.id.radio_button1, R.id.radio_button2}[i]).performClick();
		// A one-element array lets the lambda hand the found list out, because lambdas may only
		// capture effectively final locals.
		ListView[] list = new ListView[1];
		TestSupport.waitUntil(() -> {
			// The tag follows the support library's FragmentPagerAdapter form,
			// android:switcher:<pager id>:<position>. The wait ends only once that page's view has
			// at least one data row.
			android.support.v4.app.Fragment f = activity.getSupportFragmentManager()
					.findFragmentByTag("android:switcher:" + R.id.pager + ":" + i);
			return f != null && f.getView() != null && rows(list[0] = f.getView().findViewById(R.id.listview)) > 0;
		});
		return list[0];
	}

	/** A question as the server lists it. */
	private static Answer question(String cid, String title) {
		// Fetches up to 99 questions of category cid with an empty title filter and keeps the
		// first exact title match. Gson turns it into the Answer an intent extra would carry; no
		// match throws an AssertionError naming the title.
		for (JsonElement e : TestSupport.call("api/index/getquestion.html?num=99&cid=" + cid + "&title=").getAsJsonArray("data")) {
			if (e.getAsJsonObject().get("title").getAsString().equals(title)) {
				return new Gson().fromJson(e, Answer.class);
			}
		}
		throw new AssertionError(title);
	}

	private static AnswerInfoActivity openInfo(Answer answer, int replies) {
		// Opens the screen directly with the "answer" extra, then polls until exactly replies data
		// rows are listed; any other count keeps waiting.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnswerInfoActivity.class).putExtra("answer", answer);
		AnswerInfoActivity info = Robolectric.buildActivity(AnswerInfoActivity.class, intent).setup().visible().get();
		ListView list = info.findViewById(R.id.listview);
		TestSupport.waitUntil(() -> rows(list) == replies);
		return info;
	}

	/** As ExportDialog starts it from a project: pid is the project's category. */
	private static AnswerInsertActivity openAsk(String pid, String expid) {
		// Both values go in as String extras.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnswerInsertActivity.class)
				.putExtra("pid", pid).putExtra("expid", expid);
		return Robolectric.buildActivity(AnswerInsertActivity.class, intent).setup().visible().get();
	}

	private static PopupWindow popup() {
		// The shadow application keeps the most recent PopupWindow. Comparing it before and after
		// a click shows whether that click opened a new one.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/**
	 * On tab 0, the three listed titles appear and the study question does not. One question's
	 * rescnt view is GONE while another shows 99. Tabs 1 and 2 carry other categories, and tapping
	 * a question starts AnswerInfoActivity with that Answer.
	 */
	@Test
	public void questionsByCategoryWithCountsOpenTheirReplies() {
		AnswersActivity answers = openAnswers();
		ListView list = tab(answers, 0);
		List<String> titles = titles(list);
		assertTrue(titles.containsAll(List.of("技术移民对年龄有什么限制？", "美国EB-5排期要等多久？", "加拿大投资移民需要多少资产？")));
		assertFalse(titles.contains("托福多少分可以申请美国名校？"));
		assertEquals(View.GONE, row(list, titles.indexOf("技术移民对年龄有什么限制？")).findViewById(R.id.rescnt).getVisibility());
		assertEquals("99", text(row(list, titles.indexOf("美国EB-5排期要等多久？")), R.id.rescnt));

		assertTrue(titles(tab(answers, 1)).contains("托福多少分可以申请美国名校？"));
		assertTrue(titles(tab(answers, 2)).contains("外国人在澳洲买房有什么限制？"));

		// Page 0 is looked up again through tab instead of reusing the earlier list, so the row
		// comes from the view the page has after tabs 1 and 2 were shown.
		Intent intent = click(answers, tab(answers, 0), "加拿大投资移民需要多少资产？");
		assertEquals(AnswerInfoActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("1", ((Answer) intent.getSerializableExtra("answer")).getId());
	}

	/**
	 * Row 0 is an expert's reply, with name, follow-up button and white background. Row 1 is a
	 * user's reply, with the default user-name string and the button GONE. Tapping the expert
	 * picture shows a dialog with the name.
	 */
	@Test
	public void repliesStyleExpertsAndTheirPictureOpensTheExpert() {
		AnswerInfoActivity info = openInfo(question("3", "外国人在澳洲买房有什么限制？"), 2);
		assertEquals("外国人在澳洲买房有什么限制？", text(info.getWindow().getDecorView(), R.id.title));
		ListView list = info.findViewById(R.id.listview);
		View expert = row(list, 0), user = row(list, 1);
		assertEquals("海外买家一般只能购买新房，并需缴纳附加印花税。", text(expert, R.id.content));
		assertEquals("张伟", text(expert, R.id.export_name));
		assertEquals(View.VISIBLE, expert.findViewById(R.id.btn_add).getVisibility());
		assertEquals(Color.WHITE, ((ColorDrawable) expert.findViewById(R.id.parent).getBackground()).getColor());
		assertEquals("我去年买的新房，确实交了额外的税。", text(user, R.id.content));
		assertEquals(info.getString(R.string.l_user_name), text(user, R.id.export_name));
		assertEquals(View.GONE, user.findViewById(R.id.btn_add).getVisibility());

		expert.findViewById(R.id.export_icon).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("姓名：张伟", dialogText(R.id.name));

		// a user's reply in a recycled expert row, and an expert's reply without expert info
		AnswerResAdapter adapter = (AnswerResAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// The unwrapped adapter counts without the header, so 0 and 1 are the two replies. Passing
		// row 0's view as convertView turns an expert row into a user row, and tapping its icon
		// must add no dialog.
		View recycled = adapter.getView(1, adapter.getView(0, null, list), list);
		int shown = ShadowDialog.getShownDialogs().size();
		recycled.findViewById(R.id.export_icon).performClick();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
		// A reply of type 1 with a spid but no expert details still falls back to the default user
		// name.
		adapter.append(List.of(new Gson().fromJson("{\"con\":\"可以。\",\"dt\":\"\",\"spid\":\"5\",\"type\":1}", AnswerRes.class)));
		assertEquals(info.getString(R.string.l_user_name), text(adapter.getView(2, null, list), R.id.export_name));
	}

	/**
	 * The empty first post must neither open a dialog nor add an answers row. The post with text
	 * adds list row 2, closes the popup and stores the user's uid with to_expid 2.
	 */
	@Test
	public void followUpOnAnExpertReplyIsPostedAndListed() {
		TestSupport.loginNewUser();
		AnswerInfoActivity info = openInfo(question("2", "托福多少分可以申请美国名校？"), 1);
		ListView list = info.findViewById(R.id.listview);
		row(list, 0).findViewById(R.id.btn_add).performClick();
		PopupWindow pop = popup();
		assertTrue(pop.isShowing());
		// The pre-post size is both the empty-post check and the index where the posted row is
		// read later.
		int before = TestSupport.server.table("answers").size();
		pop.getContentView().findViewById(R.id.btn_add_answer).performClick();
		TestSupport.settle();
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(before, TestSupport.server.table("answers").size());

		String text = "单项不够22分怎么办？" + System.nanoTime();
		((EditText) pop.getContentView().findViewById(R.id.content)).setText(text);
		// The nanoTime suffix keeps this content different from any reply posted before.
		pop.getContentView().findViewById(R.id.btn_add_answer).performClick();
		TestSupport.waitUntil(() -> rows(list) == 2);
		assertEquals(text, text(row(list, 1), R.id.content));
		assertFalse(pop.isShowing());
		// Index before is the first row added after the earlier count.
		Map<String, Object> posted = TestSupport.server.table("answers").get(before);
		assertEquals(List.of(Constants.USER_ID, "2"), List.of(posted.get("uid"), posted.get("to_expid")));
	}

	@Test
	public void askPostsTheQuestionUnderItsCategory() {
		String mobile = TestSupport.loginNewUser();
		AnswerInsertActivity ask = openAsk("8", "3");
		assertTrue(((RadioButton) ask.findViewById(R.id.radion2)).isChecked());

		ask.findViewById(R.id.btn_post).performClick();
		assertEquals("请输入问题标题", dialogText(R.id.msg));
		// The new user's mobile makes the title unique, so the later filter finds just this row.
		String title = "伦敦买房要交印花税吗？" + mobile;
		((EditText) ask.findViewById(R.id.answer_title)).setText(title);
		ask.findViewById(R.id.btn_post).performClick();
		assertEquals("请输入问题内容", dialogText(R.id.msg));
		((EditText) ask.findViewById(R.id.answer_content)).setText("首套房的税率是多少？");
		ask.findViewById(R.id.btn_post).performClick();
		TestSupport.waitUntil(ask::isFinishing);
		assertEquals("提问成功", ShadowToast.getTextOfLatestToast());

		Map<String, Object> row = TestSupport.server.table("questions").stream().filter(r -> title.equals(r.get("title"))).findFirst().get();
		assertEquals(List.of("3", "3", Constants.USER_ID), List.of(row.get("cid"), row.get("expid"), row.get("uid")));
		assertTrue(titles(tab(openAnswers(), 2)).contains(title));
	}

	@Test
	public void myQuestionsListTheUsersQuestionsAndOpenThem() {
		TestSupport.loginNewUser();
		String title = "新西兰留学签证好办吗？" + System.nanoTime();
		TestSupport.call("api/user/addquestion.html?uid=" + Constants.USER_ID + "&code=" + Constants.CODE
				+ "&cid=2&expid=0&con=x&title=" + android.net.Uri.encode(title));
		PersonCenterActivity center = Robolectric.buildActivity(PersonCenterActivity.class).setup().visible().get();
		assertTrue(center.findViewById(R.id.radio_button1).isSelected());
		ListView[] list = new ListView[1];
		// answerList is run again on every poll because the page's list can attach after the first
		// layout.
		TestSupport.waitUntil(() -> (list[0] = answerList(center.getWindow().getDecorView())) != null && rows(list[0]) > 0);
		assertEquals(List.of(title), titles(list[0]));
		Intent intent = click(center, list[0], title);
		assertEquals(AnswerInfoActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(title, ((Answer) intent.getSerializableExtra("answer")).getTitle());
	}

	/** The list of MyQAFragment's page (FragmentStatePagerAdapter tags none). */
	private static ListView answerList(View view) {
		// Depth-first search: a ListView matches only when its HeaderViewListAdapter wraps an
		// AnswerAdapter. The first match in child order wins, and null means none.
		Object adapter = view instanceof ListView ? ((ListView) view).getAdapter() : null;
		if (adapter instanceof HeaderViewListAdapter && ((HeaderViewListAdapter) adapter).getWrappedAdapter() instanceof AnswerAdapter) {
			return (ListView) view;
		}
		// The loop condition ends at once for a view that is not a ViewGroup, so leaf views return
		// null.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ListView found = answerList(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void searchShowsOnlyQuestionsWhoseTitleHoldsTheText() {
		AnswersActivity answers = openAnswers();
		ListView list = tab(answers, 0);
		EditText search = answers.findViewById(R.id.search);
		search.setText("美国");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		TestSupport.waitUntil(() -> titles(list).equals(List.of("美国EB-5排期要等多久？")));
		// every tab follows the box, not only the one shown
		ListView other = tab(answers, 1);
		TestSupport.waitUntil(() -> titles(other).equals(List.of("托福多少分可以申请美国名校？")));

		search.setText("火星");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		TestSupport.waitUntil(() -> rows(list) == 0 && rows(other) == 0);
		// empty_view is looked up from the list's parent, so it must be a sibling of the list.
		assertEquals(View.VISIBLE, ((View) list.getParent()).findViewById(R.id.empty_view).getVisibility());

		search.setText("");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		TestSupport.waitUntil(() -> titles(list).contains("美国EB-5排期要等多久？") && titles(other).contains("英国硕士一年制值得读吗？"));
	}

	@Test
	public void loggedOutFollowUpAndAskGoToLogin() {
		AnswerInfoActivity info = openInfo(question("2", "托福多少分可以申请美国名校？"), 1);
		PopupWindow before = popup();
		row(info.findViewById(R.id.listview), 0).findViewById(R.id.btn_add).performClick();
		Intent login = shadowOf(info).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(2, login.getIntExtra("mode", 0));
		assertEquals(before, popup());

		AnswerInsertActivity ask = openAsk("4", "2");
		assertTrue(((RadioButton) ask.findViewById(R.id.radion1)).isChecked());
		((EditText) ask.findViewById(R.id.answer_title)).setText("加拿大留学费用？");
		((EditText) ask.findViewById(R.id.answer_content)).setText("一年大概多少钱？");
		int questions = TestSupport.server.table("questions").size();
		ask.findViewById(R.id.btn_post).performClick();
		login = shadowOf(ask).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(2, login.getIntExtra("mode", 0));
		// settle lets any request the tap started finish, so a post sent after login started would
		// still show in the count.
		TestSupport.settle();
		assertEquals(questions, TestSupport.server.table("questions").size());
		assertFalse(ask.isFinishing());
	}
}
