/*
 * Drives a class screen for one exam category and one of its courses, showing study time, practice
 * counts, correct rate and links into the study activities. Each resume runs initCategory, which
 * loads the exam's courses through loadCoursesForExam; that builds the course tabs, picks a
 * current course and calls checkPowerForCourse. The study state in that reply decides the next
 * step: state "2" starts the learning-analysis, class-page and live-list requests, and every other
 * state shows a prompt to buy, sign, restudy or unfreeze. Replies to requestData calls arrive in
 * onResponse keyed by request code, while two requests handle their replies in inline
 * HttpRequester callbacks. The current category and course live both in this fragment and in App's
 * fields, and the chosen category is saved as JSON in a per-user SharedPreferences file.
 */
package com.prisavan.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.DailyPracticeAct;
import com.prisavan.activities.LiveLearningActivity;
import com.prisavan.activities.LiveOrVideoCountActivity;
import com.prisavan.activities.LivePreviewAct;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.MyVIPCourseActivity;
import com.prisavan.activities.PerformanceReportAct;
import com.prisavan.activities.QuizActivity;
import com.prisavan.activities.SignAgreementAct;
import com.prisavan.activities.SignInActivity;
import com.prisavan.activities.StudyHistoryActivity;
import com.prisavan.activities.SubmitRestudyInfoActivity;
import com.prisavan.activities.TestBaseManagementActivity;
import com.prisavan.activities.VIPCoursesActivity;
import com.prisavan.activities.VideoLearningActivity;
import com.prisavan.bean.BuyedCategory;
import com.prisavan.bean.CourseData;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.LiveListData;
import com.prisavan.bean.Report;
import com.prisavan.view.CategoryPopup;
import com.prisavan.view.MyListView;
import com.prisavan.view.RedPointTextView;
import com.prisavan.view.VpSwipeRefreshLayout;
import com.google.gson.Gson;
import com.growingio.android.sdk.collection.GrowingIO;

import adapter.VipLiveAdapter;

import app.live.AppLogger;
import app.live.DateUtil;
import app.live.HttpRequester;
import app.live.NetworkUtil;
import app.live.LivePlayLoader;
import app.live.OnViewClickListener;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is itself the click listener for most tappable views, and onClick dispatches on the
 * view id; only the buy-class link and the tabs use their own listeners.
 */
public class MyClassFragment extends BaseFragmentNew implements View.OnClickListener {
    /**
     * The host activity, set on each onCreateView.
     */
    private MainActivity mainActivity;
    /**
     * Request code passed to requestData by requestLearningAnalysis and matched in onResponse; as
     * a final int with a constant value it can serve as a switch case label there.
     */
    private final int learningAnalysisRequestCode = 4369;
    public RelativeLayout titleBar;
    public TextView titleBarName;
    /**
     * The selected exam category. It can be replaced from App.selectedCategory, from the saved
     * prefs JSON or from the purchased list, and onClick and tab selection create a placeholder
     * when it is null.
     */
    public BuyedCategory.ListBean currentCategory;
    private MyListView liveListView;
    private RelativeLayout networkLayout, noBuyClassLayout, noBuyCourseLayout, liveContainer;
    private RelativeLayout dailyPracticeContainer, signInContainer, videoStudyContainer, brushQuesContainer, quizContainer;
    private LinearLayout livePreviewLayout, dailyPracticeLayout, signInLayout, studyLiveLayout, studyVideoLayout, doExerciseLayout, correctRateLayout , myQuestLayout;
    private TextView liveCountText, liveTimeText, videoTimeText, brushNumText, gotoBuyClassText, gotoBuyCourseText, correctRateScaleText,
            correctRateCountText, noNetworkRefreshText, courseText, myClassNameText, oddDaysText, goBrushNumText, myQuestText;
    private RedPointTextView dailyPracticeText, livePreviewText, signInText;
    private BuyedCategory buyedCategory;
    private VipLiveAdapter liveAdapter;
    private Button studentAnalysisButton;
    private Report report;
    private SharedPreferences prefs;
    private View rl;
    private TabLayout tabLayout;
    private LinearLayout tablinear;
    public int currentTabIndex = 0;
    private VpSwipeRefreshLayout swipeRefreshLayout;
    private HomeSelectCourse.CourseListBean currentCourse;
    /**
     * Tab positions index straight into this list, so the tabs must be rebuilt whenever it is
     * replaced. Each course-list reply clears it first.
     */
    private List<HomeSelectCourse.CourseListBean> courseList = new ArrayList<>();
    /**
     * Set from the class page reply; while true, onClick sends every view except the title to the
     * agreement screen.
     */
    private boolean needSignAgreement = false;
    /**
     * The last exam id passed to loadCoursesForExam, set before its request is sent, so a second
     * call for the same id returns early and the course list loads once per exam.
     */
    private String currentExamId;

    /**
     * studyState, restudyId, restudyMark and restudyState come from the permission reply fields
     * "state", "id", "CXMark" and "CXState". courseId and categoryId hold the pair last passed to
     * checkPowerForCourse and are reused by the follow-up requests.
     */
    private String studyState = "",
            restudyId, restudyMark, restudyState, examTitle = "",
            courseId, categoryId;
    /**
     * Selects what the buy-course button does: 0 opens the course list, 1 starts restudy, 2 opens
     * the unfreeze list and 3 opens agreement signing. applyStudyState sets it, but states "2" and
     * unknown values leave the previous value in place.
     */
    private int buyState = 0;

