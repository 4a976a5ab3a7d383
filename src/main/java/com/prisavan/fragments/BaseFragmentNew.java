/*
 * Base for fragments that send requests and show feedback through the hosting BaseActivity.
 * requestData tags every request with the class name, parses the reply and routes it to hooks that
 * subclasses override. onDestroy cancels requests with that tag and drops pending handler work,
 * and the loading and toast helpers do nothing when the host is not a BaseActivity.
 */
package com.prisavan.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.BaseActivity;

import org.json.JSONObject;

import java.util.Map;

import app.live.AppLogger;
import app.live.HttpRequester;

/**
 * Fragment 基类：加载框和提示（用宿主 BaseActivity 的）、网络请求（回调都在主线程）。
 */
public class BaseFragmentNew extends Fragment {

    /**
     * Set in onAttach, so it is null before attach; the error hooks check it before use.
     */
    protected Context context;
    protected Activity activity;
    protected Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Every instance of one subclass shares this tag, so onDestroy cancels requests from all of
     * them together.
     */
    protected String requestTag = getClass().getSimpleName();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.activity = getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels only when the queue exists, avoiding a null dereference.
        if (App.requestQueue != null) {
            App.requestQueue.cancelAll(requestTag);
        }
        // Passing null removes every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Null when detached or hosted by another activity type, so each helper calls it again before
     * use.
     */
    private BaseActivity host() {
        return getActivity() instanceof BaseActivity ? (BaseActivity) getActivity() : null;
    }

    protected void showLoading(boolean cancelable) {
        if (host() != null) host().showLoading(cancelable);
    }

    protected void hideLoading() {
        if (host() != null) host().hideLoading();
    }

    protected void showToast(String message) {
        if (host() != null) host().showToast(message);
    }

    /**
     * Short form: no loading dialog, and the cancelable flag is true.
     */
    protected void requestData(String url, String desc, Map<String, String> params, int code) {
        requestData(url, desc, params, code, false, true);
    }

    /**
     * 规则：能解析成 JSON 的回复都进 onResponse（errcode 由子类判断），errcode≠0 时随后再调 onRequestFailed；
     * 回复不是 JSON 或 onResponse 抛异常 → onServerError；没有回复 → onNetworkError。
     */
    protected void requestData(String url, String desc, Map<String, String> params, int code, boolean loading, boolean cancelable) {
        // The dialog is hidden in both callbacks, so it never stays up after a reply or a failure.
        if (loading) {
            showLoading(cancelable);
        }
        HttpRequester.request(context, requestTag, url, desc, params, response -> {
            if (loading) {
                hideLoading();
            }
            JSONObject json;
            try {
                json = new JSONObject(response);
                // Runs inside the try, so an exception from a subclass's onResponse is reported as
                // a server error and skips the errcode check below.
                onResponse(json, code);
            } catch (Exception e) {
                AppLogger.error(requestTag, desc + " " + e);
                onServerError(code);
                return;
            }
            // optInt gives 0 when errcode is missing, so a reply without it counts as success.
            int errcode = json.optInt("errcode");
            // Runs after onResponse, e.g. errcode 3 calls onResponse(json, code) and then
            // onRequestFailed(code, 3, errmsg).
            if (errcode != 0) {
                onRequestFailed(code, errcode, json.optString("errmsg"));
            }
        }, error -> {
            if (loading) {
                hideLoading();
            }
            onNetworkError(code);
        });
    }

    /**
     * Empty by default; subclasses get every parsed reply here, failed ones included.
     */
    protected void onResponse(JSONObject data, int requestCode) throws Exception {
    }

    protected void onNetworkError(int requestCode) {
        // Skips the toast before attach, while context is still null.
        if (context != null) showToast(context.getString(R.string.network_error));
    }

    protected void onServerError(int requestCode) {
        if (context != null) showToast(context.getString(R.string.unknown_error));
    }

    protected void onRequestFailed(int requestCode, int errcode, String errMsg) {
    }

    /** 简单页面：标题加参数（每行 key=value）；根是 MyScrollView home_scrollview */
    protected View plainView(LayoutInflater inflater, ViewGroup container, CharSequence title) {
        // Inflates without attaching to container; the caller returns the view from onCreateView.
        View view = inflater.inflate(R.layout.layout_plain, container, false);
        ((TextView) view.findViewById(R.id.plain_title)).setText(title);
        ((TextView) view.findViewById(R.id.plain_extras)).setText(BaseActivity.extrasText(getArguments()));
        return view;
    }
}
