/*
 * Shows a paged, pull-to-refresh list of the user's courses for one "state" argument (1, 2 or 3),
 * each state with its own empty-state image. onRefresh and onLoadMore set pageIndex and
 * isRefreshing and then call loadCourses. loadCourses posts the request, and onResponse either
 * replaces or extends the shared courses list before handing it to the adapter. lastClickTime is
 * shared by item taps and onResume, so either one suppresses the other for two seconds. Item taps
 * open an agreement screen or a course detail screen depending on state and on the course's
 * agreement id.
 */
package com.prisavan.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.MyCourseAvailableActivity;
import com.prisavan.activities.SignAgreementAct;
import com.prisavan.bean.MyVIPCourseData;
import com.prisavan.view.xlist.XListView;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import adapter.CourseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class AvailableCoursesFragment extends BaseFragmentNew implements View.OnClickListener, XListView.PullRefreshListener {

    private XListView listView;
    private long lastClickTime = 0;
    /**
     * One-based; onRefresh resets it to 1 and onLoadMore increments it before the request is sent.
     */
    private int pageIndex = 1;
    private CourseAdapter adapter;
    /**
     * Decides in onResponse whether the returned page replaces the list or is appended; onRefresh
     * and onLoadMore set it just before calling loadCourses.
     */
    private boolean isRefreshing = true;
    /**
     * The single list handed to the adapter; it is created only when null, so it survives view
     * recreation and is mutated in place afterwards.
     */
    private List<MyVIPCourseData.MyCourseListBean> courses;

    public static AvailableCoursesFragment newInstance(int state) {
        AvailableCoursesFragment fragment = new AvailableCoursesFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("state", state);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_my_expiredcourse, null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        listView = view.findViewById(R.id.list_expired_course);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        view.findViewById(R.id.course_noexpired_none_img).setOnClickListener(this);
        view.findViewById(R.id.course_expired_none_img).setOnClickListener(this);
        view.findViewById(R.id.course_freeze_none_img).setOnClickListener(this);
        adapter = new CourseAdapter(getActivity());
        listView.setAdapter(adapter);
        if (courses == null)
            courses = new ArrayList<>();

        if (getArguments() != null) {
            // States 1, 2 and 3 each pick their own empty view, and any other value leaves none
            // set; missing arguments are treated like state 1.
            if (getArguments().getInt("state", 1) == 1) {
                listView.setEmptyView(view.findViewById(R.id.course_noexpired_none_img));
            } else if (getArguments().getInt("state", 1) == 2) {
                listView.setEmptyView(view.findViewById(R.id.course_expired_none_img));
            } else if (getArguments().getInt("state", 1) == 3) {
                listView.setEmptyView(view.findViewById(R.id.course_freeze_none_img));
            }
        } else {
            listView.setEmptyView(view.findViewById(R.id.course_noexpired_none_img));
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // Taps are throttled: with an accepted tap at 0 ms, a tap at 1500 ms is ignored
                // and one at 2100 ms is accepted.
                if (System.currentTimeMillis() - lastClickTime > 2000) {

                    if (getArguments() != null) {
                        if (getArguments().getInt("state", 1) == 1) {
                            // The code maps list position n to courses.get(n - 1), so position 1
                            // opens the first course. In state 1, a course with no agreement id
                            // opens SignAgreementAct; otherwise the detail screen is started for a
                            // result with request code 0.
                            if (TextUtils.isEmpty(courses.get(position - 1).getAgreementid())) {
                                context.startActivity(new Intent(context, SignAgreementAct.class).putExtra("courseID", courses.get(position-1).getCourseid()));
                            } else {
                                startActivityForResult(new Intent(getActivity(), MyCourseAvailableActivity.class).putExtra("vipData", courses.get(position - 1)).putExtra("isFreeze", "1"), 0);
                            }
                        } else if (getArguments().getInt("state", 1) == 2) {
                            // States 2 and 3 start the detail screen without waiting for a result,
                            // and isFreeze carries the state as text.
                            startActivity(new Intent(getActivity(), MyCourseAvailableActivity.class).putExtra("vipData", courses.get(position - 1)).putExtra("isFreeze", "2"));
                        } else if (getArguments().getInt("state", 1) == 3) {
                            startActivity(new Intent(getActivity(), MyCourseAvailableActivity.class).putExtra("vipData", courses.get(position - 1)).putExtra("isFreeze", "3"));
                        }
                    }
                    // Updated after every accepted tap, even when no screen was opened, so a
                    // resume within two seconds skips its refresh.
                    lastClickTime = System.currentTimeMillis();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the first page on every resume unless a load or tap happened in the last 2 s.
        if (System.currentTimeMillis() - lastClickTime > 2000) {
            onRefresh();
            lastClickTime = System.currentTimeMillis();
        }
    }

    private void loadCourses() {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", App.getAccount(context).getUid());
        map.put("sessionid", App.getAccount(context).getSessionid());
        if (getArguments() != null) {
            // Sent as decimal text, defaulting to "1" exactly as initViews does.
            map.put("state", "" + getArguments().getInt("state", 1));
        } else {
            map.put("state", "1");
        }
        map.put("categoryId", "" + App.getInstance().courseCategory.getCategoryId());
        map.put("pageindex", "" + pageIndex);
        // The 15 here must match the 15 compared in onResponse, because a full page is the only
        // signal that more pages may exist.
        map.put("pagesize", "15");
        map.put("market", App.channelName);
        requestData(
                App.apiBaseUrl + "/myStudyCenter/findMyCourseLists",
                "【我的课程】新官网获取我的课程列表",
                map, 38185
        );
    }

    @Override
    protected void onResponse(JSONObject data, int requestCode) {
        // 38185 is the request code passed to requestData in loadCourses.
        if (requestCode == 38185) {
            // A non-zero errcode changes nothing: the list keeps its rows and hideLoading is not
            // called.
            if (data.optInt("errcode") == 0) {
                hideLoading();

                MyVIPCourseData vipData = new Gson().fromJson(data.toString(), MyVIPCourseData.class);
                if (vipData != null) {
                    // A refresh clears before adding, so page 1 replaces all rows while later
                    // pages append.
                    if (isRefreshing) {
                        courses.clear();
                    }
                    if (vipData.getMyCourseList() != null && vipData.getMyCourseList().size() > 0) {
                        courses.addAll(vipData.getMyCourseList());
                        // A page of 15 items keeps load-more on and a page of 9 turns it off. An
                        // empty page also turns it off, and after a refresh it leaves the list
                        // empty so the empty view shows.
                        if (vipData.getMyCourseList().size() == 15) {
                            listView.setPullLoadEnable(true);
                        } else {
                            listView.setPullLoadEnable(false);
                        }
                    } else {
                        listView.setPullLoadEnable(false);
                    }
                    adapter.setData(courses);
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        isRefreshing = true;
        pageIndex = 1;
        loadCourses();
    }

    @Override
    public void onLoadMore() {
        isRefreshing = false;
        pageIndex += 1;
        loadCourses();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Each of the three empty-state images reloads from page 1 when tapped.
        switch (v.getId()) {
            case R.id.course_noexpired_none_img:
            case R.id.course_expired_none_img:
            case R.id.course_freeze_none_img:
                onRefresh();
                break;
        }
    }
}
