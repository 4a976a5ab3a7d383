/*
 * Application entry point that sets up state for the whole process. In attachBaseContext it starts
 * fetching the device ID. In onCreate it reads channel metadata, builds the shared Volley queue
 * and image loader, sets the singleton, and starts the third-party SDKs in a fixed order. Static
 * fields hold global state for the rest of the app, including a cached Account saved to default
 * SharedPreferences with a three-hour freshness window. A registry of activities backs the bulk
 * finish helpers, and one single-thread scheduler runs both the periodic session refresh and the
 * pending-log upload, each held in its own Future.
 */
package com.prisavan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.LruCache;

import cn.udesk.UdeskSDKManager;

import com.alibaba.cloudapi.sdk.model.HttpClientBuilderParams;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.baidu.mobstat.v_2;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.bean.ADMData;
import com.prisavan.bean.Account;
import com.prisavan.bean.BuyedCategory;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.TestPaperNew;
import com.prisavan.gtpush.DemoIntentService;
import com.prisavan.gtpush.DemoPushService;
import com.bun.miitmdid.core.JLibrary;
import com.gensee.vod.VodSite;
import com.google.gson.Gson;
import com.growingio.android.sdk.collection.Configuration;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.gtouch.GrowingTouch;
import com.growingio.android.sdk.gtouch.config.GTouchConfig;
import com.growingio.android.sdk.gtouch.listener.EventPopupListener;
import com.igexin.sdk.PushManager;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.session.SessionWrapper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import api.ApiClient;

import io.vov.vitamio.Vitamio;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

import app.live.ActivityTracker;
import app.live.ActivityUtils;
import app.live.AppLogger;
import app.live.CommonParams;
import app.live.DeviceIdFetcher;
import app.live.HttpRequester;
import app.live.LogUploader;
import app.live.TrackingScheduler;

@SuppressLint("NewApi")
public class App extends MultiDexApplication implements Application.ActivityLifecycleCallbacks {
    public ADMData admData;

    /**
     * Set by the device-ID callback in initDeviceId; getDeviceId uses it only when no ID is stored
     * in preferences.
     */
    public static String deviceId = "";

    /**
     * Created once in onCreate from the application context and shared by imageLoader and every
     * caller issuing Volley requests; null until onCreate runs.
     */
    public static RequestQueue requestQueue;
    public static ImageLoader imageLoader;

    /**
     * Set in onCreate; refreshSession builds its request URL by appending the endpoint path to
     * this value.
     */
    public static String apiBaseUrl;

    //分发渠道定位
    public  static  String channelName="a-yyb-ytku";

    public  static int  themeId=-1;

    /**
     * Assigned in onCreate after the request queue exists; getInstance dereferences it directly,
     * so getInstance must not be called before onCreate.
     */
    private static App instance;

    //日志ID列表
    public static JSONArray pendingLogs;

    //首页当前显示的底部栏类型
    public static int currentTabType;

    public static int counter;

    //腾讯IM 是否初始化完毕
    public static boolean isInitialized;

    public static boolean isDebugging;
    //是否离线模式启动
    public static boolean isOfflineLaunch;
    //是否点击同意隐私政策
    public static boolean isPrivacyAccepted;

    //公共获取配置local存储类
    public static SharedPreferences sharedPreferences;

    public static String pushToken="";

    //游客标识
    public static String userCode="";

    public static  boolean  isAutoLogin=true;

    public   static  boolean  isGrowingEnabled=false;

    //首页弹窗广告是否加载，显示一次后关闭
    public   static  boolean  isAdPopupEnabled=true;

    //bugly 崩溃日志上报
    public   static  boolean  isCrashReportEnabled=true;

    //网络是否可用（有网络，或者WiFi）
    public static boolean isNetworkAvailable = false;
    //待首页切换的底部栏类型，-1 为无；9527 重新检查班级，9528 打开我的班级
    public static int pendingTabType = -1;
    //待精选页打开的课程ID，-1 为无
    public static int pendingCourseId = -1;
    public static BuyedCategory.ListBean selectedCategory;
    public static String lastSearchKeyword = "";

