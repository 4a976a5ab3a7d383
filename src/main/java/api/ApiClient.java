/*
 * Lazily creates one shared API gateway client under a class lock. A LinkageError thrown during
 * init is logged and swallowed, so the client is left uninitialised while the app keeps running.
 */
package api;

import com.alibaba.cloudapi.sdk.client.ApacheHttpClient;
import com.alibaba.cloudapi.sdk.model.HttpClientBuilderParams;

import app.live.AppLogger;

/** 阿里云 API 网关客户端（单例） */
public class ApiClient extends ApacheHttpClient {
    private static ApiClient instance;

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /** 系统自带的旧版 Apache HttpClient 缺少 SDK 需要的字段时初始化失败，应用照常启动 */
    @Override
    public void init(HttpClientBuilderParams params) {
        try {
            super.init(params);
        } catch (LinkageError e) {
            AppLogger.warn("ApiClient", "init failed: " + e);
        }
    }
}
