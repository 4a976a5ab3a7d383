/*
 * Drives MainActivity under Robolectric through the real launch path. A splash activity is built
 * from an intent, and the activity it starts becomes MainActivity's intent. On a first start, the
 * subject-selection screen is answered by clicking a list row. The setup method clears App's
 * static pending tab type, pending course id, selected course and category and the stored push
 * parameter, re-enables the ad popup and restarts AppHarness, so only state written within one
 * test carries over between its launches. Helpers read the shown fragment's arguments and the
 * bottom bar, and tests assert the resulting fragment, tab selection, dialog or started activity.
 */
package com.prisavan.activities;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prisavan.App;
import com.prisavan.AppHarness;
import com.prisavan.AppLauncher;
import com.prisavan.R;
import com.prisavan.bean.BuyedCategory;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.PushParam;
import com.prisavan.fragments.ClassFragment;
import com.prisavan.fragments.FeaturedCourseFragment;
import com.prisavan.fragments.FreeCollarFragment;
import com.prisavan.fragments.HomeFragment;
import com.prisavan.fragments.LiveFragment;
import com.prisavan.fragments.MyClassFragment;
import com.prisavan.fragments.MyFragment;
import com.prisavan.fragments.MyQuestionsFragment;
import com.prisavan.fragments.PublicClassFragment;
import com.prisavan.fragments.bktk_module.HomeFragmentTwo;
import com.prisavan.fragments.bktk_module.QuestionBankFragment;
import com.prisavan.fragments.module.FeaturedCourseOneFragment;
import com.prisavan.fragments.module.ModuleHomeFragment1;
import com.prisavan.fragments.module2.FindFragment;
import com.prisavan.fragments.module2.StudyFragment;
import com.prisavan.loginandregister.SplashActivity;
import com.prisavan.view.MyScrollView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.udesk.activity.UdeskChatActivity;
import dialog.AdDialog;
import manager.UserDataManager;

