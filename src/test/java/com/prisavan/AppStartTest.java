/*
 * Checks the start-up path end to end. A plain start must reach the main screen with its four tabs
 * and the home fragment. A start whose intent carries push extras must pass them to
 * UserDataManager, which hands them out exactly once. Both tests rely on AppLauncher and
 * AppHarness to build activities and follow the intents they start.
 */
package com.prisavan;

import android.content.Intent;

import com.prisavan.activities.MainActivity;
import com.prisavan.bean.PushParam;
import com.prisavan.fragments.HomeFragment;
import com.prisavan.loginandregister.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import manager.UserDataManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startShowsExam1414TabBar() {
        MainActivity main = AppLauncher.startApp();
        // Titles are compared as an ordered list, so reordering the tabs fails this test.
        assertEquals(Arrays.asList("首页", "班级", "精选", "我的"), AppLauncher.tabTitles(main));
        assertTrue(AppLauncher.content(main) instanceof HomeFragment);
    }

    @Test
    public void splashHandsPushExtrasToUserDataManagerOnce() {
        App app = App.getInstance();
        Intent push = new Intent(app, SplashActivity.class).putExtra("pageId", "13").putExtra("link", "")
                .putExtra("commodityId", "77").putExtra("moduleId", "293").putExtra("videoId", "v1")
                .putExtra("categoryId", "1414").putExtra("courseId", "5101").putExtra("channelNumber", "CH1")
                .putExtra("title", "押题");
        // The extras travel on the intent that builds the splash screen.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, push).setup().get();
        AppHarness.started(splash, MainActivity.class);
        // The splash is expected to finish once Main has been started.
        assertTrue(splash.isFinishing());

        PushParam param = UserDataManager.getInstance().getPushParam(app);
        assertEquals("13", param.getPageId());
        assertEquals("77", param.getCommodityId());
        assertEquals("293", param.getModuleId());
        assertEquals("v1", param.getVideoId());
        assertEquals("1414", param.getCategoryId());
        assertEquals("5101", param.getCourseId());
        assertEquals("CH1", param.getChannelNumber());
        // A second read returns null, which shows that the first read consumed the stored push
        // parameters.
        assertNull(UserDataManager.getInstance().getPushParam(app));
    }
}
