/*
 * Exercises project lists, school search, project detail, favourites, applications, expert calls
 * and list paging under Robolectric against the test server, which records user actions in tables
 * that mine() reads back filtered to the logged-in user. Private helpers open screens with setup
 * and visible, reach list views inside pager fragments, render rows through the adapter, and
 * collect one text view's content from the data rows between header and footer. Tests wait with
 * TestSupport.waitUntil for asynchronous loads, then click rows, dialogs and popups and check
 * started intents, drawable resources and server rows. Pausing and resuming a controller stands in
 * for returning to a screen.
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
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.Gson;
import com.uz24.immigration.adapter.ProjectAdapter;
import com.uz24.immigration.api.response.model.Project;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProjectTest {

	@Before
	public void setUp() {
		TestSupport.start();
	}

	private static <T extends Activity> ActivityController<T> open(Class<T> cls, Intent intent) {
		// visible() attaches the window so clicks and visibility checks behave as on screen.
		return Robolectric.buildActivity(cls, intent).setup().visible();
	}

	private static ActivityController<ProjectInfoActivity> info(String pid, String cid, int mode) {
		ActivityController<ProjectInfoActivity> c = open(ProjectInfoActivity.class,
				new Intent().putExtra("pid", pid).putExtra("cid", cid).putExtra("mode", mode));
		// The expert's name becomes visible once the detail has loaded, which marks the screen
		// ready.
		TestSupport.waitUntil(() -> c.get().findViewById(R.id.export_name).getVisibility() == View.VISIBLE);
		return c;
	}

	private static View row(AbsListView list, int position) {
		// Asking the adapter with no convertView builds a fresh view for any position, including
		// rows that were never laid out or are off screen.
		return list.getAdapter().getView(position, null, list);
	}

	/** View id in the page of the pager's fragment n. */
	private static <T extends View> T page(Activity a, int n, int id) {
		ViewPager pager = a.findViewById(R.id.pager);
		// Relies on getItem(n) returning the fragment already shown, since its view must already
		// exist for the lookup.
		return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(n).getView().findViewById(id);
	}

	/** The text of view id in each data row (not the header or footer). */
	private static List<String> rows(ListView list, int id) {
		List<String> out = new ArrayList<String>();
		// Skips headers at the start and footers at the end; with one header, five data rows and
		// one footer the count is 7 and i runs 1 to 5.
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
			out.add(text(row(list, i), id));
		}
		return out;
	}

	private static View footer(ListView list) {
		// The footer is taken as the list's last position, which assumes exactly one footer.
		return row(list, list.getCount() - 1);
	}

	private static Intent started(Activity a, Class<?> cls) {
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static void click(ListView list, int position) {
		// The rendered row, the position and an id equal to the position are passed as a real tap
		// would report them.
		list.performItemClick(row(list, position), position, position);
	}

	private static int drawable(ImageView view) {
		// getCreatedFromResId gives the resource id the drawable was loaded from, so it can be
		// compared with R.drawable values.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	private static List<Object> mine(String table, String column) {
		List<Object> out = new ArrayList<Object>();
		for (java.util.Map<String, Object> r : TestSupport.server.table(table)) {
			if (Constants.USER_ID.equals(r.get("uid"))) {
				out.add(r.get(column));
			}
		}
		return out;
	}

	@Test
	public void projectsTabsSortAndOpenAProject() {
		ProjectsActivity projects = open(ProjectsActivity.class, new Intent()).get();
		ListView[] lists = {page(projects, 0, R.id.listview), page(projects, 1, R.id.listview), page(projects, 2, R.id.listview)};
		// The three tabs load separately; waiting for 15 titles in all means each tab's five rows
		// have arrived.
		TestSupport.waitUntil(() -> rows(lists[0], R.id.title).size() + rows(lists[1], R.id.title).size()
				+ rows(lists[2], R.id.title).size() == 15);
		// Tab 0 is grouped by region, tab 1 is sorted by period and tab 2 by investment; stripping
		// the label and every non-digit but commas turns the period rows into 18,24,30,36,48.
		assertEquals("[美国, 加拿大, 加拿大, 澳大利亚, 新西兰]", rows(lists[0], R.id.region).toString().replace("国家/地区：", ""));
		assertEquals("18,24,30,36,48", rows(lists[1], R.id.period).toString().replaceAll("[^0-9,]", ""));
		assertEquals("0,0,400,560,800", rows(lists[2], R.id.vast).toString().replaceAll("[^0-9,]", ""));
		projects.findViewById(R.id.radio_button0).performClick();
		ViewPager pager = projects.findViewById(R.id.pager);
		assertEquals(0, pager.getCurrentItem());
		pager.setCurrentItem(1); // a swipe
		// A page change made by swiping must select the matching radio button as well.
		assertTrue(projects.findViewById(R.id.radio_button1).isSelected());
		projects.findViewById(R.id.radio_button0).performClick();
		assertEquals(0, pager.getCurrentItem());
		// a row recycled for a project without its second tag
		ProjectAdapter adapter = (ProjectAdapter) ((HeaderViewListAdapter) lists[0].getAdapter()).getWrappedAdapter();
		// The appended project has tag1 and tag3 but no tag2, which holds the period.
		adapter.append(List.of(new Gson().fromJson("{\"title\":\"无期限项目\",\"taglist\":{\"tag1\":{\"title\":\"国家/地区\",\"value\":\"美国\"},"
				+ "\"tag3\":{\"title\":\"投资额\",\"value\":\"50\"}}}", Project.class)));
		// Row 0's view is reused as convertView for the new last row, so the period must be
		// cleared to "" rather than keep row 0's value.
		assertEquals("", text(adapter.getView(adapter.getCount() - 1, adapter.getView(0, null, lists[0]), lists[0]), R.id.period));
		// Position 1 is the first data row after the header, whose project is 3 in category 7.
		click(lists[0], 1);
		Intent intent = started(projects, ProjectInfoActivity.class);
		assertEquals("3", intent.getStringExtra("pid"));
		assertEquals("7", intent.getStringExtra("cid"));

		// A pid of 4 turns the same screen into the school list, titled 院校列表.
		ProjectsActivity schools = open(ProjectsActivity.class, new Intent().putExtra("pid", 4)).get();
		assertEquals("院校列表", text(schools, R.id.title));
		TestSupport.waitUntil(() -> rows(page(schools, 0, R.id.listview), R.id.title).contains("哈佛大学"));
	}

	private static PopupWindow search(OverseaSchoolActivity school) {
		school.findViewById(R.id.btn_menu).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// The arrow points up while the search popup is open; after a search it points down again.
		assertEquals(R.drawable.oversea_arrow_top, drawable(school.findViewById(R.id.state_search)));
		return popup;
	}

	/** Picks value for field id in its list dialog, once the popup has the field values. */
	private static void pick(PopupWindow popup, int id, String value) {
		Dialog before = ShadowDialog.getLatestDialog();
		// The click is repeated inside the wait because the field's values load asynchronously,
		// and a click before they arrive opens no dialog.
		TestSupport.waitUntil(() -> {
			popup.getContentView().findViewById(id).performClick();
			return ShadowDialog.getLatestDialog() != before;
		});
		ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list);
		click(list, rows(list, R.id.text).indexOf(value));
		// The chosen value must show on the field it was picked for.
		assertEquals(value, text(popup.getContentView(), id));
	}

	@Test
	public void schoolsSearchFiltersAndRefreshClears() {
		OverseaSchoolActivity school = open(OverseaSchoolActivity.class, new Intent()).get();
		ListView list = school.findViewById(R.id.listview);
		// The unfiltered school list holds five schools.
		TestSupport.waitUntil(() -> rows(list, R.id.title).size() == 5);
		PopupWindow popup = search(school);
		pick(popup, R.id.btn_region, "美国东部");
		popup.getContentView().findViewById(R.id.btn_search).performClick();
		assertFalse(popup.isShowing());
		assertEquals(R.drawable.oversea_arrow_bottom, drawable(school.findViewById(R.id.state_search)));
		// The 美国东部 region leaves only 哈佛大学; the refresh button then clears the filter back to all
		// five.
		TestSupport.waitUntil(() -> rows(list, R.id.title).equals(Arrays.asList("哈佛大学")));
		school.findViewById(R.id.refresh).performClick();
		TestSupport.waitUntil(() -> rows(list, R.id.title).size() == 5);
	}

	@Test
	public void searchFieldsCombineAndStayOnReturn() {
		ActivityController<OverseaSchoolActivity> c = open(OverseaSchoolActivity.class, new Intent());
		ListView list = c.get().findViewById(R.id.listview);
		TestSupport.waitUntil(() -> rows(list, R.id.title).size() == 5);
		PopupWindow popup = search(c.get());
		pick(popup, R.id.sort, "前50名");
		pick(popup, R.id.school_type, "公立");
		pick(popup, R.id.education_type, "本科");
		popup.getContentView().findViewById(R.id.btn_search).performClick();
		// The three filters combine to leave two schools.
		TestSupport.waitUntil(() -> rows(list, R.id.title).size() == 2);
		// Pausing and resuming must keep the filtered result instead of reloading the full list.
		c.pause().resume();
		TestSupport.settle();
		assertEquals(Arrays.asList("加州大学洛杉矶分校", "墨尔本大学"), rows(list, R.id.title));
	}

	@Test
	public void detailShowsHeaderItemsExpertsAndConsultRow() {
		ProjectInfoActivity info = info("3", "7", 0).get();
		// The header image URL is the server base plus img/proj_3.png.
		assertEquals(TestSupport.server.baseUrl() + "img/proj_3.png", ((NetworkImageView) info.findViewById(R.id.img)).getImageURL());
		assertEquals("王明", text(info, R.id.export_name));
		ListView list = info.findViewById(R.id.list);
		View header = row(list, 0);
		assertEquals("美国EB-5投资移民", text(header, R.id.title));
		// The tags are compared as a set so their order in the header does not matter.
		assertEquals(java.util.Set.of("国家/地区：美国", "办理周期(月)：30", "投资金额(万元)：560"), java.util.Set.of(
				text(header, R.id.region), text(header, R.id.period), text(header, R.id.vast)));
		List<String> titles = new ArrayList<String>();
		// Rows after the header are the section rows, ending with the consult row 项目咨询.
		for (int i = 1; i < list.getCount(); i++) {
			titles.add(text(row(list, i), R.id.expandable_toggle_button));
		}
		assertEquals(Arrays.asList("项目简介", "申请条件", "费用明细", "成功案例", "项目咨询"), titles);
		View item = row(list, 1);
		assertTrue(text(item, R.id.content).startsWith("投资80万美元于指定区域中心项目"));
		// Sections start expanded; the first click collapses and the second expands again.
		item.findViewById(R.id.expandable_toggle_button).performClick();
		assertEquals(View.GONE, item.findViewById(R.id.expandable).getVisibility());
		item.findViewById(R.id.expandable_toggle_button).performClick();
		assertEquals(View.VISIBLE, item.findViewById(R.id.expandable).getVisibility());
		assertEquals(2, ((ViewGroup) row(list, 2).findViewById(R.id.images_v)).getChildCount());
		View consult = row(list, 5);
		// The consult row shows a horizontal strip of four experts, whose names join in order.
		assertEquals(View.VISIBLE, consult.findViewById(R.id.images_h).getVisibility());
		assertEquals("李华张伟刘洋陈静", text(consult, R.id.export_name_0) + text(consult, R.id.export_name_1)
				+ text(consult, R.id.export_name_2) + text(consult, R.id.export_name_3));

		ProjectInfoActivity school = info("6", "4", 0).get();
		// Category 4 marks a school, which changes the button text and the page title.
		assertEquals("立即申请该院校", text(school, R.id.applay));
		assertEquals("院校详情", text(school, R.id.head_title));

		ProjectInfoActivity fromAd = info("3", "7", 1).get();
		fromAd.findViewById(R.id.back).performClick();
		// Mode 1 marks a project opened from an ad, so back starts home with
		// FLAG_ACTIVITY_CLEAR_TOP and finishes this screen.
		assertTrue((started(fromAd, HomeActivity.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(fromAd.isFinishing());
	}

	@Test
	public void favouriteShowsInPersonCenterAndOpens() {
		TestSupport.loginNewUser();
		ListView list = info("3", "7", 0).get().findViewById(R.id.list);
		row(list, 0).findViewById(R.id.btn_add_favor).performClick();
		TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		assertEquals("收藏成功", dialogText(R.id.msg));

		PersonCenterActivity center = open(PersonCenterActivity.class, new Intent()).get();
		// Button 2 selects the favourites tab on page 2.
		center.findViewById(R.id.radio_button2).performClick();
		ListView favs = page(center, 2, R.id.listview);
		TestSupport.waitUntil(() -> rows(favs, R.id.title).equals(Arrays.asList("美国EB-5投资移民")));
		// Position 1 is the first data row after the header.
		click(favs, 1);
		assertEquals("3", started(center, ProjectInfoActivity.class).getStringExtra("pid"));
	}

	@Test
	public void applyShowsTheServerMessage() {
		TestSupport.loginNewUser();
		info("3", "7", 0).get().findViewById(R.id.applay).performClick();
		TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		assertEquals("申请成功", dialogText(R.id.msg));
		// A success answer also shows the success icon.
		assertEquals(R.drawable.dialog_logo_success, drawable(ShadowDialog.getLatestDialog().findViewById(R.id.icon)));
		// One application is stored for this user, for project 3.
		assertEquals(Arrays.asList("3"), mine("applies", "pid"));
	}

	@Test
	public void expertDialogCallsThenRecordsOnceAndAsks() {
		TestSupport.loginNewUser();
		ActivityController<ProjectInfoActivity> c = info("3", "7", 0);
		ProjectInfoActivity info = c.get();
		info.findViewById(R.id.export_icon).performClick();
		assertEquals("姓名：王明", dialogText(R.id.name));
		assertEquals("工作年限：12年", dialogText(R.id.age));
		assertEquals("所属领域：投资移民", dialogText(R.id.field));
		// The left button calls the expert's phone number.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
		Intent call = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4008001001", call.getDataString());
		// The expert is linked to the user as soon as the call starts.
		TestSupport.waitUntil(() -> mine("experts_of_user", "expid").equals(Arrays.asList("1")));
		// Returning to the screen after the call stores the call record, with project 3.
		c.pause().resume();
		TestSupport.waitUntil(() -> mine("calls", "expid").equals(Arrays.asList("1")));
		assertEquals(Arrays.asList("3"), mine("calls", "pid"));

		info.findViewById(R.id.export_icon).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
		Intent ask = started(info, AnswerInsertActivity.class);
		// The question screen gets the category 7 as its pid, not the project id 3.
		assertEquals("7", ask.getStringExtra("pid"));
		assertEquals("1", ask.getStringExtra("expid"));
		// Returning after asking, not calling, must not add a second call record, so the count
		// stays 1.
		c.pause().resume();
		TestSupport.settle();
		assertEquals(1, mine("calls", "expid").size());

		// The consult row's first icon opens the dialog for that expert, 李华.
		row(info.findViewById(R.id.list), 5).findViewById(R.id.export_icon_0).performClick();
		assertEquals("姓名：李华", dialogText(R.id.name));
	}

	@Test
	public void myExpertsOpenTheExpertDialog() {
		TestSupport.loginNewUser();
		// The favourite expert is added through the server API directly, not through a screen.
		TestSupport.call("api/user/addfavexp.html?uid=" + Constants.USER_ID + "&code=" + Constants.CODE + "&exppid=4");
		PersonCenterActivity center = open(PersonCenterActivity.class, new Intent()).get();
		center.findViewById(R.id.radio_button0).performClick();
		AbsListView grid = page(center, 0, R.id.grid0);
		// The grid has no adapter until its data has loaded.
		TestSupport.waitUntil(() -> grid.getAdapter() != null);
		assertEquals(1, grid.getCount());
		assertEquals("刘洋", text(row(grid, 0), R.id.text));
		grid.performItemClick(row(grid, 0), 0, 0);
		assertEquals("姓名：刘洋", dialogText(R.id.name));
		assertEquals("所属领域：技术移民", dialogText(R.id.field));
	}

	private static void pull(ListView list) {
		// Down at y 10, then a move and up at y 600, makes a 590-pixel downward drag at x 10,
		// which starts pull-to-refresh.
		for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}}) {
			list.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 10, e[1], 0));
		}
	}

	@Test
	public void pagingAppendsStopsAtAShortPageAndRefreshReplaces() {
		TestSupport.loginNewUser();
		String add = "api/user/addfav.html?uid=" + Constants.USER_ID + "&code=" + Constants.CODE + "&pid=";
		// Eleven favourites fill a first page of ten and leave one for the next page.
		for (int pid = 1; pid <= 11; pid++) {
			TestSupport.call(add + pid);
		}
		// a phone's screen is in touch mode, where the list's zero-high pull header is its first visible row
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		ListView favs = page(open(PersonCenterActivity.class, new Intent()).get(), 2, R.id.listview);
		TestSupport.waitUntil(() -> rows(favs, R.id.title).size() == 10);
		// A full page of ten offers to load more.
		assertEquals("点击加载更多", text(footer(favs), R.id.load_more));
		footer(favs).performClick();
		TestSupport.waitUntil(() -> rows(favs, R.id.title).size() == 11);
		assertEquals("加拿大联邦投资移民", rows(favs, R.id.title).get(10));
		// The second page held only one row, fewer than ten, so the footer reports everything
		// loaded and a further click loads nothing.
		assertEquals("已全部加载", text(footer(favs), R.id.load_more));
		footer(favs).performClick();
		TestSupport.settle();
		assertEquals(11, rows(favs, R.id.title).size());

		TestSupport.call(add + 12);
		pull(favs);
		// The pull reloads the first page of ten, now headed by the newly added twelfth favourite,
		// so refresh replaces the rows rather than appending.
		TestSupport.waitUntil(() -> rows(favs, R.id.title).size() == 10);
		assertEquals("墨尔本学区别墅", rows(favs, R.id.title).get(0));
		assertEquals("点击加载更多", text(footer(favs), R.id.load_more));
	}

	@Test
	public void loggedOutFavouriteApplyAndConsultGoToLoginAndCallsAreNotRecorded() {
		// The call count is taken first so the end can show no call was recorded.
		int calls = TestSupport.server.table("calls").size();
		ActivityController<ProjectInfoActivity> c = info("3", "7", 0);
		ProjectInfoActivity info = c.get();
		ListView list = info.findViewById(R.id.list);
		row(list, 0).findViewById(R.id.btn_add_favor).performClick();
		// Mode 2 marks a login opened from these actions; favouring, applying and consulting all
		// lead there.
		assertEquals(2, started(info, LoginActivity.class).getIntExtra("mode", 0));
		info.findViewById(R.id.applay).performClick();
		assertEquals(2, started(info, LoginActivity.class).getIntExtra("mode", 0));
		row(list, 5).findViewById(R.id.export_icon_0).performClick();
		assertEquals(2, started(info, LoginActivity.class).getIntExtra("mode", 0));
		// Consulting logged out opens login without showing the expert dialog.
		assertNull(ShadowDialog.getLatestDialog());

		info.findViewById(R.id.export_icon).performClick();
		// Calling needs no login, so the call itself still starts.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
		assertEquals(Intent.ACTION_CALL, shadowOf(info).getNextStartedActivity().getAction());
		c.pause().resume();
		TestSupport.settle();
		// Returning from a logged-out call stores no call record, so the count is unchanged.
		assertEquals(calls, TestSupport.server.table("calls").size());
	}
}
