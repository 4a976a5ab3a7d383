/*
 * Receives callbacks from the push SDK's intent service and turns them into logs, server reports
 * and, for pass-through messages, a system notification. A pass-through payload is decoded as text
 * and reported with its client id and task id. If it parses as a JSON object with a "title" key,
 * it is shown as a notification whose tap sends a broadcast to NotificationReceiver carrying the
 * raw payload. A new client id is uploaded against the logged-in user's uid. Command results are
 * dispatched by action code to handlers that map result codes to string resources for logging.
 * Every server report goes through HttpRequester to a path under App.apiBaseUrl.
 */
package com.prisavan.gtpush;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.prisavan.App;
import com.prisavan.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.BindAliasCmdMessage;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.igexin.sdk.message.UnBindAliasCmdMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.live.AppLogger;
import app.live.HttpRequester;

public class DemoIntentService extends GTIntentService {
    /**
     * Log tag used by every log call in this class, and also passed as the request tag to
     * HttpRequester by reportDailyPushDelivered, reportClientId and reportUserAppPush.
     */
    private final String TAG = "GetuiSdkDemo";

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        AppLogger.debug(TAG, "onReceiveServicePid -> " + pid);
    }

    /**
     * Handles a pass-through message. The feedback call is made first and does not depend on the
     * payload. Only a non-null payload leads to the user report, the handler message and the
     * notification attempt.
     */
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkgName = msg.getPkgName();
        String cid = msg.getClientId();

        // 第三方回执调用接口
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        AppLogger.debug(TAG, "call sendFeedbackMessage = " + (result ? "success" : "failed"));
        AppLogger.debug(TAG, "onReceiveMessageData1 -> " +
                "\nappid = " + appid +
                "\ntaskid = " + taskid +
                "\nmessageid = " + messageid +
                "\npkg = " + pkgName +
                "\ncid = " + cid);
        // A null payload is only logged; no report is sent and no notification is shown.
        if (payload == null) {
            AppLogger.error(TAG, "receiver payload = null");
        } else {
            // Decoded with the platform default charset.
            String data = new String(payload);
            AppLogger.debug(TAG, "receiver payload = " + data);
            //上报用户个推信息
            reportUserAppPush(context, msg.getClientId(), msg.getTaskId());
            // Type 0 marks payload data; onReceiveClientId uses type 1 for the client id.
            sendMessageToHandler(data, 0);
            //开启通知栏
            try {
                // A payload that isn't a JSON object throws JSONException here, which is only
                // printed. Plain-text payloads therefore never produce a notification, although
                // the user report above has already been sent.
                JSONObject obj = new JSONObject(data);
                // Only payloads with a "title" key are shown. For example,
                // {"title":"Sale","body":"Half off"} gives title "Sale" and text "Half off", while
                // {"body":"x"} shows nothing.
                if (obj.has("title")) {
                    String title = obj.optString("title");
                    String text = obj.optString("body");
                    // A missing "body" key yields an empty string from optString, so the
                    // notification then has an empty content line.
                    if (text == null)
                        text = "";
                    // The whole raw payload is passed on so that NotificationReceiver can read its
                    // jump and routing fields when the notification is tapped.
                    showNotification(context, title, text, cid, taskid, data);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        AppLogger.debug(TAG, "----------------------------------------------------------------------------------------------");
    }

    /**
     * 触发应用程序通知栏
     *
     * @param context        ：上下文
     * @param title          ：通知标题
     * @param text           ：通知内容
     * @param clientid       ： 个推的clientid
     * @param taskId         ： taskId
     * @param transmit_data  ： 推送信息
     */
    private void showNotification(Context context, String title, String text,
                                  String clientid, String taskId, String transmit_data) {
        // The manager comes from the service itself rather than from context. A missing manager or
        // a null context skips both the delivered report and the notification.
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager == null||context==null) {
            return;
        }
        //统计后台发送通知
        reportDailyPushDelivered(context, clientid, taskId);

        // A tap is routed as a broadcast to NotificationReceiver rather than straight to an
        // activity. Its onReceive only acts when "action" is 10001 and reads back the three extra
        // keys set below.
        Intent broadcastIntent = new Intent(context, NotificationReceiver.class);
        // The current time in milliseconds, truncated to int, is both the PendingIntent request
        // code and the notification id. Messages in different milliseconds therefore get separate
        // notifications and separate PendingIntents instead of replacing each other; two in the
        // same millisecond share both.
        int rid = (int) System.currentTimeMillis();
        Bundle bundle = new Bundle();
        bundle.putInt("action", 10001);
        bundle.putString("transmit_data", transmit_data);
        bundle.putString("clientid", clientid);
        // The task id is stored under the key "pid", which NotificationReceiver passes on as the
        // content id of the open report.
        bundle.putString("pid", taskId);
        broadcastIntent.putExtras(bundle);
        // The VdsAgent calls wrap the PendingIntent creation and, further down, the notify call,
        // using the same arguments as the calls they surround.
        VdsAgent.onPendingIntentGetBroadcastBefore(context, rid, broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
        // request code. Because rid is fresh, each notification keeps its own payload.
        PendingIntent intent = PendingIntent.getBroadcast(context, rid, broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        VdsAgent.onPendingIntentGetBroadcastAfter(context, rid, broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT, intent);
        NotificationCompat.Builder builder;
        // From API 26 a notification must be posted to a channel. Both the channel id and its name
        // are the package name. Calling createNotificationChannel again with the same id on each
        // message does not add a second channel.
        if (Build.VERSION.SDK_INT >= 26) {
            String channelId = getPackageName();
            String channelName = getPackageName();
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.enableVibration(true);
            notificationChannel.enableLights(true);
            notificationChannel.setShowBadge(true);
            notificationManager.createNotificationChannel(notificationChannel);
            builder = new NotificationCompat.Builder(context, channelId);
        } else {
            // Below API 26 the builder constructor without a channel is used.
            builder = new NotificationCompat.Builder(context);
        }
        // Auto-cancel removes the notification once it is tapped, and DEFAULT_ALL asks for the
        // default sound, vibration and lights.
        builder.setContentTitle(title)
                .setContentText(text)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.push))
                .setSmallIcon(R.mipmap.push_small)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentIntent(intent);
        Notification notification = builder.build();
        // Posting under rid ties the notification id to the request code of its PendingIntent.
        notificationManager.notify(rid, notification);
        VdsAgent.onNotify(notificationManager,rid,notification);
    }

    /**
     * A non-empty client id is uploaded to the server. It is forwarded with type 1 in every case,
     * even when empty.
     */
    @Override
    public void onReceiveClientId(Context context, String clientid) {
        AppLogger.error(TAG, "onReceiveClientId -> " + "clientid = " + clientid);
        if (!TextUtils.isEmpty(clientid)) {
            reportClientId(context, clientid);
        }

        sendMessageToHandler(clientid, 1);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        AppLogger.debug(TAG, "onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    /**
     * Dispatches on the action code and casts to the message subclass handled for that code, so a
     * message whose class doesn't match its code throws ClassCastException. Any other action is
     * only logged.
     */
    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        AppLogger.debug(TAG, "onReceiveCommandResult -> " + cmdMessage);

        int action = cmdMessage.getAction();

        if (action == 10009) {
            handleSetTagResult((SetTagCmdMessage) cmdMessage);
        } else if (action == 10010) {
            handleBindAliasResult((BindAliasCmdMessage) cmdMessage);
        } else if (action == 10011) {
            handleUnBindAliasResult((UnBindAliasCmdMessage) cmdMessage);
        } else if (action == 10006) {
            handleFeedbackResult((FeedbackCmdMessage) cmdMessage);
        }
    }


    /**
     * For notifications the SDK shows itself, showNotification isn't involved. This method
     * therefore sends the same two reports that a pass-through message with a title triggers: user
     * push info and the daily delivered status.
     */
    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        AppLogger.debug(TAG, "onNotificationMessageArrived -> " +
                "appid = " + msg.getAppid() +
                "\ntaskid = " + msg.getTaskId() +
                "\nmessageid = " + msg.getMessageId() +
                "\npkg = " + msg.getPkgName() +
                "\ncid = " + msg.getClientId() +
                "\ntitle = " + msg.getTitle() +
                "\ncontent = " + msg.getContent());
        //上报用户个推信息
        reportUserAppPush(context, msg.getClientId(), msg.getTaskId());
        //统计后台发送通知
        reportDailyPushDelivered(context, msg.getClientId(), msg.getTaskId());
    }

    /**
     * A click on a notification shown by the SDK only reports the open. No activity is started
     * here, unlike taps routed through NotificationReceiver.
     */
    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        AppLogger.debug(TAG, "onNotificationMessageClicked -> " +
                "appid = " + msg.getAppid() +
                "\ntaskid = " + msg.getTaskId() +
                "\nmessageid = " + msg.getMessageId() +
                "\npkg = " + msg.getPkgName() +
                "\ncid = " + msg.getClientId() +
                "\ntitle = " + msg.getTitle() +
                "\ncontent = " + msg.getContent());
        //统计通知消息
        NotificationReceiver.reportNotificationOpened(context, msg.getClientId(), msg.getTaskId());
    }

    /**
     * Maps the numeric result code to a string resource and logs it. Integer.valueOf throws
     * NumberFormatException for a non-numeric code. For example, code "20003" logs
     * add_tag_error_repeat, while "20007", which has no case, keeps the unknown-exception text.
     */
    private void handleSetTagResult(SetTagCmdMessage setTagCmdMsg) {
        String sn = setTagCmdMsg.getSn();
        String code = setTagCmdMsg.getCode();

        int text = R.string.add_tag_unknown_exception;
        switch (Integer.valueOf(code)) {
            case 0:
                text = R.string.add_tag_success;
                break;
            case 20001:
                text = R.string.add_tag_error_count;
                break;
            case 20002:
                text = R.string.add_tag_error_frequency;
                break;
            case 20003:
                text = R.string.add_tag_error_repeat;
                break;
            case 20004:
                text = R.string.add_tag_error_unbind;
                break;
            case 20005:
                text = R.string.add_tag_unknown_exception;
                break;
            case 20006:
                text = R.string.add_tag_error_null;
                break;
            case 20008:
                text = R.string.add_tag_error_not_online;
                break;
            case 20009:
                text = R.string.add_tag_error_black_list;
                break;
            case 20010:
                text = R.string.add_tag_error_exceed;
                break;
            default:
                break;
        }
        AppLogger.debug(TAG, "settag result sn = " + sn + ", code = " + code + ", text = " + getResources().getString(text));
    }

    /**
     * Follows the same pattern as handleSetTagResult, using the bind-alias strings. A code without
     * a case, such as 30004, logs the unknown-exception text.
     */
    private void handleBindAliasResult(BindAliasCmdMessage bindAliasCmdMessage) {
        String sn = bindAliasCmdMessage.getSn();
        String code = bindAliasCmdMessage.getCode();

        int text = R.string.bind_alias_unknown_exception;
        switch (Integer.valueOf(code)) {
            case 0:
                text = R.string.bind_alias_success;
                break;
            case 30001:
                text = R.string.bind_alias_error_frequency;
                break;
            case 30002:
                text = R.string.bind_alias_error_param_error;
                break;
            case 30003:
                text = R.string.bind_alias_error_request_filter;
                break;
            case 30005:
                text = R.string.bind_alias_error_cid_lost;
                break;
            case 30006:
                text = R.string.bind_alias_error_connect_lost;
                break;
            case 30007:
                text = R.string.bind_alias_error_alias_invalid;
                break;
            case 30008:
                text = R.string.bind_alias_error_sn_invalid;
                break;
            default:
                break;

        }

        AppLogger.debug(TAG, "bindAlias result sn = " + sn + ", code = " + code + ", text = " + getResources().getString(text));
    }

    /**
     * Mirrors handleBindAliasResult with the unbind-alias strings and the same list of codes.
     */
    private void handleUnBindAliasResult(UnBindAliasCmdMessage unBindAliasCmdMessage) {
        String sn = unBindAliasCmdMessage.getSn();
        String code = unBindAliasCmdMessage.getCode();
        int text = R.string.unbind_alias_unknown_exception;
        switch (Integer.valueOf(code)) {
            case 0:
                text = R.string.unbind_alias_success;
                break;
            case 30001:
                text = R.string.unbind_alias_error_frequency;
                break;
            case 30002:
                text = R.string.unbind_alias_error_param_error;
                break;
            case 30003:
                text = R.string.unbind_alias_error_request_filter;
                break;
            case 30005:
                text = R.string.unbind_alias_error_cid_lost;
                break;
            case 30006:
                text = R.string.unbind_alias_error_connect_lost;
                break;
            case 30007:
                text = R.string.unbind_alias_error_alias_invalid;
                break;
            case 30008:
                text = R.string.unbind_alias_error_sn_invalid;
                break;
            default:
                break;

        }
        AppLogger.debug(TAG, "unbindAlias result sn = " + sn + ", code = " + code + ", text = " + getResources().getString(text));
    }

    /**
     * Only logs the fields of the feedback result; nothing else reacts to it.
     */
    private void handleFeedbackResult(FeedbackCmdMessage feedbackCmdMsg) {
        String appid = feedbackCmdMsg.getAppid();
        String taskid = feedbackCmdMsg.getTaskId();
        String actionid = feedbackCmdMsg.getActionId();
        String result = feedbackCmdMsg.getResult();
        long timestamp = feedbackCmdMsg.getTimeStamp();
        String cid = feedbackCmdMsg.getClientId();

        AppLogger.debug(TAG, "onReceiveCommandResult -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nactionid = " + actionid + "\nresult = " + result + "\ncid = " + cid + "\ntimestamp = " + timestamp);
    }

    private void sendMessageToHandler(String data, int type) {
        Message msg = Message.obtain();
        msg.what = type;
        msg.obj = data;
    }




    /**
     * 后台推送信息统计
     */
    @SuppressLint("SimpleDateFormat")
    private void reportDailyPushDelivered(final Context context, String cid, String contentId) {
        final HashMap<String, String> params = new HashMap<>();
        // pt is the device's local date as eight digits in year, month, day order, so the server
        // can group delivery reports by day.
        String pt = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis()));
        // Nothing is sent when the client id is empty. The uid from the current account is sent
        // even when it is empty, unlike reportClientId and reportUserAppPush, which both stop on
        // an empty uid.
        if (!cid.isEmpty()) {
            params.put("market", App.channelName);
            params.put("userid", App.getAccount(context).getUid());
            params.put("cid", cid);
            // Both callers pass a task id as contentId.
            params.put("contentId", contentId);
            params.put("pt", pt);
            HttpRequester.request(context, TAG, App.apiBaseUrl + "/index/addIsSendDayJGMsg", "【其他】每日个推推送信息送达状态",
                    params, response -> {
                        try {
                            int errcode = new JSONObject(response).getInt("errcode");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }, error -> {
                    });
        }
    }

    /**
     * 上传个推传送过来的cid到服务器
     */
    private void reportClientId(Context context, String cid) {
        // With no logged-in uid the client id is not uploaded, and nothing in this class uploads
        // it later.
        String userId = App.getAccount(context).getUid();
        if (userId.isEmpty())
            return;
        final HashMap<String, String> params = new HashMap<>();
        params.put("market", App.channelName);
        params.put("userid", App.getAccount(context).getUid());
        params.put("cid", cid);
        params.put("platform", "2");
        HttpRequester.request(context, TAG, App.apiBaseUrl + "/index/addCIDMsg",
                "【其他】添加个推信息", params, response -> {
                    try {
                        int errcode = new JSONObject(response).getInt("errcode");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, error -> {
                });
    }

    /**
     * 后台上传用户的个推信息
     */
    private void reportUserAppPush(Context context, String cid, String taskId) {
        // Both ids and the account uid must be non-empty, or no request is made. Unlike the other
        // reports, the user id goes under the key "uid" and no date is sent.
        if (cid == null || cid.isEmpty() || taskId == null || taskId.isEmpty())
            return;
        if (App.getAccount(context).getUid().isEmpty())
            return;
        HashMap<String, String> params = new HashMap<>();
        params.put("market", App.channelName);
        params.put("uid", App.getAccount(context).getUid());
        params.put("taskid", taskId);
        params.put("cid", cid);
        HttpRequester.request(context, TAG, App.apiBaseUrl + "/userInfo/addUserAppPush",
                "添加用户个推信息", params, response -> {
                    try {
                        int errcode = new JSONObject(response).getInt("errcode");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, error -> {
                });
    }
}
