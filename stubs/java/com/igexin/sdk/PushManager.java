// Stand-in for the Getui push SDK entry point: keeps what it is told, connects to no push server.
package com.igexin.sdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class PushManager {
    private static final PushManager instance = new PushManager();

    public Class<?> pushServiceClass, intentServiceClass;
    public boolean running;
    // 已接受的回执 "taskId,messageId,actionId"
    public final List<String> feedbacks = new ArrayList<>();

    public static PushManager getInstance() {
        return instance;
    }

    public void initialize(Context context, Class<?> userServiceClass) {
        pushServiceClass = userServiceClass;
        running = true;
    }

    public void registerPushIntentService(Context context, Class<?> intentServiceClass) {
        this.intentServiceClass = intentServiceClass;
    }

    public void stopService(Context context) {
        running = false;
    }

    // 未初始化或缺少 taskId / messageId 时不接受
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        if (!running || TextUtils.isEmpty(taskId) || TextUtils.isEmpty(messageId)) return false;
        feedbacks.add(taskId + "," + messageId + "," + actionId);
        return true;
    }
}
