// Stand-in for the Udesk customer-service SDK entry point: keeps its keys, opens the stand-in chat screen.
package cn.udesk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.udesk.activity.UdeskChatActivity;
import cn.udesk.config.UdeskConfig;

import java.util.Map;

public class UdeskSDKManager {
    private static final UdeskSDKManager instance = new UdeskSDKManager();

    public String domain, appKey, appId;

    public static UdeskSDKManager getInstance() {
        return instance;
    }

    public void initApiKey(Context context, String domain, String appKey, String appId) {
        this.domain = domain;
        this.appKey = appKey;
        this.appId = appId;
    }

    // 用户信息逐项作为 extra 传给聊天页
    public void entryChat(Context context, UdeskConfig config, String sdkToken) {
        Intent intent = new Intent(context, UdeskChatActivity.class);
        if (config != null && config.defaultUserInfo != null) {
            for (Map.Entry<String, String> e : config.defaultUserInfo.entrySet()) intent.putExtra(e.getKey(), e.getValue());
        }
        intent.putExtra("sdk_token", sdkToken);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
