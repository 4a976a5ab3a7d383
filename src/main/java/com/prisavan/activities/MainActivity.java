/*
 * Runs the app's main screen: a bottom tab bar, drawn by a RecyclerView with MainBarAdapter, over
 * a content frame whose fragment is swapped by numeric tab type. onCreate stores the display
 * metrics in static fields and reads the saved default course and the launch extras. An offline
 * launch goes straight to the "my" tab. An online launch resolves the exam category from the
 * intent, from saved preferences, from the server, or from the subject picker (which answers
 * through handler message 1824), and hands it to showCourse. showCourse builds the tab list, picks
 * the course and the tab, then calls showFragment. The shared flags App.pendingTabType and
 * App.currentTabType decide which tab onResume, showFragment and onBackPressed show.
 */
package com.prisavan.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.udesk.UdeskSDKManager;
import cn.udesk.config.UdeskConfig;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.ADMData;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.MainBarList;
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
import com.prisavan.fragments.bktk_module.MyBKTKFragment;
import com.prisavan.fragments.bktk_module.QuestionBankFragment;
import com.prisavan.fragments.module.FeaturedCourseOneFragment;
import com.prisavan.fragments.module.MineFragment;
import com.prisavan.fragments.module.ModuleHomeFragment1;
import com.prisavan.fragments.module2.FeaturedCourseTowFragment;
import com.prisavan.fragments.module2.FindFragment;
import com.prisavan.fragments.module2.MTowMineFragment;
import com.prisavan.fragments.module2.StudyFragment;
import com.prisavan.view.CommonDialog;
import com.prisavan.view.CustomToast;
import com.prisavan.view.MyScrollView;
import com.gensee.vod.VodSite;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;

import adapter.MainBarAdapter;
import dialog.AdDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import manager.UserDataManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.live.ActivityUtils;
import utils.AppExitHelper;
import app.live.AppLogger;
import app.live.HttpRequester;
import app.live.NetworkUtil;
import app.live.PushNavigator;

