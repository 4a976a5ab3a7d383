/*
 * Tests how banner and ad taps are routed. BannerItemFragment.handleBannerClick takes a
 * ViewPagerBanner parsed from lenient JSON. For urlType 1 the link is a web or chat target; for
 * urlType 2, appPage.adType picks an activity or a MainActivity tab switch. Fragments are hosted
 * in main_content_fl with commitNow so their views exist at once. started compares the next
 * started activity's class, with null meaning nothing was started.
 */
package com.prisavan.fragments;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.View;

import com.google.gson.Gson;
import com.growingio.android.sdk.gtouch.widget.banner.BannerItemData;
import com.prisavan.*;
import com.prisavan.activities.*;
import com.prisavan.bean.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.udesk.activity.UdeskChatActivity;
import cn.udesk.activity.UdeskWebViewUrlAcivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BannerItemFragmentTest {
    private MainActivity main;

    @Before
    public void reset() {
        // Static state is reset before the app starts: the pending tab and course ids, and
        // AMFragment's close flag that adPageClosesAndRoutesTap turns off.
        App.pendingTabType = -1;
        App.pendingCourseId = -1;
        AMFragment.showClose = true;
        main = AppLauncher.startApp();
    }

    private static ViewPagerBanner banner(String json) { return new Gson().fromJson(json, ViewPagerBanner.class); }

    private View host(Fragment fragment) {
        main.getSupportFragmentManager().beginTransaction().replace(R.id.main_content_fl, fragment).commitNow();
        return fragment.getView();
    }

    private Intent started(Class<?> type) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(type == null ? null : type.getName(), intent == null ? null : intent.getComponent().getClassName());
        return intent;
    }

    private Intent click(String json, Class<?> type) {
        BannerItemFragment.handleBannerClick(main, "1", banner(json));
        AppHarness.settle();
        return started(type);
    }

    /**
     * Image views keep the loaded address in the field mUrl, read here by reflection.
     */
    private static String url(View image) { return ReflectionHelpers.getField(image, "mUrl"); }

    @Test
    public void bannerShowsImageAndRoutesTap() {
        View image = host(BannerItemFragment.newInstance(banner("{imgLink:'http://img.service.example/b1.png',urlType:'1',link:'www.service.example/act'}"),
                R.layout.item_banner_image, "1")).findViewById(R.id.imageView);
        assertEquals("http://img.service.example/b1.png", url(image));
        image.performClick();
        Intent link = started(AdvertisementActivity.class);
        // A link without a scheme is prefixed with https, and the state extra is 1, the value
        // given to newInstance.
        assertEquals("https://www.service.example/act", link.getStringExtra("link"));
        assertEquals("1", link.getStringExtra("state"));
        ViewPagerBanner item = banner("{urlType:'1',link:'1'}");
        // A banner carrying BannerItemData opens the web chat with that item's address even though
        // its link is 1.
        item.setBannerItemData(new BannerItemData("https://udesk.service.example/im"));
        host(BannerItemFragment.newInstance(item, R.layout.item_banner_image, "1")).findViewById(R.id.imageView).performClick();
        assertEquals("https://udesk.service.example/im", started(UdeskWebViewUrlAcivity.class).getStringExtra("welcome_url"));
    }

    @Test
    public void adTypesRouteToTheirScreens() {
        // Link 1 opens the chat for the harness user 10001. A link on the chat host opens the web
        // chat with https added. A plain word, or urlType 2 without appPage, starts nothing.
        assertEquals("10001", click("{urlType:'1',link:'1'}", UdeskChatActivity.class).getStringExtra("sdk_token"));
        assertEquals("https://kf.udesk.example/x", click("{urlType:'1',link:'kf.udesk.example/x'}", UdeskWebViewUrlAcivity.class).getStringExtra("welcome_url"));
        click("{urlType:'1',link:'abc'}", null);
        click("{urlType:'2'}", null);
        // adType 1 passes module 20 as the int extra type. 10088 and 10089 pass module as a
        // commodity id or a notice id.
        assertEquals(20, click("{urlType:'2',appPage:{module:'20',adType:'1'}}", HighFrequencyQuestionBankActivity.class).getIntExtra("type", 0));
        click("{urlType:'2',appPage:{adType:'2'}}", VIPCoursesActivity.class);
        assertEquals("77", click("{urlType:'2',appPage:{module:'77',adType:'10088'}}", CommodityDetailsActivity.class).getStringExtra("id"));
        assertEquals("9", click("{urlType:'2',appPage:{module:'9',adType:'10089'}}", NoticeDetailActivity.class).getStringExtra("noticeId"));
        // Types 4, 10087 and 10086 start no activity and instead switch MainActivity's content to
        // the class, free-collar or featured fragment. For 10086 the banner's courseid becomes the
        // int argument courseId.
        click("{urlType:'2',appPage:{adType:'4'}}", null);
        assertTrue(AppLauncher.content(main) instanceof ClassFragment);
        click("{urlType:'2',appPage:{adType:'10087'}}", null);
        assertTrue(AppLauncher.content(main) instanceof FreeCollarFragment);
        click("{urlType:'2',courseid:'5101',appPage:{adType:'10086'}}", null);
        assertEquals(5101, AppLauncher.content(main).getArguments().getInt("courseId"));
        assertTrue(AppLauncher.content(main) instanceof FeaturedCourseFragment);
    }

    @Test
    public void offlineTapOnlyToasts() {
        // With no active network the tap only shows the network-error toast and starts nothing.
        shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        click("{urlType:'2',appPage:{adType:'2'}}", null);
        assertEquals(main.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void adPageClosesAndRoutesTap() {
        // The ad bean reads its image from img rather than imgLink. The index 3 given to
        // newInstance comes back through the listener when close is tapped.
        ADMData.ListBean ad = new Gson().fromJson("{img:'http://img.service.example/a.png',urlType:'2',appPage:{module:'77',adType:'10088'}}", ADMData.ListBean.class);
        AMFragment am = AMFragment.newInstance(ad, R.layout.fragment_am, 3);
        int[] closed = {-1};
        am.setListener(index -> closed[0] = index);
        View view = host(am);
        assertEquals("http://img.service.example/a.png", url(view.findViewById(R.id.id_image)));
        view.findViewById(R.id.id_close).performClick();
        assertEquals(3, closed[0]);
        view.findViewById(R.id.id_image).performClick();
        assertEquals("77", started(CommodityDetailsActivity.class).getStringExtra("id"));
        // With showClose false, a newly created AMFragment hides its close button, so the flag is
        // read when the view is built.
        AMFragment.showClose = false;
        assertEquals(View.GONE, host(AMFragment.newInstance(ad, R.layout.fragment_am, 0)).findViewById(R.id.id_close).getVisibility());
    }
}
