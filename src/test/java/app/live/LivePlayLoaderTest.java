/*
 * Tests how the live-play loader routes replies from the local backend: which live room activity
 * it opens and with which extras, which toast it shows for bad or failed replies, and which
 * Handler messages its static lookups post. setUp first restarts the backend and logs in the
 * seeded user, then builds a plain BaseActivity as the host, so every request goes to a fresh
 * server. Replies are delivered on the main looper. The helpers opened and toastAfter therefore
 * pump that looper until the expected intent or toast appears.
 */
package app.live;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.prisavan.AppHarness;
import com.prisavan.R;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.LiveChatRoomActivity;
import com.prisavan.bean.LiveParametersV2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LivePlayLoaderTest {
    /**
     * Rebuilt for every test; started intents are read from its shadow and toasts from
     * ShadowToast.
     */
    private BaseActivity host;

    @Before
    public void setUp() {
        // Must come before the activity is built, so the server and the logged-in account exist
        // before the loader sends any request.
        AppHarness.start();
        host = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    /**
     * Waits until the host has a pending started intent, then AppHarness.started removes it and
     * asserts its class, so each call uses up exactly one intent.
     */
    private Intent opened(Class<? extends BaseActivity> type) {
        AppHarness.idleUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
        return AppHarness.started(host, type);
    }

    /**
     * Records the toast count before running r and waits for it to grow, so a toast shown earlier
     * is never returned; if r shows no toast, idleUntil fails after 10 s.
     */
    private String toastAfter(Runnable r) {
        int n = ShadowToast.shownToastCount();
        r.run();
        AppHarness.idleUntil(() -> ShadowToast.shownToastCount() > n);
        return ShadowToast.getTextOfLatestToast();
    }

    // 来源 1 且有视频码 → activities 直播间（按清晰度取码）；来源 2 的预览课 → zhanshi 直播间，module 取 livetype
    @Test
    public void playUrlOpensChatRoomForSource() throws Exception {
        // The quality argument "hd" picks the code, as the expected video code ending in "-hd"
        // shows.
        new LivePlayLoader(host, "CH5101A", "1", "5101", "第1讲").requestPlayUrl("hd");
        Intent i = opened(LiveChatRoomActivity.class);
        LiveParametersV2 live = (LiveParametersV2) i.getSerializableExtra("liveParameters");
        assertEquals("vc-5101a-hd", live.getVideocode());
        // 开始、结束时间为 yyyy-MM-dd HH:mm:ss，相差 120 分钟（日期取开始日，跨零点按一天取余）
        String start = live.getLiveStartTime(), end = live.getLiveEndTime(), form = "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d";
        assertTrue(start + "|" + end, start.matches(form) && end.matches(form));
        // The remainder by one day's milliseconds absorbs a wrap past midnight: a difference of
        // -22 h (-79,200,000 ms) gives 86,400,000 - 79,200,000 = 7,200,000 = 120 × 60000, the same
        // as a plain 2 h difference.
        assertEquals(120 * 60000, Math.floorMod(DateUtil.getCountdownMillis(start, end), 86400000L));
        assertEquals("1", i.getStringExtra("module"));
        // This constructor takes a boolean and no module; the asserts below show it opens the
        // other live room with isLivePreview set and module taken from the reply.
        new LivePlayLoader(host, "CH5101B", true).loadPlayUrl();
        i = opened(com.prisavan.zhanshi.activity.LiveChatRoomActivity.class);
        assertTrue(i.getBooleanExtra("isLivePreview", false));
        assertEquals("2", i.getStringExtra("module"));
    }

    // 来源路由：给定 module 优先；来源 1 无视频码、未知来源、空回复各自提示且不打开页面
    @Test
    public void sourceRouting() {
        // The module "7" given here must beat the reply's livetype "9".
        LivePlayLoader loader = new LivePlayLoader(host, "C", "7", "5101");
        loader.handleLiveParameters("{\"livesource\":\"2\",\"livetype\":\"9\"}");
        // getNextStartedActivity removes this intent, so the final null check only sees what the
        // three bad replies might have started.
        assertEquals("7", shadowOf(host).getNextStartedActivity().getStringExtra("module"));
        assertEquals("直播播放地址错误，请联系客服处理！", toastAfter(() -> loader.handleLiveParameters("{\"livesource\":\"1\",\"videocode\":\"\"}")));
        assertEquals("直播正在完善中，请耐心等待！", toastAfter(() -> loader.handleLiveParameters("{\"livesource\":\"3\",\"videocode\":\"v\"}")));
        assertEquals(host.getString(R.string.unknown_error), toastAfter(() -> loader.handleLiveParameters("")));
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    // 服务端错误提示 errmsg，网络错误提示 network_error
    @Test
    public void errorsToast() {
        assertEquals("您还没有该课程的学习权限", toastAfter(() -> new LivePlayLoader(host, "CH5102A", "1", "5102").loadPlayUrl()));
        // With the server stopped, the request fails without any reply body, and the toast must be
        // the network_error string rather than a server errmsg.
        BackendServer.current().stop();
        assertEquals(host.getString(R.string.network_error), toastAfter(() -> new LivePlayLoader(host, "CH5101A", "1", "5101").loadPlayUrl()));
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    // 最后播放位置 → 4882(位置, 单元)；评价检查 → 4886，已评价与未评价的标志不同
    @Test
    public void lastPositionAndEvaluationMessages() {
        List<Message> got = new ArrayList<>();
        // Message.obtain(m) copies each message because the looper recycles the original after
        // dispatch, which would clear what and arg1 before the asserts read them.
        Handler h = new Handler(Looper.getMainLooper(), m -> got.add(Message.obtain(m)));
        LivePlayLoader.getLastPlayPosition(host, h, "5101", "1", "CH5101D");
        AppHarness.idleUntil(() -> got.size() == 1);
        assertEquals(4882, got.get(0).what);
        assertEquals(1325, got.get(0).arg1);
        assertEquals(3, got.get(0).arg2);
        LivePlayLoader.checkEvaluation(host, h, "1", "5101", "1", "CH5101D");
        AppHarness.idleUntil(() -> got.size() == 2);
        LivePlayLoader.checkEvaluation(host, h, "1", "5101", "1", "CH5101A");
        AppHarness.idleUntil(() -> got.size() == 3);
        assertEquals(4886, got.get(1).what);
        assertEquals(4886, got.get(2).what);
        // Both replies carry what 4886; only obj separates the two channels, so it must differ.
        assertNotEquals(got.get(1).obj, got.get(2).obj);
    }
}
