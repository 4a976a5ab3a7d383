/*
 * Robolectric tests that open MyClassFragment as the main activity's fifth tab and check what it
 * shows and which screens its views start. Each test logs in as an account served by
 * BackendServer, which sets how many course tabs appear and what state each course is in. open()
 * fills the main, f and v fields that every helper reads, so it must run before any helper.
 * state() pushes a made-up response into the fragment's onResponse, so a test can try each study
 * state without needing server data for it.
 */
package com.prisavan.fragments;

import android.content.Intent;
import android.os.*;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.*;

import com.google.gson.Gson;
import com.prisavan.*;
import com.prisavan.activities.*;
import com.prisavan.bean.*;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import backend.BackendServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyClassFragmentTest {
    /**
     * Set only by open(). A second open() in the same test replaces all three, so views found
     * earlier belong to the old fragment.
     */
    private MainActivity main;
    private MyClassFragment f;
    private View v;

    @Before
    public void reset() {
        // These App statics are not cleared between tests. Without this reset, a category picked
        // in one test, or a search keyword, would carry into the next test's open().
        App.selectedCategory = null;
        App.pendingTabType = -1;
        App.lastSearchKeyword = "";
        App.isInitialized = false;
    }

    /** 主界面第 5 个 tab；pending 为待加载的已选考试 */
    private void open(String uid, String pending) {
        // Login must happen before the tab is shown, and the pending category must be set before
        // showFragment. Otherwise the fragment loads without that selection.
        main = AppLauncher.startApp();
        AppHarness.login(BackendServer.current().accountJson(uid));
        // A null pending leaves no selection. A JSON string such as "{categoryId:'1414'}" is
        // parsed by Gson into the bean the fragment reads.
        App.selectedCategory = pending == null ? null : new Gson().fromJson(pending, BuyedCategory.ListBean.class);
        main.showFragment(5);
        AppHarness.settle();
        f = MainActivity.myClassFragment;
        v = f.getView();
        // Tabs appear only once the course list has loaded. Until then, tabs() and the views
        // filled from the list are not ready to assert on.
        AppHarness.idleUntil(() -> tabs().getTabCount() > 0);
        AppHarness.settle();
    }

    private TabLayout tabs() { return v.findViewById(R.id.home_tablayout); }

    private String text(int id) { return ((TextView) v.findViewById(id)).getText().toString(); }

    private boolean shown(int id) { return v.findViewById(id).getVisibility() == View.VISIBLE; }

    /**
     * Reads a private field named show from the view by reflection. If that view class drops or
     * renames the field, this call fails at run time, not at compile time.
     */
    private boolean dot(int id) { return ReflectionHelpers.getField(v.findViewById(id), "show"); }

    /**
     * Returns the Intent that AppHarness.started reports for the given activity type after the
     * click.
     */
    private Intent click(int id, Class<?> type) {
        v.findViewById(id).performClick();
        return AppHarness.started(main, type);
    }

    private void state(String json) throws Exception {
        // Wraps the fragment of JSON as a success reply. For example, "state:'4'" becomes
        // {errcode:0,state:'4'}. The org.json parser accepts the unquoted keys and single quotes.
        // Every injected state goes in under the same request code.
        f.onResponse(new JSONObject("{errcode:0," + json + "}"), 38184);
        AppHarness.settle();
    }

    private void select(int tab) {
        tabs().getTabAt(tab).select();
        AppHarness.settle();
    }

    @Test
    public void learningCourseShowsAnalysisPageDataAndLives() {
        open("10001", null);
        assertEquals("健康管理师考试", text(R.id.title_bar_name));
        assertEquals(3, tabs().getTabCount());
        assertEquals("三级全程", tabs().getTabAt(0).getText());
        ListView lives = v.findViewById(R.id.class_listview_live);
        AppHarness.idleUntil(() -> lives.getAdapter() != null);
        assertFalse(shown(R.id.no_buy_course_rl));
        // These values come from account 10001's first course. "30分0秒" shows that zero seconds are
        // still written when there are minutes.
        assertEquals("120", text(R.id.odd_days));
        assertEquals("30分0秒", text(R.id.class_live_time));
        assertEquals("1时42分5秒", text(R.id.class_tv_time));
        assertEquals("100道题", text(R.id.class_brush_num));
        assertFalse(dot(R.id.live_preview_text));
        assertTrue(dot(R.id.a_daily_practice_text));
        assertTrue(dot(R.id.daily_clock_text));
        // Two live rows are listed. Clicking the first opens the live chat room with that row's
        // channel number.
        assertEquals(2, lives.getAdapter().getCount());
        lives.performItemClick(null, 0, 0);
        AppHarness.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals("CH5101D", AppHarness.started(main, LiveChatRoomActivity.class).getStringExtra("channelnumber"));
    }

    @Test
    public void everyEntryOpensItsScreen() {
        open("10001", null);
        // Each row holds the view to click, the activity it should start, the extra key to read,
        // and the expected extra as a string.
        Object[][] rows = {{R.id.class_study_live, LiveLearningActivity.class, "courseid", "5101"},
                {R.id.class_student_analysis, PerformanceReportAct.class, "titlename", "学情分析"},
                {R.id.go_shuatinum, StudyHistoryActivity.class, "", "null"},
                {R.id.class_study_video, VideoLearningActivity.class, "myCourseBundle", "1414"},
                {R.id.class_study_do_exercise, TestBaseManagementActivity.class, "courseid", "5101"},
                {R.id.sign_in_text, SignInActivity.class, "categoryId", "1414"},
                {R.id.linear_a_daily_practice, DailyPracticeAct.class, "courseid", "5101"},
                {R.id.linear_live_preview, LivePreviewAct.class, "courseid", "5101"},
                {R.id.live_count_tv, LiveOrVideoCountActivity.class, "isFromLivePage", "true"},
                {R.id.vod_count_tv, LiveOrVideoCountActivity.class, "examid", "1414"}};
        for (Object[] row : rows) {
            Intent intent = click((int) row[0], (Class<?>) row[1]);
            // An absent key gives null, and String.valueOf(null) is "null". That is why the
            // go_shuatinum row, with its empty key, expects "null".
            Object extra = intent.getExtras() == null ? null : intent.getExtras().get((String) row[2]);
            // A Bundle extra is compared by its categoryId, so myCourseBundle yields "1414". A
            // boolean extra becomes "true".
            assertEquals(row[3], String.valueOf(extra instanceof Bundle ? ((Bundle) extra).getString("categoryId") : extra));
        }
        // This dot was on before the clicks (see the learning-course test). At least one of the
        // clicks above turns it off.
        assertFalse(dot(R.id.daily_clock_text));
    }

    @Test
    public void applyStudyStatePerStateAndItsButton() throws Exception {
        open("10001", null);
        // Tab 1 is course 5102, which has an unsigned agreement. Its button starts
        // SignAgreementAct with that course id.
        select(1);
        assertTrue(shown(R.id.no_buy_course_rl));
        assertEquals("您还未签署相关协议，请签署后再来学习~", text(R.id.course_text));
        assertEquals("立即签署", text(R.id.goto_buycourse));
        assertEquals("5102", click(R.id.goto_buycourse, SignAgreementAct.class).getStringExtra("courseID"));
        // Checking course 5104 puts the fragment in the frozen state. The button then starts
        // MyVIPCourseActivity with state "3".
        f.checkPowerForCourse("5104", "1414");
        AppHarness.idleUntil(() -> "申请解冻".equals(text(R.id.goto_buycourse)));
        assertEquals("3", click(R.id.goto_buycourse, MyVIPCourseActivity.class).getStringExtra("state"));
        // Expected button labels by state: "0" and "3" share one label, and "4" and "9" share
        // another.
        for (String[] s : new String[][]{{"0", "去选课"}, {"4", "申请重学"}, {"9", "申请重学"}, {"3", "去选课"}}) {
            state("state:'" + s[0] + "'");
            assertEquals(s[1], text(R.id.goto_buycourse));
        }
        // In state 0 the button leads to VIPCoursesActivity for the current category.
        state("state:'0'");
        assertEquals("1414", click(R.id.goto_buycourse, VIPCoursesActivity.class).getStringExtra("CateID"));
        // State 2 hides the not-bought layout entirely.
        state("state:'2'");
        assertFalse(shown(R.id.no_buy_course_rl));
        // The fragment's private lastToastTime is zeroed before expecting a toast, because the
        // empty state's only visible result is that toast.
        ReflectionHelpers.setField(f, "lastToastTime", 0L);
        state("state:''");
        assertEquals("异常情况，详情请咨询您的私人学习顾问", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void restudyRoutes() throws Exception {
        open("10001", null);
        // Tab 2 is course 5103, which starts in a state that offers restudy.
        select(2);
        assertEquals("申请重学", text(R.id.goto_buycourse));
        v.findViewById(R.id.goto_buycourse).performClick();
        AppHarness.idleUntil(() -> !shown(R.id.no_buy_course_rl));
        assertEquals("重学成功，课程已恢复学习", ShadowToast.getTextOfLatestToast());
        // The relearn request is checked for the course id it was sent with. The study page
        // reloads afterwards, and its question count reads zero.
        assertEquals("5103", BackendServer.current().recorded("/myStudyCenter/fasterRelearn").get(0).get("courseid"));
        AppHarness.idleUntil(() -> "0道题".equals(text(R.id.class_brush_num)));
        // With CXMark '1', the form gets the record id "R-9" as well as the course and category.
        state("state:'4',id:'R-9',CXMark:'1'");
        Intent form = click(R.id.goto_buycourse, SubmitRestudyInfoActivity.class);
        assertEquals("5103", form.getStringExtra("courseId"));
        assertEquals("R-9", form.getStringExtra("id"));
        assertEquals("1414", form.getStringExtra("CategoryID"));
        // With an empty CXMark, the button still opens the same form for category 1414.
        state("state:'4',CXMark:''");
        assertEquals("1414", click(R.id.goto_buycourse, SubmitRestudyInfoActivity.class).getStringExtra("CategoryID"));
    }

    @Test
    public void formatDuration() {
        // A value under a minute gives seconds only. Compare "1时42分5秒" above, where hours and
        // minutes are present.
        assertEquals("45秒", MyClassFragment.formatDuration("45"));
    }

    @Test
    public void unsignedAgreementSendsEveryEntryButTitleToSign() {
        // Account 10002 shows the not-bought layout on its first tab. Tab 1 loads its data but
        // sends entries to the agreement screen.
        open("10002", null);
        assertTrue(shown(R.id.no_buy_course_rl));
        select(1);
        AppHarness.idleUntil(() -> text(R.id.odd_days).length() > 0);
        assertFalse(shown(R.id.no_buy_course_rl));
        assertEquals("5102", click(R.id.class_study_live, SignAgreementAct.class).getStringExtra("courseID"));
        // The title bar is the one view here that starts no activity.
        f.onClick(v.findViewById(R.id.title_bar_name));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void boughtCategoriesDriveNoClassLayoutAndPopup() {
        // Account 10003, with category 1414 pending, has no class in it. The not-bought-class
        // layout names the category, and its button leads to buying it.
        open("10003", "{categoryId:'1414'}");
        assertTrue(shown(R.id.no_buy_class_rl));
        assertEquals("健康管理师考试", text(R.id.my_class_name));
        assertEquals("1414", click(R.id.goto_buyclass, VIPCoursesActivity.class).getStringExtra("CateID"));
        // Reopening as 10001 with vipCourseId set shows the class. The title then opens a popup
        // listing two categories.
        open("10001", "{categoryId:'1414',vipCourseId:'5101'}");
        assertFalse(shown(R.id.no_buy_class_rl));
        f.onClick(v.findViewById(R.id.title_bar_name));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        LinearLayout items = (LinearLayout) popup.getContentView();
        assertEquals(2, items.getChildCount());
        // Picking the second category closes the popup and reloads the page: a new title and a
        // single tab.
        items.getChildAt(1).performClick();
        AppHarness.idleUntil(() -> "公共营养师考试".equals(text(R.id.title_bar_name)));
        assertFalse(popup.isShowing());
        assertEquals(1, tabs().getTabCount());
        assertEquals("四级精讲", tabs().getTabAt(0).getText());
        AppHarness.settle();
    }

    @Test
    public void offlineShowsNetworkLayoutWhoseRefreshRetries() {
        open("10001", null);
        // With the server stopped, the refresh is fired through the private mListener field of
        // SwipeRefreshLayout rather than by a swipe gesture.
        BackendServer.current().stop();
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(v.findViewById(R.id.swipe_container), "mListener").onRefresh();
        // Moves the main looper clock forward one second before polling for the network-error
        // layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppHarness.idleUntil(() -> shown(R.id.rl_network));
        assertEquals(main.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        // AppHarness.start() brings up a server again. The category is set pending again before
        // the retry, as open() would do.
        AppHarness.start();
        App.selectedCategory = new Gson().fromJson("{categoryId:'1414'}", BuyedCategory.ListBean.class);
        v.findViewById(R.id.no_network_refresh).performClick();
        AppHarness.idleUntil(() -> !shown(R.id.rl_network));
    }
}
