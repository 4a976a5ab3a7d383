/*
 * Lets the user edit one address field and save it to the server. The submit label is active only
 * while the trimmed text is longer than one character. That state is held in hasText, which the
 * text watcher and the prefill path keep current and which gates submitAddress. A successful save
 * writes the new address into the cached account and closes the screen; any other outcome keeps
 * the screen open and shows a message.
 */
package com.prisavan.activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.view.CustomToast;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.live.DensityUtil;
import app.live.HttpRequester;
import app.live.OnViewClickListener;
import util.StatusBarUtil;

/**
 * 修改个人地址
 */
public class AddAddressActivity extends BaseActivity implements View.OnClickListener {
    private TextView submitView;//提交按钮
    private EditText addressInput;//地址输入框
    private ImageView clearButton;//清除按钮
    /**
     * True when the trimmed input has at least two characters; the submit click checks it.
     */
    private boolean hasText = false;//是否有内容

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        initViews();
    }

    /**
     * 加载视图
     */
    private void initViews() {
        submitView = findViewById(R.id.add_address_tv);
        addressInput = findViewById(R.id.id_consignee);
        clearButton = findViewById(R.id.clear_used_pwd_iv);
        // Length filters come from DensityUtil. The text watcher separately warns once the trimmed
        // text reaches 100 characters.
        addressInput.setFilters(DensityUtil.getLengthFilters(context));
        if (getIntent() != null) {
            String address = getIntent().getStringExtra("address");
            // An empty value or the placeholder "待完善" leaves the field blank.
            if (address != null && !address.isEmpty() && !address.equals("待完善")) {
                addressInput.setText(address);
                // The watcher is attached further down, so this setText does not trigger it and
                // the enabled state is set by hand instead. A one-character prefill shows the text
                // but keeps submit disabled.
                if (address.length() > 1) {
                    submitView.setTextColor(getResources().getColor(R.color.theme_bar_title));
                    hasText = true;
                    clearButton.setVisibility(View.VISIBLE);
                    //游标右移至数据末尾
                    addressInput.setSelection(addressInput.getText().length());
                }
            }
        }
        submitView.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View view) {
                if (hasText) {
                    submitAddress();
                }
            }
        });
        addressInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String address = addressInput.getText().toString().trim();
                // At 100 or more trimmed characters only the toast is shown. The early return
                // leaves hasText and the clear button unchanged.
                if (address.length() >= 100) {
                    CustomToast toast = CustomToast.makeText(context, "最多输入100个字~", Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                    return;
                }
                // Two characters is the minimum. For example, "ab" enables submit and shows the
                // clear button, while "a" disables submit and hides the button.
                if (address.length() > 1) {
                    submitView.setTextColor(getResources().getColor(R.color.theme_bar_title));
                    hasText = true;
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    submitView.setTextColor(getResources().getColor(R.color.gbfbfbf));
                    hasText = false;
                    clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        clearButton.setOnClickListener(this);
    }

    /**
     * 提交数据
     */
    public void submitAddress() {
        Map<String, String> map = new HashMap<>();
        map.put("type", "5");
        // The trimmed text is sent and, on success, also stored in the cached account, so the
        // server and the cache hold the same value.
        map.put("address", addressInput.getText().toString().trim());
        map.put("sessionid", App.getAccount(context).getSessionid());
        map.put("uid", App.getAccount(context).getUid());

        // The loading view is hidden on every response and on network error.
        showLoading(false);
        HttpRequester.request(context, requestTag, App.apiBaseUrl + "/userInfo/updateUserSignInfo", "【我的协议】pc端修改签协议个人信息", map,
                (response) -> {
                    hideLoading();
                    try {
                        JSONObject object = new JSONObject(response);
                        int code = object.optInt("errcode");
                        String message = object.optString("errmsg");
                        // errcode 0 means success, and its errmsg is shown as a long toast before
                        // the screen finishes. Any other code shows errmsg and keeps the screen
                        // open.
                        if (code == 0) {
                            App.getAccount(this).setAddress(addressInput.getText().toString().trim());
                            CustomToast toast = CustomToast.makeText(this, message, Toast.LENGTH_LONG);
                            toast.show();
                            VdsAgent.showToast(toast);
                            finish();
                        } else {
                            showToast(message);
                        }
                    } catch (JSONException e) {
                        // A body that is not valid JSON ends here and shows the generic
                        // unknown-error message.
                        e.printStackTrace();
                        showToast(R.string.unknown_error);
                    }
                },
                (error) -> {
                    hideLoading();
                    showToast(R.string.network_error);
                });
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.clear_used_pwd_iv://点击清空按钮
                // Setting empty text fires the watcher, which clears hasText and hides this
                // button.
                addressInput.setText("");
                break;
        }
    }

    @Override
    public void initStatusBar() {
        super.initStatusBar();
        // Uses dark status bar icons when the device supports them; otherwise it falls back to a
        // fixed status bar color.
        if (!StatusBarUtil.setLightMode(this, true)) {
            StatusBarUtil.setColor(this, 1426063360);
        }
    }
}
