/*
 * Shows the live lessons for a course category, with a banner that either marks a lesson as live
 * or counts down to the next one, and an optional teacher tab. onCreate reads the intent extras,
 * wires the views, then sends the list request. handleResponse parses the reply into vipList and
 * teacher and hands rendering to handleMessage through handler messages 100 (cover image) and 4872
 * (list and banner). The countdown keeps its day, hour, minute and second fields on the activity;
 * startCountdown, tickCountdown and the countdownTask runnable share them. Tapping the banner or a
 * list row starts playback through LivePlayLoader, and the consult button opens a Udesk chat.
 */
package com.prisavan.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.udesk.UdeskSDKManager;
import cn.udesk.config.UdeskConfig;

import com.android.volley.toolbox.NetworkImageView;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.LiveList;
import com.prisavan.view.CircleNetworkImage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.live.ActivityUtils;
import app.live.DateUtil;
import app.live.DensityUtil;
import app.live.NetworkUtil;
import app.live.LoginHelper;
import app.live.LivePlayLoader;

/**
 * 直播
 *
 */
public class LiveHomeActivity extends BaseActivity implements View.OnClickListener {

    private NetworkImageView liveImage;

    private Button liveImageButton;

    private TabLayout tabLayout;
    // 直播中
    private boolean isLive = false;

    private ListView lessonListView;// 正式课

    private adapter.LiveVipAdapter vipAdapter;// 正式课适配器

    private List<LiveList.Vip_list> vipList;// 正式课

    private int pageSize = 10;// 每页个数

    private int pageIndex = 1;// 页数

    private LiveList.Teacher teacher;// 教师

    /**
     * Copied from the list response's pageCount field.
     */
    private int pageCount = 0;

    private ScrollView teacherScroll;

    private LinearLayout lessonLayout;

    private LinearLayout noneLayout;// 无数据显示

    private LinearLayout countdownLayout;// 倒计时

    private LinearLayout onlivingLayout;// 正在直播

    private TextView countdownDay;

    private TextView countdownHour;

    private TextView countdownMinute;

    private TextView countdownSecond;

    /**
     * Countdown state, filled by startCountdown, decremented by tickCountdown and read by
     * countdownTask on each tick.
     */
    private long days;

    private long hours;

    private long minutes;

    private long seconds;

    private View liveRelativeLayout;

    private String liveId;

    private String categoryId;

    private String courseId;

    private String liveState;

    private LiveList.Vip_list currentVip = null;// 当前直播或开课的课程

