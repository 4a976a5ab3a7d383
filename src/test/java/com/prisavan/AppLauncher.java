/*
 * Drives a full cold start of the app under Robolectric and provides helpers that other tests
 * reuse. startApp walks from the splash screen to a ready main screen; content and tabTitles then
 * read what that screen shows, and collectTexts gathers every visible text in the window. launch
 * prints these findings, and main runs the class through JUnitCore so the outcome shows in
 * standard output and in the exit code. Call startApp first, because content and tabTitles read
 * views that exist only after the tab bar has been filled.
 */
package com.prisavan;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.prisavan.activities.MainActivity;
import com.prisavan.activities.SelectSubjectActivity;
import com.prisavan.loginandregister.SplashActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric as a user would: the backend replacement, Splash, Main, the subject
 * choice on a first start; then prints what the main screen shows. Run: mvn -q test-compile exec:exec@run-app
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    /** Splash → Main (→ subject choice, first course, when no subject is saved) → the main screen with its tab bar. */
    public static MainActivity startApp() {
        // The backend replacement is started before any activity is built, so requests made during
        // the splash already have something to answer them.
        AppHarness.start();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        MainActivity main = AppHarness.next(splash, MainActivity.class);
        // A queued started activity right after Main means Main asked for the subject choice. With
        // a saved subject nothing is queued and this branch is skipped.
        if (shadowOf(main).peekNextStartedActivity() != null) {
            SelectSubjectActivity select = AppHarness.next(main, SelectSubjectActivity.class);
            ListView list = select.findViewById(R.id.select_subject_list);
            // The subject list fills asynchronously, so a click before it has rows would find no
            // row 0.
            AppHarness.idleUntil(() -> list.getAdapter().getCount() > 0);
            // A null view with position 0 and id 0 is enough for the item click listener to choose
            // the first entry.
            list.performItemClick(null, 0, 0);
        }
        RecyclerView bar = main.findViewById(R.id.mainbar_rv);
        // The bar counts as ready only when it has an adapter and at least one laid-out child.
        // tabTitles reads children, so calling it sooner would return an empty list.
        AppHarness.idleUntil(() -> bar.getAdapter() != null && bar.getChildCount() > 0);
        AppHarness.settle();
        return main;
    }

    /** The fragment the main screen shows, once pending transactions ran. */
    public static Fragment content(MainActivity main) {
        // Without this step, a fragment that was committed but not yet applied would not be found
        // in the container, and null would be returned.
        main.getSupportFragmentManager().executePendingTransactions();
        return main.getSupportFragmentManager().findFragmentById(R.id.main_content_fl);
    }

    /**
     * Titles are read in on-screen child order, so only tabs currently laid out as children are
     * listed. With no children the list is empty.
     */
    public static List<String> tabTitles(MainActivity main) {
        List<String> titles = new ArrayList<>();
        RecyclerView bar = main.findViewById(R.id.mainbar_rv);
        for (int i = 0; i < bar.getChildCount(); i++) {
            titles.add(((TextView) bar.getChildAt(i).findViewById(R.id.bar_title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void launch() {
        MainActivity main = startApp();
        Fragment content = content(main);
        System.out.println("APP activity: " + main.getClass().getName());
        System.out.println("APP content:  " + (content == null ? "none" : content.getClass().getName()));
        System.out.println("APP tabs:     " + tabTitles(main));
        List<String> texts = new ArrayList<>();
        // Starting from the decor view covers the whole window, including the tab bar and the
        // title texts.
        collectTexts(main.getWindow().getDecorView(), texts);
        System.out.println("APP texts:    " + texts);
    }

    private static void collectTexts(View v, List<String> out) {
        // A view that is not VISIBLE prunes its whole subtree, so text inside hidden or gone
        // containers is never collected.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews are skipped, and that includes empty EditTexts and Buttons because they
        // extend TextView.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectTexts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /**
     * Each failure's stack trace is printed first, then the process exits with 0 on success and 1
     * on any failure, so scripts can check the exit status.
     */
    public static void main(String[] args) {
        Result r = JUnitCore.runClasses(AppLauncher.class);
        for (Failure f : r.getFailures()) {
            System.out.println(f.getTrace());
        }
        System.out.println(r.wasSuccessful() ? "APP launch OK" : "APP launch FAILED");
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
