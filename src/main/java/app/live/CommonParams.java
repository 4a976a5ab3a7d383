/*
 * Builds the request parameters shared by all calls (device id, app version name, platform code
 * and channel) and keeps a locally generated device id in default preferences.
 */
package app.live;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.prisavan.App;

import java.util.HashMap;
import java.util.UUID;

/** 公共参数 */
public class CommonParams {

    /** 本地设备标识：首次生成 UUID 保存到 "deviceid"，之后一直使用 */
    public static String readDeviceId(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String id = sp.getString("deviceid", "");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            // commit writes synchronously, so the id is on disk before it is returned and every
            // later call reads the same value.
            sp.edit().putString("deviceid", id).commit();
        }
        return id;
    }

    public static HashMap<String, String> build(Context context) {
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceid", App.getDeviceId(context));
        params.put("version", appVersion(context));
        params.put("platform", "2");
        params.put("market", App.channelName);
        return params;
    }

    private static String appVersion(Context context) {
        try {
            String v = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A missing version name or a failed package lookup gives an empty version string
            // instead of an exception.
            return v == null ? "" : v;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