    private LiveListData liveListData;
    /**
     * Time of the last throttled state message; applyStudyState rewrites a message only when more
     * than 2000 ms have passed since this value.
     */
    private long lastToastTime = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent; rl is the root that every findViewById in this class searches.
        rl = inflater.inflate(R.layout.com_myclass_fragment_layout,null);
        mainActivity = (MainActivity) getActivity();
        // The prefs file is named from the account uid, so the saved default exam is kept
        // separately for each user.
        String currentUid = "user_" + App.getAccount(mainActivity).getUid();
        prefs = mainActivity.getSharedPreferences(currentUid, Context.MODE_PRIVATE);
        // initViews must run before bindListeners, because the listeners attach to the views it
        // looks up.
        initViews();
        bindListeners();
        GrowingIO.getInstance().track("myClass_open");
        return rl;
    }

    /**
     * 课程分类（考试）的数据加载
     */
    private void initCategory(){
        if (App.selectedCategory!=null){
            //先获取可切换课程的考试分类列表，再返回当前考试最新的课程列表
            requestMyCategories();
            loadCoursesForExam(App.selectedCategory.getCategoryId());
            currentCategory = App.selectedCategory;
        }else {
            //没有选中的考试时，使用默认考试并做好本地配置
            loadCoursesForExam("1414");
            // loadCoursesForExam's reply and reloadAfterRefresh both read App's categoryItem, so a
            // default entry with an id and a title is put there.
            App.getInstance().categoryItem = new BuyedCategory.ListBean();
            App.getInstance().categoryItem.setCategoryId("1414");
            App.getInstance().categoryItem.setTitle("健康管理师考试");
        }
    }

    /**
     * Looks up every view from rl and wires pull-to-refresh. The layout holds both the standard
     * study rows and the alternate container set, and updateExamVisibility decides which set
     * shows.
     */
    private void initViews() {
        titleBar =  rl.findViewById(R.id.title_bar);
        titleBarName = rl.findViewById(R.id.title_bar_name);
        courseText = rl.findViewById(R.id.course_text);
        tabLayout = rl.findViewById(R.id.home_tablayout);
        tablinear = rl.findViewById(R.id.tablinear);
        //直播
        liveListView = rl.findViewById(R.id.class_listview_live);
        liveContainer = rl.findViewById(R.id.relayout_live);
        liveCountText = rl.findViewById(R.id.live_count_tv);
        liveTimeText = rl.findViewById(R.id.class_live_time);
        //视频
        vodCountText = rl.findViewById(R.id.vod_count_tv);
        videoTimeText = rl.findViewById(R.id.class_tv_time);
        //刷题
        goBrushNumText = rl.findViewById(R.id.go_shuatinum);
        brushNumText = rl.findViewById(R.id.class_brush_num);
        //直播预习
        livePreviewLayout = rl.findViewById(R.id.linear_live_preview);
        livePreviewText = rl.findViewById(R.id.live_preview_text);
        //日常练习
        dailyPracticeLayout = rl.findViewById(R.id.linear_a_daily_practice);
        // signInLayout is the LinearLayout with id sign_in_text; the sign-in label itself is
        // signInText below.
        signInLayout = rl.findViewById(R.id.sign_in_text);
        // Chooses which label views carry the red-dot flags used by applyCourseData and onClick.
        // Both operands are string literals, so the result does not depend on any runtime value.
        if ("cn.manufacturing_cost".equals("com.tfking_health")) {
            dailyPracticeText = rl.findViewById(R.id.a_daily_practice_text_ejzj);
            signInText = rl.findViewById(R.id.sign_in_text_ejzj);
        } else {
            dailyPracticeText = rl.findViewById(R.id.a_daily_practice_text);
            signInText = rl.findViewById(R.id.daily_clock_text);
        }
        //直播
        studyLiveLayout = rl.findViewById(R.id.class_study_live);
        //学习视频
        studyVideoLayout = rl.findViewById(R.id.class_study_video);
        //我的提问
        myQuestLayout = rl.findViewById(R.id.myQuest_linear);
        //做习题
        doExerciseLayout = rl.findViewById(R.id.class_study_do_exercise);
        oddDaysText = rl.findViewById(R.id.odd_days);
        studentAnalysisButton = rl.findViewById(R.id.class_student_analysis);
        noBuyClassLayout = rl.findViewById(R.id.no_buy_class_rl);
        noBuyCourseLayout = rl.findViewById(R.id.no_buy_course_rl);
        gotoBuyClassText = rl.findViewById(R.id.goto_buyclass);
        myClassNameText = rl.findViewById(R.id.my_class_name);
        // The exam title is shown only when App.courseCategory exists and has a non-empty title;
        // otherwise the layout's own text stays.
        if(App.getInstance().courseCategory!=null){
            if(!TextUtils.isEmpty(App.getInstance().courseCategory.getExamTitle())){
                myClassNameText.setText(App.getInstance().courseCategory.getExamTitle());
            }
        }
        gotoBuyCourseText = rl.findViewById(R.id.goto_buycourse);
        networkLayout = rl.findViewById(R.id.rl_network);
        noNetworkRefreshText = rl.findViewById(R.id.no_network_refresh);

        dailyPracticeContainer = rl.findViewById(R.id.a_daily_practice_container_ejzj);
        signInContainer = rl.findViewById(R.id.sign_in_container_ejzj);
        videoStudyContainer = rl.findViewById(R.id.video_study_container_ejzj);
        brushQuesContainer = rl.findViewById(R.id.brush_ques_container_ejzj);
        correctRateLayout = rl.findViewById(R.id.correctRate_linear);
        correctRateCountText = rl.findViewById(R.id.correctRate_count_tv);
        correctRateScaleText = rl.findViewById(R.id.class_correctRate_scale);
        myQuestText = rl.findViewById(R.id.myQuest_tv);
        quizContainer = rl.findViewById(R.id.Q_A_container_ejzj);
        //refreshLayout
        swipeRefreshLayout = rl.findViewById(R.id.swipe_container);
        swipeRefreshLayout.setColorSchemeResources(R.color.theme_bar_title);
        // A pull gesture leads to reloadAfterRefresh, which re-checks permission for App's current
        // course.
        swipeRefreshLayout.setOnRefreshListener(() -> reloadAfterRefresh());

    }
    /**
     * 刷新响应事件，延迟后重新检查当前课程的权限
     */
    private void reloadAfterRefresh() {
        swipeRefreshLayout.postDelayed(() -> {
            //加载数据
            if(App.getInstance().courseItem!=null&&App.getInstance().categoryItem!=null){
                checkPowerForCourse(App.getInstance().courseItem.getId(),App.getInstance().categoryItem.getCategoryId());
            }
            swipeRefreshLayout.setRefreshing(false);
        }, 1000);
    }

    /**
     * Switches between two view sets: the alternate set (correct rate, the container views and my
     * questions) and the standard set (live list, live preview, practice, sign-in, video and
     * exercise rows). Each branch hides one set and shows the other, so exactly one set is visible
     * after the call.
     */
    private void updateExamVisibility(String examId) {
        // Since && binds tighter than ||, this reads as A || (B && C). Every operand compares two
        // literals, so the branch does not depend on examId.
        if ("1246".equals("1414") || "1244".equals("1414") && "cn.manufacturing_cost".equals("com.tfking_health")) {
            // This branch also pins currentExamId to the fixed id, which makes later
            // loadCoursesForExam calls for that id return early.
            currentExamId = "1414";
            rl.findViewById(R.id.live_linear).setVisibility(View.GONE);
            studyLiveLayout.setVisibility(View.GONE);
            livePreviewLayout.setVisibility(View.GONE);
            rl.findViewById(R.id.class_live_tv).setVisibility(View.GONE);
            liveListView.setVisibility(View.GONE);
            liveContainer.setVisibility(View.GONE);
            dailyPracticeLayout.setVisibility(View.GONE);
            signInLayout.setVisibility(View.GONE);
            studyVideoLayout.setVisibility(View.GONE);
            doExerciseLayout.setVisibility(View.GONE);
            correctRateLayout.setVisibility(View.VISIBLE);
            //dailyPracticeContainer日常练习
            dailyPracticeContainer.setVisibility(View.VISIBLE);
            signInContainer.setVisibility(View.VISIBLE);
            videoStudyContainer.setVisibility(View.VISIBLE);
            brushQuesContainer.setVisibility(View.VISIBLE);
            myQuestText.setVisibility(View.VISIBLE);
            myQuestLayout.setVisibility(View.VISIBLE);
        } else {
            correctRateLayout.setVisibility(View.GONE);
            dailyPracticeContainer.setVisibility(View.GONE);
            signInContainer.setVisibility(View.GONE);
            videoStudyContainer.setVisibility(View.GONE);
            brushQuesContainer.setVisibility(View.GONE);
            myQuestText.setVisibility(View.GONE);
            myQuestLayout.setVisibility(View.GONE);
            studyLiveLayout.setVisibility(View.VISIBLE);
            livePreviewLayout.setVisibility(View.VISIBLE);
            liveListView.setVisibility(View.VISIBLE);
            liveContainer.setVisibility(View.VISIBLE);
            rl.findViewById(R.id.class_live_tv).setVisibility(View.VISIBLE);
            rl.findViewById(R.id.live_linear).setVisibility(View.VISIBLE);
            dailyPracticeLayout.setVisibility(View.VISIBLE);
            signInLayout.setVisibility(View.VISIBLE);
            studyVideoLayout.setVisibility(View.VISIBLE);
            doExerciseLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Registers click handling. Most views route to onClick; the buy-class link has its own
     * listener, and tab selection drives course switching.
     */
    private void bindListeners() {
        dailyPracticeLayout.setOnClickListener(this);
        signInLayout.setOnClickListener(this);
        studyVideoLayout.setOnClickListener(this);
        doExerciseLayout.setOnClickListener(this);
        liveCountText.setOnClickListener(this);
        vodCountText.setOnClickListener(this);
        goBrushNumText.setOnClickListener(this);
        titleBarName.setOnClickListener(this);
        // This listener bypasses onClick, so it works with no current course and with an agreement
        // pending. CateID comes from currentCategory first, then App.courseCategory, and is an
        // empty string otherwise.
        gotoBuyClassText.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                Intent intent = new Intent(mainActivity, VIPCoursesActivity.class);
                if (currentCategory!=null && currentCategory.getCategoryId()!=null) {
                    intent.putExtra("CateID", currentCategory.getCategoryId());
                } else if (App.getInstance().courseCategory != null) {
                    intent.putExtra("CateID", String.valueOf(App.getInstance().courseCategory.getCategoryId()));
                } else {
                    intent.putExtra("CateID", "");
                }
                startActivity(intent);
            }
        });
        gotoBuyCourseText.setOnClickListener(this);
        noNetworkRefreshText.setOnClickListener(this);
        livePreviewLayout.setOnClickListener(this);
        studyLiveLayout.setOnClickListener(this);
        studentAnalysisButton.setOnClickListener(this);
        dailyPracticeContainer.setOnClickListener(this);
        signInContainer.setOnClickListener(this);
        videoStudyContainer.setOnClickListener(this);
        brushQuesContainer.setOnClickListener(this);
        correctRateCountText.setOnClickListener(this);
        quizContainer.setOnClickListener(this);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tab's position is its index in courseList. Adding the first tab to an empty
                // TabLayout selects it automatically, so rebuilding the tabs in updateCourseTabs
                // lands here as well.
                int index = tab.getPosition();
                currentTabIndex = index;
                // The chosen course becomes current both here and in App.courseItem, so
                // reloadAfterRefresh checks the same course.
                currentCourse = App.getInstance().courseItem = courseList.get(index);
                if (currentCategory == null) currentCategory = new BuyedCategory.ListBean();
                // The id is forced to the fixed value on the existing object. currentCategory may
                // be the same instance as App's categoryItem (see loadCoursesForExam), in which
                // case App's copy changes too.
                currentCategory.setCategoryId("1414");
                checkPowerForCourse(courseList.get(index).getId(true), currentCategory.getCategoryId());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Rebuilds one tab per course from the short titles, then selects the course whose full title
     * equals App.lastSearchKeyword, clearing the keyword once it matches. Example: courses titled
     * A, B and C with keyword "B" give pos 1, so the second tab is selected. With no match pos
     * stays 0.
     */
    public void updateCourseTabs() {
        // tabLayout is null until onCreateView has run.
        if (tabLayout == null) return;
        // An empty list only hides the tab row; the old tabs are not removed.
        if (courseList == null || courseList.size() < 1)
            tablinear.setVisibility(View.GONE);
        else
            tablinear.setVisibility(View.VISIBLE);
        int pos = 0;
        if (courseList != null && courseList.size() > 0) {
            tabLayout.removeAllTabs();
            for (int i = 0; i < courseList.size(); i++) {
                if (App.lastSearchKeyword != null &&!App.lastSearchKeyword.isEmpty()) {
                    if (App.lastSearchKeyword.equals(courseList.get(i).getTitle(true))) {
                        pos = i;
                        App.lastSearchKeyword = null;
                    }
                }
                tabLayout.addTab(tabLayout.newTab().setText(courseList.get(i).getShortTitle(true)));
            }
            // pos is always 0 or a loop index, so getTabAt returns a tab here.
            tabLayout.getTabAt(pos).select();
            // Applies 10 dip margins on each side of every tab.
            setTabSpacing(tabLayout, 10, 10);
        }
    }

    /**
     * Reads the tab container from TabLayout's private mTabStrip field through reflection.
     * getDeclaredField looks only at the runtime class itself, not its superclasses. Margins are
     * converted from dip with the system display metrics: 10 dip at density 3.0 gives 30 px.
     */
    public void setTabSpacing(TabLayout tabLayout, int leftDip, int rightDip) {
        // 通过反射取得 TabLayout 内部存放各个 tab 的容器
        Class<?> tabLayoutClass = tabLayout.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayoutClass.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        tabStrip.setAccessible(true);

        LinearLayout tabStripGroup = null;
        try {
            tabStripGroup = (LinearLayout) tabStrip.get(tabLayout);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        int spacingLeftInPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int spacingRightInPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());
        for (int i = 0; i < tabStripGroup.getChildCount(); i++) {
            View tabView = tabStripGroup.getChildAt(i);
            // The 13 here is raw pixels, not dip, so it does not scale with screen density.
            tabView.setPadding(13, 0, 13, 0);
            // Weight 1 on every tab shares out any spare width equally, while WRAP_CONTENT keeps
            // each tab at least as wide as its text.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            layoutParams.leftMargin = spacingLeftInPx;
            layoutParams.rightMargin = spacingRightInPx;
            tabView.setLayoutParams(layoutParams);
            tabView.invalidate();
        }

    }

    /**
     * Shows the no-network layout, which holds the retry link handled in onClick, when available
     * is false.
     */
    private void setNetworkAvailable(boolean available) {
        if (available) {
            networkLayout.setVisibility(View.GONE);
        } else {
            networkLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * A tap does nothing until a course is selected. While an agreement is pending, every view
     * except the title opens the signing screen for the current course. A null category is then
     * filled from App.courseCategory, or the fixed fallback id "10" when that is missing.
     */
    @Override
    public void onClick(View v) {
        if(currentCourse==null) return;
        if(needSignAgreement&&R.id.title_bar_name!=v.getId()){
            Intent intent = new Intent(mainActivity, SignAgreementAct.class);
            intent.putExtra("courseID",currentCourse.getId());
            startActivity(intent);
            return;
        }
        if (currentCategory==null){
            currentCategory = new BuyedCategory.ListBean();
            if (App.getInstance().courseCategory!= null){
                currentCategory.setCategoryId(String.valueOf(App.getInstance().courseCategory.getCategoryId()));
            }else currentCategory.setCategoryId("10");
        }
        Intent intent;
        switch (v.getId()) {
            case R.id.class_study_live:// 直播课程
                intent = new Intent(mainActivity, LiveLearningActivity.class);
                intent.putExtra("categoryId", currentCategory.getCategoryId());
                intent.putExtra("courseid", currentCourse.getId());
                startActivity(intent);
                break;
            case R.id.Q_A_container_ejzj://我的提问
                intent = new Intent(mainActivity, QuizActivity.class);
                intent.putExtra("courseid",currentCourse.getId());
                intent.putExtra("CategoryId",currentCategory.getCategoryId());
                startActivity(intent);
                break;
            // The report screen takes the button's current text as its title; the correct-rate
            // count below opens the same screen with its own text.
            case R.id.class_student_analysis:
                intent = new Intent(mainActivity, PerformanceReportAct.class);
                intent.putExtra("courseid",currentCourse.getId());
                intent.putExtra("CategoryId",currentCategory.getCategoryId());
                intent.putExtra("titlename", studentAnalysisButton.getText());
                startActivity(intent);
                break;
            case R.id.go_shuatinum:// 跳转到刷题记录页面
                startActivity(new Intent(mainActivity, StudyHistoryActivity.class));
                break;
            //学习
            case R.id.video_study_container_ejzj:
            case R.id.class_study_video:// 视频课程
                intent = new Intent(mainActivity, VideoLearningActivity.class);
                // The video screen gets the whole course object, serialized into a bundle,
                // together with the category id.
                Bundle mybundle=new Bundle();
                mybundle.putSerializable("course", currentCourse);
                mybundle.putString("categoryId",currentCategory.getCategoryId());
                intent.putExtra("myCourseBundle", mybundle);
                 startActivity(intent);
                break;
            case R.id.brush_ques_container_ejzj:
            case R.id.class_study_do_exercise:// 做习题
                // The exercise screen needs a non-empty course id; otherwise a toast asks the user
                // to contact support.
                if (currentCourse.getId()!=null&&!currentCourse.getId().isEmpty()) {
                    intent = new Intent(mainActivity, TestBaseManagementActivity.class);
                    intent.putExtra("courseid",currentCourse.getId());
                    startActivity(intent);
                } else {
                    showToast("参数错误,请联系客服");
                }
                break;
            case R.id.sign_in_container_ejzj:
            case R.id.sign_in_text:// 签到
                // The red dot is cleared locally before the screen opens, without waiting for the
                // next class page reply.
                signInText.setShow(false);
                intent = new Intent(mainActivity, SignInActivity.class);
                intent.putExtra("categoryId", currentCategory.getCategoryId());
                intent.putExtra("courseid",currentCourse.getId());
                startActivity(intent);
                break;
            case R.id.a_daily_practice_container_ejzj:
            case R.id.linear_a_daily_practice:// 日常练习
                intent = new Intent(mainActivity, DailyPracticeAct.class);
                intent.putExtra("courseid",currentCourse.getId());
                startActivity(intent);
                break;
            case R.id.linear_live_preview:
                intent = new Intent(mainActivity, LivePreviewAct.class);
                intent.putExtra("courseid", currentCourse.getId());
                startActivity(intent);
                break;
            // The action follows buyState from the last permission reply. Case 1 uses restudyMark,
            // courseId and categoryId stored from that same reply.
            case R.id.goto_buycourse:
                if (buyState == 0) {
                    intent = new Intent(mainActivity, VIPCoursesActivity.class);
                    if (currentCategory!=null&&currentCategory.getCategoryId() != null) {
                        intent.putExtra("CateID", currentCategory.getCategoryId());
                    } else if (App.getInstance().courseCategory != null) {
                        intent.putExtra("CateID", String.valueOf(App.getInstance().courseCategory.getCategoryId()));
                    } else {
                        intent.putExtra("CateID", "");
                    }
                    startActivity(intent);
                } else if (buyState == 1) {
                    // With a server restudy mark, "1" opens the restudy form and any other value
                    // sends a fast relearn request. Either way it returns before the fallback
                    // below.
                    if (restudyMark != null && !restudyMark.isEmpty()) {
                        if ("1".equals(restudyMark)) {
                            // The course name falls back to the category title when the course has
                            // no title.
                            String course_name = "";
                            if (currentCourse.getTitle()!=null&&!currentCourse.getTitle().isEmpty()){
                                course_name = currentCourse.getTitle();
                            }else {
                                course_name = currentCategory.getTitle();
                            }
                            startActivity(new Intent(getActivity(), SubmitRestudyInfoActivity.class)
                                    .putExtra("courseId", courseId)
                                    .putExtra("coursetype", "")
                                    .putExtra("coursename", course_name)
                                    .putExtra("validity", "")
                                    .putExtra("id", restudyId)
                                    .putExtra("CategoryID", categoryId));
                        } else {
                            requestFasterRelearn(courseId);
                        }
                        return;
                    }
                    // With no server mark, the choice between fast relearn and the form depends
                    // only on the literal ids in these comparisons.
                    if ("1414" != null) {
                        if ("1414".equals("1210") || "1414".equals("1016") || "1414".equals("1162")) {
                            requestFasterRelearn(courseId);
                        } else {
                            String course_name = "";
                            if (currentCourse.getTitle()!=null&&!currentCourse.getTitle().isEmpty()){
                                course_name = currentCourse.getTitle();
                            }else {
                                course_name = currentCategory.getTitle();
                            }
                            startActivity(new Intent(getActivity(), SubmitRestudyInfoActivity.class)
                                    .putExtra("courseId", courseId)
                                    .putExtra("coursetype", "")
                                    .putExtra("coursename", course_name)
                                    .putExtra("validity", "")
                                    .putExtra("id", restudyId)
                                    .putExtra("CategoryID", "1414"));
                        }
                    }
                } else if (buyState == 2) {
                    // A frozen course opens the VIP course list with state "3".
                    startActivity(new Intent(getActivity(), MyVIPCourseActivity.class)
                            .putExtra("state", "3"));
                } else if (buyState == 3) {
                    // Opens signing for courseId, the id from the last permission check rather
                    // than currentCourse.
                    activity.startActivity(new Intent(activity, SignAgreementAct.class)
                            .putExtra("courseID", courseId));
                }
                break;
            case R.id.no_network_refresh:// 重新加载页面
                // The retry reruns initCategory; the course list is re-requested only when its
                // exam id differs from currentExamId.
                initCategory();
                break;
            case R.id.live_count_tv:// 查看所有直播
                // Opens the same list screen as the video count below; the isFromLivePage flag
                // tells it to show live sessions.
                intent = new Intent(mainActivity, LiveOrVideoCountActivity.class);
                intent.putExtra("examid", currentCategory.getCategoryId());
                intent.putExtra("courseId", currentCourse.getId());
                intent.putExtra("isFromLivePage", true);
                startActivity(intent);
                break;
            case R.id.vod_count_tv://查看所有视频
                intent = new Intent(mainActivity, LiveOrVideoCountActivity.class);
                intent.putExtra("examid", currentCategory.getCategoryId());
                intent.putExtra("courseId", currentCourse.getId());
                startActivity(intent);
                break;
            // The title is exempt from the agreement redirect but still needs a current course to
            // get here.
            case R.id.title_bar_name:
                showCategoryPopup();
                break;
            case R.id.correctRate_count_tv  :
                intent = new Intent(mainActivity, PerformanceReportAct.class);
                intent.putExtra("courseid",currentCourse.getId());
                intent.putExtra("CategoryId",currentCategory.getCategoryId());
                intent.putExtra("titlename", correctRateCountText.getText());
                startActivity(intent);
                break;

        }
    }
    /**
     * The popup opens only when buyedCategory, filled by the category-list replies, holds at least
     * two categories. The title arrow points up while the popup is open and down again on dismiss.
     * Once a course list loads, loadCoursesForExam removes the title's click listener, so this is
     * no longer reached from a tap.
     */
    private void showCategoryPopup() {
        if (buyedCategory == null || buyedCategory.getList() == null
                || buyedCategory.getList().size() == 0 || buyedCategory.getList().size() == 1)
            return;
        CategoryPopup categoryPopup = new CategoryPopup(buyedCategory.getList(), currentCategory, mainActivity);
        categoryPopup.showAsDropDown(titleBar);
        setTitleArrow(true);
        categoryPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setTitleArrow(false);
            }
        });
    }
    /**
     * setCompoundDrawables draws only a drawable whose bounds are set, so each icon is given its
     * own minimum size first.
     */
    public void setTitleArrow(boolean up){
        if (up) {
            Drawable upDrawable = getResources().getDrawable(R.mipmap.tab_icon_pullup);
            upDrawable.setBounds(0, 0, upDrawable.getMinimumWidth(), upDrawable.getMinimumHeight());
            titleBarName.setCompoundDrawables(null, null, upDrawable, null);
        } else {
            Drawable downDrawable = getResources().getDrawable(R.mipmap.tab_icon_pulldown);
            downDrawable.setBounds(0, 0, downDrawable.getMinimumWidth(), downDrawable.getMinimumHeight());
            titleBarName.setCompoundDrawables(null, null, downDrawable, null);
        }
    }

    /**
     * 获取学情分析的数据
     *
     * @param courseId 课程id
     */
    private void requestLearningAnalysis(String courseId) {
        StringBuilder api = new StringBuilder("https://");
        if (App.apiBaseUrl.contains("test"))
            api.append("test");
        else if (App.apiBaseUrl.contains("yufa"))
            api.append("yufa");
        else
            api.append("pe");
        api.append(".learninganalysisapi.example:8088/learning/getLearningAnalysis");
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", App.getAccount(activity).getUid());
        map.put("sessionid", App.getAccount(activity).getSessionid());
        map.put("courseid", courseId);
        map.put("begintime", getDateRangeText(true));
        map.put("endtime", getDateRangeText(false));
        map.put("ip", NetworkUtil.getIp());
        map.put("from", "androidapp");
        if (App.isInitialized) {
            api.setLength(0);
            api.append(App.apiBaseUrl)
                    .append("/learning/getLearningAnalysis");
        }
        // learningAnalysisRequestCode routes the response to its case in onResponse.
        requestData(api.toString(), "【班级】学情分析_获取视频直播刷题正确率数据表_学情分析页面", map, learningAnalysisRequestCode);
    }

    /**
     * Returns a date-time string in the default locale and time zone for the analysis range. For a
     * start it gives the date six days before today with " 00:00:01"; for an end it gives today's
     * date with " 23:59:59", so the range spans seven calendar days including today.
     */
    private String getDateRangeText(boolean isStart) {
        String pattern = "yyyy-MM-dd";
        String result;
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        Date date = new Date();
        if (isStart) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DATE, -6);
            String date1 = sdf.format(c.getTime());
            result = date1 + " 00:00:01";
        } else {
            String date1 = sdf.format(date);
            result = date1 + " 23:59:59";
        }
        return result;
    }

    /**
     * 获取用户购买过的考试列表
     */
    public void requestMyCategories() {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", App.getAccount(activity).getUid());
        map.put("sessionid", App.getAccount(activity).getSessionid());
        map.put("market", App.channelName);
        map.put("showAll", "1");
        showLoading(false);
        requestData(App.apiBaseUrl + "/class/getMyCategoryList", "【班级】获取购买过商品的考试", map, 10086, false, false);
    }

    /**
     * Stores the ids in fields before sending, because the 38184 reply, the fast relearn reply and
     * the follow-up requests for state "2" read them back. A newer call overwrites them, so
     * follow-ups always use the latest pair.
     */
    public void checkPowerForCourse(String courseId, String categoryId) {
        this.courseId = courseId;
        this.categoryId = categoryId;
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", App.getAccount(activity).getUid());
        map.put("sessionid", App.getAccount(activity).getSessionid());
        map.put("courseid", courseId);
        map.put("categoryId", categoryId);
        showLoading(false);
        requestData(App.apiBaseUrl + "/myStudyCenter/checkUserPower", "【新官网学习中心】检查用户权限", map, 38184, false, false);
    }

    /**
     * The 38194 reply toasts the server message and, on success, runs a new permission check so
     * the screen shows the new state.
     */
    public void requestFasterRelearn(String courseId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", App.getAccount(activity).getUid());
        map.put("sessionid", App.getAccount(activity).getSessionid());
        map.put("courseid", courseId);
        showLoading(false);
        requestData(App.apiBaseUrl + "/myStudyCenter/fasterRelearn", "【我的课程】快速重学课程", map, 38194, false, false);
    }

    /**
     * 获取页面数据
     */
    public void requestClassPageData(String courseId, String categoryId) {
        // The same A || (B && C) test as in updateExamVisibility, applied here to the given
        // categoryId.
        if ("1246".equals(categoryId) || "1244".equals(categoryId) && "cn.manufacturing_cost".equals("com.tfking_health")) {
            doExerciseLayout.setVisibility(View.GONE);
            brushQuesContainer.setVisibility(View.VISIBLE);
        } else {
            if ("10".equals(categoryId)&&"1698".equals(courseId)){
                doExerciseLayout.setVisibility(View.INVISIBLE);

            }else {
                doExerciseLayout.setVisibility(View.VISIBLE);
            }
            brushQuesContainer.setVisibility(View.GONE);
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("uid", App.getAccount(activity).getUid());
        map.put("sessionid", App.getAccount(activity).getSessionid());
        map.put("market", App.channelName);
        map.put("begintime", getDateRangeText(true));
        map.put("endtime", getDateRangeText(false));
        map.put("categoryId", categoryId);
        map.put("courseId", courseId);
        showLoading(false);
        HttpRequester.request(activity, requestTag, App.apiBaseUrl + "/class/getClassPageData", "【班级】获取班级页面数据", map, s -> {
            try {
                JSONObject jsonObject = new JSONObject(s);
                int errcode = jsonObject.optInt("errcode");
                if (errcode == 0) {
                    Gson gson = new Gson();
                    CourseData courseData = gson.fromJson(jsonObject.toString(), CourseData.class);
                    if (courseData != null) {
                        applyCourseData(courseData, categoryId);
                    }
                    if ("1".equals(courseData.getIsSignAgreetment())) {
                        // Only the value "1" marks the agreement as required; any other value
                        // clears the flag.
                        needSignAgreement = true;

                    } else {
                        needSignAgreement = false;
                    }

                    // The loading view stays up on success until the live-list reply (code 785)
                    // hides it.
                    requestLiveList("1414");

                } else {
                    hideLoading();
                    AppLogger.info("VolleyHttpUtil", jsonObject.optString("errmsg"));
                }
            } catch (JSONException e) {
                hideLoading();
                e.printStackTrace();
            }
        }, volleyError -> BaseActivity.handleRequestError(activity));
    }
    /**
     * 加载指定考试下的课程列表
     * @param categoryId 考试id
     */
    public void loadCoursesForExam(String categoryId) {
        if(categoryId.equals(currentExamId))return;
        currentExamId = categoryId;
        updateExamVisibility(categoryId);
        HashMap<String, String> postParams = new HashMap<>();
        postParams.put("sessionid", App.getAccount(activity).getSessionid());
        postParams.put("examId", categoryId);
        postParams.put("uid", App.getAccount(activity).getUid());
        postParams.put("type", "2");
        HttpRequester.request(activity, requestTag, App.apiBaseUrl + "/exam/findCourceByExamId", "【首页】第二步_输出考试下课程列表", postParams, s -> {
            hideLoading();
            try {
                JSONObject jsonObject = new JSONObject(s);
                int errcode = jsonObject.optInt("errcode");
                examTitle = jsonObject.optString("examTitle");
                courseList.clear();
                if (errcode == 0) {
                    HomeSelectCourse homeSelectCourse = new Gson().fromJson(jsonObject.toString(), HomeSelectCourse.class);
                    // The title is set through handler, while the lines below it change
                    // titleBarName directly.
                    handler.post(() -> titleBarName.setText(examTitle));
                    // A pending selection is turned into a fresh category bean that keeps its VIP
                    // course id. The bean goes into both App and this fragment, and
                    // App.selectedCategory is cleared so the next initCategory takes the default
                    // branch.
                    if (App.selectedCategory != null) {
                        //存容器,后期使用
                        BuyedCategory.ListBean mSelectData = new BuyedCategory.ListBean();
                        mSelectData.setCategoryId(categoryId);
                        mSelectData.setTitle(examTitle);
                        mSelectData.setVipCourseId(App.selectedCategory.getVipCourseId());
                        App.getInstance().categoryItem = mSelectData;
                        currentCategory = mSelectData;
                        App.selectedCategory = null;//执行完就清空
                    }
                    // Drops the arrow icon and the click listener, so the title stops opening the
                    // category popup.
                    titleBarName.setCompoundDrawables(null, null, null, null);
                    titleBarName.setOnClickListener(null);
                    // An empty course array hides the tab row and stops before any course is
                    // picked or checked.
                    if (jsonObject.getJSONArray("courseList").length() == 0) {
                        updateCourseTabs();
                        return;
                    }
                    //course标签列表
                    courseList = homeSelectCourse.getCourseList();
                    updateCourseTabs();

                    // With no VIP course id the first course is chosen; otherwise the course whose
                    // id matches. If none matches, currentCourse keeps whatever it held before.
                    if (App.getInstance().categoryItem.isEmptyVipCourseId()) {
                        currentCourse = App.getInstance().courseItem = courseList.get(0);
                    } else {
                        for (int i = 0; i < courseList.size(); i++) {
                            if (App.getInstance().categoryItem.getVipCourseId().equals(courseList.get(i).getId())) {
                                currentCourse = App.getInstance().courseItem = courseList.get(i);
                                break;
                            }
                        }
                    }
                    currentCategory.setHomeCourseList(courseList);
                    // Saves the category, with its course list, as JSON under "default_exam"; the
                    // 777 reply reads it back.
                    prefs.edit().putString("default_exam", new Gson().toJson(currentCategory)).apply();
                    checkPowerForCourse(currentCourse.getId(), categoryId);
                } else {
                    AppLogger.info("VolleyHttpUtil", jsonObject.optString("errmsg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> BaseActivity.handleRequestError(activity));
    }
    /**
     * Requests two live sessions with State "3" for the current course under code 785. It reads
     * currentCourse, so a course must already be selected.
     */
    public void requestLiveList(String categoryId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", App.getAccount(activity).getUid());
        map.put("sessionid", App.getAccount(activity).getSessionid());
        map.put("categoryid", categoryId);
        map.put("courseid", currentCourse.getId());
        map.put("State", "3");
        map.put("pagesize", "2");
        requestData(App.apiBaseUrl + "/live/getlivelist", "【直播】获取直播正式课列表", map, 785, false, false);
    }
    /**
     * 根据服务端返回的数据判断是否展示直播预习、日常练习和签到
     */
    @SuppressLint("SetTextI18n")
    private void applyCourseData(CourseData courseData, String categoryId) {
        oddDaysText.setText(courseData.getExamDay());
        if ("0".equals(courseData.getIsBuy())) {
            noBuyCourseLayout.setVisibility(View.VISIBLE);
        } else {
            noBuyCourseLayout.setVisibility(View.GONE);
        }
        //控制日常练习、每日签到以及直播预习的显示
        if ("1246".equals(categoryId) || "1244".equals(categoryId) && "cn.manufacturing_cost".equals("com.tfking_health")) {
            livePreviewLayout.setVisibility(View.GONE);
            if ("0".equals(courseData.getIsShowDayExam())) {
                dailyPracticeContainer.setVisibility(View.GONE);
            } else {
                dailyPracticeContainer.setVisibility(View.VISIBLE);
            }
            if ("0".equals(courseData.getIsShowSignIn())) {
                signInContainer.setVisibility(View.GONE);
            } else {
                signInContainer.setVisibility(View.VISIBLE);
            }
        } else {
            dailyPracticeContainer.setVisibility(View.GONE);
            signInContainer.setVisibility(View.GONE);
            if ("0".equals(courseData.getIsShowLiveYx())) {
                livePreviewLayout.setVisibility(View.GONE);
            } else {
                livePreviewLayout.setVisibility(View.VISIBLE);
            }
            if ("0".equals(courseData.getIsShowDayExam())) {
                dailyPracticeLayout.setVisibility(View.GONE);
            } else {
                dailyPracticeLayout.setVisibility(View.VISIBLE);
            }
            if ("0".equals(courseData.getIsShowSignIn())) {
                signInLayout.setVisibility(View.GONE);
            } else {
                signInLayout.setVisibility(View.VISIBLE);
            }
        }
        if ("0".equals(courseData.getIsBuy())) {
            noBuyCourseLayout.setVisibility(View.VISIBLE);
        } else {
            noBuyCourseLayout.setVisibility(View.GONE);
        }
        if ("1".equals(courseData.getIsStudyLiveYx())) {// 0 未完成 1 已完成
            livePreviewText.setShow(false);
        } else {
            livePreviewText.setShow(true);
        }
        if ("1".equals(courseData.getIsStudyDayExam())) {
            dailyPracticeText.setShow(false);
        } else {
            dailyPracticeText.setShow(true);
        }

        if ("1".equals(courseData.getIsSignIn())) {
            signInText.setShow(false);
        } else {
            signInText.setShow(true);
        }

    }

    /**
     * 加载学情分析数据
     */
    private void showReportSummary(String accuracyRate, String num, String liveTimeLength, String videoTimeLength) {
        correctRateScaleText.setText(accuracyRate);
        brushNumText.setText(num +"道题");
        liveTimeText.setText(formatDuration(liveTimeLength));
        videoTimeText.setText(formatDuration(videoTimeLength));
    }

    /**
     * Turns a second count into hours, minutes and seconds text. 59 gives "59秒", 125 gives "2分5秒",
     * and 3725 gives seconds 5, minute 62, hour 1, so "1时2分5秒" (minutes are taken mod 60 only in
     * the hour case). Text that is not an integer makes Integer.valueOf throw
     * NumberFormatException.
     */
    public static String formatDuration(String timeLength) {
        int duration = Integer.valueOf(timeLength);
        int seconds = duration % 60;
        int minute = duration / 60;
        int hour = minute / 60;
        String result = "";
        if (minute < 1) {
            result = duration + "秒";
        } else if (hour < 1) {
            result = minute + "分" + seconds + "秒";
        } else {
            result = hour + "时" + minute % 60 + "分" + seconds + "秒";
        }
        return result;
    }

    /**
     * Shows the no-network layout, whose retry link reruns initCategory, and stops the loading
     * view.
     */
    @Override
    protected void onNetworkError(int requestCode) {
        super.onNetworkError(requestCode);
        setNetworkAvailable(false);
        hideLoading();
    }

    /**
     * Handles the replies to requestData calls, keyed by the request code each call passed.
     */
    @Override
    protected void onResponse(JSONObject jsonObject, int requestCode) throws Exception {
        switch (requestCode) {
            case learningAnalysisRequestCode://  学情分析
                report = new Gson().fromJson(jsonObject.toString(), Report.class);
                // If any of the four report sections is missing, the summary is left unchanged.
                if (report == null || report.getAnswer() == null || report.getAccuracy() == null || report.getLive() == null || report.getVod() == null) {
                    return;
                }
                // The accuracy is parsed as a double, formatted by DateUtil.formatNumber and given
                // a percent sign; the update is posted through handler.
                handler.post(() -> showReportSummary(DateUtil.formatNumber(Double.parseDouble(report.getAccuracy().getAccuracy())) + "%", report.getAnswer().getTotal(), report.getLive().getTimelength(), report.getVod().getTimelength()));
                break;
            case 10086://购买过的考试列表
                setNetworkAvailable(true);
                hideLoading();
                // On a non-zero errcode, buyedCategory keeps its previous value and the size check
                // below reads that value.
                if (jsonObject.optInt("errcode") == 0) {
                    buyedCategory = new Gson().fromJson(jsonObject.toString(), BuyedCategory.class);
                }
                if (buyedCategory.getList().size() == 0) {
                    noBuyClassLayout.setVisibility(View.VISIBLE);
                    return;
                } else {
                    noBuyClassLayout.setVisibility(View.GONE);
                }
                break;
            // Besides storing the categories, this case sets the title arrow by count and picks
            // the current category: the saved "default_exam" JSON if present ("0" is the default
            // meaning nothing is saved), otherwise the first purchased one. It then loads that
            // exam's courses.
            case 777:
                setNetworkAvailable(true);
                hideLoading();
                if (jsonObject.optInt("errcode") == 0) {
                    buyedCategory = new Gson().fromJson(jsonObject.toString(), BuyedCategory.class);
                }
                if (buyedCategory.getList().size() == 0) {
                    noBuyClassLayout.setVisibility(View.VISIBLE);
                    return;
                } else {
                    if (buyedCategory.getList().size() == 1)
                        titleBarName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    else
                        titleBarName.setCompoundDrawablesWithIntrinsicBounds(null, null, activity.getResources().getDrawable(
                                R.mipmap.tab_icon_pulldown), null);
                    noBuyClassLayout.setVisibility(View.GONE);

                    String savedExam = prefs.getString("default_exam", "0");
                    if ("0".equals(savedExam)) {
                        currentCategory = App.getInstance().categoryItem = buyedCategory.getList().get(0);
                    } else {
                        Gson gson = new Gson();
                        BuyedCategory.ListBean currentCategoryBean = gson.fromJson(savedExam, BuyedCategory.ListBean.class);
                        currentCategory = App.getInstance().categoryItem = currentCategoryBean;
                    }
                    loadCoursesForExam(currentCategory.getCategoryId());
                    handler.post(() -> titleBarName.setText(currentCategory.getTitle()));
                }
                break;
            // The state is applied at once, and for "2" that starts further requests. The restudy
            // fields read after it are only needed later, when the buy button is tapped.
            case 38184://课程学习状态查询
                hideLoading();
                if (jsonObject.optInt("errcode") == 0) {
                    if (jsonObject.has("state")) {
                        studyState = jsonObject.optString("state");
                        applyStudyState();
                    }
                    if (jsonObject.has("id")) {
                        restudyId = jsonObject.optString("id");
                    }
                    if (jsonObject.has("CXMark")) {
                        restudyMark = jsonObject.optString("CXMark");
                    }
                    if (jsonObject.has("CXState")) {
                        restudyState = jsonObject.optString("CXState");
                    }
                }
                break;
            // The server message is shown either way; only success re-runs the permission check
            // with the stored ids.
            case 38194:
                hideLoading();
                if (jsonObject.optInt("errcode") == 0) {
                    showToast(jsonObject.optString("errmsg"));
                    checkPowerForCourse(courseId, categoryId);
                } else {
                    showToast(jsonObject.optString("errmsg"));
                }
                break;
            case 785:
                hideLoading();
                if (jsonObject.optInt("errcode") == 0) {
                    liveListData = new Gson().fromJson(jsonObject.toString(), LiveListData.class);
                    // The live list is shown only when currentExamId is in neither id case, using
                    // the same shape of test as updateExamVisibility.
                    if (!"1246".equals(currentExamId) && !("1244".equals(currentExamId) && "cn.manufacturing_cost".equals("com.tfking_health"))) {
                        showLiveList(liveListData);
                    }
                }
                break;
        }
    }
    /**
     * Maps the study state to the buy button's action and prompt: 0 and 3 lead to buying, 1 to
     * signing, 4 to restudy and 5 to unfreezing, while 2 hides the prompt and loads the analysis
     * and page data for the stored ids. The throttle guards only the message text, so two checks
     * 500 ms apart change the layout and button both times but leave the first message in place;
     * state "0" always sets its text. An empty state shows a toast under the same throttle.
     */
    private void applyStudyState() {
//        state说明：0未购买 1未签协议 2正常学习 3课程失效 4课程过期 5课程冻结

        if (studyState != null && !studyState.isEmpty()) {
            switch (studyState) {
                case "0":
                    buyState = 0;
                    courseText.setText("你还未购买此课程哦~");
                    noBuyCourseLayout.setVisibility( View.VISIBLE);

                    gotoBuyCourseText.setText("去选课");
                    break;
                case "1":
                    buyState = 3;
                    noBuyCourseLayout.setVisibility( View.VISIBLE);
                    gotoBuyCourseText.setText("立即签署");
                    if (System.currentTimeMillis() - lastToastTime > 2000) {
                        lastToastTime = System.currentTimeMillis();
                        courseText.setText("您还未签署相关协议，请签署后再来学习~");
                    }
                    break;
                case "2":
                    noBuyCourseLayout.setVisibility( View.GONE);
                    requestLearningAnalysis(courseId);
                    requestClassPageData(courseId, categoryId);
                    break;
                case "3":
                    buyState = 0;
                    gotoBuyCourseText.setText("去选课");
                    if (System.currentTimeMillis() - lastToastTime > 2000) {
                        lastToastTime = System.currentTimeMillis();
                        courseText.setText("课程失效，请购买后重新进入~");
                    }
                    noBuyCourseLayout.setVisibility( View.VISIBLE);
                    break;
                case "4":
                    noBuyCourseLayout.setVisibility( View.VISIBLE);
                    buyState = 1;
                    gotoBuyCourseText.setText("申请重学");
                    if (System.currentTimeMillis() - lastToastTime > 2000) {
                        lastToastTime = System.currentTimeMillis();
                        courseText.setText("课程已过期，申请重学通过后方可继续学习~");
                    }
                    break;
                case "5":
                    noBuyCourseLayout.setVisibility( View.VISIBLE);
                    buyState = 2;
                    gotoBuyCourseText.setText("申请解冻");
                    if (System.currentTimeMillis() - lastToastTime > 2000) {
                        lastToastTime = System.currentTimeMillis();
                        courseText.setText("课程已冻结，解除冻结后方可继续学习~");
                    }
                    break;
                default:
                    if (System.currentTimeMillis() - lastToastTime > 2000) {
                        lastToastTime = System.currentTimeMillis();
                        courseText.setText("未知异常，详情请咨询您的私人学习顾问~");
                    }
                    break;
            }
        } else {
            if (System.currentTimeMillis() - lastToastTime > 2000) {
                showToast("异常情况，详情请咨询您的私人学习顾问");
                lastToastTime = System.currentTimeMillis();
            }
        }
    }



    /**
     * Stops the loading view only; it does not call the parent method.
     */
    @Override
    protected void onServerError(int requestCode) {
        hideLoading();
    }

    /**
     * Lets the parent handle the failure, then stops the loading view.
     */
    @Override
    protected void onRequestFailed(int requestCode, int errcode, String errMsg) {
        super.onRequestFailed(requestCode, errcode, errMsg);
        hideLoading();
    }

    /**
     * The video count link; it is assigned in initViews with the other views.
     */
    private TextView vodCountText;

    /**
     * Builds a new adapter for each live-list reply; liveContainer is shown as the empty view when
     * there are no sessions. Tapping an item loads that session's play URL through LivePlayLoader,
     * and this requires the host to be a BaseActivity.
     */
    private void showLiveList(LiveListData data) {
        liveAdapter = new VipLiveAdapter(activity, data.getVip_list());
        liveListView.setAdapter(liveAdapter);
        liveListView.setEmptyView(liveContainer);
        liveListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                new LivePlayLoader((BaseActivity) getActivity(), liveAdapter.getItem(position).getChannelNumber(), liveAdapter.getItem(position).getType(),
                        liveAdapter.getItem(position).getCourseId(), liveAdapter.getItem(position).getCourseName()).loadPlayUrl();
            }
        });
    }

    /**
     * initCategory may start a course-list load, and a course already held is re-checked at once.
     * The course-list reply runs its own check, so a resume can send two checks.
     */
    @Override
    public void onResume() {
        super.onResume();
        initCategory();
        if (currentCourse != null && currentCategory != null) {
            checkPowerForCourse(currentCourse.getId(), currentCategory.getCategoryId());
        }
    }
}