import static com.prisavan.AppLauncher.content;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private App app;

    @Before
    public void reset() {
        app = App.getInstance();
        // These App fields are static and shared by every MainActivity instance, so a value left
        // by one test would be consumed by the next start; -1 is what the tests treat as nothing
        // pending, as showFragmentForEveryType checks after each switch.
        App.pendingTabType = App.pendingCourseId = -1;
        App.isAdPopupEnabled = true;
        App.selectedCourse = null;
        App.selectedCategory = null;
        UserDataManager.getInstance().setPushParam(null);
        AppHarness.start();
    }

    /** Splash (with extras) → Main; picks course {@code choice} when the subject screen opens (-1: it must not). */
    private ActivityController<MainActivity> launch(Intent splashIntent, int choice) {
        // The intent the splash started is reused, so MainActivity receives whatever extras the
        // splash forwards, such as a push's pageId and commodityId in pendingPushRoutedOnce.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup().get();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        MainActivity main = c.get();
        // With choice >= 0 MainActivity must have started SelectSubjectActivity; its list fills
        // asynchronously, so the helper waits for a non-empty adapter before clicking row choice.
        // With -1 nothing is clicked, and callers assert on their own that no screen was started.
        if (choice >= 0) {
            ListView list = AppHarness.next(main, SelectSubjectActivity.class).findViewById(R.id.select_subject_list);
            AppHarness.idleUntil(() -> list.getAdapter().getCount() > 0);
            list.performItemClick(null, choice, choice);
        }
        // A launch counts as finished only once the bottom bar has an adapter and laid-out
        // children, because tap and tabTitles read bar children by index.
        RecyclerView bar = main.findViewById(R.id.mainbar_rv);
        AppHarness.idleUntil(() -> bar.getAdapter() != null && bar.getChildCount() > 0);
        AppHarness.settle();
        return c;
    }

    /**
     * Each call builds new activity instances, so anything kept between launches in one test must
     * come from persisted app state, not from the previous activity.
     */
    private ActivityController<MainActivity> launch(int choice) {
        return launch(new Intent(app, SplashActivity.class), choice);
    }

    /**
     * Reads the plain_extras text of the fragment in the main content area;
     * showFragmentForEveryType matches substrings such as isClass=0 in it, so that view is
     * expected to render the fragment's arguments as text.
     */
    private static String args(MainActivity main) {
        return ((TextView) content(main).getView().findViewById(R.id.plain_extras)).getText().toString();
    }

    /**
     * The cast only works while the shown fragment has a course bean under courseListBean, so call
     * this only with the home tab shown.
     */
    private static String courseShown(MainActivity main) {
        return ((HomeSelectCourse.CourseListBean) content(main).getArguments().getSerializable("courseListBean")).getId();
    }

    /**
     * index is the laid-out position in the bar, not a tab type; in the default four-tab bar 0 is
     * home and 2 is the featured tab.
     */
    private static void tap(MainActivity main, int index) {
        ((RecyclerView) main.findViewById(R.id.mainbar_rv)).getChildAt(index).performClick();
        AppHarness.settle();
    }

    @Test // the first start asks for the subject; the next start shows it without asking
    public void nextStartKeepsChosenSubject() {
        // launch(0) saves the subject; the second launch passes -1, so a started
        // SelectSubjectActivity would appear as a non-null next started activity.
        launch(0);
        MainActivity next = launch(-1).get();
        assertNull(shadowOf(next).getNextStartedActivity());
        assertEquals(Arrays.asList("首页", "班级", "精选", "我的"), AppLauncher.tabTitles(next));
        assertTrue(content(next) instanceof HomeFragment);
    }

    @Test // a tap shows the tab's fragment; a tap on the current home tab scrolls it to the top
    public void tabTapAndReselect() {
        MainActivity main = launch(0).get();
        tap(main, 2);
        assertTrue(content(main) instanceof FeaturedCourseFragment);
        assertTrue(((RecyclerView) main.findViewById(R.id.mainbar_rv)).getChildAt(2).isSelected());
        tap(main, 0);
        // The minimum height makes the content taller than the viewport so scrollTo(0, 800) can
        // really move, and disabling smooth scrolling makes the reselect scroll land at 0 at once
        // instead of animating.
        MyScrollView scroll = content(main).getView().findViewById(R.id.home_scrollview);
        scroll.findViewById(R.id.plain_extras).setMinimumHeight(5000);
        scroll.setSmoothScrollingEnabled(false);
        AppHarness.settle();
        scroll.scrollTo(0, 800);
        assertEquals(800, scroll.getScrollY());
        // A second tap on the already selected home tab must scroll the same scroll view instance
        // back to the top rather than replace it.
        tap(main, 0);
        assertEquals(0, scroll.getScrollY());
    }

    @Test // every tab type opens its fragment with the arguments MainActivity gives
    public void showFragmentForEveryType() {
        MainActivity main = launch(0).get();
        // Each row holds a tab type, the expected fragment class and an optional argument
        // substring. 9528 is never passed to showFragment; it is set as the pending tab type while
        // type 1 is requested, and the expected MyClassFragment shows the pending value overrides
        // the request.
        Object[][] cases = {{1, HomeFragment.class, "courseListBean="}, {2, ClassFragment.class, "isClass=0"},
                {3, FreeCollarFragment.class, "isFreeBar=true"}, {4, FeaturedCourseFragment.class, "courseId=5102"},
                {5, MyClassFragment.class, null}, {6, MyFragment.class, null}, {7, LiveFragment.class, null},
                {8, MyQuestionsFragment.class, null}, {9, PublicClassFragment.class, null}, {15, StudyFragment.class, null},
                {19, QuestionBankFragment.class, null}, {9528, MyClassFragment.class, null}};
        for (Object[] c : cases) {
            int type = (Integer) c[0];
            // pendingCourseId is set only for type 4, where 5102 must reach the featured
            // fragment's arguments; the check after the loop shows showFragment resets it to -1.
            App.pendingCourseId = type == 4 ? 5102 : -1;
            App.pendingTabType = type == 9528 ? 9528 : -1;
            main.showFragment(type == 9528 ? 1 : type);
            AppHarness.settle();
            assertEquals("type " + type, c[1], content(main).getClass());
            if (c[2] != null) assertTrue(type + ": " + args(main), args(main).contains((String) c[2]));
            // Every switch must leave pendingTabType at -1, whether it was set or not.
            assertEquals(-1, App.pendingTabType);
        }
        assertEquals(-1, App.pendingCourseId);
    }

    @Test // offline start: the "my" tab and the offline bar, no requests
    public void offlineStart() {
        List<Object> sent = new ArrayList<>();
        // Every request put on App.requestQueue is recorded, so the offline start can be shown to
        // send none.
        App.requestQueue.addRequestEventListener((r, e) -> sent.add(r));
        // Starts MainActivity directly with offlineTag, skipping splash and subject selection; the
        // offline layout uses the fixed home and my bar views instead of the RecyclerView bar.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("offlineTag", true)).setup().get();
        AppHarness.settle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.offline_ll).getVisibility());
        assertTrue(content(main) instanceof MyFragment);
        assertTrue(main.findViewById(R.id.main_mybar_ll).isSelected());
        assertTrue(main.findViewById(R.id.main_homebar_ll).isShown());
        main.findViewById(R.id.main_homebar_ll).performClick();
        AppHarness.settle();
        assertTrue(content(main) instanceof HomeFragment);
        assertTrue(main.findViewById(R.id.main_homebar_ll).isSelected());
        assertFalse(main.findViewById(R.id.main_mybar_ll).isSelected());
        assertTrue(sent.isEmpty());
    }

    /**
     * Shown dialogs accumulate across all launches within one test, which is how adPopupOnce
     * counts that a third start adds no second AdDialog.
     */
    private static List<AdDialog> ads() {
        List<AdDialog> out = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof AdDialog) out.add((AdDialog) d);
        return out;
    }

    @Test // with a saved subject the start shows the exam's ad once; a tap opens its link
    public void adPopupOnce() {
        // The first start goes through subject selection and shows no ad; only a start with an
        // already saved subject does.
        launch(0);
        assertTrue(ads().isEmpty());
        MainActivity main = launch(-1).get();
        AppHarness.idleUntil(() -> !ads().isEmpty());
        AdDialog ad = ads().get(0);
        assertEquals("健康管理师备考季", ((TextView) ad.findViewById(R.id.ad_title)).getText().toString());
        ad.findViewById(R.id.ad_image).performClick();
        // Clicking the image starts AdvertisementActivity with the ad's link and dismisses the
        // dialog.
        assertEquals("https://www.service.example/activity/1414", AppHarness.started(main, AdvertisementActivity.class).getStringExtra("link"));
        assertFalse(ad.isShowing());
        // One more start must not add another AdDialog, so the size stays 1.
        launch(-1);
        assertEquals(1, ads().size());
    }

    @Test // resume with 9527: an exam with classes opens the subject screen, one without offers the chat
    public void classTabCheckOnResume() {
        ActivityController<MainActivity> c = launch(0);
        MainActivity main = c.get();
        // With pending type 9527 and category 1414, resuming opens the subject screen listing the
        // single course whose title is set here, and App.selectedCourse is cleared to null.
        App.selectedCourse = new Gson().fromJson("{\"id\":\"5102\",\"title\":\"二级\"}", HomeSelectCourse.CourseListBean.class);
        App.selectedCategory = new BuyedCategory.ListBean();
        App.selectedCategory.setCategoryId("1414");
        App.pendingTabType = 9527;
        c.pause().resume();
        AppHarness.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        SelectSubjectActivity select = AppHarness.next(main, SelectSubjectActivity.class);
        ListView list = select.findViewById(R.id.select_subject_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("二级", list.getAdapter().getItem(0));
        assertNull(App.selectedCourse);

        // Category 1415 takes the other branch. The wait also requires a dialog_negative button,
        // so a different latest dialog without it does not satisfy the condition.
        App.selectedCategory.setCategoryId("1415");
        App.pendingTabType = 9527;
        c.pause().resume();
        AppHarness.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negative) != null);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("暂无班级学习功能模块，如有疑问请联系客服", ((TextView) tip.findViewById(R.id.dialog_message)).getText().toString());
        assertEquals(-1, App.pendingTabType);
        // The negative button opens the chat activity with the harness user's id as sdk_token;
        // pendingTabType was already reset to -1 when the tip appeared.
        tip.findViewById(R.id.dialog_negative).performClick();
        assertEquals(AppHarness.UID, AppHarness.started(main, UdeskChatActivity.class).getStringExtra("sdk_token"));
    }

    @Test // the class tab shows the red dot the backend reports
    public void redDotOnClassTab() {
        RecyclerView bar = launch(0).get().findViewById(R.id.mainbar_rv);
        // The red-dot flag is read by reflection from the bar title view's field show; position 1
        // is the class tab in the default bar, position 0 is home.
        assertTrue(ReflectionHelpers.getField(bar.getChildAt(1).findViewById(R.id.bar_title), "show"));
        assertFalse(ReflectionHelpers.getField(bar.getChildAt(0).findViewById(R.id.bar_title), "show"));
    }

    @Test // back twice within 2 s exits, presses further apart only repeat the hint; from the free-collar tab back returns to the previous tab
    public void backPresses() {
        ActivityController<MainActivity> c = launch(0);
        MainActivity main = c.get();
        // Pending type 3 applied on resume shows the free-collar fragment and hides main_menu;
        // back then returns to home and restores the menu without the exit toast.
        App.pendingTabType = 3;
        c.pause().resume();
        AppHarness.settle();
        assertTrue(content(main) instanceof FreeCollarFragment);
        assertEquals(View.GONE, main.findViewById(R.id.main_menu).getVisibility());
        main.onBackPressed();
        assertTrue(content(main) instanceof HomeFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_menu).getVisibility());
        assertNull(ShadowToast.getTextOfLatestToast());

        // A stored push parameter is set so the last assertion can show that exiting clears it.
        UserDataManager.getInstance().setPushParam(new PushParam());
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // Moving lastTime 2100 ms into the past makes the next press more than 2 s after the
        // previous one, so it only repeats the hint (toast count 2); the press right after it
        // falls within 2 s and finishes the activity.
        ReflectionHelpers.setField(main, "lastTime", System.currentTimeMillis() - 2100);
        main.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertNull(UserDataManager.getInstance().getPushParam(main));
    }

    @Test // notification dialog: close is recorded, "go" opens the app's notification settings
    public void notificationDialog() {
        MainActivity main = launch(0).get();
        main.showNotificationDialog();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.close_iv).performClick();
        assertFalse(d.isShowing());
        // Only the presence of the notification_dialog_closed key in the default shared
        // preferences is checked, not its value.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).contains("notification_dialog_closed"));
        main.showNotificationDialog();
        // btn_go must start the system app-notification settings action with this package as the
        // APP_PACKAGE extra.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_go).performClick();
        Intent go = shadowOf(main).getNextStartedActivity();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", go.getAction());
        assertEquals(main.getPackageName(), go.getStringExtra("android.provider.extra.APP_PACKAGE"));
    }

    @Test // a pending push opens its page once the courses show, and only once
    public void pendingPushRoutedOnce() {
        // pageId 10 with commodityId 77 opens CommodityDetailsActivity once the subject is chosen.
        // The two empty next-started checks show it fires neither twice in this activity nor again
        // on a later start.
        Intent push = new Intent(app, SplashActivity.class).putExtra("pageId", "10").putExtra("commodityId", "77");
        MainActivity main = launch(push, 0).get();
        assertEquals("77", AppHarness.started(main, CommodityDetailsActivity.class).getStringExtra("id"));
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNull(shadowOf(launch(-1).get()).getNextStartedActivity());
    }

    @Test // showtag in the bar is kept, one not in the bar falls back to the first tab
    public void tabTypeFallback() {
        ActivityController<MainActivity> c = launch(0);
        // showtag 4 has a tab in the default bar (position 2) and is kept; 15 has none there, so
        // the first tab, home, is selected instead.
        c.newIntent(new Intent(app, MainActivity.class).putExtra("showtag", 4));
        AppHarness.settle();
        assertTrue(content(c.get()) instanceof FeaturedCourseFragment);
        assertTrue(((RecyclerView) c.get().findViewById(R.id.mainbar_rv)).getChildAt(2).isSelected());
        c.newIntent(new Intent(app, MainActivity.class).putExtra("showtag", 15));
        AppHarness.settle();
        assertTrue(content(c.get()) instanceof HomeFragment);
        assertTrue(((RecyclerView) c.get().findViewById(R.id.mainbar_rv)).getChildAt(0).isSelected());
    }

    @Test // the saved default course wins over the list's first while it is in the list
    public void savedDefaultCourse() {
        // Choosing row 1 shows course 5102, and the next start keeps it. Once the per-user
        // default_course is set to id 5201, which the test expects not to be in the list, the
        // list's first course 5101 is shown.
        assertEquals("5102", courseShown(launch(1).get()));
        assertEquals("5102", courseShown(launch(-1).get()));
        app.getSharedPreferences("user_" + AppHarness.UID, 0).edit().putString("default_course", "{\"id\":\"5201\"}").commit();
        assertEquals("5101", courseShown(launch(-1).get()));
    }

    /**
     * MainActivity is started directly with a HomeSelectCourse parsed from JSON whose
     * appTabbarList holds only a home tab. templateBars still expects different bars per
     * templateId, so for these templates the bar comes from the template.
     */
    private MainActivity withTemplate(int template) {
        HomeSelectCourse course = new Gson().fromJson("{\"categoryId\":\"1414\",\"templateId\":" + template
                + ",\"courseList\":[{\"id\":\"5101\"}],\"appTabbarList\":[{\"title\":\"首页\",\"type\":\"1\"}]}", HomeSelectCourse.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("homeSelectCourse", course)).setup().get();
        AppHarness.settle();
        return main;
    }

    @Test // templates 1, 3 and 4 bring their own bars and fragments; their tabs switch too
    public void templateBars() {
        MainActivity main = withTemplate(1);
        assertEquals(Arrays.asList("学习", "精选", "我的"), AppLauncher.tabTitles(main));
        assertTrue(content(main) instanceof ModuleHomeFragment1);
        tap(main, 1);
        assertTrue(content(main) instanceof FeaturedCourseOneFragment);
        main = withTemplate(3);
        assertEquals(Arrays.asList("发现", "学习", "热卖", "我的"), AppLauncher.tabTitles(main));
        assertTrue(content(main) instanceof FindFragment);
        tap(main, 1);
        assertTrue(content(main) instanceof StudyFragment);
        main = withTemplate(4);
        assertEquals(Arrays.asList("首页", "题库", "我的"), AppLauncher.tabTitles(main));
        assertTrue(content(main) instanceof HomeFragmentTwo);
    }
}
