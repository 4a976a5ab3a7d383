/*
 * Exercises AvailableCoursesFragment inside MyVIPCourseActivity against a test backend, with the
 * course state passed as the string extra state 1, 2 or 3, the same value later handed to the
 * detail screen as isFreeze. login switches accounts with a BackendServer account by uid. show
 * then builds the activity and takes the fragment from my_vip_course_content and its XListView.
 * Rows start at position 1 and count subtracts two, so the list holds one header and one footer
 * row. page feeds a hand-built response straight into onResponse to test paging without the
 * server.
 */
package com.prisavan.fragments;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.*;
import android.widget.TextView;

import com.prisavan.*;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.MyCourseAvailableActivity;
import com.prisavan.activities.MyVIPCourseActivity;
import com.prisavan.activities.SignAgreementAct;
import com.prisavan.bean.*;
import com.prisavan.view.xlist.XListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AvailableCoursesFragmentTest {
    private MainActivity main;
    private MyVIPCourseActivity vip;
    private AvailableCoursesFragment f;
    private XListView list;

    private static void login(String uid) { AppHarness.login(BackendServer.current().accountJson(uid)); }

    /** 我的VIP课程页按 state 附加值放入列表 */
    private void show(Intent intent) {
        vip = Robolectric.buildActivity(MyVIPCourseActivity.class, intent).setup().get();
        f = (AvailableCoursesFragment) vip.getSupportFragmentManager().findFragmentById(R.id.my_vip_course_content);
        list = f.getView().findViewById(R.id.list_expired_course);
        AppHarness.settle();
    }

    private void open(String uid, int state) {
        // One MainActivity is started lazily and serves as the context for every intent within a
        // test.
        if (main == null) main = AppLauncher.startApp();
        login(uid);
        show(new Intent(main, MyVIPCourseActivity.class).putExtra("state", String.valueOf(state)));
    }

    /**
     * Subtracting the header and footer rows leaves the number of course rows.
     */
    private int count() { return list.getCount() - 2; }

    /**
     * A visible first child of the footer row is taken to mean more pages can be loaded.
     */
    private boolean footer() { return ((ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list)).getChildAt(0).getVisibility() == View.VISIBLE; }

    private Intent tap(int position, Class<?> type) {
        // lastClickTime is reset so the fragment's click throttle does not swallow taps made in
        // quick succession.
        ReflectionHelpers.setField(f, "lastClickTime", 0L);
        list.performItemClick(null, position, 0);
        return AppHarness.started(vip, type);
    }

    private void page(int size) throws Exception {
        StringBuilder rows = new StringBuilder();
        // Builds size rows with courseid 6000, 6001 and so on, each with agreement id A.
        for (int i = 0; i < size; i++) rows.append(i == 0 ? "" : ",").append("{courseid:'").append(6000 + i).append("',agreementid:'A'}");
        f.onResponse(new JSONObject("{errcode:0,myCourseList:[" + rows + "]}"), 38185);
    }

    // 班级页冻结课程“申请解冻” → 我的VIP课程（state 3）列出冻结课程，点行打开课程详情
    @Test
    public void unfreezeOnClassTabListsFrozenCourses() {
        main = AppLauncher.startApp();
        login("10002");
        main.showFragment(5);
        AppHarness.settle();
        // The class fragment is reached through MainActivity's static myClassFragment. Its third
        // tab, for account 10002, makes the button read the unfreeze label once loaded.
        View v = MainActivity.myClassFragment.getView();
        TabLayout tabs = v.findViewById(R.id.home_tablayout);
        AppHarness.idleUntil(() -> tabs.getTabCount() == 3);
        tabs.getTabAt(2).select();
        TextView button = v.findViewById(R.id.goto_buycourse);
        AppHarness.idleUntil(() -> "申请解冻".equals(button.getText().toString()));
        button.performClick();
        show(AppHarness.started(main, MyVIPCourseActivity.class));
        AppHarness.idleUntil(() -> count() == 1);
        Intent detail = tap(1, MyCourseAvailableActivity.class);
        assertEquals("5103", ((MyVIPCourseData.MyCourseListBean) detail.getSerializableExtra("vipData")).getCourseid());
        // A course opened from the frozen list carries isFreeze 3, the state passed to the VIP
        // course screen.
        assertEquals("3", detail.getStringExtra("isFreeze"));
    }

    @Test
    public void listsCoursesAndTapOpensDetailOrAgreement() throws Exception {
        open("10001", 1);
        AppHarness.idleUntil(() -> count() == 2);
        assertFalse(footer());
        Intent detail = tap(1, MyCourseAvailableActivity.class);
        assertEquals("5101", ((MyVIPCourseData.MyCourseListBean) detail.getSerializableExtra("vipData")).getCourseid());
        assertEquals("1", detail.getStringExtra("isFreeze"));
        // Row 2, course 5102, opens the agreement screen instead of the detail screen and passes
        // its id as courseID.
        assertEquals("5102", tap(2, SignAgreementAct.class).getStringExtra("courseID"));
    }

    @Test
    public void emptyImagePerStateReloadsOnTap() throws Exception {
        int[] images = {R.id.course_noexpired_none_img, R.id.course_expired_none_img, R.id.course_freeze_none_img};
        for (int state = 1; state <= 3; state++) {
            open("10003", state);
            // Account 10003 has no courses, so exactly the empty image for the current state is
            // visible. Tapping it after logging in as 10001 reloads, and row 1's detail carries
            // the state as isFreeze.
            for (int i = 0; i < 3; i++) assertEquals(i == state - 1, f.getView().findViewById(images[i]).getVisibility() == View.VISIBLE);
            login("10001");
            f.getView().findViewById(images[state - 1]).performClick();
            AppHarness.idleUntil(() -> count() > 0);
            assertEquals(String.valueOf(state), tap(1, MyCourseAvailableActivity.class).getStringExtra("isFreeze"));
        }
    }

    @Test
    public void fullPageOf15MeansMorePages() throws Exception {
        open("10001", 1);
        AppHarness.idleUntil(() -> count() == 2);
        // A full page of 15 rows replaces the two initial rows and shows the footer. The server's
        // load-more reply adds no rows and hides it. A hand-fed page of 3 is then appended: 15 + 3
        // = 18.
        page(15);
        assertEquals(15, count());
        assertTrue(footer());
        list.startLoadMore();
        AppHarness.idleUntil(() -> !footer());
        assertEquals(15, count());
        page(3);
        assertEquals(18, count());
        ReflectionHelpers.setField(f, "lastClickTime", 0L);
        // onResume with the throttle cleared reloads from the first page and returns to the
        // server's two rows; a refresh after another hand-fed page does the same.
        f.onResume();
        AppHarness.idleUntil(() -> count() == 2);
        page(3);
        list.startRefresh();
        AppHarness.idleUntil(() -> count() == 2);
    }
}
