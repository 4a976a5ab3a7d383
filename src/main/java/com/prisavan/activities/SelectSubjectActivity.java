/*
 * Lets the user pick one course, either from a list handed over in the intent or from the courses
 * fetched for an exam id. startForCategory keeps the caller's handler in a static field and passes
 * the exam id, while startWithCourses clears that field and passes a copy of the list. onCreate
 * fills the list from whichever source exists, and handleResponse parses the fetched
 * HomeSelectCourse and shows its courses. choose saves the pick and, when a handler waits, sends
 * it the whole parsed result before finishing.
 */
package com.prisavan.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.HomeSelectCourse;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择科目：列出考试下的课程，选中的课程存为用户默认课程（user_uid / default_course），
 * 从 startForCategory 进来时再把整个 HomeSelectCourse 作为消息 1824 发给调用方的 handler。
 */
public class SelectSubjectActivity extends BaseActivity {

    /** Handler 放不进 Intent，结果 handler 放这里（startWithCourses 时为空） */
    private static Handler resultHandler;

    /**
     * Set only by a successful fetch; it stays null when the courses came through the intent.
     */
    private HomeSelectCourse homeSelectCourse;
    /**
     * Always the list whose titles the adapter shows, in the same order.
     */
    private List<HomeSelectCourse.CourseListBean> courses = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    static void startForCategory(Context context, Handler handler, String categoryIds) {
        resultHandler = handler;
        context.startActivity(new Intent(context, SelectSubjectActivity.class).putExtra("categoryId", categoryIds));
    }

    /**
     * Only the course list travels in the intent; it is copied into an ArrayList so it can be put
     * there as a Serializable.
     */
    static void startWithCourses(Context context, List<HomeSelectCourse.CourseListBean> courses, String categoryId,
                                 int position, int type) {
        // Clearing the handler keeps one left by an earlier startForCategory from receiving a
        // message from this screen.
        resultHandler = null;
        context.startActivity(new Intent(context, SelectSubjectActivity.class)
                .putExtra("courses", (Serializable) new ArrayList<>(courses)));
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_subject);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        ListView listView = findViewById(R.id.select_subject_list);
        listView.setAdapter(adapter);
        // The click position indexes courses, which showCourses keeps aligned with the adapter's
        // titles.
        listView.setOnItemClickListener((parent, view, position, id) -> choose(courses.get(position)));

        // A non-null list means startWithCourses was used, so no request is sent.
        List<HomeSelectCourse.CourseListBean> given = (List<HomeSelectCourse.CourseListBean>) getIntent().getSerializableExtra("courses");
        if (given != null) {
            showCourses(given);
        } else {
            // Asks for the courses of the exam id from the categoryId extra, with the session id
            // and uid from the stored account and type fixed at "2".
            Map<String, String> params = new HashMap<>();
            params.put("sessionid", App.getAccount(context).getSessionid());
            params.put("examId", getIntent().getStringExtra("categoryId"));
            params.put("uid", App.getAccount(context).getUid());
            params.put("type", "2");
            request(App.apiBaseUrl + "/exam/findCourceByExamId", "【首页】选择科目_考试下课程列表", params, 1824, true, true);
        }
    }

    @Override
    protected void handleResponse(JSONObject response, int requestId) {
        // A nonzero errcode only shows errmsg; the list keeps what it showed, and homeSelectCourse
        // stays null, so choose sends no message.
        if (response.optInt("errcode") != 0) {
            showToast(response.optString("errmsg"));
            return;
        }
        // Gson maps the whole response body onto HomeSelectCourse; fields missing from the JSON
        // keep their initializers, so a missing courseList stays an empty list.
        homeSelectCourse = new Gson().fromJson(response.toString(), HomeSelectCourse.class);
        ((TextView) findViewById(R.id.select_subject_title)).setText(homeSelectCourse.getExamTitle());
        showCourses(homeSelectCourse.getCourseList());
    }

    /**
     * Replaces the backing list and the adapter's titles together so click positions keep
     * matching.
     */
    private void showCourses(List<HomeSelectCourse.CourseListBean> list) {
        courses = list;
        adapter.clear();
        for (HomeSelectCourse.CourseListBean course : list) {
            adapter.add(course.getTitle());
        }
    }

    private void choose(HomeSelectCourse.CourseListBean course) {
        // Stores the chosen course as JSON under default_course in a per-user preferences file
        // named from the uid, e.g. uid 42 writes to user_42.
        getSharedPreferences("user_" + App.getAccount(context).getUid(), MODE_PRIVATE).edit()
                .putString("default_course", new Gson().toJson(course)).apply();
        // A message goes out only for a handler set by startForCategory and after a successful
        // fetch; it carries the whole HomeSelectCourse, not the chosen course.
        if (resultHandler != null && homeSelectCourse != null) {
            resultHandler.obtainMessage(1824, homeSelectCourse).sendToTarget();
            // Clearing the static field after one send means the handler is told at most once and
            // is no longer held here.
            resultHandler = null;
        }
        finish();
    }
}
