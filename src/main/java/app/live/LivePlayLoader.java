/*
 * Fetches live-stream parameters for a channel and opens a matching live chat screen, and also
 * offers two static requests that report a last play position and an evaluation check back through
 * a Handler. An instance is made with one of four constructors, after which loadPlayUrl or
 * requestPlayUrl posts the request through HttpRequester. A reply whose errcode is 0 is passed
 * whole to handleLiveParameters, which parses it with Gson and picks a screen from its livesource
 * value. Network failures of that request go to one lazily created VolleyErrorListener that hides
 * the loading indicator and shows a toast.
 */
package app.live;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.activities.BaseActivity;
import com.prisavan.bean.LiveParametersV2;
import com.prisavan.view.CustomToast;
import com.prisavan.zhanshi.activity.LiveChatRoomActivity;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.tfking_health.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LivePlayLoader {
    private String tag = getClass().getSimpleName();
    private VolleyErrorListener errorListener;
    private BaseActivity activity;
    /**
     * Sent as channelnumber both in the request and in the Intent extras of the opened screen.
     */
    private String channelNumber;
    private String module;
    private String courseId;
    private String courseName;
    /**
     * Stays 0 unless the requestCode constructor is used; passed to startActivityForResult.
     */
    private int requestCode;
    /**
     * Overwritten by requestPlayUrl, so a later loadPlayUrl repeats the last definition used
     * rather than ld.
     */
    private String definition = "ld"; //默认清晰度
    private boolean livePreview=false;//是否是预览课

    /**
     * Leaves courseName null, requestCode 0 and livePreview false.
     */
    public LivePlayLoader(BaseActivity activity, String channelNumber, String module, String courseId) {
        this.activity = activity;
        this.channelNumber = channelNumber;
        this.module = module;
        this.courseId = courseId;
    }

    public LivePlayLoader(BaseActivity activity, String channelNumber, String module, String courseId, int requestCode) {
        this.activity = activity;
        this.channelNumber = channelNumber;
        this.module = module;
        this.courseId = courseId;
        this.requestCode = requestCode;
    }

    public LivePlayLoader(BaseActivity activity, String channelNumber, String module, String courseId, String courseName) {
        this.activity = activity;
        this.channelNumber = channelNumber;
        this.module = module;
        this.courseId = courseId;
        this.courseName = courseName;
    }

    /**
     * Leaves module and courseId null, so the opened screen gets the server livetype as its
     * module.
     */
    public LivePlayLoader(BaseActivity activity, String channelNumber, boolean livePreview) {
        this.activity = activity;
        this.channelNumber = channelNumber;
        this.livePreview = livePreview;
    }

    /**
     * Shorthand for requestPlayUrl with the stored definition.
     */
    public void loadPlayUrl() {
        requestPlayUrl(definition);
    }

    /**
     * Created on first use and then reused for every later request from this loader.
     */
    public VolleyErrorListener getErrorListener() {
        if (errorListener == null) {
            errorListener = new VolleyErrorListener();
        }
        return errorListener;
    }

    /**
     * 网络状态错误
     */
    class VolleyErrorListener implements Response.ErrorListener {

        @Override
        public void onErrorResponse(VolleyError error) {
            // Clears the loading indicator shown by requestPlayUrl before telling the user the
            // network failed.
            activity.hideLoading();
            activity.showToast(R.string.network_error);
        }
    }

    /**
     * 读取直播节点相关参数
     *
     * @param definition 清晰度
     */
    public void requestPlayUrl(String definition) {
        // Stored first so loadPlayUrl can later repeat this definition.
        this.definition = definition;
        activity.showLoading(true);
        Map<String, String> params = new HashMap<>(6);
        // The account supplies both uid and sessionid, so it is read twice here.
        params.put("uid", App.getAccount(activity).getUid());
        params.put("sessionid", App.getAccount(activity).getSessionid());
        params.put("channelnumber", channelNumber);
        params.put("definition", definition);
        HttpRequester
                .request(activity,
                        tag,
                        App.apiBaseUrl + "/live/getvideocodebychannelnumber_v2",
                        "【班级】读取直播节点相关参数_v2",
                        params,
                        response -> {
                            // Hidden before parsing, so the indicator is cleared on success,
                            // server errors and parse failures alike.
                            activity.hideLoading();
                            try {
                                JSONObject object = new JSONObject(response);
                                int errcode = object.optInt("errcode");
                                String errmsg = object.optString("errmsg");
                                // errcode defaults to 0 when the key is missing, so a reply
                                // without it is treated as success.
                                if (errcode == 0) {
                                    handleLiveParameters(response);
                                } else {
                                    // A non-zero errcode shows the server's errmsg text directly
                                    // to the user.
                                    activity.showToast(errmsg);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A reply that is not valid JSON, or any exception from
                                // handleLiveParameters, ends in a generic error toast.
                                activity.showToast(R.string.unknown_error);
                            }
                        }, getErrorListener());
    }

    public  void handleLiveParameters(String response) {
        // Gson reads the entire response body, not a nested object, into LiveParametersV2.
        LiveParametersV2 liveParametersV2= new Gson().fromJson(response, LiveParametersV2.class);
        if(liveParametersV2!=null){
            // livesource 2 opens the LiveChatRoomActivity imported at the top, with no check on
            // the video code.
            if(TextUtils.equals("2",liveParametersV2.getLivesource())){
                activity.startActivityForResult(new Intent(activity,LiveChatRoomActivity.class)
                        .putExtra("channelnumber", channelNumber)
                        .putExtra("courseId", courseId)
                        .putExtra("courseName", courseName)
                        .putExtra("isLivePreview",livePreview)
                        .putExtra("module", TextUtils.isEmpty(module) ? liveParametersV2.getLivetype() : module)
                        .putExtra("liveParameters", liveParametersV2), requestCode);
            }else if(TextUtils.equals("1",liveParametersV2.getLivesource())){
                // livesource 1 opens the LiveChatRoomActivity in the activities package, but only
                // when a video code came back; otherwise the user gets a toast about a bad play
                // address.
                if(!TextUtils.isEmpty(liveParametersV2.getVideocode())){
                    activity.startActivityForResult(new Intent(activity, com.prisavan.activities.LiveChatRoomActivity.class)
                            .putExtra("channelnumber", channelNumber)
                            .putExtra("courseId", courseId)
                            .putExtra("courseName", courseName)
                            .putExtra("isLivePreview",livePreview)
                            .putExtra("module", TextUtils.isEmpty(module) ? liveParametersV2.getLivetype() : module)
                            .putExtra("liveParameters", liveParametersV2), requestCode);
                }else{
                    CustomToast toast = CustomToast.makeText(activity, "直播播放地址错误，请联系客服处理！",Toast.LENGTH_SHORT);
                    toast.show();
                    // Each CustomToast is shown and then also passed to VdsAgent.showToast.
                    VdsAgent.showToast(toast);
                }
            }else {
                // Any other livesource value, including a missing one, only shows a not-ready
                // toast.
                CustomToast toast = CustomToast.makeText(activity, "直播正在完善中，请耐心等待！",Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
            }
        }else{
            // Gson gives null for an empty body; this is logged through AppLogger.error, so it
            // also reaches the log file.
            AppLogger.error(tag, "\n ------liveParametersV2 is null---\n");
            activity.showToast(R.string.unknown_error);
        }

    }

    /**
     * 获取用户观看最后的位置
     */
    public static void getLastPlayPosition(final Context context,
                                           final Handler handler, String courseId, String type, String
                                                   currentClass) {
        // Unlike the other two requests, no sessionid is sent here.
        Map<String, String> params = new HashMap<>(6);
        params.put("uid", App.getAccount(context).getUid());
        params.put("type", type);
        params.put("courseid", courseId);
        params.put("code", currentClass);
        HttpRequester
                .request(context,
                        context.getClass().getSimpleName(),
                        App.apiBaseUrl + "/live/getlastplayposition",
                        "【直播】获取用户观看最后的位置",
                        params,
                        response -> {
                            try {
                                JSONObject object = new JSONObject(response);
                                int errcode = object.optInt("errcode");
                                String errmsg = object.optString("errmsg");
                                // Both values stay 0 when the server reports an error.
                                int lastPosition = 0;
                                int unitId = 0;
                                if (errcode == 0) {
                                    lastPosition = object.optInt("lastposition");
                                    unitId = object.optInt("unitid");
                                } else {
                                    AppLogger.error(context.getClass().getSimpleName(),
                                            "-----getLastPlayPosition 错误信息：" + errmsg + "-------");
                                }
                                // Sent even on a non-zero errcode, with what 4882, arg1
                                // lastPosition and arg2 unitId, so the Handler always gets a reply
                                // unless parsing throws.
                                handler.obtainMessage(4882,
                                        lastPosition, unitId).sendToTarget();
                            } catch (Exception e) {
                                // When parsing throws, only a toast appears and the Handler gets
                                // no message.
                                Toast toast = Toast.makeText(context, R.string.unknown_error,
                                        Toast.LENGTH_SHORT);
                                toast.show();
                                VdsAgent.showToast(toast);
                                e.printStackTrace();
                            }
                        }, error -> {
                            // Network failures show a toast and send nothing to the Handler.
                            Toast toast = Toast.makeText(context, R.string.network_error,
                                    Toast.LENGTH_SHORT);
                            toast.show();
                            VdsAgent.showToast(toast);
                        });
    }

    /**
     * 判断该视频、直播是否评价
     *
     * @param context  上下文全局变量
     * @param handler  本地消息传递对象
     * @param Type     类型
     * @param CourseId 课程ID
     * @param module   课程模型
     * @param vid      课程号
     */
    public static void checkEvaluation(final Context context,
                                       final Handler handler, String Type, String CourseId, String
                                               module, String vid) {
        // Parameter keys keep the server's mixed casing, such as Type and CourseId.
        Map<String, String> params = new HashMap<>(6);
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("Type", Type);
        params.put("CourseId", CourseId);
        params.put("module", module);
        params.put("vid", vid);
        HttpRequester
                .request(context,
                        context.getClass().getSimpleName(),
                        App.apiBaseUrl + "/video/isEvaluateAuditionClass",
                        "【直播】新示例官网判断该视频、直播是否评价", params,
                        response -> {
                            try {
                                JSONObject object = new JSONObject(response);
                                int errcode = object.optInt("errcode");
                                String errmsg = object.optString("errmsg");
                                // Set to true only when errcode is non-zero; a 0 errcode leaves it
                                // false.
                                boolean isSuccess = false;
                                if (errcode == 0) {
                                } else {
                                    isSuccess = true;
                                    AppLogger.error(context.getClass().getSimpleName(),
                                            "-----getEvaluation 错误信息：" + errmsg + "-------");
                                }
                                // The boolean is boxed and sent as the message obj with what 4886,
                                // so the Handler must read it from obj, not from arg1.
                                handler.obtainMessage(4886,
                                        isSuccess).sendToTarget();
                            } catch (Exception e) {
                                // A parse failure shows a toast and sends no message, so the
                                // Handler gets no reply.
                                Toast toast = Toast.makeText(context, R.string.unknown_error,
                                        Toast.LENGTH_SHORT);
                                toast.show();
                                VdsAgent.showToast(toast);
                                e.printStackTrace();
                            }
                        }, error -> {
                            // A network error shows a toast and likewise sends nothing to the
                            // Handler.
                            Toast toast = Toast.makeText(context, R.string.network_error,
                                    Toast.LENGTH_SHORT);
                            toast.show();
                            VdsAgent.showToast(toast);
                        });
    }
}
