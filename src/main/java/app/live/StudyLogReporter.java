/*
 * Sends study-activity logs and runs one periodic task. Each report method returns early when
 * disabled, builds a map with action and module, adds its own fields, and passes it to sendLog.
 * sendLog merges common params, user, session and course ids, and a pageid fixed for this
 * reporter's lifetime, then posts everything as one JSON string under "content". startPeriodic and
 * stopPeriodic manage one scheduled task on a single-thread executor, independently of the enabled
 * flag.
 */
package app.live;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.bean.HomeSelectCourse;

import java.util.HashMap;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学习日志上报
 */
public class StudyLogReporter {
    private Context context;
    private String pageId;
    private ScheduledExecutorService scheduler;
    private Future scheduledFuture;
    private HomeSelectCourse.CourseListBean course;
    private Boolean enabled = true;

    public StudyLogReporter(Context context) {
        this.context = context;
        // One random id per instance, so every log from this reporter shares a pageid and a new
        // instance starts a new one.
        pageId = UUID.randomUUID().toString();
        // A single worker thread runs the periodic task off the caller's thread.
        scheduler = new ScheduledThreadPoolExecutor(1);
    }

    public void setCourse(HomeSelectCourse.CourseListBean course) {
        this.course = course;
    }

    public Boolean isEnabled() {
        return enabled;
    }

    /**
     * 关闭日志上报，不会关闭定时任务
     */
    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 观看直播
     * @param channelNumber 频道号
     */
    public void reportWatchLive(String channelNumber, String module) {
        if (!enabled) {
            return;
        }
        HashMap<String, String> params = buildActionMap("watchlive", module);
        params.put("channelnumber", channelNumber);
        sendLog(params);
    }

    /**
     * 直播预告
     * @param channelNumber 频道号
     */
    public void reportLivePreview(String channelNumber, String module) {
        if (!enabled) {
            return;
        }
        HashMap<String, String> params = buildActionMap("livepreview", module);
        params.put("channelnumber", channelNumber);
        sendLog(params);
    }

    /**
     * 观看点播
     * @param channelNumber 频道号
     */
    public void reportWatchVod(String channelNumber, String module) {
        if (!enabled) {
            return;
        }
        HashMap<String, String> params = buildActionMap("watchvod", module);
        params.put("channelnumber", channelNumber);
        sendLog(params);
    }

    /**
     * 做题记录
     */
    public void reportPractice(HashMap<String, String> params, String module) {
        if (!enabled) {
            return;
        }
        HashMap<String, String> actionParams = buildActionMap("shuati", module);
        // Caller entries are added after action and module, so a caller key "action" or "module"
        // replaces them.
        actionParams.putAll(params);
        sendLog(actionParams);
    }

    private HashMap<String, String> buildActionMap(String action, String module) {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", action);
        params.put("module", module);
        return params;
    }

    private HashMap<String, String> buildUserParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("userid", App.getAccount(context).getUid());
        // A course set through setCourse wins over the app's selected course; when both are null,
        // courseid is left out.
        if (course != null) {
            params.put("courseid", String.valueOf(course.getId()));
        } else if (App.getInstance().selectedCourseItem != null) {
            params.put("courseid", String.valueOf(App.getInstance().selectedCourseItem.getId()));
        }
        return params;
    }

    private void sendLog(HashMap<String, String> actionParams) {
        String url = "https://studylog.example/CollectLog";
        // Later putAll calls overwrite earlier keys, so action fields beat pageid, which beats
        // user params, which beat common params; e.g. a "userid" in CommonParams is replaced by
        // the account uid.
        HashMap<String, String> params = CommonParams.build(context);
        params.putAll(buildUserParams());
        params.put("pageid", pageId);
        params.putAll(actionParams);

        // The whole merged map is serialized once and sent as the single "content" field.
        JSONObject paramsObj = new JSONObject(params);

        HashMap<String,String> content=new HashMap<>();
        content.put("content",paramsObj.toString());

        // The response is only parsed, and errors are ignored, so a failed upload has no effect on
        // the caller.
        HttpRequester.request(context, getClass().getSimpleName(), url, "学习日志", content, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    public void startPeriodic(TimerTask task) {
        // 10s
        long delayTime=1*10*1000;
        scheduledFuture = scheduler.scheduleAtFixedRate(task, delayTime, delayTime, TimeUnit.MILLISECONDS);
    }

    public void stopPeriodic() {
        if (null != scheduledFuture) {
            // cancel(true) may interrupt a run in progress; clearing the reference makes a second
            // stop a no-op, and the executor stays alive so startPeriodic can be called again.
            scheduledFuture.cancel(true);
            scheduledFuture = null;
        }
    }
}
