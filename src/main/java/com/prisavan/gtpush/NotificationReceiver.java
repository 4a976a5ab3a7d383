/*
 * Handles taps on notifications built by DemoIntentService. The broadcast carries action 10001
 * together with the raw JSON payload, the client id and the task id. It is turned into a report of
 * the open and a launch of SplashActivity, with routing extras read from the payload. A failure
 * while parsing or launching shows a short error toast instead. The static open report is also
 * called directly when the push SDK reports a click on a notification it showed itself.
 */
package com.prisavan.gtpush;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.widget.Toast;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.PushParam;
import com.prisavan.loginandregister.SplashActivity;
import com.prisavan.view.CustomToast;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.live.AppLogger;
import app.live.HttpRequester;

public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        VdsAgent.onBroadcastReceiver(this, context, intent); // 此处为代码新增
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            int action = bundle.getInt("action");
            // An intent without extras, or with any other action value, is ignored.
            if (action == 10001) {
                AppLogger.info("GetuiSdkDemo", "----- NotificationReceiver 通知栏点击 --> "
                        + bundle.getString("transmit_data"));
                try {
                    // Parsing comes before the report, so a payload that isn't a JSON object skips
                    // the report too and ends in the toast.
                    JSONObject object = new JSONObject(bundle.getString("transmit_data"));
                    reportNotificationOpened(context, bundle.getString("clientid"), bundle.getString("pid"));
                    Intent intent1 = new Intent(context, SplashActivity.class);
                    // When isUrl is "3", pageId is set to "16" and jumpUrl is passed as
                    // minProgramPath. Any other value passes jumpUrl as link and lets PushParam
                    // derive the page id from SpecifiedPageId and type.
                    if ("3".equals(object.optString("isUrl"))) {
                        intent1.putExtra("pageId", "16");
                        intent1.putExtra("minProgramPath", object.optString("jumpUrl"));
                    } else {
                        intent1.putExtra("link", object.optString("jumpUrl"));
                        intent1.putExtra("pageId", PushParam.getPageId(object.optString("SpecifiedPageId"),object.optString("type")));
                    }
                    // optString returns an empty string for an absent key, so each of these extras
                    // is always present, though it may be empty.
                    intent1.putExtra("commodityId", object.optString("commodityId"))
                            .putExtra("moduleId", object.optString("ModuleId"))
                            .putExtra("videoId", object.optString("videoId"))
                            .putExtra("categoryId", object.optString("categoryId"))
                            .putExtra("courseId", object.optString("courseId"))
                            .putExtra("channelNumber", object.optString("channelNumber"))
                            .putExtra("title", object.optString("SpecifiedPageTitle"));
                    // The first courseList entry's Id overrides the courseId set above. For
                    // example, courseId "3" with courseList [{"Id":"7"}] sends "7". A first
                    // element that isn't an object makes optJSONObject return null, and the
                    // resulting exception ends in the toast.
                    JSONArray jsonArray = object.optJSONArray("courseList");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        intent1.putExtra("courseId", jsonArray.optJSONObject(0).optString("Id"));
                    }
                    // A receiver's context has no activity task, so NEW_TASK is needed to start an
                    // activity from it.
                    context.startActivity(intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(context, R.string.unknown_error);
                }
            }
        }
    }

    /**
     * With a null context no toast is shown.
     */
    private void showToast(Context context, @StringRes int strId) {
        if (context != null) {
            Toast toast = CustomToast.makeText(context, strId, Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast); // 此处为代码新增
        }
    }

    /**
     * 是否消息打开
     */
    @SuppressLint("SimpleDateFormat")
    public static void reportNotificationOpened(Context context, String cid, String contentId) {
        // Sends without checking whether cid or the account uid is empty. pt is the local day in
        // yyyyMMdd form. The request tag is the caller context's simple class name, so it depends
        // on who calls.
        HashMap<String, String> params = new HashMap<>();
        String pt = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis()));
        params.put("market", App.channelName);
        params.put("userid", App.getAccount(context).getUid());
        params.put("cid", cid);
        params.put("contentId", contentId);
        params.put("pt", pt);
        HttpRequester.request(context, context.getClass().getSimpleName(), App.apiBaseUrl + "/index/addOpenDayJGMsg",
                "【其他】每日个推推送信息打开状态", params,
                response -> {
                    try {
                        int errcode = new JSONObject(response).getInt("errcode");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, error -> {
                });
    }
}
