/*
 * Tests the study-log reporter: each report merges the common parameters, user and session,
 * course, a page id, the module and the action into one map that the server records under
 * /CollectLog. setUp makes 5102 the global selected course so the fallback is visible when no
 * course is set. onlyLog waits for the first log, settles, then asserts exactly one arrived, which
 * also proves that reports made while disabled sent nothing.
 */
package app.live;

import com.google.gson.Gson;
import com.prisavan.App;
import com.prisavan.AppHarness;
import com.prisavan.bean.HomeSelectCourse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StudyLogReporterTest {
    private BackendServer server;
    private App app;

    @Before
    public void setUp() {
        server = AppHarness.start();
        app = App.getInstance();
        app.selectedCourseItem = course("5102");
    }

    private static HomeSelectCourse.CourseListBean course(String id) {
        return new Gson().fromJson("{\"id\":\"" + id + "\"}", HomeSelectCourse.CourseListBean.class);
    }

    private Map<String, String> onlyLog() {
        AppHarness.idleUntil(() -> server.recorded("/CollectLog").size() > 0);
        AppHarness.settle();
        assertEquals(1, server.recorded("/CollectLog").size());
        return server.recorded("/CollectLog").get(0);
    }

    // 上报：公共参数 + 用户 + 页面 id + 动作，作为 content 发到学习日志地址
    @Test
    public void reportSendsMergedMap() {
        StudyLogReporter r = new StudyLogReporter(app);
        r.setCourse(course("5101"));
        r.reportWatchLive("CH5101A", "1");
        Map<String, String> log = onlyLog();
        Map<String, String> want = CommonParams.build(app);
        // pageid is copied from the log because the test does not fix its value; every other key
        // must match exactly, and no extra key may appear.
        want.putAll(Map.of("sessionid", "sess-10001-7f3a", "userid", "10001", "courseid", "5101", "pageid", log.get("pageid"),
                "action", "watchlive", "module", "1", "channelnumber", "CH5101A"));
        assertEquals(want, log);
        // deviceid comes from the common parameters and must not be empty.
        assertFalse(log.get("deviceid").isEmpty());
    }

    // 关闭时不上报；后放的覆盖先放的（调用方参数最后）；未设课程时用全局所选课程
    @Test
    public void disabledSendsNothingAndLaterPartsWin() {
        StudyLogReporter r = new StudyLogReporter(app);
        // Both reports below are made while disabled and must be dropped.
        r.setEnabled(false);
        r.reportWatchVod("CH5101A", "1");
        r.reportPractice(new HashMap<>(), "3");
        r.setEnabled(true);
        // The caller's action, userid and deviceid replace the reporter's own values, so caller
        // parameters are merged last.
        r.reportPractice(new HashMap<>(Map.of("action", "mine", "userid", "u2", "deviceid", "d2")), "3");
        Map<String, String> log = onlyLog();
        assertEquals("mine", log.get("action"));
        assertEquals("u2", log.get("userid"));
        assertEquals("d2", log.get("deviceid"));
        // No setCourse call, so the global course 5102 is used.
        assertEquals("5102", log.get("courseid"));
        assertEquals("3", log.get("module"));
    }

    // 定时任务 10 秒后开始执行；stopPeriodic 取消它
    @Test
    public void periodicRunsEveryTenSecondsUntilStopped() {
        StudyLogReporter r = new StudyLogReporter(app);
        r.startPeriodic(new TimerTask() {
            public void run() {
            }
        });
        // Reads the private field scheduledFuture by reflection; renaming it breaks this test.
        ScheduledFuture<?> task = ReflectionHelpers.getField(r, "scheduledFuture");
        long delay = task.getDelay(TimeUnit.MILLISECONDS);
        // Some milliseconds pass between scheduling and this read, so the remaining delay is just
        // under 10000.
        assertTrue(delay > 9000 && delay <= 10000);
        r.stopPeriodic();
        assertTrue(task.isCancelled());
    }
}