/**
 * Views and the bar adapter kept in static fields hold the most recent instance's objects. Each
 * run of initViews or setupMainBar overwrites them.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The bottom menu container. Tab 3 hides it; onBackPressed and onNewIntent show it again.
     */
    public static LinearLayout menuLayout;
    private RecyclerView mRvBar;
    /**
     * Made visible only on the offline-launch path in onCreate.
     */
    public static LinearLayout offlineLayout;//离线提示bar
    private FrameLayout mFlContent;

    /**
     * Time in milliseconds of the last back press that showed the exit toast. A second press
     * within 2000 ms of it exits.
     */
    private long lastTime = 0;//上次按返回键的时间
    /**
     * Besides the offline bar, this flag makes showFragment highlight the static home/my bar items
     * through selectBarItem for tabs 1 and 6.
     */
    private boolean isOfflineTag = false;//用来区别是否是离线模式启动
    /**
     * Tab descriptors in display order. Each getType() must parse as an int tab type. In
     * showCourse's default branch this field is pointed at homeSelectCourse's own tab list, so the
     * two can be one list object.
     */
    private List<MainBarList> barList = new ArrayList<>();
    /**
     * Last red-dot result from loadRedDot. It is pushed into the adapter each time it is
     * refreshed.
     */
    private boolean isRed = false;//小红点是否显示
    private LinearLayout homeBarLayout;
    private LinearLayout myBarLayout;
    /**
     * These three hold the bar item currently marked selected, so selectBarItem can unselect it
     * before selecting the next one.
     */
    private TextView tvBarText;
    private LinearLayout llBarLayout;
    private ImageView ivBarIcon;

    public static ClassFragment classFragment;
    public static MyClassFragment myClassFragment;

    public HomeFragment homeFragment;
    public ModuleHomeFragment1 moduleHomeFragment;
    private MineFragment mineFragment;
    private FeaturedCourseFragment featuredCourseFragment;//精品课程
    private FeaturedCourseOneFragment featuredCourseOneFragment;//精品课程
    private MyFragment myFragment;
    public LiveFragment liveFragment;
    public FreeCollarFragment freeCollarFragment;

    /**
     * Current exam category: its course list, tab bar list and template id. resolveTemplateId
     * fills it with an empty instance when it is null and may overwrite its template id.
     */
    public HomeSelectCourse homeSelectCourse;
    private SharedPreferences sharedPref;
    /**
     * Default shared preferences. Assigned only on the online path of onCreate; handleMessage
     * writes the chosen category into it.
     */
    public SharedPreferences userPref;

    //屏幕宽高像素点，dp值，屏幕密度
    public static int screenWidthPx, screenHeightPx, screenWidthDp, screenHeightDp;
    /**
     * Pixel sizes come straight from DisplayMetrics. The dp sizes are pixels divided by density
     * and truncated.
     */
    public static int layoutWidth, layoutHeight;
    public static int screenDensityDpi;
    public static float screenDensity;
    private int lastTabFlag = Integer.MIN_VALUE;
    private List<HomeSelectCourse.CourseListBean> courseList;
    /**
     * Course whose content the home and featured tabs show. It comes from the saved default
     * course, then from showCourse, or from App's selectedCourseItem as a fallback in
     * loadAdBanner.
     */
    public HomeSelectCourse.CourseListBean selectedCourse;
    /**
     * Read from the launch intent's "tag" extra, defaulting to 2.
     */
    public int tag;

    /**
     * Static, so each setupMainBar call replaces the adapter every holder of this field sees.
     */
    public static MainBarAdapter mainBarAdapter;

    public static boolean isRunning = true;
    public static boolean isFirstLaunch = true;
    /**
     * Set true in onResume and false in onDestroy.
     */
    public static boolean isForeground;

    /**
     * Course id from the latest onNewIntent. showCourse uses it when a pending category pick
     * completes in handleMessage.
     */
    private String courseId;
    /**
     * Tab to open once a category arrives through handleMessage; -1 means none.
     */
    private int pendingTag = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class must create the activity before the account lookups and the content view
        // below.
        super.onCreate(savedInstanceState);
        // 打点:个人用户行为数据采集
        GrowingIO.getInstance().setUserId(App.getAccount(context).getUid());
        // The layout must be set before any findViewById in initViews.
        setContentView(R.layout.com_main_layout);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidthPx = dm.widthPixels;
        screenHeightPx = dm.heightPixels;
        screenDensityDpi = dm.densityDpi;
        screenDensity = dm.density;

        // For example, 1080 px at density 2.75 gives 392.7, which the cast truncates to 392 dp.
        screenWidthDp = (int) (screenWidthPx / screenDensity);
        screenHeightDp = (int) (screenHeightPx / screenDensity);
        // The preferences file is per user, named from the account uid, so each account keeps its
        // own default course.
        sharedPref = getSharedPreferences("user_" + App.getAccount(context).getUid(), MODE_PRIVATE);

        String json = sharedPref.getString("default_course", "");
        // Gson returns null for an empty JSON string, so selectedCourse stays null when no default
        // course was saved.
        selectedCourse = new Gson().fromJson(json, HomeSelectCourse.CourseListBean.class);


        Intent intent = getIntent();
        // Tab requested by the caller, defaulting to 2 when the extra is absent.
        tag = intent.getIntExtra("tag", 2);
        // The chained assignment sets both App.isOfflineLaunch and isOfflineTag from the same extra.
        App.isOfflineLaunch = isOfflineTag = intent.getBooleanExtra("offlineTag", false);
        // On the offline path userPref is never assigned, and the cached App category is shown on
        // tab 6 with no network calls.
        if (isOfflineTag) {
            //离线模式
            initViews();
            offlineLayout.setVisibility(View.VISIBLE);
            homeSelectCourse = App.getInstance().courseCategory;
            showFragment(6);
        } else {
            //在线模式
            userPref = PreferenceManager.getDefaultSharedPreferences(context);
            homeSelectCourse = (HomeSelectCourse) intent.getSerializableExtra("homeSelectCourse");
            initViews();
            // This refresh and the tracking task are stopped again in onDestroy.
            App.getInstance().startSessionRefresh();

            if (App.isInitialized) {
                App.getInstance().startLogUpload();
            }

            App.getInstance().finishDuplicateActivities(this);
            // Intent data is used as is only when it carries both courses and tab bar entries.
            // Otherwise loadCourses fetches or picks the category, and tab 1 (meaning "first tab")
            // is requested either way.
            if (homeSelectCourse != null && !ActivityUtils.isEmpty(homeSelectCourse.getCourseList()) && !homeSelectCourse.isEmptyBarList()) {
                showHomeCourse(1);
            } else {
                loadCourses(1);
            }

            // For this package the ad popup is switched off for the whole app before the check
            // below.
            if (isBkClassroom()) {
                App.isAdPopupEnabled = false;
            }
            // The category id for the ad comes from the intent category if present. Otherwise it
            // comes from the App_category JSON saved by handleMessage, which is skipped when null,
            // empty or "{}".
            if (App.isAdPopupEnabled) {
                if (homeSelectCourse != null) {
                    loadAdBanner(homeSelectCourse.getCategoryId() + "");
                } else {
                    String spCategory = userPref.getString("App_category", null);
                    if (!"{}".equals(spCategory) && !TextUtils.isEmpty(spCategory)) {
                        HomeSelectCourse selectCourse = new Gson().fromJson(spCategory, HomeSelectCourse.class);
                        loadAdBanner(selectCourse.getCategoryId() + "");
                    }
                }
            }

            // 打点:注册GIO绑定数据
            if (App.getInstance().isGrowingStarted) {
                // Sent only when the analytics SDK was started. The result is ignored and only
                // failures are reported.
                sendGioBinding();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Tab to show for the new intent, default 1. A pending 9528 replaces it below.
        int showtag = intent.getIntExtra("showtag", 1);
        // A previous free-collar screen (tab 3) may have hidden the menu, so it is restored before
        // any tab switch.
        menuLayout.setVisibility(View.VISIBLE);

        // The new intent replaces the stored category and course id. Only the course list is
        // checked here, not the tab bar list.
        homeSelectCourse = (HomeSelectCourse) intent.getSerializableExtra("homeSelectCourse");
        String categoryId = intent.getStringExtra("categoryId");
        courseId = intent.getStringExtra("courseId");
        if (!TextUtils.isEmpty(categoryId)) {
        }
        // Forcing 9528 here makes showCourse open tab 5 and skip restoring the saved default
        // course.
        if (App.pendingTabType == 9528) {
            showtag = 9528;
        }
        if (homeSelectCourse != null && !ActivityUtils.isEmpty(homeSelectCourse.getCourseList())) {
            showHomeCourse(showtag);
        } else {
            loadCourses(showtag);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isForeground = false;
        // Both stops pair with the starts in onCreate.
        App.getInstance().stopSessionRefresh();
        App.getInstance().stopTrackingTask();
    }

    //获取首页顶部选择的考试及科目
    public void loadCourses(final int showtag) {
        // The allowed-category string is a comma-separated list of category ids. Without a comma,
        // no request is made: the saved App_category choice is used, or the subject picker opens
        // when nothing is saved. The picker receives this activity's handler, and handleMessage
        // case 1824 takes the chosen HomeSelectCourse.
        if (!"1414".contains(",")) {

            String category = PreferenceManager.getDefaultSharedPreferences(context).getString("App_category", null);
            if (TextUtils.isEmpty(category)) {
                SelectSubjectActivity.startForCategory(context, handler, "1414");
            } else {
                homeSelectCourse = new Gson().fromJson(category, HomeSelectCourse.class);
                showHomeCourse(showtag);
            }
            return;
        }
        // Otherwise the user's category and tab bar are fetched from the server, and a loading
        // indicator is shown until either callback runs.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("sessionid", App.getAccount(context).getSessionid());
        map.put("uid", App.getAccount(context).getUid());
        map.put("market", App.channelName);
        showLoading(false);
        HttpRequester.request(context, requestTag, App.apiBaseUrl + "/exam/findUserInterestCourse", "【首页】第四步_获取首页顶部选择的考试及科目", map, result -> {
            hideLoading();
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.optInt("errcode") == 0) {
                    JSONObject interestExam = jsonObject.optJSONObject("interestExam");
                    // Builds the category from the interestExam object, then copies isShowUnit
                    // from the top level of the response onto it.
                    homeSelectCourse = new Gson().fromJson(interestExam.toString(), HomeSelectCourse.class);
                    homeSelectCourse.setIsShowUnit(jsonObject.optInt("isShowUnit"));

                    // When the server sends a tab list, it replaces barList's contents and is also
                    // stored on the category, so showCourse's default branch finds the same
                    // entries.
                    JSONArray appTabbarList = jsonObject.optJSONArray("appTabbarList");
                    if (appTabbarList != null) {
                        barList.clear();
                        for (int i = 0; i < appTabbarList.length(); i++) {
                            MainBarList newbarList = new Gson().fromJson(appTabbarList.opt(i).toString(), MainBarList.class);
                            barList.add(newbarList);
                        }
                        homeSelectCourse.setAppTabbarList(barList);
                    }

                    boolean hasExam;
                    // 判断考试ID是否在允许列表里面
                    if ("1414".contains(",")) {
                        final String categoryId = homeSelectCourse.getCategoryId() + "";
                        hasExam = false;
                        for (String target : "1414".split(",")) {
                            if (target.equals(categoryId)) {
                                hasExam = true;
                                break;
                            }
                        }
                    } else {
                        hasExam = true;
                    }

                    // A category outside the allowed list sends the user to the exam picker
                    // instead of showing the home screen.
                    if (!hasExam && "1414".contains(",")) {
                        Intent intent = new Intent(context, SelectExaminActivity.class);
                        if ("com.bkquestionbank".equals("com.tfking_health")) {
                            intent = new Intent(context, SelectExaminTwoActivity.class);
                        }
                        startActivity(intent);
                    } else {
                        // Posting queues showHomeCourse on the activity's handler, so it runs
                        // after this callback returns.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showHomeCourse(showtag);
                            }
                        });
                    }
                }
            } catch (JSONException e) {
                // A malformed response is only logged; the screen stays as it was.
                e.printStackTrace();
            }
        }, error -> {
            hideLoading();
            showToast(R.string.network_error);
        });
    }

    /**
     * 检查该考试是否有班级
     *
     * @param categoryId
     */
    public void checkClassTabbar(final String categoryId) {
        // Asks the server whether the category has classes. With isShow "1", a course saved in
        // App.selectedCourse opens the subject screen with just that course, and the static is
        // then cleared. With no saved course, only the pending tab flag is cleared. Any other
        // isShow shows a dialog offering customer chat. If isShow is missing, nothing changes, so
        // a pending 9527 stays and onResume checks again.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("market", App.channelName);
        hashMap.put("categoryId", categoryId);
        showLoading(false);
        HttpRequester.request(context, requestTag, App.apiBaseUrl + "/exam/findClassTabbar", "【首页】获取该考试是否有班级", hashMap, result -> {
            hideLoading();
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.optInt("errcode") == 0) {
                    if (jsonObject.has("isShow")) {
                        if (jsonObject.optString("isShow").equals("1")) {//有班级
                            List<HomeSelectCourse.CourseListBean> courseList_all = new ArrayList<>();
                            if (App.selectedCourse != null) {
                                courseList_all.add(App.selectedCourse);
                                SelectSubjectActivity.startWithCourses(context, courseList_all, categoryId, 0, -2);
                                App.selectedCourse = null;
                            } else {
                                App.pendingTabType = -1;
                            }
                        } else {//无班级
                            showTipDialog(null, "暂无班级学习功能模块，如有疑问请联系客服", "联系客服", new CommonDialog.OnDialogClickListener() {
                                @Override
                                public void onClick(int sign, View v) {
                                    // Chat opens only with a network connection. The user is
                                    // identified by uid, with nickname and username attached as
                                    // profile fields.
                                    if (NetworkUtil.isNetworkAvailable(MainActivity.this)) {
                                        String userId = App.getAccount(context).getUid();
                                        Map<String, String> userInfo = new HashMap<>();
                                        userInfo.put("sdk_token", userId);
                                        userInfo.put("nick_name", App.getAccount(context).getNickname());
                                        userInfo.put("cellphone", App.getAccount(context).getUsername());
                                        userInfo.put("description", "用户");
                                        UdeskConfig.Builder builder = new UdeskConfig
                                                .Builder();
                                        builder.setdefaultUserInfo(userInfo);


                                        UdeskSDKManager.getInstance().entryChat(context, builder.build(), userId);
                                    } else {
                                        // hideLoading here covers the indicator started before the
                                        // request, which the dialog buttons otherwise leave
                                        // running.
                                        hideLoading();
                                        showToast(R.string.network_error);
                                    }
                                }
                            }, "我知道了", new CommonDialog.OnDialogClickListener() {
                                @Override
                                public void onClick(int sign, View v) {
                                    hideLoading();
                                }
                            });
                            // Cleared as soon as the dialog appears, so onResume does not check
                            // again after the dialog closes.
                            App.pendingTabType = -1;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            hideLoading();
            showToast(R.string.network_error);
        });
    }

    /**
     * Uses the same endpoint as checkClassTabbar, adding type, uid and session. redDot "1" turns
     * the dot on; any other or missing value turns it off. The adapter is updated only when
     * setupMainBar has already created one.
     */
    public void loadRedDot(final String categoryId, final String type) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("market", App.channelName);
        hashMap.put("categoryId", categoryId);
        hashMap.put("type", type);
        hashMap.put("uid", App.getAccount(context).getUid());
        hashMap.put("sessionid", App.getAccount(context).getSessionid());
        showLoading(false);
        HttpRequester.request(context, requestTag, App.apiBaseUrl + "/exam/findClassTabbar", "【首页】获取该考试是否有班级", hashMap, result -> {
            hideLoading();
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.optInt("errcode") == 0) {
                    if (jsonObject.has("redDot") && "1".equals(jsonObject.optString("redDot"))) {//有更新班级
                        isRed = true;
                    } else {//无更新班级
                        isRed = false;
                    }
                    if (mainBarAdapter != null) {
                        mainBarAdapter.setRedDot(isRed);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            hideLoading();
            showToast(R.string.network_error);
        });
    }

    /**
     * A null list shows an error and leaves the old bar in place.
     */
    public void setupMainBar(int tag, boolean hasRedDot, boolean isStudyClick) {
        if (barList == null) {
            showToast(R.string.unknown_error);
            return;
        }
        // One grid column per tab gives a single row. For example, four tabs make four equal
        // columns.
        GridLayoutManager manager = new GridLayoutManager(this, barList.size());
        mRvBar.setLayoutManager(manager);
        RecyclerView.RecycledViewPool viewPool = mRvBar.getRecycledViewPool();
        // Keeps up to 10 recycled views of view type 0 for the bar items.
        viewPool.setMaxRecycledViews(0, 10);
        mRvBar.setRecycledViewPool(viewPool);
        // A new adapter is built on every call, so the selected tab, red dot and template id
        // passed here take effect at once.
        mainBarAdapter = new MainBarAdapter(tag, context, barList, resolveTemplateId(), hasRedDot, isStudyClick);
        mRvBar.setAdapter(mainBarAdapter);
        // homeSelectCourse must be non-null here; the red dot is refreshed for the current
        // category each time the bar is rebuilt.
        loadRedDot(String.valueOf(homeSelectCourse.getCategoryId()), "8");
        mainBarAdapter.setOnTabClickListener(new MainBarAdapter.OnTabClickListener() {
            @Override
            public void onTabClick(View v) {
                // The adapter position of the tapped child indexes barList directly, so the list
                // and the adapter must stay in the same order.
                int position = mRvBar.getChildAdapterPosition(v);
                // App.currentTabType holds the type of the tab on screen, so tapping the current tab
                // does nothing. getType() must parse as an int.
                if (App.currentTabType != Integer.valueOf(barList.get(position).getType())) {
                    // The adapter's highlight is changed before the fragment switch, so the bar
                    // and the content stay in step.
                    mainBarAdapter.setSelectedType(Integer.valueOf(barList.get(position).getType()));
                    showFragment(Integer.valueOf(barList.get(position).getType()));
                }
            }

            @Override
            public void onTabReselect(View v) {
                //首页滚动到顶部
                ((MyScrollView) getSupportFragmentManager().findFragmentById(R.id.main_content_fl).getView()
                        .findViewById(R.id.home_scrollview)).fullScroll(View.FOCUS_UP);
            }
        });
    }

    /**
     * Rebuilds the bar with no red dot and without the study-click state.
     */
    public void initMainBar(int tag) {
        setupMainBar(tag, false, false);
    }

    public MainBarAdapter getMainBarAdapter() {
        return mainBarAdapter;
    }


    /**
     * Without a category or courses, the exam picker opens and nothing else on this screen
     * changes.
     */
    private void showCourse(int tag, String courseId) {
        if (homeSelectCourse == null || ActivityUtils.isEmpty(homeSelectCourse.getCourseList())) {
            AppLogger.error("VolleyHttpUtil", "-----------homeSelectCourse is null or homeSelectCourse.getCourseList() is null");
            startActivity(new Intent(context, SelectExaminActivity.class));
        } else {
            // The fixed package string picks a built-in tab set. Other packages fall through to a
            // choice by template id.
            switch ("com.tfking_health") {
                case "cn.bkw_fire_control"://底部Bar
                case "com.prisavan_abuildingtfw":
                    barList.clear();
                    //学习，精选，我的
                    barList.add(new MainBarList(R.drawable.main_homebar_selector, "学习", 1));
                    barList.add(new MainBarList(R.drawable.main_icon_study_selector, "精选", 4));
                    barList.add(new MainBarList(R.drawable.main_mybar_selector, "我的", 6));
                    break;
                default:
                    // Template 1 uses its own icon set, template 3 adds discover and study tabs,
                    // and template 4 uses a question-bank tab. Any other template takes the
                    // server's tab list.
                    switch (resolveTemplateId()) {
                        case 1:
                            barList.clear();
                            //学习，精选，我的
                            barList.add(new MainBarList(R.drawable.main_homebar_selector1, "学习", 1));
                            barList.add(new MainBarList(R.drawable.main_icon_study_selector1, "精选", 4));
                            barList.add(new MainBarList(R.drawable.main_mybar_selector1, "我的", 6));
                            break;
                        case 3:
                            barList.clear();
                            //发现，学习，热卖，我的
                            barList.add(new MainBarList(R.drawable.main_icon_find_selector, "发现", 1));
                            barList.add(new MainBarList(R.drawable.main_icon_study_selector, "学习", 15));
                            barList.add(new MainBarList(R.drawable.main_icon_hot_sale_selector, "热卖", 4));
                            barList.add(new MainBarList(R.drawable.main_icon_my_selector, "我的", 6));
                            break;

                        case 4:
                            barList.clear();
                            //首页，题库，我的
                            barList.add(new MainBarList(R.drawable.main_homebar_selector3, "首页", 1));
                            barList.add(new MainBarList(R.drawable.main_icon_tiku_selector, "题库", 19));
                            barList.add(new MainBarList(R.drawable.main_mybar_selector3, "我的", 6));
                            break;
                        default:
                            barList = homeSelectCourse.getAppTabbarList();
                            break;
                    }
                    break;
            }
            // Maps the requested tag onto a tab that exists. 1 means "first tab". For types
            // [1,15,4,6], tag 4 breaks at index 2 and is kept, while tag 7 reaches the last index
            // unmatched and becomes 1. An empty list only shows an error and leaves the tag as it
            // was.
            if (barList.size() > 0) {
                if (tag == 1) {
                    tag = Integer.parseInt(barList.get(0).getType());
                } else {
                    boolean notFound = false;
                    for (int i = 0; i < barList.size(); i++) {
                        if (tag == Integer.parseInt(barList.get(i).getType())) {
                            break;
                        }
                        if (i == barList.size() - 1)
                            notFound = true;
                    }
                    if (notFound)
                        tag = Integer.parseInt(barList.get(0).getType());
                }
                initMainBar(tag);
            } else {
                showToast(R.string.unknown_error);
            }

            // Cached on App so an offline launch can show this category later.
            App.getInstance().courseCategory = homeSelectCourse;

            courseList = homeSelectCourse.getCourseList();
            int index = 0;
            // A courseId of "0" or empty keeps index 0. An unmatched id also keeps 0. The
            // emptiness check above ensures index 0 exists.
            if (!"0".equals(courseId) && !TextUtils.isEmpty(courseId)) {
                for (int i = 0; i < courseList.size(); i++) {
                    if (courseId.equals(courseList.get(i).getId())) {
                        index = i;
                        break;
                    }
                }
            }
            selectedCourse = App.getInstance().selectedCourseItem = courseList.get(index);

            String json = context.getSharedPreferences("user_" + App.getAccount(context).getUid(), MODE_PRIVATE).getString("default_course", null);
            // A saved default course wins when its id is still in the category's course list. The
            // saved object itself is used, not the list entry. A 9528 request skips this.
            if (!TextUtils.isEmpty(json) && tag != 9528) {
                HomeSelectCourse.CourseListBean courseListBean = new Gson().fromJson(json, HomeSelectCourse.CourseListBean.class);
                for (HomeSelectCourse.CourseListBean listBean : homeSelectCourse.getCourseList()) {
                    if (listBean.getId().equals(courseListBean.getId())) {
                        App.getInstance().selectedCourseItem = courseListBean;
                        selectedCourse = courseListBean;
                        break;
                    }
                }
            }

            // Listed tab types open the matching fragment. 9528 opens tab 5, and any unknown tag
            // opens tab 1.
            switch (tag) {
                case 1:
                    showFragment(1);
                    break;
                case 2:
                    showFragment(2);
                    break;
                case 3:
                    showFragment(3);
                    break;
                case 4:
                    showFragment(4);
                    break;
                case 5:
                    showFragment(5);
                    break;
                case 6:
                    showFragment(6);
                    break;
                case 7:
                    showFragment(7);
                    break;
                case 8:
                    showFragment(8);
                    break;
                case 9:
                    showFragment(9);
                    break;
                case 15:
                    showFragment(15);
                    break;
                case 19:
                    showFragment(19);
                    break;
                case 9528:
                    showFragment(5);
                    break;
                default:
                    showFragment(1);
                    break;
            }
            //检查是否有推送参数
            PushParam pushParam = UserDataManager.getInstance().getPushParam(context);
            if (pushParam != null) {
                PushNavigator.getInstance().open(context, pushParam);
            }
        }
    }

    private void showHomeCourse(final int tag) {

        // "0" tells showCourse to start from the first course.
        showCourse(tag, "0");
    }


    @Override
    protected void handleMessage(Message msg) {
        // 1824 carries a HomeSelectCourse chosen in the subject picker. A null obj is ignored.
        switch (msg.what) {
            case 1824:
                if (msg.obj != null) {
                    homeSelectCourse = (HomeSelectCourse) msg.obj;
                    // The chosen category is saved as JSON under App_category in the default
                    // preferences, where loadCourses and App.getInstance read it back.
                    userPref.edit().putString("App_category", new Gson().toJson(homeSelectCourse)).apply();
                    // A pending tab and the stored course id are used once and then reset. Without
                    // a pending tab, the first tab is shown.
                    if (pendingTag != -1) {
                        showCourse(pendingTag, courseId);
                        pendingTag = -1;
                    } else {
                        showHomeCourse(1);
                    }
                }
                break;
            default:
                // Other message codes are left to the base class.
                super.handleMessage(msg);
                break;
        }
    }

    /**
     * 首页弹窗广告
     *
     * @param categoryId
     */
    private void loadAdBanner(String categoryId) {
        // Asks for one modal banner for the category, narrowed to the current course when one is
        // known.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", "modalBanner");//广告类型
        map.put("market", App.channelName);
        map.put("categoryid", categoryId);

        // Falls back to App's selected course when this screen has none or it has no id.
        if ((selectedCourse == null || selectedCourse.getId() == null) && App.getInstance().selectedCourseItem != null) {
            selectedCourse = App.getInstance().selectedCourseItem;
        }
        if (selectedCourse != null) {//课程
            if (selectedCourse.getId() != null) {
                map.put("courseid", selectedCourse.getId());
            }
        }

        showLoading(false);
        HttpRequester.request(context, requestTag, App.apiBaseUrl + "/userInfo/getAdList", "【首页】获取广告列表", map,
                result -> {
                    hideLoading();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.optInt("errcode") == 0) {
                            // The whole response is mapped onto ADMData, not just a sub-object.
                            ADMData admData = new Gson().fromJson(result, ADMData.class);
                            if (admData != null) {
                                showAdDialog(admData);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, error -> {
                    hideLoading();
                    // A failed ad request goes to the base error handling, with no toast from
                    // here.
                    onRequestError();
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stays true until onDestroy.
        isForeground = true;
        // App.pendingTabType is a cross-screen flag; -1 means nothing is pending. 9527 rechecks
        // class availability. 9528 is left in place for showFragment to consume. Any other value
        // is a tab type shown once and then cleared.
        if (App.pendingTabType != -1) {
            // A recheck needs a selected category with an id. The flag stays 9527 here, and
            // checkClassTabbar's callback clears it.
            if (App.pendingTabType == 9527) {
                if (App.selectedCategory != null && App.selectedCategory.getCategoryId() != null) {
                    checkClassTabbar(App.selectedCategory.getCategoryId());
                }
            } else if (App.pendingTabType == 9528) {
                // Returning early leaves 9528 set for the next showFragment call.
                return;
            } else {
                showFragment(App.pendingTabType);
                // Cleared after showing so the same tab is not forced again on the next resume.
                App.pendingTabType = -1;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        // Must run before showFragment or setupMainBar, which use these static and member views.
        menuLayout = findViewById(R.id.main_menu);
        mRvBar = findViewById(R.id.mainbar_rv);
        mFlContent = findViewById(R.id.main_content_fl);//内容布局
        offlineLayout = findViewById(R.id.offline_ll);
        homeBarLayout = findViewById(R.id.main_homebar_ll);
        myBarLayout = findViewById(R.id.main_mybar_ll);
        // The static home/my items are the tab controls used on the offline path.
        homeBarLayout.setOnClickListener(this);
        myBarLayout.setOnClickListener(this);
    }

    public void showFragment(int showtag) {
        // A pending App.pendingTabType wins over the requested tag. 9528 always ends on tab 5
        // (MyClassFragment). Every other pending value is used as a tab type.
        showtag = App.pendingTabType != -1 ? App.pendingTabType : showtag;
        if (App.pendingTabType == 9528) {
            showtag = 5;
        }
        //开启事务
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        switch (showtag) {
            case 1:
                App.currentTabType = 1;
                // Module-template packages always get HomeFragmentTwo. The break skips the offline
                // bar highlight below.
                if (isModuleTemplate()) {
                    HomeFragmentTwo fragment0 = new HomeFragmentTwo();
                    transaction.replace(R.id.main_content_fl, fragment0);
                    break;
                } else {
                    Bundle bundle = new Bundle();
                    // selectedCourse may be null here when no course was resolved.
                    bundle.putSerializable("courseListBean", selectedCourse);

                    if (resolveTemplateId() == 1) {
                        moduleHomeFragment = new ModuleHomeFragment1();
                        moduleHomeFragment.setArguments(bundle);
                        transaction.replace(R.id.main_content_fl, moduleHomeFragment);
                    } else if (resolveTemplateId() == 3) {
                        FindFragment fragment0 = new FindFragment();
                        transaction.replace(R.id.main_content_fl, fragment0);
                    } else if (resolveTemplateId() == 4) {
                        HomeFragmentTwo fragment0 = new HomeFragmentTwo();
                        transaction.replace(R.id.main_content_fl, fragment0);
                    } else {
                        homeFragment = new HomeFragment();
                        homeFragment.setArguments(bundle);
                        transaction.replace(R.id.main_content_fl, homeFragment);
                    }
                }
                // Only offline launches use the static bar items, so only they are highlighted
                // here.
                if (isOfflineTag) {
                    selectBarItem(R.id.main_homebar_ll, R.id.main_homebar_iv, R.id.main_homebar_tv);
                }
                break;
            case 19:
                App.currentTabType = 19;
                QuestionBankFragment fragment = new QuestionBankFragment();
                transaction.replace(R.id.main_content_fl, fragment);
                break;
            case 15:
                App.currentTabType = 15;
                StudyFragment fragment_study = new StudyFragment();
                transaction.replace(R.id.main_content_fl, fragment_study);
                break;
            case 3:
                // This branch leaves App.currentTabType unchanged on purpose. onBackPressed uses it to
                // return to the tab that was showing before this one, and to make the menu bar
                // visible again.
                isFreeBarShown = true;
                menuLayout.setVisibility(View.GONE);
                freeCollarFragment = new FreeCollarFragment();
                Bundle freeCollarBundle = new Bundle();
                freeCollarBundle.putBoolean("isFreeBar", true);
                freeCollarFragment.setArguments(freeCollarBundle);
                transaction.replace(R.id.main_content_fl, freeCollarFragment);
                break;
            case 4:
                App.currentTabType = 4;
                Bundle bundle = new Bundle();
                bundle.putBoolean("isFreeBar", false);
                // A pending course id is passed to the featured-course fragment once and then
                // reset to -1.
                if (App.pendingCourseId != -1) {
                    bundle.putInt("courseId", App.pendingCourseId);
                    App.pendingCourseId = -1;
                }
                // Template 3's featured fragment gets no arguments, so the isFreeBar flag and
                // course id apply only to the other two.
                if (resolveTemplateId() == 1) {
                    featuredCourseOneFragment = new FeaturedCourseOneFragment();
                    featuredCourseOneFragment.setArguments(bundle);
                    transaction.replace(R.id.main_content_fl, featuredCourseOneFragment);
                } else if (resolveTemplateId() == 3) {
                    FeaturedCourseTowFragment fragment0 = new FeaturedCourseTowFragment();
                    transaction.replace(R.id.main_content_fl, fragment0);
                } else {
                    featuredCourseFragment = new FeaturedCourseFragment();
                    featuredCourseFragment.setArguments(bundle);
                    transaction.replace(R.id.main_content_fl, featuredCourseFragment);
                }
                break;
            case 7:
                App.currentTabType = 7;
                LiveFragment fragment_live = new LiveFragment();
                transaction.replace(R.id.main_content_fl, fragment_live);
                break;
            case 8:
                App.currentTabType = 8;
                MyQuestionsFragment fragment_favourite = MyQuestionsFragment.newInstance(false);
                transaction.replace(R.id.main_content_fl, fragment_favourite);
                break;
            case 6:
                App.currentTabType = 6;
                // Template order: module packages first, then template ids 1, 3 and 4, then the
                // default MyFragment.
                if (isModuleTemplate()) {
                    MyBKTKFragment fragment_myFragment = new MyBKTKFragment();
                    transaction.replace(R.id.main_content_fl, fragment_myFragment);
                    break;
                } else if (resolveTemplateId() == 1) {
                    mineFragment = new MineFragment();
                    transaction.replace(R.id.main_content_fl, mineFragment);
                } else if (resolveTemplateId() == 3) {
                    MTowMineFragment myFragment = new MTowMineFragment();
                    transaction.replace(R.id.main_content_fl, myFragment);
                } else if (resolveTemplateId() == 4) {
                    MyBKTKFragment fragment_myFragment = new MyBKTKFragment();
                    transaction.replace(R.id.main_content_fl, fragment_myFragment);
                } else {
                    myFragment = new MyFragment();
                    transaction.replace(R.id.main_content_fl, myFragment);
                }

                if (isOfflineTag) {
                    selectBarItem(R.id.main_mybar_ll, R.id.main_mybar_iv, R.id.main_mybar_tv);
                }
                break;
            case 5:
                App.currentTabType = 5;
                myClassFragment = new MyClassFragment();
                transaction.replace(R.id.main_content_fl, myClassFragment);
                break;
            case 9:
                App.currentTabType = 9;
                PublicClassFragment fragment_goke = new PublicClassFragment();
                transaction.replace(R.id.main_content_fl, fragment_goke);
                break;
            case 2:
                App.currentTabType = 2;
                classFragment = new ClassFragment();
                Bundle bundle_1 = new Bundle();
                // The class tab reads its isClass value from the launch intent, not from the
                // intent that led to this switch.
                bundle_1.putInt("isClass", getIntent().getIntExtra("isClass", 0));
                classFragment.setArguments(bundle_1);
                transaction.replace(R.id.main_content_fl, classFragment);
                break;
        }
        // Committing with state loss allowed avoids an exception when called after state is saved,
        // for example from a network callback. If that happens, the switch can be lost on restore.
        transaction.commitAllowingStateLoss();
        // After consuming a pending tab, the bar is rebuilt with it selected and the flag cleared.
        // For 9528 the rebuilt bar is given 9528 as the selected type.
        if (App.pendingTabType != -1) {
            initMainBar(App.pendingTabType);
            App.pendingTabType = -1;
        }
    }

    /**
     * @param layoutId 布局
     * @param imgId  图片id
     * @param textId 文字id
     */
    public void selectBarItem(int layoutId, int imgId, int textId) {
        // Unselects the previously selected item, then looks up and selects the new one. The three
        // ids must exist in the current layout.
        if (llBarLayout != null) {
            llBarLayout.setSelected(false);
        }
        if (ivBarIcon != null) {
            ivBarIcon.setSelected(false);
        }
        if (tvBarText != null) {
            tvBarText.setSelected(false);
        }

        llBarLayout = findViewById(layoutId);
        ivBarIcon = findViewById(imgId);
        tvBarText = findViewById(textId);
        llBarLayout.setSelected(true);
        ivBarIcon.setSelected(true);
        tvBarText.setSelected(true);
    }

    @Override
    public void onClick(View v) {
        // These clicks come only from the static home/my items used in offline mode.
        switch (v.getId()) {
            case R.id.main_homebar_ll://首页按钮
                showFragment(1);
                break;
            case R.id.main_mybar_ll://我的按钮
                showFragment(6);
                break;
        }
    }

    /**
     * True while the free-collar screen (tab 3) is showing.
     */
    private boolean isFreeBarShown = false;

    @Override
    public void onBackPressed() {

        // Leaving the free-collar screen returns to the tab stored in App.currentTabType instead of
        // counting toward exit.
        if (isFreeBarShown) {
            isFreeBarShown = false;

            // Needs the bar adapter from setupMainBar; the highlight is restored to the tab stored
            // before tab 3 opened.
            mainBarAdapter.setSelectedType(App.currentTabType);

            menuLayout.setVisibility(View.VISIBLE);
            showFragment(App.currentTabType);
            return;
        }

        // 如果两次点击的间隔大于2秒就给用户提示
        if (System.currentTimeMillis() - lastTime > 2000) {
            CustomToast mToast = CustomToast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT);
            mToast.show();
            // Reports the toast to the analytics agent as well.
            VdsAgent.showToast(mToast);

            lastTime = System.currentTimeMillis();
        } else {
            // 两次点击的间隔小于2秒就退出
            UserDataManager.getInstance().onAppExit(context);
            super.onBackPressed();
            VodSite.release();
            App.finishAllActivities();
            AppExitHelper.release();
        }
    }

    @Override
    public void onRefreshData() {
        super.onRefreshData();
    }

    private void showAdDialog(ADMData adm) {
        // Only the first ad in the list is shown. An empty list shows nothing and leaves the popup
        // enabled for a later call.
        if (adm.getList().size() > 0) {
            AdDialog adDialog = new AdDialog(MainActivity.this, adm.getList().get(0).getImg(), adm.getList().get(0).getLink(), adm.getList().get(0).getTitle());
            adDialog.show();
            VdsAgent.showDialog(adDialog);

            //如果广告已经显示一次 就不再加载广告
            App.isAdPopupEnabled = false;
        }
    }

    /**
     * 显示通知弹窗
     */
    public void showNotificationDialog() {
        // A full-width, centred dialog with no title. It can only be closed by its two buttons,
        // not by back or an outside tap.
        final Dialog notificationDialog = new Dialog(context);
        Window dialogWindow = notificationDialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
            // The no-title feature has to be requested before setContentView below, or the window
            // rejects it.
            notificationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogWindow.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            dialogWindow.setAttributes(lp);
        }
        notificationDialog.setCancelable(false);
        notificationDialog.setCanceledOnTouchOutside(false);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.layout_notification_msg,
                null);
        // Both buttons dismiss the dialog. Close also records that the user declined, and "go"
        // opens the system notification settings.
        dialogView.findViewById(R.id.close_iv).setOnClickListener(v -> onNotNowClick(notificationDialog, v));
        View btnGo = dialogView.findViewById(R.id.btn_go);
        btnGo.setSelected(true);
        btnGo.setOnClickListener(v -> onGoSettingsClick(notificationDialog, v));

        notificationDialog.setContentView(dialogView);
        notificationDialog.show();
        VdsAgent.showDialog(notificationDialog);
    }

    /**
     * 通知弹窗关闭按钮事件回调
     *
     * @param dialog dialog
     * @param v      v
     */
    final void onNotNowClick(Dialog dialog, View v) {
        // Records the closure so the dialog's later behaviour can depend on it.
        dialog.dismiss();
        UserDataManager.getInstance().markNotificationDialogClosed(context);
    }

    /**
     * 通知弹窗 “去设置” 事件回调
     *
     * @param dialog dialog
     * @param v      v
     */
    final void onGoSettingsClick(Dialog dialog, View v) {
        dialog.dismiss();

        Intent intent = new Intent();
        // API 26 and up take the package extra used by the system notification settings page. API
        // 21 to 25 use the app_package and app_uid extras. Older versions open the app details
        // page instead.
        if (Build.VERSION.SDK_INT >= 26) {
            // android 8.0引导
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
        } else if (Build.VERSION.SDK_INT >= 21) {
            // android 5.0-7.1
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", getPackageName());
            intent.putExtra("app_uid", getApplicationInfo().uid);
        } else {
            // 其他
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", getPackageName(), null));
        }

        // NEW_TASK lets the settings screen start in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public boolean isNotificationEnabled(Context context) {
        boolean isOpened = false;
        try {
            // Any exception from the check counts as notifications off.
            isOpened = NotificationManagerCompat.from(context).areNotificationsEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOpened;
    }

    /**
     * Has side effects: a null category is replaced by an empty one with template 0. Module
     * packages force template 4 and cloud packages force template 3. Any other package keeps the
     * server's template id.
     */
    public int resolveTemplateId() {
        if (homeSelectCourse == null) {
            homeSelectCourse = new HomeSelectCourse();
            homeSelectCourse.setTemplateId(0);
        } else {
            if (isModuleTemplate()) {
                homeSelectCourse.setTemplateId(4);
            } else if (isCloudTemplate()) {
                homeSelectCourse.setTemplateId(3);
            }
        }
        return homeSelectCourse.getTemplateId();
    }

    public static boolean isBkClassroom() {
        // Compares the fixed package string with one package name.
        return "com.bkclassroom".equals("com.tfking_health");
    }

    /**
     * True only when the fixed package string is one of the listed module-template packages.
     */
    public static boolean isModuleTemplate() {
        boolean isModule;
        switch ("com.tfking_health") {
            case "com.bkquestionbank_abuilding":
            case "cn.bkw_cpa":
            case "cn.bkw_builderstw":
            case "cn.bkw_fund":
            case "com.bkquestionbank_teacher":
            case "cn.bkw_futures":
            case "com.bkquestionbank_institute":
            case "cn.bkw_bank":
            case "com.bkquestionbank_bankrecruit":
            case "cn.bkw_securities":
            case "cn.bkw_middle_accounts":
            case "cn.bkw_middle_economists":
            case "cn.bkw_account_sub":
                isModule = true;
                break;
            default:
                isModule = false;
                break;
        }
        return isModule;
    }

    /**
     * True only when the fixed package string is one of the listed cloud-template packages.
     */
    public static boolean isCloudTemplate() {
        boolean isCloud;
        switch ("com.tfking_health") {
            case "com.cloudquestionbank_junioraccountant":
            case "com.cloudquestionbank_erjian":
            case "com.cloudquestionbank_fund":
            case "com.cloudquestionbank_health":
            case "com.cloudquestionbank_teacher":
            case "com.cloudquestionbank_meconomist":
            case "com.cloudquestionbank_futures":
            case "com.cloudquestionbank_institute":
            case "com.cloudquestionbank_abuilding":
            case "com.cloudquestionbank_bank":
            case "com.cloudquestionbank_bankrecruit":
            case "com.cloudquestionbank_security":
            case "com.cloudquestionbank_maccounting":
            case "com.cloudquestionbank_registaccountant":
            case "cn.yutk_fire":
                isCloud = true;
                break;
            default:
                isCloud = false;
                break;
        }
        return isCloud;
    }

    /**
     * True when the fixed package string is in this list of package names.
     */
    public static boolean isTfkingPackage() {
        switch ("com.tfking_health") {
            case "com.cqwgquestionbank_firetfw":
            case "com.prisavan_registaccountanttfw":
            case "com.prisavan_abuildingtfw":
            case "com.tfking_junioraccountant":
            case "com.tfking_teacher":
            case "com.tfking_fund":
            case "com.tfking_securities":
            case "com.tfking_erjian":
            case "com.tfking_meconomist":
            case "com.tfking_maccounting":
            case "com.tfking_health":
            case "com.tfking_bank":
            case "com.tfking_institute":
            case "com.tfking_futures":
            case "com.tfking_bankrecruit":
                return true;
            default:
                return false;
        }
    }

    /**
     * 判断未知渠道
     *
     * @return true 为未知渠道 false 为正常渠道
     */
    public static boolean isUnknownPackage() {
        // Has only a default branch, so it returns false.
        switch ("com.tfking_health") {
            default:
                return false;
        }
    }

    /**
     * 添加gio binding
     */
    private void sendGioBinding() {
        // Binds the device id, uid, package and channel for analytics. is_visitor mirrors
        // App.isGrowingEnabled as "1" or "0". A success response is ignored, and only an error is
        // handled.
        HashMap<String, String> body = new HashMap<>(8);
        body.put("phone_uuid", App.getDeviceId(context));
        body.put("userid", App.getAccount(context).getUid());
        body.put("package_name", "com.tfking_health");
        body.put("market", App.channelName);
        body.put("is_visitor", App.isGrowingEnabled ? "1" : "0");
        body.put("platform", "2");
        HttpRequester.request(context, requestTag, App.apiBaseUrl + "/index/addGIOMsg", "添加gio绑定信息", body, result -> {
        }, error -> onRequestError());
    }

}
