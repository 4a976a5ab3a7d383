/*
 * Drives the account-records screen against the replacement backend; its pager holds one
 * AccountAllFragment per tab. Helpers reach into a tab's list view and adapter. track and loadMore
 * count finished requests, so a load-more can be awaited even when it fails and the row count does
 * not change. The tests cover paging, per-tab state, rollback after a failed page, and the
 * empty-records tip.
 */
package com.prisavan.activities;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.android.volley.RequestQueue;
import com.prisavan.App;
import com.prisavan.AppHarness;
import com.prisavan.R;
import com.prisavan.fragments.AccountAllFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class AccountDetailActivityTest {
    private AccountDetailActivity screen;
    private ViewPager pager;

    @Before
    public void setUp() {
        App.isPrivacyAccepted = false;
        AppHarness.start();
    }

    /**
     * Counts REQUEST_FINISHED events from every listener that track has added. It is never reset;
     * loadMore only compares it with a snapshot.
     */
    private final AtomicInteger done = new AtomicInteger();

    private void track() {
        // Volley fires REQUEST_FINISHED for failed requests as well. That is what lets loadMore
        // wait on a refused or unreachable page.
        App.requestQueue.addRequestEventListener((r, e) -> {
            if (e == RequestQueue.RequestEvent.REQUEST_FINISHED) done.incrementAndGet();
        });
    }

    private void loadMore() {
        // The snapshot is taken before the trigger, so the wait ends on this load's own completion
        // and not on an earlier one.
        int n = done.get();
        tab(0).listView.startLoadMore();
        AppHarness.idleUntil(() -> done.get() > n);
    }

    private void open() {
        screen = Robolectric.buildActivity(AccountDetailActivity.class).setup().get();
        pager = screen.findViewById(R.id.id_view_pager);
    }

    private AccountAllFragment tab(int i) {
        // The test relies on getItem returning the fragment already on screen, not a fresh
        // instance.
        return (AccountAllFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
    }

    private int rows(int i) {
        return tab(i).adapter.getCount();
    }

    // all records page by page (10, then 12 and the end row), then the withdrawable tab; each tab keeps its own rows
    @Test
    public void recordsLoadPageByPageAndPerTab() {
        open();
        AppHarness.idleUntil(() -> rows(0) == 10);
        assertEquals("推广返利·订单 20240528", tab(0).adapter.getItem(0).getTitle());
        assertEquals(View.VISIBLE, pager.getVisibility());
        tab(0).listView.startLoadMore();
        AppHarness.idleUntil(() -> rows(0) == 13);
        // The end row is a null adapter item at the last position.
        assertNull(tab(0).adapter.getItem(12));
        screen.findViewById(R.id.tetle_tv_right).performClick();
        AppHarness.idleUntil(() -> rows(1) == 8);
        assertEquals("推广返利·订单 20240528", tab(1).adapter.getItem(0).getTitle());
        // Switching to the other tab must neither reload nor clear tab 0.
        assertEquals(13, rows(0));
        screen.findViewById(R.id.tetle_tv_left).performClick();
        AppHarness.idleUntil(() -> rows(0) == 10);
    }

    // a refused (errcode) and an unreachable load more both roll the page back, so the retry asks for page 2
    @Test
    public void failedLoadMoreRollsBackPage() {
        open();
        AppHarness.idleUntil(() -> rows(0) == 10);
        track();
        // A session id the backend does not know makes the next page come back with an errcode.
        AppHarness.login("{\"uid\":\"10001\",\"sessionid\":\"old\"}");
        loadMore();
        // With the server stopped, the next load cannot reach it. Rows stay at 10 after both
        // failures.
        BackendServer.current().stop();
        loadMore();
        assertEquals(10, rows(0));
        // A fresh backend needs a fresh track call before loadMore can wait on it. The retry then
        // gives 13 rows, the same as a first successful page 2.
        AppHarness.start();
        track();
        loadMore();
        assertEquals(13, rows(0));
        // A refresh returns the list to the first page's 10 rows.
        tab(0).listView.startRefresh();
        AppHarness.idleUntil(() -> rows(0) == 10);
        assertFalse(screen.isFinishing());
    }

    // no records: the pager gives way to the empty tip
    @Test
    public void noRecordsShowsTip() {
        // On this backend, the account for uid 10002 has an empty records list.
        AppHarness.login(BackendServer.current().accountJson("10002"));
        open();
        View tip = screen.findViewById(R.id.id_fm_tip);
        AppHarness.idleUntil(() -> tip.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, pager.getVisibility());
    }
}
