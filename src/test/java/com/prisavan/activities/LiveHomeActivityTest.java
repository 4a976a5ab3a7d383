/*
 * Drives the live-course home screen against the replacement backend; it is opened with a category
 * id, a course id and an optional liveState extra. open waits until the lesson list has rows or
 * the empty view shows, since either one ends the first load. Other tests reach into the activity:
 * countdown calls startCountdown by reflection and steps the main looper by one second, and page
 * feeds handleResponse a hand-made response under a chosen pageIndex to check replace versus
 * append. started waits for a queued intent before AppHarness.started checks its target.
 */
package com.prisavan.activities;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.AppHarness;
import com.prisavan.R;
import com.prisavan.bean.Account;
import com.prisavan.loginandregister.ChooseLoginModeActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import cn.udesk.activity.UdeskChatActivity;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveHomeActivityTest {

    @Before
    public void setUp() {
        AppHarness.start();
    }

    private static LiveHomeActivity build(String courseId, String state) {
        // The course key is the lowercase courseid, and a null state is put in as a null extra.
        return Robolectric.buildActivity(LiveHomeActivity.class, new Intent(App.getInstance(), LiveHomeActivity.class)
                .putExtra("categoryId", "1414").putExtra("courseid", courseId).putExtra("liveState", state)).setup().get();
    }

    private static LiveHomeActivity open(String courseId, String state) {
        LiveHomeActivity a = build(courseId, state);
        AppHarness.idleUntil(() -> count(a) > 0 || vis(a, R.id.act_live_home_none_fromfindfragment) == VISIBLE);
        return a;
    }

    private static int count(LiveHomeActivity a) {
        return ((ListView) a.findViewById(R.id.act_live_home_live_lesson_listview_fromfindfragment)).getAdapter().getCount();
    }

    private static int vis(LiveHomeActivity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    private static String text(LiveHomeActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Intent started(LiveHomeActivity a, Class<?> type) {
        // The intent may be started only after asynchronous work, so it is awaited before it is
        // read.
        AppHarness.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        return AppHarness.started(a, type);
    }

    // 直播中课程、讲师标签、标签切换、咨询（有网/无网）、播放当前课和点选的课
    @Test
    public void showsLiveLessonTeacherConsultAndPlays() {
        LiveHomeActivity a = open("5101", null);
        // Course 5101 gives three lessons, one of them live, so the live block shows and the
        // countdown is hidden.
        assertEquals(3, count(a));
        assertEquals(VISIBLE, vis(a, R.id.live_onliving_layout));
        assertEquals(GONE, vis(a, R.id.live_countdown_layout));
        ListView list = a.findViewById(R.id.act_live_home_live_lesson_listview_fromfindfragment);
        // Row 0's view is built directly to check that its cover image is shown.
        assertEquals(VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.live_item_cover).getVisibility());
        TabLayout tabs = a.findViewById(R.id.act_live_home_tablayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("王雅琴", text(a, R.id.act_live_home_teacher_name));
        assertEquals("国家一级健康管理师。\n从事健康管理教学十二年。\n", text(a, R.id.act_live_home_teacher_introduce));
        tabs.getTabAt(1).select();
        assertEquals(VISIBLE, vis(a, R.id.act_live_home_teacher_display));
        assertEquals(GONE, vis(a, R.id.act_live_home_live_lesson_display_fromfindfragment));

        a.findViewById(R.id.act_live_consult).performClick();
        // The chat screen receives the user id 10001 as sdk_token.
        assertEquals("10001", AppHarness.started(a, UdeskChatActivity.class).getStringExtra("sdk_token"));
        // With no active network, the consult click shows the network error toast instead of
        // starting the chat.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        a.findViewById(R.id.act_live_consult).performClick();
        assertEquals(a.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.live_imageview).performClick();
        // Tapping the live image plays the current lesson and passes along its channel CH5101A and
        // its name.
        Intent play = started(a, LiveChatRoomActivity.class);
        assertEquals("CH5101A", play.getStringExtra("channelnumber"));
        assertEquals("三级·第1讲 健康监测", play.getStringExtra("courseName"));
        // Clicking row 1 opens the LiveChatRoomActivity from the zhanshi package, with that row's
        // channel.
        list.performItemClick(null, 1, 1);
        assertEquals("CH5101B", started(a, com.prisavan.zhanshi.activity.LiveChatRoomActivity.class).getStringExtra("channelnumber"));
    }

    // 未登录时打开登录页
    @Test
    public void loggedOutOpensLogin() {
        // Saving an empty Account counts as logged out, so building the screen goes straight to
        // ChooseLoginModeActivity.
        App.saveAccount(App.getInstance(), new Account());
        AppHarness.started(build("5101", null), ChooseLoginModeActivity.class);
        AppHarness.settle();
    }

    // 无直播中时取最近的待开始课倒计时；都已结束时不显示；无课程时显示空页
    @Test
    public void choosesNextLessonOrNone() {
        LiveHomeActivity a = open("5102", null);
        assertEquals(VISIBLE, vis(a, R.id.live_countdown_layout));
        assertEquals(GONE, vis(a, R.id.live_onliving_layout));
        // The day field reads 1, so the nearest upcoming lesson of 5102 is between one and two
        // days away.
        assertEquals("1", text(a, R.id.tvlive_cutdowntimeday));
        // liveState "2" with course 5101 leaves one lesson and shows neither the live block nor
        // the countdown.
        a = open("5101", "2");
        assertEquals(1, count(a));
        assertEquals(GONE, vis(a, R.id.live_countdown_layout));
        assertEquals(GONE, vis(a, R.id.live_onliving_layout));
        // Course 5104 has no lessons, so the empty page shows.
        a = open("5104", null);
        assertEquals(VISIBLE, vis(a, R.id.act_live_home_none_fromfindfragment));
    }

    private static void countdown(LiveHomeActivity a, long ms, String shown, String afterTick) {
        // The countdown already started by open is removed first, so only the one started here
        // ticks.
        a.handler.removeCallbacks(a.countdownTask);
        // ms is the remaining time. shown is the day and hour:minute:second display right after
        // the start, and afterTick is the display one second later.
        ReflectionHelpers.callInstanceMethod(a, "startCountdown", ReflectionHelpers.ClassParameter.from(long.class, ms));
        assertEquals(shown, clock(a));
        shadowOf(a.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(afterTick, clock(a));
    }

    private static String clock(LiveHomeActivity a) {
        return text(a, R.id.tvlive_cutdowntimeday) + " " + text(a, R.id.tvlive_cutdowntimehour) + ":"
                + text(a, R.id.tvlive_cutdowntimeminute) + ":" + text(a, R.id.tvlive_cutdowntimesecond);
    }

    // 倒计时拆分、逐秒借位、到零结束
    @Test
    public void countdownArithmetic() {
        LiveHomeActivity a = open("5104", null);
        // 90,061,000 ms = 86,400,000 (1 day) + 3,600,000 (1 h) + 60,000 (1 min) + 1,000 (1 s),
        // shown as 1 01:01:01. One tick needs no borrow and gives 1 01:01:00.
        countdown(a, 90061000L, "1 01:01:01", "1 01:01:00");
        // Exactly one day shows 1 00:00:00, and one tick borrows through every field to 0
        // 23:59:59.
        countdown(a, 86400000L, "1 00:00:00", "0 23:59:59");
        // At one second the tick reaches zero and ends the countdown. The display keeps 0
        // 00:00:01, the task is no longer scheduled, and the screen switches to the live layout.
        countdown(a, 1000L, "0 00:00:01", "0 00:00:01");
        assertFalse(a.handler.hasCallbacks(a.countdownTask));
        assertEquals(GONE, vis(a, R.id.live_countdown_layout));
        assertEquals(GONE, vis(a, R.id.live_relativelayout));
        assertEquals(VISIBLE, vis(a, R.id.live_onliving_layout));
    }

    private static int page(LiveHomeActivity a, int index, String json) throws Exception {
        // pageIndex is set by reflection to choose which page this response answers.
        ReflectionHelpers.setField(a, "pageIndex", index);
        a.handleResponse(new JSONObject(json), 4872);
        // idle runs the posted UI update before the adapter is counted.
        shadowOf(a.getMainLooper()).idle();
        return count(a);
    }

    // 第 1 页替换列表，之后的页追加，空列表清空
    @Test
    public void firstPageReplacesLaterPagesAppend() throws Exception {
        LiveHomeActivity a = open("5101", null);
        String row = "{\"errcode\":0,\"vip_list\":[{\"state\":\"已结束\"}]}";
        // Page 2 appends one row to 5101's three, giving 4. Page 1 then replaces them all with 1.
        // An empty page 2 list clears the list to 0 and shows the empty view.
        assertEquals(4, page(a, 2, row));
        assertEquals(1, page(a, 1, row));
        assertEquals(0, page(a, 2, "{\"errcode\":0,\"vip_list\":[]}"));
        assertEquals(VISIBLE, vis(a, R.id.act_live_home_none_fromfindfragment));
    }
}
