/*
 * Checks that the push navigator turns a PushParam into the right screen: a fixed table of page
 * ids to activities and extras, a live-play request for page 14, a WeChat mini program launch for
 * page 16, a link opened in a browser or in the app, and an unknown-error toast for missing input.
 * Intents opened from the Application context must carry FLAG_ACTIVITY_NEW_TASK, which started()
 * asserts while it takes each intent. setUp pins the global selected course to 9001 and clears the
 * WeChat API and the captured query. Because param() gives every page the same ids, the expected
 * extras show which source each page reads.
 */
package app.live;

import android.app.Application;
import android.content.*;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.prisavan.App;
import com.prisavan.AppConfig;
import com.prisavan.AppHarness;
import com.prisavan.activities.*;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.PushParam;
import com.tfking_health.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.*;

import manager.UserDataManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushNavigatorTest {
    /**
     * Static because Robolectric creates the provider instance itself; holds the path and the
     * second and third selection arguments of the last query, and stays null until a launch
     * reaches the provider.
     */
    static List<String> wxQuery;
    Application app;

    /** Stands in for WeChat's provider: keeps what the mini program launch asks for. */
    public static class WeChatProvider extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * Reads a[1] and a[2] without a length check; the launch is expected to put the mini
         * program user name and path there, and returning a null cursor is enough for the launch
         * to proceed.
         */
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { wxQuery = Arrays.asList(uri.getPath(), a[1], a[2]); return null; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Pages 2 and 6 expect courseId 9001, so they read this global selection instead of the
        // param's 5101.
        App.getInstance().selectedCourseItem = new Gson().fromJson("{\"id\":\"9001\"}", HomeSelectCourse.CourseListBean.class);
        // Cleared so no test inherits an API object created by a previous one.
        BaseActivity.wxApi = null;
        wxQuery = null;
    }

    /**
     * Every id differs from the others (5101, 77, 1414, n3, CH1), so each expected extra shows
     * which field a page uses.
     */
    static PushParam param(String pageId) {
        PushParam p = new PushParam();
        p.setPageId(pageId);
        p.setCourseId("5101");
        p.setCommodityId("77");
        p.setCategoryId("1414");
        p.setNoticeId("n3");
        p.setChannelNumber("CH1");
        return p;
    }

    /**
     * Sorts "key=value" pairs and joins them with commas, so Bundle order does not matter; null
     * extras give "", as page 14 expects, and a null value prints as "null", as in page 12's
     * module.
     */
    static String extras(Intent i) {
        TreeSet<String> set = new TreeSet<>();
        Bundle b = i.getExtras();
        if (b != null) for (String k : b.keySet()) set.add(k + "=" + b.get(k));
        return String.join(",", set);
    }

    Intent started() {
        Intent i = shadowOf(app).getNextStartedActivity();
        assertNotNull(i);
        assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return i;
    }

    @Test
    public void everyPageReachesItsScreenWithItsExtras() {
        // Each row is page id, expected activity and expected extras; the unknown id "99" falls
        // back to MainActivity with showtag=1, and page 14 opened from the Application only
        // reaches MainActivity without extras.
        Object[][] pages = {
                {"1", ExaminationPointExercisesActivity.class, "courseId=5101,type=17,typeTitle=考点练习"},
                {"2", DailyPracticeActivity.class, "courseId=9001,type=133,typeTitle=每日一练"},
                {"3", TopicOfThePastYearsActivity.class, "courseId=5101,type=11,typeTitle=历年真题"},
                {"4", HighFrequencyQuestionBankActivity.class, "courseId=5101,type=20,typeTitle=高频题库"},
                {"5", PreexamQuestionsActivity.class, "courseId=5101,type=293,typeTitle=考前押题"},
                {"6", ExaminationPointExercisesActivity.class, "courseId=9001,type=31,typeTitle=智能刷题"},
                {"7", TopicOfThePastYearsActivity.class, "courseId=5101,type=5,typeTitle=模拟测试"},
                {"8", MainActivity.class, "showtag=2"},
                {"9", MainActivity.class, "showtag=4"},
                {"10", CommodityDetailsActivity.class, "id=77"},
                {"11", NoticeDetailActivity.class, "noticeId=n3"},
                {"12", PlayIntensiveLectureVideoActivityNew.class, "courseId=5101,module=null,videoProductID=77"},
                {"13", MainActivity.class, "categoryId=1414,courseId=5101,showtag=9"},
                {"14", MainActivity.class, ""},
                {"15", MainActivity.class, "showtag=3"},
                {"17", CommodityDetailsActivity.class, "IsFreeCollarPage=true,id=77"},
                {"99", MainActivity.class, "showtag=1"}};
        for (Object[] page : pages) {
            PushNavigator.getInstance().open(app, param((String) page[0]));
            Intent i = started();
            assertEquals(page[0] + "", ((Class<?>) page[1]).getName(), i.getComponent().getClassName());
            assertEquals(page[0] + "", page[2], extras(i));
            // Ensures the target is declared in the manifest, because an undeclared activity would
            // resolve to nothing on a device even if the intent looks right.
            assertNotNull(page[0] + " not declared", app.getPackageManager().resolveActivity(i, 0));
        }
        // The last param opened is stored through UserDataManager, and its channel number must
        // survive.
        assertEquals("CH1", UserDataManager.getInstance().getPushParam(app).getChannelNumber());
    }

    @Test
    public void page14RequestsTheLivePlay() throws Exception {
        AppHarness.start();
        List<Request<?>> asked = new ArrayList<>();
        // Collects every request queued on the app's queue, so the test can check that page 14
        // sends exactly one.
        App.requestQueue.addRequestEventListener((r, e) -> { if (e == RequestQueue.RequestEvent.REQUEST_QUEUED) asked.add(r); });
        // Opened from an activity this time; page 14 then requests the live play for the channel
        // instead of opening MainActivity.
        BaseActivity screen = Robolectric.buildActivity(CommodityDetailsActivity.class).setup().get();
        PushNavigator.getInstance().open(screen, param("14"));
        assertEquals(1, asked.size());
        assertEquals(App.apiBaseUrl + "/live/getvideocodebychannelnumber_v2", asked.get(0).getUrl());
        // The body is form-encoded, so the channel appears as channelnumber=CH1.
        assertTrue(new String(asked.get(0).getBody()).contains("channelnumber=CH1"));
        // Waits until the reply has been handled, which ends in a toast.
        AppHarness.idleUntil(() -> ShadowToast.shownToastCount() > 0);
    }

    @Test
    public void page16LaunchesMiniProgramOnlyWithWeChat() throws Exception {
        PushParam p = param("16");
        PushNavigator.getInstance().open(app, p);
        // Without a mini program path, page 16 only toasts unknown_error.
        assertEquals(app.getString(R.string.unknown_error), ShadowToast.getTextOfLatestToast());
        BaseActivity screen = Robolectric.buildActivity(CommodityDetailsActivity.class).setup().get();
        p.setMinProgramPath("pages/course/detail?id=5");
        PushNavigator.getInstance().open(screen, p);
        // With a path but no WeChat package installed, the device-missing message is shown.
        assertEquals("您的设备未安装微信，\n建议安装微信后操作", ShadowToast.getTextOfLatestToast());
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        // A package named com.tencent.mm signed with the SDK's own WX_APP_SIGNATURE constant, read
        // by reflection, makes the SDK treat WeChat as installed; the provider registered next
        // under the SDK's authority receives the launch query.
        wx.signatures = new Signature[]{new Signature((String) ReflectionHelpers.getStaticField(
                Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE"))};
        shadowOf(app.getPackageManager()).installPackage(wx);
        Robolectric.buildContentProvider(WeChatProvider.class).create("com.tencent.mm.sdk.comm.provider");
        PushNavigator.getInstance().open(screen, p);
        assertEquals(Arrays.asList("/launchWXMiniprogram", AppConfig.miniProgramUserName, "pages/course/detail?id=5"), wxQuery);
        // Only the two earlier toasts exist, so a successful launch shows none.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void linkOpensInBrowserOrInApp() {
        PushParam p = new PushParam();
        p.setLink("www.example.com/a");
        p.setUseBrowser("1");
        PushNavigator.getInstance().open(app, p);
        Intent browser = started();
        assertEquals(Intent.ACTION_VIEW + " https://www.example.com/a", browser.getAction() + " " + browser.getDataString());
        p = new PushParam();
        // Without useBrowser the link opens in AdvertisementActivity with state=1 and an empty
        // title.
        p.setLink("http://example.com/b");
        PushNavigator.getInstance().open(app, p);
        Intent inApp = started();
        assertEquals(AdvertisementActivity.class.getName(), inApp.getComponent().getClassName());
        assertEquals("link=http://example.com/b,state=1,title=", extras(inApp));
    }

    @Test
    public void missingParamsShowUnknownError() {
        // A null param and an empty one both toast unknown_error and start nothing.
        PushNavigator.getInstance().open(app, null);
        PushNavigator.getInstance().open(app, new PushParam());
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.unknown_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
