/*
 * Static entry point of the touch SDK. startWithConfig first checks the environment and only then
 * hands the Context and config to the GTouchManager singleton. The popup, push and config methods
 * delegate to that same singleton, and banner loading goes through BannerHelper. The check skips
 * the start, logging why, when the code is not in the main process or the core config is missing.
 * It throws when the host SDK version is absent or too old.
 */
package com.growingio.android.sdk.gtouch;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.growingio.android.sdk.collection.CoreInitialize;
import com.growingio.android.sdk.collection.GInternal;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.common.log.Logger;
import com.growingio.android.sdk.gpush.core.utils.SystemUtil;
import com.growingio.android.sdk.gtouch.config.GTouchConfig;
import com.growingio.android.sdk.gtouch.utils.DebugTrackHelper;
import com.growingio.android.sdk.gtouch.utils.StringUtil;
import com.growingio.android.sdk.gtouch.widget.banner.BannerData;
import com.growingio.android.sdk.gtouch.widget.banner.BannerHelper;
import com.growingio.android.sdk.gtouch.widget.banner.listener.BannerDataCallback;

public class GrowingTouch {
    private final static String TAG = "GrowingTouch";

    public static void startWithConfig(Context context, GTouchConfig config) {
        if (checkEnvironmentSuccessfully(context)) {
            GTouchManager.getInstance().startWithConfig(context, config);
        }
    }

    /**
     * <p>打开或关闭事件弹窗</p>
     *
     * @param enable 是否打开
     */
    public static void setEventPopupEnable(boolean enable) {
        // Called with the same arguments whether enabling or disabling;
        // enableEventPopupAndGenerateAppOpenEvent passes true as the second argument instead.
        DebugTrackHelper.enableEventPopupStage(true, false);
        if (enable) {
            GTouchManager.getInstance().enableEventPopup();
        } else {
            GTouchManager.getInstance().disableEventPopup();
        }
    }

    /**
     * <p>打开事件弹窗并生成应用打开事件</p>
     */
    public static void enableEventPopupAndGenerateAppOpenEvent() {
        DebugTrackHelper.enableEventPopupStage(true, true);
        GTouchManager.getInstance().enableEventPopupAndGenerateAppOpenEvent();
    }

    /**
     * <p>事件弹窗是否打开</p>
     *
     * @return 事件弹窗是否打开
     */
    public static boolean isEventPopupEnabled() {
        return GTouchManager.getInstance().getTouchConfig().isEventPopupEnable();
    }

    /**
     * <p>事件弹窗是否正在展示</p>
     *
     * @return 事件弹窗是否正在展示
     */
    public static boolean isEventPopupShowing() {
        return GTouchManager.getInstance().isEventPopupShowing();
    }

    public static String sdkVersion() {
        return GTouchSdk.getVersionName();
    }

    public static void registerPush() {
        GTouchManager.getInstance().registerPush();
    }

    /**
     * <p>取消推送注册</p>
     */
    public static void unRegisterPush() {
        GTouchManager.getInstance().unRegisterPush();
    }

    /**
     * <p>根据banner的key值加载对应的banner数据</p>
     *
     * @param bannerKey banner的key值
     * @param callback  对于请求结果的回调（onSuccess成功，onLoadFailed失败，失败返回了errorCode与errorMsg）
     */
    public static void loadBannerData(@NonNull String bannerKey, @NonNull final BannerDataCallback callback) {
        // @NonNull is only an annotation; TextUtils.isEmpty also rejects null and "", so no load
        // starts for them.
        if (TextUtils.isEmpty(bannerKey)) throw new IllegalArgumentException("BannerKey is NULL");

        // Wraps the caller's callback: success is logged and then forwarded, and failures pass
        // through with their errorCode and errorMsg unchanged.
        BannerHelper.loadBannerData(bannerKey, new BannerDataCallback() {
            @Override
            public void onSuccess(BannerData bannerData) {
                Logger.d(TAG, "loadData success");
                callback.onSuccess(bannerData);
            }

            @Override
            public void onLoadFailed(int errorCode, String errorMsg) {
                callback.onLoadFailed(errorCode, errorMsg);
            }
        });
    }

    private static boolean checkEnvironmentSuccessfully(Context context) {
        // Returns false rather than throwing, so a call from another process only logs and skips
        // the start.
        if (!SystemUtil.isMainProcess(context)) {
            Logger.e(TAG, "请确保只在UI进程中使用触达SDK的功能");
            return false;
        }
        String versionName = GrowingIO.getVersion();
        String versionRegex = "track-\\d+\\.\\d+\\.\\d+";
        String versionMatcher = StringUtil.getMatcher(versionRegex, versionName);
        // An empty result from getMatcher is taken to mean no host SDK is present, which throws.
        if (TextUtils.isEmpty(versionMatcher)) throw new RuntimeException("请集成Growing IO无埋点SDK或埋点SDK");
        // The pattern itself holds exactly one hyphen, so a match such as "track-2.8.4" splits
        // into "track" and "2.8.4".
        String[] split = versionMatcher.split("-");
        if (split.length != 2) throw new RuntimeException("请集成Growing IO无埋点SDK或埋点SDK");
        String versionNumber = split[1];
        // With the shown comparisons, "2.6.8" throws here while "2.6.9" goes on.
        if (StringUtil.compareVersion(versionNumber, "2.6.9") < 0)
            throw new RuntimeException("请升级Growing IO无埋点SDK或埋点SDK至2.6.9及其以上版本");
        // Host version 2.8.4 or later also records the feature "tv" with the GTouch version
        // "1.2.0"; older versions skip this but still go on to the config check.
        if (StringUtil.compareVersion(versionNumber, "2.8.4") >= 0) {
            GInternal.getInstance().addFeaturesVersion("tv", GTouchSdk.getVersionName());
        }
        // Checked last: a missing or outdated host SDK has already thrown, while a host that is
        // not initialised only logs and returns false.
        if (CoreInitialize.config() != null) return true;
        Logger.e(TAG, "请确保无埋点SDK或埋点SDK已经初始化成功");
        return false;
    }
}
