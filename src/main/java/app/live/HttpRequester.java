/*
 * Sends every request as a Volley form POST with a string reply. The caller's map is read only
 * when Volley builds the body. The tag lets a page cancel all of its requests together.
 */
package app.live;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.prisavan.App;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * 网络请求：Volley 表单 POST，参数作为表单字段提交，请求按 tag 标记，加入 App.requestQueue。
 */
public class HttpRequester {

    public static void request(Context context, String tag, String url, String desc, final Map<String, String> params,
                               Response.Listener<String> listener, Response.ErrorListener errorListener) {
        AppLogger.info("HttpRequester", desc + " " + url + " " + params);
        StringRequest request = new StringRequest(Request.Method.POST, url, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                // The map is returned as it is at send time, so changes made to it before dispatch
                // are included.
                return params;
            }

            // 未声明编码时按 UTF-8 解析
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // For example, a Content-Type of "text/html; charset=GBK" decodes as GBK, while a
                // header without a charset decodes as UTF-8.
                String body = new String(response.data, Charset.forName(HttpHeaderParser.parseCharset(response.headers, "UTF-8")));
                return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        request.setTag(tag);
        // 表单提交不自动重发，避免重复写入
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
        App.requestQueue.add(request);
    }
}
