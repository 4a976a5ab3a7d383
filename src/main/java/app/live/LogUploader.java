/*
 * Drains the shared log array while holding its lock, then posts each entry after releasing the
 * lock, so new logs can be appended meanwhile.
 */
package app.live;

import com.prisavan.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * 日志上传：像学习日志一样，每条待上传日志（JSON 对象）放在 content 字段单独提交到日志收集地址，已发送的条目从数组移除。
 */
public class LogUploader {
    private static final String URL = "https://studylog.example/CollectLog";

    public static void upload(JSONArray logs) {
        List<String> sent = new ArrayList<>();
        synchronized (logs) {
            while (logs.length() > 0) {
                // Removing index 0 until the array is empty keeps the original order. Errors go to
                // a null listener, and sent entries are never put back.
                sent.add(String.valueOf(logs.remove(0)));
            }
        }
        for (String log : sent) {
            HashMap<String, String> params = new HashMap<>();
            params.put("content", log);
            HttpRequester.request(App.getInstance(), "LogUploader", URL, "日志上传", params,
                    response -> AppLogger.info("LogUploader", response), null);
        }
    }
}