    public static HomeSelectCourse.CourseListBean selectedCourse;
    //App记录当前页
    public static int currentPage = 1;
    //AppToken
    public static String tokenValue;
    //应用版本
    public static String appVersion;
    //用户ID
    public static String userId;
    //用户sessionId
    public static String sessionId;
    /**
     * Per-instance selections; getInstance restores courseCategory from preferences when it is
     * empty and seeds selectedCourseItem from the first course.
     */
    public HomeSelectCourse.CourseListBean selectedCourseItem;
    public BuyedCategory.ListBean categoryItem;
    public HomeSelectCourse.CourseListBean courseItem;
    public HomeSelectCourse courseCategory;
    public TestPaperNew testPaper;

    public static boolean isFirstRun = true;
    //Bitmap缓存
    public static final LruCache<String, Bitmap> bitmapCache = new LruCache<String, Bitmap>(100);
    public static HashMap<String, Boolean> taskStatusMap = new HashMap<String, Boolean>();
    /**
     * Cached account shared by getAccount, saveAccount, the bundle save and restore helpers and
     * the session-refresh task; null until loaded or set.
     */
    private static Account account;
    //当前类
    public Activity currentActivity;
    //当前类Stack
    private static List<Activity> activityStack = new ArrayList<Activity>();
    /**
     * Adapter that lets Volley's ImageLoader store and look up bitmaps in the static bitmapCache,
     * so all callers share one cache; LruCache counts entries by default, so it holds up to 100
     * bitmaps before evicting the least recently used.
     */
    public ImageLoader.ImageCache imageCache = new ImageLoader.ImageCache() {
        @Override
        public void putBitmap(String key, Bitmap bitmap) {
            bitmapCache.put(key, bitmap);
        }

        @Override
        public Bitmap getBitmap(String key) {
            return bitmapCache.get(key);
        }
    };

    //定时上传间隔，单位秒，默认30秒
    public int uploadIntervalSeconds = 30;
    //session刷新定时服务
    private Future sessionRefreshTask;
    //日志上传定时服务
    private Future logUploadTask;
    //两个定时服务共用的线程，重复开启时不再新建
    private final ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(1);

    /**
     * Non-null while tracking runs; startTrackingTask creates it only when absent, and
     * stopTrackingTask clears it so that a later start builds a new one.
     */
    private TrackingScheduler trackingScheduler;

    //growingIO 是否初始化
    public boolean isGrowingStarted=false;

    /**
     * Returns the singleton, first restoring courseCategory from the JSON saved under App_category
     * when it is empty. After a successful restore, the first course in the list becomes
     * selectedCourseItem; an empty or missing list leaves selectedCourseItem unchanged. Relies on
     * onCreate having already set both instance and sharedPreferences.
     */
    public static App getInstance() {

        if (ActivityUtils.isEmpty(instance.courseCategory)) {
            String courseCategory = sharedPreferences.getString("App_category", null);
            if (!ActivityUtils.isEmpty(courseCategory)) {
                instance.courseCategory = new Gson().fromJson(courseCategory, HomeSelectCourse.class);

                if(instance.courseCategory!=null&&
                        instance.courseCategory.getCourseList()!=null&&
						instance.courseCategory.getCourseList().size()>0){
                    instance.selectedCourseItem=instance.courseCategory.getCourseList().get(0);
				}
            }

        }


        return instance;
    }


    //关闭所有Activity
    public static void finishAllActivities() {
        // finish() only requests destruction; each activity leaves activityStack later, in
        // onActivityDestroyed, so this loop never changes the list it is iterating.
        for (Activity activity : activityStack) {
            if (activity != null) {
                activity.finish();
            }
        }
    }

    // 关闭其他的Activitys，传入剩余活动类名，其他的全部关闭
    public static void finishOtherActivities(Class cls) {
        // Compares exact class names, so an instance of a subclass of cls is finished too; with
        // registered classes A, B, A and cls = A, only the B instance is finished.
        for (Activity activity : activityStack) {
            if (!activity.getClass().getName().equals(cls.getName())) {
                activity.finish();
            }
        }
    }

    //关闭指定类名的Activity
    public static void finishActivitiesOfClass(Class cls) {
        // Finishes every registered instance whose class name equals cls exactly; instances of
        // subclasses keep running.
        for (Activity activity : activityStack) {
            if (cls.getName().equals(activity.getClass().getName())) {
                activity.finish();
            }
        }
    }

