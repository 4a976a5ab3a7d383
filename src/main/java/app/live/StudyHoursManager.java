/*
 * A TimedTask that charges study time for a course on each tick and reacts to the server's reply.
 * onTick calls deductStudyHours(60), which posts uid, session id, course id, times, type and
 * market channel to /study/setremainder. DeductListener reads the JSON reply and either stops the
 * timer and offers a question-bank upgrade, or shows a login popup. The course comes from the
 * constructor or setCourse, or is filled from the app's selected course at the first deduction.
 * Both dialogs are created once and then reused.
 */
package app.live;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.android.volley.Response;
import com.prisavan.App;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.SelectServicesActivity;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.loginandregister.ChooseLoginModeActivity;
import com.prisavan.view.BaseDialog;
import com.prisavan.view.CommonDialog;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tfking_health.R;
import dialog.LoginPopupDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * activity is inherited from TimedTask and hosts every dialog and launch here.
 */
public class StudyHoursManager extends TimedTask {
    /**
     * Passed unchanged as the "type" parameter of every deduction request.
     */
    private String type;
    private HomeSelectCourse.CourseListBean course;
    private CommonDialog upgradeDialog;
    private boolean reminderFlag;
    private StudyHoursManager.DeductListener responseListener;
    private LoginPopupDialog loginDialog;

    public StudyHoursManager(BaseActivity activity, String type, HomeSelectCourse.CourseListBean course) {
        super(activity);
        this.type = type;
        this.course = course;
    }

    public void setCourse(HomeSelectCourse.CourseListBean course) {
        this.course = course;
    }

    /**
     * Both buttons end with onBackPressed, so the host screen closes either way; "放弃" first sets
     * RESULT_OK, and "升级题库" first opens SelectServicesActivity for this course. The soft keyboard
     * is hidden before the dialog appears.
     */
    private void showUpgradeDialog(String msg) {
        if (upgradeDialog == null) {
            upgradeDialog = CommonDialog.create(activity);
        }
        ActivityHelper.hideSoftKeyboard(activity);
        upgradeDialog.setContent("升级题库", msg, Gravity.CENTER).setNegativeButton("放弃", new BaseDialog.ButtonClickListener() {
            @Override
            public void onClick(int index, View v) {
                activity.setResult(Activity.RESULT_OK);
                activity.onBackPressed();
            }
        }).setPositiveButton("升级题库", new BaseDialog.ButtonClickListener() {
            @Override
            public void onClick(int index, View v) {
                activity.startActivity(new Intent(activity, SelectServicesActivity.class)
                        .putExtra("upcoursetag", 1)
                        .putExtra("fromid", 2)
                        .putExtra("courseId", course.getId()));
                activity.onBackPressed();
            }
        });
        upgradeDialog.showDialog();
    }

    @Override
    public void stop() {
        super.stop();
    }

    @Override
    public void start() {
        super.start();
    }

    /**
     * A fresh view is inflated on every call and set on the reused dialog, so the listeners always
     * bind to the view being shown. The close button finishes the host activity, not only the
     * popup.
     */
    public void showLoginDialog(){
        final View view = LayoutInflater.from(activity).inflate(R.layout.com_brush_login_popw, null);
        if (loginDialog==null){
            loginDialog = new LoginPopupDialog(activity, 0, 0, view, R.style.MyDialogStyle);
        }
        view.findViewById(R.id.popw_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                Intent intent = new Intent(activity, ChooseLoginModeActivity.class);
                activity.startActivity(intent);
                loginDialog.dismiss();

            }
        });
        view.findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                activity.finish();
                loginDialog.dismiss();
            }
        });
        loginDialog.setContentView(view);
        loginDialog.show();
        VdsAgent.showDialog(loginDialog);
    }

    /**
     * times is sent as a decimal string, so deductStudyHours(60) sends times "60". A new listener
     * is created for each request and no error listener is given.
     */
    public void deductStudyHours(int times) {
        if (course == null) {
            course = App.getInstance().selectedCourseItem;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(activity).getUid());
        params.put("sessionid", App.getAccount(activity).getSessionid());
        params.put("courseid", course.getId());
        params.put("times", String.valueOf(times));
        params.put("type", type);
        params.put("market", App.channelName);
        responseListener = new StudyHoursManager.DeductListener();
        HttpRequester.request(activity, getClass().getSimpleName(), App.apiBaseUrl + "/study/setremainder", "【其他】扣除学时", params, responseListener, null);
    }

    @Override
    protected void onTick() {
        // Each tick charges 60; how often ticks happen is set by TimedTask.
        deductStudyHours(60);
    }

    public void setReminderFlag(boolean reminderFlag) {
        this.reminderFlag = reminderFlag;
    }

    //接口响应
    class DeductListener implements Response.Listener {
        @Override
        public void onResponse(Object response) {
            try {
                JSONObject jsonObject = new JSONObject(response.toString());
                int errcode = jsonObject.optInt("errcode");
                String msg = jsonObject.optString("errmsg");
                // Only 10004 and 20004 are acted on; every other code is ignored. For 10004, the
                // timer is stopped before the upgrade dialog is shown.
                if (errcode == 10004) {
                    stop();
                    showUpgradeDialog(msg);
                }else if (errcode == 20004){
                    showLoginDialog();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
