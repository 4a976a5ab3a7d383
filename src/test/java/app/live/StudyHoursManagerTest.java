/*
 * Tests that the study-hours manager deducts 60 hours per minute through /study/setremainder,
 * stops when told, and reacts to the server's used-up and expired-session answers with the
 * matching dialog. Timing is driven by idling the main looper for simulated seconds, and replies
 * are awaited with AppHarness.idleUntil or settle. server.recorded lists each request's
 * parameters. Course 5101 still has hours, course 5102 answers as used up, and a session id that
 * differs from the seeded one produces the login popup.
 */
package app.live;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prisavan.AppHarness;
import com.prisavan.R;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.SelectServicesActivity;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.loginandregister.ChooseLoginModeActivity;
import com.prisavan.view.CommonDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

import backend.BackendServer;
import dialog.LoginPopupDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StudyHoursManagerTest {
    private BackendServer server;
    private BaseActivity host;

    @Before
    public void setUp() {
        server = AppHarness.start();
        host = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    /**
     * Module is always "1"; the course bean is parsed from JSON holding only its id.
     */
    private StudyHoursManager manager(String courseId) {
        return new StudyHoursManager(host, "1", new Gson().fromJson("{\"id\":\"" + courseId + "\"}", HomeSelectCourse.CourseListBean.class));
    }

    /**
     * Waits until the newest dialog is of the requested type and visible, then returns it.
     */
    private static <T extends Dialog> T shown(Class<T> type) {
        AppHarness.idleUntil(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    // 每 60 秒一次扣 60 学时，成功时不弹窗；stop 后不再扣
    @Test
    public void eachTickDeductsSixty() {
        StudyHoursManager m = manager("5101");
        m.start();
        // At 59 seconds nothing may be sent; settle lets any stray request arrive before the empty
        // check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        AppHarness.settle();
        assertTrue(server.recorded("/study/setremainder").isEmpty());
        // The 60th second fires the first tick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppHarness.idleUntil(() -> server.recorded("/study/setremainder").size() == 1);
        Map<String, String> p = server.recorded("/study/setremainder").get(0);
        assertEquals("60", p.get("times"));
        assertEquals("5101", p.get("courseid"));
        // The server's stored hours for user 10001 and course 5101 read 540 after one deduction of
        // 60.
        assertEquals(540, server.user("10001").getAsJsonObject("hours").get("5101").getAsInt());
        m.stop();
        // More than a full interval after stop, the request count must still be one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        AppHarness.settle();
        assertEquals(1, server.recorded("/study/setremainder").size());
        assertNull(ShadowDialog.getLatestDialog());
    }

    // 10004：停止扣学时并弹升级窗，之后不再扣；“升级题库”打开选择服务并离开
    @Test
    public void hoursUsedUpShowsUpgradeDialog() {
        manager("5102").start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        CommonDialog d = shown(CommonDialog.class);
        d.dismiss();
        // After dismissing, two more intervals pass without the dialog showing again, so the timer
        // stopped at the used-up answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        AppHarness.settle();
        assertFalse(d.isShowing());
        assertEquals("您的学时已用完，升级题库后可继续学习", ((TextView) d.findViewById(R.id.dialog_message)).getText().toString());
        // The positive button starts SelectServicesActivity with upcoursetag 1, fromid 2 and the
        // course id, then finishes the host.
        d.findViewById(R.id.dialog_positive).performClick();
        Intent i = AppHarness.started(host, SelectServicesActivity.class);
        assertEquals(1, i.getIntExtra("upcoursetag", 0));
        assertEquals(2, i.getIntExtra("fromid", 0));
        assertEquals("5102", i.getStringExtra("courseId"));
        assertTrue(host.isFinishing());
    }

    // 20004：登录弹窗，“登录”打开登录页，关闭则结束页面
    @Test
    public void expiredSessionShowsLoginPopup() {
        // The seeded account's session "sess-10001-7f3a" is replaced by "old", so requests carry a
        // session the server rejects.
        AppHarness.login(server.accountJson("10001").replace("sess-10001-7f3a", "old"));
        StudyHoursManager m = manager("5101");
        // Called directly, without start, so no timer is involved.
        m.deductStudyHours(60);
        LoginPopupDialog d = shown(LoginPopupDialog.class);
        d.findViewById(com.tfking_health.R.id.popw_btn).performClick();
        AppHarness.started(host, ChooseLoginModeActivity.class);
        assertFalse(d.isShowing());
        // A second rejected deduction shows the popup again; closing it via close_iv finishes the
        // host.
        m.deductStudyHours(60);
        shown(LoginPopupDialog.class).findViewById(com.tfking_health.R.id.close_iv).performClick();
        assertTrue(host.isFinishing());
    }
}