    /**
     * IM 初始化
     */
    private void initTencentIm() {
        // IM is set up only in the main process, so the app's secondary processes skip TIMManager
        // initialization.
        boolean isMainProcess = SessionWrapper.isMainProcess(App.this.getApplicationContext());

        if (isMainProcess) {
            //初始化参数
            TIMSdkConfig config = new TIMSdkConfig(Integer.valueOf("0"));//传入你的sdkappid
            //初始化SDK基本配置
            TIMManager.getInstance().init(App.this.getApplicationContext(), config);

        }
    }

    /**
     * 初始化阿里云api
     */
    private void initAliCloudApi() {
        // Builds the Alibaba Cloud API client parameters from the app key and secret string
        // resources, then attaches TLS settings.
        HttpClientBuilderParams httpParams = new HttpClientBuilderParams();
        httpParams.setAppKey(getApplicationContext().getResources().getString(R.string.AliAPIAppKey));
        httpParams.setAppSecret(getApplicationContext().getResources().getString(R.string.AliAPIAppSecret));

        X509TrustManager x509TrustManager;
        SSLContext sslContext;
        try {
            // 使用系统默认的证书校验
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default trusted certificates;
            // the first manager returned is cast to X509TrustManager and used both for the
            // SSLContext and for the client.
            trustManagerFactory.init((KeyStore) null);
            x509TrustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
            sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, new TrustManager[] { x509TrustManager }, new SecureRandom());
        } catch (NoSuchAlgorithmException e) {
            // Any TLS setup failure is rethrown unchecked, which aborts onCreate and therefore app
            // startup.
            throw new RuntimeException(e);
        } catch (KeyManagementException e) {
            throw new RuntimeException(e);
        } catch (KeyStoreException e) {
            throw new RuntimeException(e);
        }
        //set hostnameVerifier
        HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        httpParams.setSslSocketFactory(sslContext.getSocketFactory());
        httpParams.setX509TrustManager(x509TrustManager);
        httpParams.setHostnameVerifier(hostnameVerifier);
        ApiClient client = ApiClient.getInstance();
        client.init(httpParams);
    }


    /**
     * Finishes every registered activity of exactly the same class as ac, including ac itself if
     * it was registered; activities of other classes are left alone.
     */
    public static void finishDuplicateActivities(Activity ac) {
        for (Activity activity : activityStack) {
            if (ac.getClass().getName().equals(activity.getClass().getName())) {
                activity.finish();
            }
        }
    }

    /**
     * Activities enter the registry only through this call, not through the lifecycle callbacks,
     * while removal happens in onActivityDestroyed; an activity added twice appears twice, and
     * each destroy removes one entry.
     */
    public static void registerActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * Loads the account lazily. If app_account_time is within three hours of now (3 * 60 * 60 *
     * 1000 = 10,800,000 ms), the saved JSON is parsed. If the timestamp is older, or was never
     * written and so reads as 0, a new empty Account is used. Inside the window with no saved
     * JSON, the result stays null and the next call tries again. Once set, the cached value is
     * returned without checking its age.
     */
    public static Account getAccount(Context context) {

        if (account == null) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            long account_time = sp.getLong("app_account_time", 0);
            if (System.currentTimeMillis() - account_time < 3 * 60 * 60 * 1000) {
                String s = sp.getString("app_account", null);
                if (!TextUtils.isEmpty(s)) {
                    account = new Gson().fromJson(s, Account.class);
                }
            } else {
                account = new Account();
            }
        }
        return account;
    }

    /**
     * Updates the cache, then saves the timestamp and the JSON in two separate synchronous
     * commits; the timestamp starts the three-hour window that getAccount checks.
     */
    public static void saveAccount(Context context, Account info) {
        account = info;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putLong("app_account_time", System.currentTimeMillis()).commit();
        sp.edit().putString("app_account", new Gson().toJson(info, Account.class)).commit();
    }

    /**
     * Stores the cached account under ACCOUNT_INFO so it survives process recreation; nothing is
     * written when the bundle is null.
     */
    public static void saveAccountToBundle(Bundle outState) {
        if (outState != null) {
            outState.putSerializable("ACCOUNT_INFO", account);
        }
    }

    /**
     * Replaces the cached account with the bundle's value; if the key is absent, getSerializable
     * yields null, which clears the cache so the next getAccount reads preferences again.
     */
    public static void restoreAccountFromBundle(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            account = (Account) savedInstanceState.getSerializable("ACCOUNT_INFO");
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Registering first means every activity created afterwards reports its
        // save-instance-state and destroy events here.
        registerActivityLifecycleCallbacks(this);

        try{
            ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            // The static channelName comes from BANGKAO_CHANNEL metadata and defaults to ytk when
            // the key is missing; GrowingIO later reports this value, which is separate from the
            // Umeng channel read below.
            channelName=applicationInfo.metaData.getString("BANGKAO_CHANNEL", "ytk");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        apiBaseUrl="https://api.service.example:8091";

        // Must be set before getInstance is used, because that method reads App_category from it.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        requestQueue = Volley.newRequestQueue(getApplicationContext());
        imageLoader = new ImageLoader(requestQueue, imageCache);
        instance = this;

        Vitamio.isInitialized(getApplicationContext());

        /** 获取渠道名称 */
        String channelName = getUmengChannel(this);

        /** 百度移动统计 */
        v_2.b(this);

        /** 腾讯Bugly APP 错误日志上报 */
        initBugly();
        /** XUtils HTTPS **/
        initXUtils();
        /** 阿里云 api */
        initAliCloudApi();
        initUdesk();
        /** 友盟移动统计 */
        initUmeng(channelName);
        /** 腾讯IM 初始化 */
        initTencentIm();
        /** 广微初始化 */
        VodSite.init(getApplicationContext(), null);
        //GrowingIO 初始化，其余包名使用个推
        switch ("com.tfking_health") {
            // GrowingIO starts for these package names; any other value stops, re-initializes and
            // registers the Getui push services instead, so only one of the two paths runs.
            case "com.prisavan_junioraccountant":
            case "com.prisavan":
            case "com.bkclassroom":
                initGrowingIO();
                break;
            // Push is stopped, initialized again with DemoPushService, and then pointed at
            // DemoIntentService for message handling, in that order.
            default:
                // 停止个推运行
                PushManager.getInstance().stopService(getApplicationContext());
                // 初始化个推
                PushManager.getInstance().initialize(getApplicationContext(), DemoPushService.class);
                // 注册个推推送消息处理服务
                PushManager.getInstance().registerPushIntentService(getApplicationContext(), DemoIntentService.class);
                break;
        }

    }

    //GrowingIO 初始化
    private void initGrowingIO(){

        // Records that GrowingIO was started; it is set before the SDK start calls run.
        isGrowingStarted =true;

        //配置GrowingIO
        GrowingIO.startWithConfiguration(this, new Configuration()
                .trackAllFragments()
                .setTestMode(false)
                .setDebugMode(false)
                .setChannel(App.channelName)
                .setDeeplinkCallback((params, error_code, error_message) -> {//设置 deeplink 回调
                    // Only a successful deep link (error code 0) is logged; failures produce no
                    // output.
                    if (error_code == 0) {
                        AppLogger.debug("TestApplication", "DeepLink 参数获取成功，params" + params.toString());
                    }
                })
        );

        //配置GrowingIO 可视化
        GrowingTouch.startWithConfig(this, new GTouchConfig()
                .setEventPopupShowTimeout(10000)//推送消息显示时长
                .setEventPopupEnable(true)//远程分析消息推送能力
                .setPushEnable(true)//远程埋点配置下发能力
                .setDebugEnable(false)//设置日志打印
                .setUploadExceptionEnable(true)
                .setEventPopupListener(new EventPopupListener() {
                    // Every popup callback only writes a debug log; onClicked returns false.
                    @Override
                    public void onLoadSuccess(String eventId, String eventType) {
                        AppLogger.debug("Growing ----->android:gtouch", "onLoadSuccess: eventId = " + eventId + ", eventType = " + eventType);
                    }

                    @Override
                    public void onLoadFailed(String eventId, String eventType, int code, String msg) {
                        AppLogger.debug( "Growing ----->android:gtouch", "onLoadFailed: eventId = " + eventId + ", eventType = " + eventType);
                    }

                    @Override
                    public boolean onClicked(String eventId, String eventType, String message) {
                        AppLogger.debug( "Growing ----->android:gtouch", "onClicked: eventId = " + eventId + ", eventType = " + eventType);
                        return false;
                    }

                    @Override
                    public void onCancel(String eventId, String eventType) {
                        AppLogger.debug("Growing ----->android:gtouch", "onCancel: eventId = " + eventId + ", eventType = " + eventType);
                    }

                    @Override
                    public void onTimeout(String eventId, String eventType) {
                        AppLogger.debug( "Growing ----->android:gtouch", "onTimeout: eventId = " + eventId + ", eventType = " + eventType);
                    }
                })
        );

        //设置Growing离线推送调用
        GrowingTouch.registerPush();
    }


    /**
     * Initializes Umeng with the channel from getUmengChannel, not the BANGKAO_CHANNEL value, and
     * passes null for the push secret; page data is then collected automatically.
     */
    private void initUmeng(String channelName) {

        /*
        初始化组件化基础库
        参数1:上下文
        参数2:友盟 appkey
        参数3:友盟 channel
        参数4:设备类型，UMConfigure.DEVICE_TYPE_PHONE表示手机
        参数5:Push推送业务的secret
        */
        UMConfigure.init(this, getString(R.string.umeng_app_key), channelName, UMConfigure.DEVICE_TYPE_PHONE, null);
        //页面数据采集模式
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    private void initUdesk() {
        UdeskSDKManager.getInstance().initApiKey(getApplicationContext(), getResources().getString(R.string.udeskDomain), getResources().getString(R.string.udesk_app_key), getResources().getString(R.string.udesk_app_id));
    }

    /**
     * 获取友盟渠道号
     */
    public static String getUmengChannel(Context context) {
        // A null context returns null at once, not Unknown.
        if (context == null) {
            return null;
        }
        String channel = "";
        // 从meta-data获取渠道号
        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                ApplicationInfo appInfo = pm.getApplicationInfo(
                        context.getPackageName(),
                        PackageManager.GET_META_DATA
                );
                // The metadata value is turned into text by string concatenation, so a numeric
                // channel in the manifest becomes its decimal string.
                if (appInfo != null && appInfo.metaData != null && appInfo.metaData.get("UMENG_CHANNEL") != null) {
                    channel = appInfo.metaData.get("UMENG_CHANNEL") + "";
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // A missing key, null metadata or a failed lookup all leave the empty default, so each of
        // them returns Unknown.
        return TextUtils.isEmpty(channel) ? "Unknown" : channel;
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The library entry is initialized with the base context before initDeviceId starts
        // fetching, and both run before onCreate.
        JLibrary.InitEntry(base);

        // 这个方法会获得oaid，并且放到app中
        initDeviceId(base);

    }

    //获取到设备标识后保存deviceid到本地
    public void initDeviceId(Context context){
        // The fetch result arrives through the listener. An empty ID falls back to
        // CommonParams.readDeviceId and is kept only in memory. A non-empty ID is stored in
        // App.deviceId and saved under deviceid, so getDeviceId finds it on later launches.
        new DeviceIdFetcher(new DeviceIdFetcher.DeviceIdListener() {
            @Override
            public void onDeviceIdReceived(String deviceId) {
                // 未获取到oaid时使用本地读取的设备标识
                if(deviceId.isEmpty()){
                    App.deviceId = CommonParams.readDeviceId(context);
                }else {
                    App.deviceId = deviceId;

                    SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                    if (defaultSharedPreferences != null && App.deviceId.length() > 0)
                        defaultSharedPreferences.edit().putString("deviceid", App.deviceId).commit();
                }

            }
        }).fetch(this);

    }

    /**
     * Lookup order is the saved deviceid preference, then the in-memory App.deviceId, then
     * CommonParams.readDeviceId; an empty stored string counts as absent.
     */
    public static String getDeviceId(Context context){
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        if(defaultSharedPreferences!=null){
            String deviceid_local = defaultSharedPreferences.getString("deviceid","");
            if(deviceid_local !=null&& deviceid_local.length()>0)
                return deviceid_local;
        }

        if(!App.deviceId.isEmpty())
            return App.deviceId;

        return CommonParams.readDeviceId(context);
    }

    /**
     * 初始化 Bugly
     */
    private void initBugly() {
        // The icon, banner, upgrade-activity and dialog-layout settings on Beta are assigned
        // before Bugly.init, which receives the app ID read from string resources.
        String buglyAppId = getApplicationContext().getResources().getString(R.string.buglyappid);
        String buglyappkey = getApplicationContext().getResources().getString(R.string.buglyappkey);
        // 设置app图标
        Beta.largeIconId = R.mipmap.applog;
        Beta.smallIconId = R.mipmap.applog;
        Beta.defaultBannerId = R.mipmap.applog;
        Beta.showInterruptedStrategy = true;
        Beta.canShowUpgradeActs.add(MainActivity.class);
        // 设置更新对话框布局文件
        Beta.upgradeDialogLayoutId = R.layout.dialog_tencent_bugly_update_app;

        Bugly.init(getApplicationContext(), buglyAppId, false);
    }


    private void initXUtils() {
        x.Ext.init(this);
        x.Ext.setDebug(false);
    }

    //刷新session
    public void refreshSession(String sessionId) {
        AppLogger.info("App", "刷新会话有效期");
        // Sends sessionid and from=androidapp to /userInfo/refreshSession under the shared base
        // URL.
        HashMap<String, String> param = new HashMap<>();
        param.put("sessionid", sessionId);
        param.put("from", "androidapp");

        HttpRequester.request(App.this, getClass().getSimpleName(), apiBaseUrl + "/userInfo/refreshSession", "【登录_注册】刷新会话有效期", param, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // optInt returns 0 when errcode is missing, so a reply without that field is
                    // logged as a success; malformed JSON is only printed.
                    int errcode = json.optInt("errcode");
                    if (errcode == 0) {
                        AppLogger.info("App", "刷新会话有效期成功");
                    } else {
                        AppLogger.info("App", "刷新会话有效期失败，错误信息：" + json.optString("errmsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppLogger.warn("App", error.getMessage());
            }
        });

    }

    //开启session刷新定时服务
    public void startSessionRefresh() {
        // Cancelling any previous task first keeps at most one refresh schedule running.
        stopSessionRefresh();
        // Both the first run and the period are 10,700,000 ms, which is 100,000 ms (100 s) less
        // than the 10,800,000 ms account window in getAccount; each run reads the session ID from
        // the cached account.
        sessionRefreshTask = scheduler.scheduleAtFixedRate(
                new TimerTask() {
                    @Override
                    public void run() {
                        refreshSession(account.getSessionid());
                    }
                }, 10700000L, 10700000L,
                TimeUnit.MILLISECONDS);
    }

    //关闭session刷新定时服务
    public void stopSessionRefresh() {
        if (sessionRefreshTask != null) {
            // cancel(true) also interrupts a refresh that is running at that moment.
            sessionRefreshTask.cancel(true);
            sessionRefreshTask = null;
        }
    }

    //开启日志上传定时服务
    public void startLogUpload() {
        stopLogUpload();
        // Runs on the same single scheduler thread as the session refresh, so a slow upload delays
        // it. The interval is read once, here: with the default of 30, the first run and the
        // period are 30 * 1000 = 30,000 ms, and a new uploadIntervalSeconds takes effect only on
        // the next start. Nothing is sent while pendingLogs is null or empty, and upload
        // exceptions are caught and printed so the fixed-rate schedule keeps running.
        logUploadTask = scheduler.scheduleAtFixedRate(
                new TimerTask() {
                    @Override
                    public void run() {
                        if (pendingLogs != null && pendingLogs.length() > 0) {
                            try {
                                LogUploader.upload( pendingLogs);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, uploadIntervalSeconds * 1000, uploadIntervalSeconds * 1000,
                TimeUnit.MILLISECONDS);
    }

    //关闭日志上传定时服务
    public void stopLogUpload() {
        if (logUploadTask != null) {
            logUploadTask.cancel(true);
            logUploadTask = null;
        }
    }

    //打点上传定时服务
    public void startTrackingTask(BaseActivity activity
    ) {
        // Later calls are ignored while a scheduler exists, so the first activity passed stays
        // bound until stopTrackingTask runs.
        if (trackingScheduler == null) {
            trackingScheduler = new TrackingScheduler(activity);
            trackingScheduler.start();
        }
    }

    //关闭打点上传定时服务
    public void stopTrackingTask() {
        if (trackingScheduler != null) {
            trackingScheduler.stop();
            trackingScheduler = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityStarted(Activity activity) {}

    @Override
    public void onActivityResumed(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // Pairs with the untrack call in onActivityDestroyed.
        ActivityTracker.track(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removes the first matching entry, so destroyed activities no longer receive the bulk
        // finish calls.
        activityStack.remove(activity);
        ActivityTracker.untrack(activity);
    }

    /**
     * 系统程序终止前 关闭定时器
     */
    @Override
    public void onTerminate() {
        // Stops the log-upload timer, logs out of IM with no callback, and releases VodSite.
        super.onTerminate();
        stopLogUpload();
        //退出腾讯IM登录
        TIMManager.getInstance().logout(null);
        //释放视频对象
        VodSite.release();
    }
}
