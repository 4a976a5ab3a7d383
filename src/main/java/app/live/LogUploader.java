package app.live;

import com.prisavan.App;

import java.util.HashMap;

import org.json.JSONArray;

/**
 * 日志上传：待上传条目以 JSON 数组放在 content 字段，提交到学习日志收集地址，已发送的条目从数组移除。
 */
public class LogUploader {
    private static final String URL = "https://studylog.example/CollectLog";

    public static void upload(JSONArray logs) {
        HashMap<String, String> params = new HashMap<>();
        synchronized (logs) {
            int count = logs.length();
            if (count == 0) {
                return;
            }
            params.put("content", logs.toString());
            for (int i = 0; i < count; i++) {
                logs.remove(0);
            }
        }
        HttpRequester.request(App.getInstance(), "LogUploader", URL, "日志上传", params,
                response -> AppLogger.info("LogUploader", response), null);
    }
}
