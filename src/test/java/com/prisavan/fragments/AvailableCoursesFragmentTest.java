package com.prisavan.fragments;

import android.content.Intent;
import android.view.*;

import com.prisavan.*;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.MyCourseAvailableActivity;
import com.prisavan.activities.SignAgreementAct;
import com.prisavan.bean.*;
import com.prisavan.view.xlist.XListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AvailableCoursesFragmentTest {
    private MainActivity main;
    private AvailableCoursesFragment f;
    private XListView list;

    private static void login(String uid) { AppHarness.login(BackendServer.current().accountJson(uid)); }

    private void open(String uid, int state) {
        if (main == null) main = AppLauncher.startApp();
        login(uid);
        f = AvailableCoursesFragment.newInstance(state);
        main.getSupportFragmentManager().beginTransaction().replace(R.id.main_content_fl, f).commitNow();
        list = f.getView().findViewById(R.id.list_expired_course);
        AppHarness.settle();
    }

    private int count() { return list.getCount() - 2; }

    private boolean footer() { return ((ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list)).getChildAt(0).getVisibility() == View.VISIBLE; }

    private Intent tap(int position, Class<?> type) {
        ReflectionHelpers.setField(f, "lastClickTime", 0L);
        list.performItemClick(null, position, 0);
        return AppHarness.started(main, type);
    }

    private void page(int size) throws Exception {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < size; i++) rows.append(i == 0 ? "" : ",").append("{courseid:'").append(6000 + i).append("',agreementid:'A'}");
        f.onResponse(new JSONObject("{errcode:0,myCourseList:[" + rows + "]}"), 38185);
    }

    @Test
    public void listsCoursesAndTapOpensDetailOrAgreement() throws Exception {
        open("10001", 1);
        AppHarness.idleUntil(() -> count() == 2);
        assertFalse(footer());
        Intent detail = tap(1, MyCourseAvailableActivity.class);
        assertEquals("5101", ((MyVIPCourseData.MyCourseListBean) detail.getSerializableExtra("vipData")).getCourseid());
        assertEquals("1", detail.getStringExtra("isFreeze"));
        assertEquals("5102", tap(2, SignAgreementAct.class).getStringExtra("courseID"));
    }

    @Test
    public void emptyImagePerStateReloadsOnTap() throws Exception {
        int[] images = {R.id.course_noexpired_none_img, R.id.course_expired_none_img, R.id.course_freeze_none_img};
        for (int state = 1; state <= 3; state++) {
            open("10003", state);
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
        page(15);
        assertEquals(15, count());
        assertTrue(footer());
        list.startLoadMore();
        AppHarness.idleUntil(() -> !footer());
        assertEquals(15, count());
        page(3);
        assertEquals(18, count());
        list.startRefresh();
        AppHarness.idleUntil(() -> count() == 2);
    }
}
