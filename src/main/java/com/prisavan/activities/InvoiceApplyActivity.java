/*
 * Collects an invoice request from the user, checks it locally and sends it to the server. On
 * start it sends two requests: one for the amount still available to invoice, kept in surplus and
 * shown in maxMoneyText, and one for saved settings that prefill email, phone, address and
 * recipient name. Click handlers switch between the email route and the postal route, and between
 * a title with or without a tax number, changing which fields are visible and which commitInvoice
 * checks. commitInvoice validates the form and compares the amount with surplus before
 * submitInvoice posts it. Replies come back through handleResponse, keyed by request code, and a
 * successful submit closes the activity from a tip dialog.
 */
package com.prisavan.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.udesk.AndroidBug5497Workaround;

import app.live.ActivityHelper;
import app.live.DateUtil;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.Account;
import com.prisavan.bean.SetUpInfo;
import com.prisavan.view.CustomToast;
import com.prisavan.view.DialogView;
import com.prisavan.view.MyScrollView;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.HashMap;

import org.json.JSONObject;

import util.StatusBarUtil;

public class InvoiceApplyActivity extends BaseActivity implements View.OnClickListener {
    private TextView chooseText, maxMoneyText;
    private RelativeLayout numberLayout, emailLayout;
    private LinearLayout messageLayout;
    private RadioButton includedInRadio, toPayRadio;
    private EditText moneyEdit, receiptNameEdit, taxNumberEdit, emailEdit, nameEdit, addressEdit, phoneEdit, remarkEdit;
    /**
     * False means the tax number layout is in use and commitInvoice requires that field; only the
     * id_enterprise and id_personal clicks change it.
     */
    private boolean isPersonal = false;
    /**
     * Holds the project-choice dialog built by showChooseDialog so onClick can close it; null
     * until that dialog is first opened.
     */
    private AlertDialog dialog;
    /**
     * "1" is set by the id_electronic click and selects the email route, "0" is set by id_paper
     * and selects the postal fields; commitInvoice and submitInvoice branch on it, and it is sent
     * as receipttype.
     */
    private String receiptType = "1";
    /**
     * Read only on the postal route and sent as isexpress; "1" (id_included_in) also adds 20 to
     * the submitted SumPrice, "2" (id_to_pay) sends the amount as typed.
     */
    private String expressType = "1";
    /**
     * Invoiceable amount as text. Until the reply arrives, or when the reply lacks the key, it is
     * "-1", so every positive amount fails the limit check in commitInvoice: 5 > -1 opens the
     * exceed dialog.
     */
    private String surplus = "-1";
    /**
     * Request code for the settings query; as a final int constant it can be used as a case label
     * in handleResponse.
     */
    private final int settingInfoCode = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every findViewById call there reads
        // from it.
        setContentView(R.layout.activity_invoice_apply);
        AndroidBug5497Workaround.assistActivity(this);
        initViews();
    }

    /**
     * Looks up the views, attaches the input watchers and click handlers, then sends the two
     * loading requests; it must run after setContentView.
     */
    private void initViews() {
        chooseText = findViewById(R.id.id_choose_tv);
        maxMoneyText = findViewById(R.id.id_max_money);
        numberLayout = findViewById(R.id.id_rl_number);
        emailLayout = findViewById(R.id.id_rl_email);
        messageLayout = findViewById(R.id.id_ll_message);
        includedInRadio = findViewById(R.id.id_included_in);
        toPayRadio = findViewById(R.id.id_to_pay);
        moneyEdit = findViewById(R.id.id_et_money);
        receiptNameEdit = findViewById(R.id.id_tv_heart_value);
        taxNumberEdit = findViewById(R.id.id_tv_number_value);
        emailEdit = findViewById(R.id.id_et_email);
        nameEdit = findViewById(R.id.id_et_name);
        addressEdit = findViewById(R.id.id_et_address);
        phoneEdit = findViewById(R.id.id_et_phone);
        remarkEdit = findViewById(R.id.id_remark);
        // Shows a toast once the title is longer than 34 characters; the watcher does not cut the
        // text, so longer input is still accepted.
        receiptNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.toString().length() > 34) {
                    CustomToast customToast = CustomToast.makeText(InvoiceApplyActivity.this,"最多输入35个字符",Toast.LENGTH_LONG);
                    customToast.show();
                    VdsAgent.showToast(customToast);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // This check runs in beforeTextChanged, on the text as it was before the edit: any edit
        // made while 25 or more characters are present shows the toast, and the text is not cut.
        taxNumberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.toString().length() > 24) {
                    CustomToast customToast = CustomToast.makeText(InvoiceApplyActivity.this,"最多输入25个字符",Toast.LENGTH_LONG);
                    customToast.show();
                    VdsAgent.showToast(customToast);
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Shows a toast once the remark is longer than 49 characters; the text itself is left as
        // typed.
        remarkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.toString().length() > 49) {
                    CustomToast customToast = CustomToast.makeText(InvoiceApplyActivity.this,"最多输入50个字符",Toast.LENGTH_LONG);
                    customToast.show();
                    VdsAgent.showToast(customToast);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        moneyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // keep at most two decimal places
                String s = charSequence.toString();
                // Cuts everything beyond two digits after the first dot: for "12.345" the dot is
                // at 2, end is 5 and the length is 6, so the text becomes "12.34". The setText
                // call runs this watcher again, but then end equals the length and nothing
                // changes, so it does not loop.
                if (s.contains(".")) {
                    int end = s.indexOf(".") + 3;
                    if (end < s.length()) {
                        s = s.substring(0, end);
                        moneyEdit.setText(s);
                        // setText moves the cursor, so it is put back at the end for further
                        // typing.
                        moneyEdit.setSelection(s.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        MyScrollView myScrollView = findViewById(R.id.scroll_layout);
        // Hides the soft keyboard whenever the scroll position moves up (oldy greater than y), so
        // the keyboard does not cover the form while scrolling back.
        myScrollView.setScrollViewListener((scrollView, x, y, oldx, oldy) -> {

            if (oldy > y) {
                ActivityHelper.hideSoftKeyboard(context);
            }
        });
        findViewById(R.id.id_electronic).setOnClickListener(this);
        findViewById(R.id.id_paper).setOnClickListener(this);
        findViewById(R.id.id_enterprise).setOnClickListener(this);
        findViewById(R.id.id_personal).setOnClickListener(this);
        findViewById(R.id.id_commit).setOnClickListener(this);
        findViewById(R.id.id_invoice_records).setOnClickListener(this);
        chooseText.setOnClickListener(this);
        includedInRadio.setOnClickListener(this);
        toPayRadio.setOnClickListener(this);
        // The two requests are sent one after the other without waiting; their replies arrive
        // separately in handleResponse under 38180 and settingInfoCode.
        requestInvoiceSurplus();
        requestSettingInfo();
    }

    /**
     * 查询设置信息
     */
    private void requestSettingInfo() {
        // Uses the same uid, sessionid and market parameters as every request here; the reply only
        // prefills contact fields.
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("market", App.channelName);
        sendRequest(App.apiBaseUrl + "/setting/getSettingInfo", "【设置】获取设置界面手机号", params, settingInfoCode, true, false);
    }

    /**
     * 查询可开发票金额
     */
    private void requestInvoiceSurplus() {
        // The reply under code 38180 sets surplus, which commitInvoice uses as the upper limit for
        // the amount.
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("market", App.channelName);
        sendRequest(App.apiBaseUrl + "/userInfo/findInvoiceSurplus", "【支付】获取可开发票金额", params, 38180, true, false);
    }

    /**
     * 添加开发票
     */
    private void submitInvoice() {

        // Called only from commitInvoice after every check passes, so the amount text here parses
        // as a number above zero.
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("market", App.channelName);
        // Project and remark are trimmed, while the title, email, postal fields and tax number are
        // sent as typed.
        params.put("project", chooseText.getText().toString().trim());
        params.put("ReceiptName", receiptNameEdit.getText().toString());
        params.put("remark", remarkEdit.getText().toString().trim());
        params.put("receipttype", receiptType);
        if (receiptType.equals("1")) {
            params.put("email", emailEdit.getText().toString());
            params.put("SumPrice", moneyEdit.getText().toString().trim());
        } else {
            params.put("address", addressEdit.getText().toString());
            // The zip code is always sent empty; no field on this screen fills it.
            params.put("zipNum", "");
            params.put("Addressee", nameEdit.getText().toString());
            params.put("tel", phoneEdit.getText().toString());
            params.put("isexpress", expressType);
            // On the postal route with expressType "1", 20 is added before sending: an entry of
            // "100" becomes "120.0" through String.valueOf on the double. The surplus check in
            // commitInvoice compared the amount without these 20.
            if(expressType.equals("1")){
                params.put("SumPrice",String.valueOf(Double.parseDouble(moneyEdit.getText().toString().trim()) + 20));
            }else{
                params.put("SumPrice", moneyEdit.getText().toString().trim());
            }
        }
        // Sent for every route, including the personal title, where the layout is hidden but the
        // field keeps any text typed earlier.
        params.put("taxpayernumber", taxNumberEdit.getText().toString());
        // The reply under code 38179 shows the success dialog.
        sendRequest(App.apiBaseUrl + "/userInfo/AddInvoice", "【支付】添加发票接口", params, 38179, true, false);

    }

    /**
     * 提交开票
     */
    private void commitInvoice() {
        //以下是判空
        if (TextUtils.isEmpty(moneyEdit.getText().toString())) {
            CustomToast customToast = CustomToast.makeText(this,"请输入开票金额", Toast.LENGTH_SHORT);
            customToast.show();
            VdsAgent.showToast(customToast);
            return;
        }
        if (TextUtils.isEmpty(receiptNameEdit.getText().toString())) {
            CustomToast customToast = CustomToast.makeText(this,"请输入发票抬头", Toast.LENGTH_SHORT);
            customToast.show();
            VdsAgent.showToast(customToast);
            return;
        }
        // The tax number is checked only when isPersonal is false; with the personal title its
        // hidden field is skipped.
        if (!isPersonal) {
            if (TextUtils.isEmpty(taxNumberEdit.getText().toString())) {
                CustomToast customToast = CustomToast.makeText(context,"请输入纳税人识别号", Toast.LENGTH_SHORT);
                customToast.show();
                VdsAgent.showToast(customToast);
                return;
            }
        }
        // The email route needs a non-empty email that DateUtil.isEmail accepts; the postal route
        // instead needs name, address and phone, checked in that order so only the first gap is
        // reported.
        if (receiptType.equals("1")) {
            if (TextUtils.isEmpty(emailEdit.getText().toString())) {
                CustomToast customToast = CustomToast.makeText(context,"请输入接受邮箱", Toast.LENGTH_SHORT);
                customToast.show();
                VdsAgent.showToast(customToast);
                return;
            } else if (!DateUtil.isEmail(emailEdit.getText().toString())) {
                CustomToast customToast = CustomToast.makeText(context,"请输入正确的邮箱", Toast.LENGTH_SHORT);
                customToast.show();
                VdsAgent.showToast(customToast);
                return;
            }
        } else {
            if (TextUtils.isEmpty(nameEdit.getText().toString())) {
                CustomToast customToast = CustomToast.makeText(context,"请输入收件人姓名", Toast.LENGTH_SHORT);
                customToast.show();
                VdsAgent.showToast(customToast);
                return;
            } else if (TextUtils.isEmpty(addressEdit.getText().toString())) {
                CustomToast customToast = CustomToast.makeText(context,"请输入收件人地址", Toast.LENGTH_SHORT);
                customToast.show();
                VdsAgent.showToast(customToast);
                return;
            } else if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
                CustomToast customToast = CustomToast.makeText(context,"请输入收件人手机号", Toast.LENGTH_SHORT);
                customToast.show();
                VdsAgent.showToast(customToast);
                return;
            } else if (phoneEdit.getText().toString().length() != 11) {
                CustomToast customToast = CustomToast.makeText(context,"请输入正确的手机号", Toast.LENGTH_SHORT);
                customToast.show();
                VdsAgent.showToast(customToast);
                return;
            }
        }
        // Reached only after every required field has passed its check, so the amount is known to
        // be non-empty here. Text that is no number, such as a lone ".", counts as 0.
        Double money;
        try {
            money = Double.parseDouble(moneyEdit.getText().toString().trim());
        } catch (NumberFormatException e) {
            money = 0d;
        }

        // Zero, negative and unparsable amounts clear the field so the user has to type it again.
        if (money <= 0) {
            CustomToast customToast = CustomToast.makeText(context,"开票金额必须大于0", Toast.LENGTH_SHORT);
            customToast.show();
            VdsAgent.showToast(customToast);
            moneyEdit.getText().clear();
            return;
        }
        // surplus is parsed on each submit, and an amount equal to it passes: 300 against "300.00"
        // is not greater, so it goes on to submitInvoice. The field is cleared only when the
        // exceed dialog is clicked.
        if (money > Double.parseDouble(surplus)) {
            showTipDialog("输入开票金额超出可开票金额", new DialogView.OnDialogClickListener() {
                @Override
                public void onClick(int which, View view) {
                    moneyEdit.getText().clear();
                }
            });
        } else {
            submitInvoice();
        }
    }

    /**
     * 选择项目的弹框
     */
    private void showChooseDialog() {
        // A new dialog is built on every open and stored in the field, so onClick always closes
        // the latest one.
        AlertDialog.Builder builder = new AlertDialog.Builder(InvoiceApplyActivity.this);
        View view = View.inflate(context, R.layout.dialog_invoice_apply, null);
        dialog = builder.create();
        TextView tvOne = view.findViewById(R.id.id_tv_one);
        TextView tvTwo = view.findViewById(R.id.id_tv_two);
        TextView tvThree = view.findViewById(R.id.id_tv_three);
        view.findViewById(R.id.id_close).setOnClickListener(this);
        tvOne.setOnClickListener(this);
        tvTwo.setOnClickListener(this);
        tvThree.setOnClickListener(this);
        // Highlights the option whose text equals the current project; when none matches, all
        // three keep their default color.
        if (chooseText.getText().toString().equals(tvOne.getText().toString().trim())) {
            tvOne.setTextColor(getResources().getColor(R.color.theme_bar_title));
        } else if (chooseText.getText().toString().equals(tvTwo.getText().toString().trim())) {
            tvTwo.setTextColor(getResources().getColor(R.color.theme_bar_title));
        } else if (chooseText.getText().toString().equals(tvThree.getText().toString().trim())) {
            tvThree.setTextColor(getResources().getColor(R.color.theme_bar_title));
        }
        dialog.setView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        VdsAgent.showDialog(dialog);
        Window window = dialog.getWindow();
        if (dialog != null && window != null) {
            window.setGravity(Gravity.BOTTOM); //此处可以设置dialog显示的位置
            // The listener is not removed, so the height is worked out again before every draw of
            // the dialog content.
            view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    int viewHeight = view.getMeasuredHeight();
                    int viewWidth = view.getMeasuredWidth();
                    WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    if (windowManager != null) {
                        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                    }
                    //获得屏幕总高度
                    int screenHeight = displayMetrics.heightPixels;
                    //最多只可以弹出屏幕高度0.7的大小。剩余地方让用户点击取消
                    int maxWidgetHeight = (int) (screenHeight * 0.7);
                    // Example: a screen of 2000 px gives a limit of 1400; a 900 px view keeps 900,
                    // a 1600 px view is cut to 1400, and the width stays full.
                    if (viewHeight < maxWidgetHeight) {
                        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, viewHeight);
                    } else {
                        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, maxWidgetHeight);
                    }
                    // Returning true lets the current draw go ahead with the new size.
                    return true;
                }
            });
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#656565")));
            // Runs right after the listener is added: the window starts full width with
            // wrap-content height, and the pre-draw pass then replaces that height.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void initStatusBar() {
        super.initStatusBar();
        // Tries light status bar mode first; when StatusBarUtil reports failure, a fixed status
        // bar color is set instead.
        if (!StatusBarUtil.setLightMode(this, true)) {
            StatusBarUtil.setColor(this, 1426063360);
        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // Every click is passed to VdsAgent before the switch handles it.
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.id_choose_tv:
                showChooseDialog();
                break;
            // Each of the three options writes its fixed project name into chooseText and closes
            // the dialog if one was built.
            case R.id.id_tv_one:
                chooseText.setText("培训费");
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            case R.id.id_tv_two:
                chooseText.setText("技术培训费");
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            case R.id.id_tv_three:
                chooseText.setText("学习软件使用费");
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            case R.id.id_commit:
                commitInvoice();
                break;
            case R.id.id_close:
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            // Email route: the email row is shown, the postal block and both delivery radios are
            // hidden. expressType keeps its last value but is read only on the postal route. Each
            // visibility change is also reported to VdsAgent.
            case R.id.id_electronic:
                receiptType = "1";
                emailLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(emailLayout, View.VISIBLE);
                messageLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(messageLayout, View.GONE);
                includedInRadio.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(includedInRadio, View.GONE);
                toPayRadio.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(toPayRadio, View.GONE);
                break;
            // Postal route: the email row is hidden and the postal block and delivery radios are
            // shown; emailEdit keeps its text but is not checked or sent.
            case R.id.id_paper:
                receiptType = "0";
                emailLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(emailLayout, View.GONE);
                messageLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(messageLayout, View.VISIBLE);
                includedInRadio.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(includedInRadio, View.VISIBLE);
                toPayRadio.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(toPayRadio, View.VISIBLE);
                break;
            // Enterprise and personal only toggle the tax number row and isPersonal; the tax
            // number text is kept when the row is hidden.
            case R.id.id_enterprise:
                isPersonal = false;
                numberLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(numberLayout, View.VISIBLE);
                break;
            case R.id.id_personal:
                numberLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(numberLayout, View.GONE);
                isPersonal = true;
                break;
            case R.id.id_invoice_records:
                startActivity(new Intent(this, InvoiceRecordsActivity.class));
                break;
            // Only the last radio click sets expressType; the radios' checked state is never read,
            // so expressType stays "1" until id_to_pay is clicked.
            case R.id.id_included_in:
                expressType = "1";
                break;
            case R.id.id_to_pay:
                expressType = "2";
                break;
        }
    }

    private SetUpInfo setUpInfo;

    @Override
    protected void handleResponse(String response, int requestCode, Object type) throws Exception {
        // hideLoading runs for every reply before the dispatch, so the loading view closes
        // whatever the request code. View updates below go through runOnUiThread or the handler,
        // so they run on the main thread whichever thread delivers the reply.
        super.handleResponse(response, requestCode, type);
        this.hideLoading();
        switch (requestCode) {
            case 38180:
                JSONObject object = new JSONObject(response);
                // The key read is "suplus"; when it is absent, surplus is reset to "-1", which
                // makes commitInvoice reject every amount above zero.
                if (object.has("suplus")) {
                    surplus = object.optString("suplus");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Formats the stored amount with DateUtil.formatMoney and appends the
                            // currency suffix for display.
                            String suplusy = DateUtil.formatMoney(Double.parseDouble(surplus)) + "元";
                            maxMoneyText.setText(suplusy);
                        }
                    });
                }else {
                    surplus = "-1";
                }
                break;

            case 38179:
                // Posted through the handler so the dialog opens on the main thread; clicking it
                // calls finish and leaves the screen.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showTipDialog("发票申请成功", new DialogView.OnDialogClickListener() {
                            @Override
                            public void onClick(int which, View view) {
                                finish();
                            }
                        });
                    }
                });
                break;
            case settingInfoCode:
                // The info object is mapped by Gson into setUpInfo. Email and phone come from it,
                // address and recipient name from the stored Account, and each is written only
                // when non-empty, so an empty value leaves the field unchanged.
                JSONObject jsonObject = new JSONObject(response);
                JSONObject info = jsonObject.optJSONObject("info");
                Gson gson = new Gson();
                setUpInfo = gson.fromJson(info.toString(), SetUpInfo.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (setUpInfo.getEmail() != null && !setUpInfo.getEmail().isEmpty()) {
                            emailEdit.setText(setUpInfo.getEmail());
                        }
                        if (setUpInfo.getTelNum() != null && !setUpInfo.getTelNum().isEmpty()) {
                            phoneEdit.setText(setUpInfo.getTelNum());
                        }
                        Account account = App.getAccount(InvoiceApplyActivity.this);
                        if (account != null) {
                            if (account.getAddress() != null && !account.getAddress().isEmpty()) {
                                addressEdit.setText(account.getAddress());
                            }
                            if (account.getLinkman() != null && !account.getLinkman().isEmpty()) {
                                nameEdit.setText(account.getLinkman());
                            }
                        }
                    }
                });
                break;
        }

    }

    @Override
    protected void onRequestError(int requestCode) {
        // The loading view is also closed on failure, so it does not stay up after an error.
        super.onRequestError(requestCode);
        this.hideLoading();

    }

    @Override
    protected void onRequestFinished(int requestCode) {
        // Closes the loading view once a request has finished.
        super.onRequestFinished(requestCode);
        this.hideLoading();
    }
}
