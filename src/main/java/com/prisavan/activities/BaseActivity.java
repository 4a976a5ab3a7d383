/*
 * Base page class. onCreate sets the shared fields, the page registers with App after creation,
 * and onDestroy tears down its requests, messages and dialogs. Network calls go through send,
 * which optionally shows a loading dialog, tags the request with the class name and dispatches the
 * reply by mode to one of three hook families. Subclasses override only the hooks they need. Every
 * hook runs on the main thread from Volley callbacks, and onRequestFinished always follows the
 * outcome hook.
 */
package com.prisavan.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.view.CommonDialog;
import com.prisavan.view.CustomToast;
import com.prisavan.view.DialogView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import java.util.Map;
import java.util.TreeSet;

import app.live.AppLogger;
import app.live.HttpRequester;

/**
 * 所有页面的基类：加载框、提示、对话框和网络请求（回调都在主线程）。
 */
public class BaseActivity extends android.support.v7.app.AppCompatActivity {

    /**
     * Shared by all pages and created once, by the first page to reach onCreate.
     */
    public static IWXAPI wxApi;
    public static String wxAppId = "wx0000000000000000";

    protected Context context;
    protected Activity activity;
    protected Handler handler;
    protected String requestTag;

    private ProgressDialog loadingDialog;
    private Dialog tipDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context and activity both point to this page, for subclasses that pass them to helpers.
        context = activity = this;
        // Messages posted to this main-looper handler go to the handleMessage hook and are always
        // marked handled.
        handler = new Handler(Looper.getMainLooper(), msg -> {
            handleMessage(msg);
            return true;
        });
        // The simple class name is the tag used both to send and to cancel this page's requests.
        requestTag = getClass().getSimpleName();
        if (wxApi == null) {
            // 静态字段不持有页面，用 Application
            wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), wxAppId);
        }
        // These hooks run inside super.onCreate, so an override sees the fields set above but none
        // of the subclass's own onCreate work.
        initWindow();
        initStatusBar();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // 子类 onCreate 结束后才登记，MainActivity 的 finishDuplicateActivities 只关掉旧的实例
        App.registerActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The queue may not exist yet. Cancelled requests never reach their listeners, so no hook
        // fires on a destroyed page.
        if (App.requestQueue != null) {
            App.requestQueue.cancelAll(requestTag);
        }
        // A null token removes every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null);
        hideLoading();
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
    }

    public void initWindow() {
    }

    public void initStatusBar() {
    }

    public void onRefreshData() {
    }

    protected void onPageState(int state) {
    }

    protected void handleMessage(Message msg) {
    }

    // ---------- 加载框 ----------

    public void showLoading(boolean cancelable) {
        // No dialog is shown for a finishing page, because attaching a window to it can throw.
        if (isFinishing()) {
            return;
        }
        // One dialog is reused per page. The cancelable flag is reapplied on every call, and a
        // dialog already showing is not shown again.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage("加载中…");
        }
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setCanceledOnTouchOutside(false);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
            VdsAgent.showDialog(loadingDialog);
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    // ---------- 提示 ----------

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    public void showToast(String message) {
        // Null or empty messages are dropped. A reply without errmsg gives "" from optString, so
        // no toast appears.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        CustomToast toast = CustomToast.makeText(this, message, Toast.LENGTH_SHORT);
        toast.show();
        VdsAgent.showToast(toast);
    }

    protected void showTipDialog(String title, String message, String leftText, CommonDialog.OnDialogClickListener left,
                       String rightText, CommonDialog.OnDialogClickListener right) {
        if (isFinishing()) {
            return;
        }
        CommonDialog dialog = CommonDialog.create(this).setContent(title, message, Gravity.CENTER)
                .setNegativeButton(leftText, left).setPositiveButton(rightText, right);
        dialog.showDialog();
        VdsAgent.showDialog(dialog);
        // Only the latest dialog is remembered, and that is the one onDestroy dismisses.
        tipDialog = dialog;
    }

    protected void showTipDialog(String message, DialogView.OnDialogClickListener listener) {
        if (!isFinishing()) {
            tipDialog = DialogView.showTip(this, message, listener);
            VdsAgent.showDialog(tipDialog);
        }
    }

    // ---------- 网络请求 ----------

    protected void onRequestError() {
        showToast(R.string.network_error);
    }

    /** 请求出错的统一处理：关加载框并提示网络错误 */
    public static void handleRequestError(Activity activity) {
        // Pages that are not a BaseActivity, or are finishing, are ignored. Otherwise the loading
        // dialog closes before the error hook runs.
        if (activity instanceof BaseActivity && !activity.isFinishing()) {
            ((BaseActivity) activity).hideLoading();
            ((BaseActivity) activity).onRequestError();
        }
    }

    /** 每个能解析的回复都交给 handleResponse(JSONObject, int)，errcode 由子类判断 */
    protected void request(String url, String desc, Map<String, String> params, int requestId, boolean loading, boolean cancelable) {
        // Mode 0 passes every parsed reply through without checking errcode.
        send(url, desc, params, requestId, loading, cancelable, 0);
    }

    /** errcode 0 → onResponse(String, int)；否则提示 errmsg 并 onRequestFailed */
    protected void sendRequest(String url, String desc, Map<String, String> params, int requestId) {
        // This variant never shows a loading dialog.
        send(url, desc, params, requestId, false, true, 1);
    }

    /** errcode 0 → handleResponse(String, int, Object)（Object 为解析好的 JSONObject）；否则同上 */
    protected void sendRequest(String url, String desc, Map<String, String> params, int requestCode, boolean loading, boolean cancelable) {
        send(url, desc, params, requestCode, loading, cancelable, 2);
    }

    /**
     * 回调规则：没有回复或回复不是 JSON、回调抛异常 → onRequestError(code)；最后总是 onRequestFinished(code)。
     */
    private void send(String url, String desc, Map<String, String> params, int code, boolean loading,
                      boolean cancelable, int mode) {
        if (loading) {
            showLoading(cancelable);
        }
        // Only calls that asked for loading hide the dialog, so a quiet request finishing leaves
        // another call's loading dialog open.
        HttpRequester.request(context, requestTag, url, desc, params, response -> {
            if (loading) {
                hideLoading();
            }
            try {
                JSONObject json = new JSONObject(response);
                // optInt gives 0 when errcode is missing, so in modes 1 and 2 a reply without it
                // counts as success.
                int errcode = json.optInt("errcode");
                if (mode == 0) {
                    handleResponse(json, code);
                } else if (errcode != 0) {
                    showToast(json.optString("errmsg"));
                    onRequestFailed(code, errcode);
                } else if (mode == 1) {
                    onResponse(response, code);
                } else {
                    handleResponse(response, code, json);
                }
            } catch (Exception e) {
                // Exceptions thrown by the hooks land here along with JSON errors. A subclass
                // failure in onResponse therefore surfaces as onRequestError, which by default
                // shows the network error toast.
                AppLogger.error(requestTag, desc + " " + e);
                onRequestError(code);
            }
            // Runs after success, failure or exception alike, so it fires exactly once per
            // delivered reply.
            onRequestFinished(code);
        }, error -> {
            if (loading) {
                hideLoading();
            }
            // Network errors and timeouts skip parsing and go straight to the error hook.
            onRequestError(code);
            onRequestFinished(code);
        });
    }

    protected void handleResponse(JSONObject response, int requestId) {
    }

    protected void handleResponse(String response, int requestCode, Object type) throws Exception {
    }

    protected void onResponse(String response, int requestId) throws Exception {
    }

    protected void onRequestFailed(int requestCode, int responseCode) {
    }

    /**
     * By default every request error maps to the network error toast; override this to react per
     * request code.
     */
    protected void onRequestError(int requestCode) {
        onRequestError();
    }

    protected void onRequestFinished(int requestCode) {
    }

    // ---------- 简单页面 ----------

    /** 只显示标题和收到的 extras（每行 key=value） */
    protected void showPlainScreen(CharSequence title) {
        setContentView(R.layout.layout_plain);
        setTitle(title);
        ((TextView) findViewById(R.id.plain_title)).setText(title);
        ((TextView) findViewById(R.id.plain_extras)).setText(extrasText(getIntent().getExtras()));
    }

    /**
     * Keys are sorted through a TreeSet so the order is stable. For example, {type=5, courseId=12}
     * becomes "courseId=12\ntype=5". trim drops the final newline, and a null bundle gives an
     * empty string.
     */
    public static String extrasText(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        if (bundle != null) {
            for (String key : new TreeSet<>(bundle.keySet())) {
                sb.append(key).append('=').append(bundle.get(key)).append('\n');
            }
        }
        return sb.toString().trim();
    }
}