    /**
     * Starts as the intent extra and is replaced by the response's cover whenever that is
     * non-empty.
     */
    private String cover;// 封面url

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_home);

        // Extras are read first because loadLiveList builds its request parameters from them, and
        // views are bound before the request so that handleMessage finds vipList, the adapter and
        // the layouts ready.
        readIntentExtras(getIntent());
        initViews();
        loadLiveList();
    }

    public void initViews() {
        findViewById(R.id.act_live_consult).setOnClickListener(this);
        countdownLayout = findViewById(R.id.live_countdown_layout);
        countdownDay = findViewById(R.id.tvlive_cutdowntimeday);
        countdownHour = findViewById(R.id.tvlive_cutdowntimehour);
        countdownMinute = findViewById(R.id.tvlive_cutdowntimeminute);
        countdownSecond = findViewById(R.id.tvlive_cutdowntimesecond);
        onlivingLayout = findViewById(R.id.live_onliving_layout);
        liveImage = findViewById(R.id.live_image);
        liveRelativeLayout = findViewById(R.id.live_relativelayout);
        liveImageButton = findViewById(R.id.live_imageview);
        liveImageButton.setOnClickListener(this);
        this.lessonLayout = findViewById(R.id.act_live_home_live_lesson_display_fromfindfragment);
        this.noneLayout = findViewById(R.id.act_live_home_none_fromfindfragment);
        this.teacherScroll = findViewById(R.id.act_live_home_teacher_display);
        this.tabLayout = findViewById(R.id.act_live_home_tablayout);
        // The first tab shows the lesson list or the empty view depending on whether vipList has
        // items; any other tab shows the teacher panel.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    if (vipList.size() > 0) {
                        switchTabView(101);
                    } else {
                        switchTabView(100);
                    }
                } else {
                    switchTabView(102);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The first child of a TabLayout is the strip that holds the tab views, so the dividers
        // are drawn between tabs.
        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0); //tablayout
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerDrawable(getResources().getDrawable(R.drawable.tablayout_divider_vertical));
        linearLayout.setDividerPadding(DensityUtil.dpToPx(this, 10.0f));
        //直播
        vipList = new ArrayList<>();
        vipAdapter = new adapter.LiveVipAdapter(activity);
        lessonListView = findViewById(R.id.act_live_home_live_lesson_listview_fromfindfragment);
        lessonListView.setAdapter(vipAdapter);
        lessonListView.setOnItemClickListener(new LessonItemClickListener());
    }

    private void switchTabView(int index) {
        switch (index) {
            //100-无课程，101-有课程，102-讲师介绍
            case 100:
                // Each case sets three panels and reports each visibility change to VdsAgent
                // alongside the real setVisibility call.
                lessonLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(lessonLayout, View.VISIBLE);
                noneLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(noneLayout, View.VISIBLE);
                teacherScroll.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(teacherScroll, View.GONE);
                break;
            case 101:
                lessonLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(lessonLayout, View.VISIBLE);
                noneLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(noneLayout, View.GONE);
                teacherScroll.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(teacherScroll, View.GONE);
                break;
            case 102:
                lessonLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(lessonLayout, View.GONE);
                noneLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(noneLayout, View.GONE);
                teacherScroll.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(teacherScroll, View.VISIBLE);
                break;
        }
    }

    private void showTeacherInfo() {
        // 讲师介绍
        if (tabLayout != null && tabLayout.getTabCount() < 2 && teacher != null && !"".equals(teacher.getTruename())) {
            tabLayout.addTab(tabLayout.newTab().setText("讲师介绍"));
            CircleNetworkImage iconView = findViewById(R.id.act_live_home_teacher_icon);
            iconView.setImageUrl(teacher.getIcon(), App.imageLoader);

            TextView titleView = findViewById(R.id.act_live_home_teacher_name);
            titleView.setText(teacher.getTruename());

            TextView introduceView = findViewById(R.id.act_live_home_teacher_introduce);
            // Adds a line break after every Chinese full stop so each sentence of the introduction
            // starts on its own line.
            introduceView.setText(teacher.getJieshao().replaceAll("。", "。\n"));
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.act_live_consult: {
                if (NetworkUtil.isNetworkConnected(activity)) {
                    // The account uid serves both as the chat's sdk_token and as the id passed to
                    // entryChat.
                    String accessId = App.getAccount(activity).getUid();
                    Map<String, String> infoMap = new HashMap<String, String>();
                    // sdk_token:用户对应标识
                    infoMap.put("sdk_token", accessId);
                    // 用户昵称
                    infoMap.put("nick_name", App.getAccount(activity).getNickname());
                    // 手机号码
                    infoMap.put("cellphone", App.getAccount(activity).getUsername());
                    // 用户备注
                    infoMap.put("description", "用户");
                    UdeskConfig.Builder config = new UdeskConfig.Builder();
                    // 用户个人信息
                    config.setdefaultUserInfo(infoMap);
                    // 启动聊天
                    UdeskSDKManager.getInstance().entryChat(activity, config.build() ,accessId);
                } else {
                    hideLoading();
                    showToast(R.string.network_error);
                }
                break;
            }
            case R.id.live_imageview: {
                // currentVip is assigned only in updateCurrentLiveStatus, so the button plays the
                // lesson chosen by the last status scan.
                new LivePlayLoader(((BaseActivity) activity), currentVip.getChannelNumber(), currentVip.getType(), currentVip.getCourseId(), currentVip.getCourseName()).loadPlayUrl();
                break;
            }
        }
    }

    private class LessonItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        @Instrumented
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            VdsAgent.onItemClick(this, arg0, arg1, position, arg3);
            // A row plays its own lesson, taken from the adapter at the clicked position.
            new LivePlayLoader(((BaseActivity) activity), vipAdapter.getItem(position).getChannelNumber(), vipAdapter.getItem(position).getType(), vipAdapter.getItem(position).getCourseId(), vipAdapter.getItem(position).getCourseName()).loadPlayUrl();
        }
    }

    private void readIntentExtras(Intent intent) {
        // Each extra is null when the launching intent did not supply it; loadLiveList falls back
        // for null or empty values.
        liveId = intent.getStringExtra("liveid");
        categoryId = intent.getStringExtra("categoryId");
        courseId = intent.getStringExtra("courseid");
        liveState = intent.getStringExtra("liveState");
        cover = intent.getStringExtra("cover");
    }

    /**
     * The ParseException in the signature can only come from the DateUtil calls, since nothing
     * else here throws it.
     */
    private void updateCurrentLiveStatus() throws ParseException {
        //获取直播中或离当前时间最近的课程
        int infoIndex = -1;
        // Scans in adapter order and stops at the first lesson that is live or waiting to start,
        // so an earlier pending lesson wins over a later live one.
        for (int i = 0; i < vipAdapter.getCount(); i++) {
            LiveList.Vip_list item = vipAdapter.getItem(i);
            if ("直播中".equals(item.getState())) {
                isLive = true;
                infoIndex = i;
                break;
            } else if ("待开始".equals(item.getState()) || "即将开始".equals(item.getState())) {
                infoIndex = i;
                break;
            }
        }

        if (infoIndex != -1) {
            // 包含直播中的计划
            if (isLive) {
                currentVip = vipAdapter.getItem(infoIndex);
                onlivingLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(onlivingLayout, View.VISIBLE);
                countdownLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(countdownLayout, View.GONE);
            } else {
                LiveList.Vip_list item = vipAdapter.getItem(infoIndex);
                // The gap from now to the lesson's start time in milliseconds feeds the countdown.
                long ms = DateUtil.getCountdownMillis(DateUtil.getCurrentTime(), item.getStartTime());
                startCountdown(ms);

                // currentVip is what the play button (live_imageview) opens.
                currentVip = vipAdapter.getItem(infoIndex);
                countdownLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(countdownLayout, View.VISIBLE);
                liveRelativeLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(liveRelativeLayout, View.VISIBLE);
                onlivingLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(onlivingLayout, View.GONE);
            }
        } else {
            // With no live or upcoming lesson, the banner and both status layouts are hidden.
            countdownLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(countdownLayout, View.GONE);
            onlivingLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(onlivingLayout, View.GONE);
            liveRelativeLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(liveRelativeLayout, View.GONE);
        }
    }

    /**
     * @param ms
     * @function 开始倒计时
     */
    private void startCountdown(long ms) {
        // Integer division splits the milliseconds; for example 90061000 ms gives 1 day, (90061 −
        // 86400) / 3600 = 1 hour, 61 / 60 = 1 minute and 1 second, and leftover milliseconds are
        // dropped.
        days = ms / (1000 * 60 * 60 * 24);
        hours = (ms / 1000 - days * 60 * 60 * 24) / 3600;
        minutes = (ms / 1000 - days * 60 * 60 * 24 - hours * 3600) / 60;
        seconds = ms / 1000 - days * 60 * 60 * 24 - hours * 60 * 60 - minutes * 60;
        updateCountdown(days, hours, minutes, seconds);

        // The first tick is posted one second later, after the initial values are shown.
        handler.postDelayed(countdownTask, 1000);
    }

    private void updateCountdown(long days, long hours, long minutes, long seconds) {
        // The sum reaches zero once tickCountdown has clamped every field to 0, which ends the
        // countdown and switches the banner to the live layout.
        if (days + hours + minutes + seconds <= 0) {
            handler.removeCallbacks(countdownTask);
            countdownLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(countdownLayout, View.GONE);
            liveRelativeLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(liveRelativeLayout, View.GONE);
            onlivingLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(onlivingLayout, View.VISIBLE);
            // Refreshes the list so its rows are redrawn once the countdown ends.
            vipAdapter.notifyDataSetChanged();
        } else {
            countdownDay.setText(String.valueOf(days));
            countdownHour.setText(padTime(hours));
            countdownMinute.setText(padTime(minutes));
            countdownSecond.setText(padTime(seconds));
        }
    }

    private String padTime(long num) {
        // Pads to two digits, so 7 becomes "07" and 12 stays "12".
        if (num >= 10) {
            return "" + num;
        } else {
            return "0" + num;
        }
    }

    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // Takes one second off the shared fields before the new values are shown.
            tickCountdown();
            // Posted before the update, so the finish check in updateCountdown removes it again.
            handler.postDelayed(this, 1000);
            updateCountdown(days, hours, minutes, seconds);
        }
    };

    private void tickCountdown() {
        // Borrows downward like a clock: 1 day 0:00:00 becomes 0 days 23:59:59.
        seconds -= 1;
        if (seconds < 0) {
            minutes -= 1;
            seconds = 59;
            if (minutes < 0) {
                minutes = 59;
                hours -= 1;
                if (hours < 0) {
                    hours = 23;
                    days -= 1;
                    // Going below zero days clamps all four fields to 0, which updateCountdown
                    // treats as finished.
                    if (days < 0) {
                        days = 0;
                        hours = 0;
                        minutes = 0;
                        seconds = 0;
                    }
                }
            }
        }
    }

    public void loadLiveList() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", App.getAccount(this.activity).getUid());
        map.put("sessionid", App.getAccount(this.activity).getSessionid());
        // Falls back to the app-wide category when the extra is null or empty. courseId and
        // liveState below follow the same rule.
        String categoryId = !"".equals(this.categoryId) && this.categoryId != null ? this.categoryId : String.valueOf(App.getInstance().courseCategory.getCategoryId());
        map.put("categoryid", categoryId);
        String courseId = !"".equals(this.courseId) && this.courseId != null ? this.courseId : App.getInstance().selectedCourseItem.getId();
        map.put("courseid", courseId);
        // Without a live id the request filters by state, defaulting to "1"; with one it asks for
        // that live id instead and sends no state.
        if (TextUtils.isEmpty(liveId)) {
            String liveState = !"".equals(this.liveState) && this.liveState != null ? this.liveState : "1";
            map.put("State", liveState);
        } else {
            map.put("liveid", liveId);
        }
        // Page indices start at 1, so 0 is moved up to the first page.
        if (pageIndex == 0) {
            pageIndex = 1;
        }
        map.put("pageindex", String.valueOf(pageIndex));
        // The page size is sent as 1000 rather than from pageSize, so one request returns the
        // whole list.
        map.put("pagesize", "1000");
        // The request id 4872 is what handleResponse and handleMessage match on.
        request(App.apiBaseUrl + "/live/getlivelist", "【直播】获取直播正式课列表", map, 4872, true, true);
    }

    @Override
    protected void handleResponse(JSONObject response, int requestId) {
        super.handleResponse(response, requestId);
        // optInt returns 0 for a missing errcode, so a reply without that field is treated as
        // success.
        if (requestId == 4872 && 0 == response.optInt("errcode")) {
            // Stops any running countdown before the list is rebuilt, so an old timer does not
            // keep ticking next to the one the new data may start.
            handler.removeCallbacks(countdownTask);
            // optString returns an empty string for a missing key, so the current cover is kept
            // unless the reply carries one.
            if (!"".equals(response.optString("cover"))) {
                cover = response.optString("cover");
            }
            handler.obtainMessage(100).sendToTarget();
            pageCount = response.optInt("pageCount");
            Gson gson = new Gson();
            // teacher is replaced on every successful reply, and becomes null when the teacher
            // field is missing.
            teacher = gson.fromJson(response.optString("teacher"), LiveList.Teacher.class);
            //正式课
            JSONArray resultArray = response.optJSONArray("vip_list");
            if (resultArray != null && resultArray.length() > 0) {
                int length = resultArray.length();
                // On the first page the list is cleared before appending; for later pages items
                // are added to the end.
                if (1 == pageIndex) {
                    vipList.clear();
                }
                vipList.addAll(gson.fromJson(response.optString("vip_list"), new TypeToken<List<LiveList.Vip_list>>() {
                }.getType()));
            } else {
                // An empty or missing vip_list clears the list, so the tab shows the empty view.
                vipList.clear();
            }
            handler.obtainMessage(4872).sendToTarget();
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 4872:
                if (vipList.size() > 0) {
                    // The adapter receives the list before updateCurrentLiveStatus, which reads
                    // lessons back through the adapter.
                    vipAdapter.setData(vipList);
                    switchTabView(101);
                    // 更新当前直播状态
                    try {
                        updateCurrentLiveStatus();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    switchTabView(100);
                }
                // 讲师介绍
                if (!ActivityUtils.isEmpty(teacher)) {
                    showTeacherInfo();
                }

                break;
            case 100:
                // TextUtils.isEmpty already covers both null and the empty string, so a missing
                // cover leaves the image unchanged.
                if (!"".equals(cover) && !TextUtils.isEmpty(cover)) {
                    liveImage.setImageUrl(cover, App.imageLoader);
                    vipAdapter.setCover(cover);
                }
                break;
        }
    }

    @Override
    public void initWindow() {
        super.initWindow();
        // A user who is not logged in is sent to the login screen with the request code shown
        // here.
        if (!LoginHelper.isLoggedIn(this, true)) {
            LoginHelper.startLoginActivity(this, 1426063360);
        }
    }

    @Override
    protected void onPageState(int state) {

    }

}
