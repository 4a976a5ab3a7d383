/*
 * Drives the invoice application form against the replacement backend. setUp waits until both the
 * maximum amount and the email field are filled, so every test starts with settings and account
 * data loaded. sent lists the /userInfo/AddInvoice calls the server recorded. submitOk clicks
 * commit and waits for the given call count and the success dialog together. The tests cover a
 * successful e-invoice, the order of the validation checks, the paper postage rules and the
 * surplus limit.
 */
package com.prisavan.activities;

import android.app.Dialog;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.prisavan.AppHarness;
import com.prisavan.R;
import com.prisavan.view.MyScrollView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InvoiceApplyActivityTest {
    private InvoiceApplyActivity screen;

    @Before
    public void setUp() {
        AppHarness.start();
        screen = Robolectric.buildActivity(InvoiceApplyActivity.class).setup().get();
        AppHarness.idleUntil(() -> text(R.id.id_max_money).length() > 0 && text(R.id.id_et_email).length() > 0);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void type(int id, String s) {
        ((EditText) screen.findViewById(id)).setText(s);
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
    }

    private List<Map<String, String>> sent() {
        return BackendServer.current().recorded("/userInfo/AddInvoice");
    }

    private String dialogText() {
        TextView v = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message);
        // A latest dialog without a dialog_message view yields an empty string instead of failing.
        return v == null ? "" : v.getText().toString();
    }

    private void submitOk(int count) {
        click(R.id.id_commit);
        // Because the exact count is required, each repeated submit must add exactly one new
        // record.
        AppHarness.idleUntil(() -> sent().size() == count && ShadowDialog.getLatestDialog().isShowing()
                && "发票申请成功".equals(dialogText()));
    }

    // prefilled from settings and account, project sheet, e-invoice submit, success dialog closes; records screen
    @Test
    public void electronicInvoiceIsSubmitted() {
        assertEquals("1280.00元", text(R.id.id_max_money));
        assertEquals("zhangjian@mail.example", text(R.id.id_et_email));
        assertEquals("13800000001", text(R.id.id_et_phone));
        assertEquals("北京市海淀区学院路 1 号", text(R.id.id_et_address));
        assertEquals("张健", text(R.id.id_et_name));
        click(R.id.id_choose_tv);
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.id_tv_two).performClick();
        assertFalse(sheet.isShowing());
        assertEquals("技术培训费", text(R.id.id_choose_tv));
        // The amount field keeps at most two decimals by cutting off extra digits: 100.456 becomes
        // 100.45, truncated rather than rounded.
        type(R.id.id_et_money, "100.456");
        assertEquals("100.45", text(R.id.id_et_money));
        type(R.id.id_tv_heart_value, "示例科技有限公司");
        type(R.id.id_tv_number_value, "91110000MA01");
        submitOk(1);
        Map<String, String> p = sent().get(0);
        assertEquals("技术培训费", p.get("project"));
        // receipttype is 1 for this electronic invoice and 0 for the paper one in
        // paperPostageSurcharge.
        assertEquals("1", p.get("receipttype"));
        assertEquals("100.45", p.get("SumPrice"));
        assertEquals("zhangjian@mail.example", p.get("email"));
        // The server lowers the surplus by the amount: 1280.00 − 100.45 = 1179.55.
        assertEquals("1179.55", BackendServer.current().user(AppHarness.UID).get("surplus").getAsString());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        // Confirming the success dialog closes the form.
        assertTrue(screen.isFinishing());
        // The records link still starts InvoiceRecordsActivity while the form is finishing.
        click(R.id.id_invoice_records);
        AppHarness.started(screen, InvoiceRecordsActivity.class);
    }

    // each empty or wrong field stops the commit with its own toast, in order; scrolling back up hides the keyboard
    @Test
    public void checksRunInOrder() {
        // The prefilled email is cleared first, so the empty-email check is reached after the
        // title and tax-number checks.
        type(R.id.id_et_email, "");
        // Each step holds actions, then the expected toast. Actions are split on a vertical bar:
        // "name:value" types value into the view with that id name, a bare name clicks that view,
        // and an empty action list means committing with nothing changed.
        String[][] steps = {{"", "请输入开票金额"}, {"id_et_money:50", "请输入发票抬头"}, {"id_tv_heart_value:张三", "请输入纳税人识别号"},
                {"id_personal", "请输入接受邮箱"}, {"id_et_email:a@b", "请输入正确的邮箱"}, {"id_et_email:a@b.cn|id_et_money:0", "开票金额必须大于0"}, {"id_et_money:.", "开票金额必须大于0"},
                {"id_et_money:5|id_paper|id_et_name:", "请输入收件人姓名"}, {"id_et_name:李四|id_et_address:", "请输入收件人地址"},
                {"id_et_address:上海|id_et_phone:", "请输入收件人手机号"}, {"id_et_phone:1380000000", "请输入正确的手机号"}};
        for (String[] step : steps) {
            for (String action : step[0].split("\\|")) {
                if (action.isEmpty()) continue;
                // A limit of -1 keeps a trailing empty value, so "id_et_name:" types an empty
                // string instead of becoming a click.
                String[] a = action.split(":", -1);
                // Ids are looked up by resource name at run time, so the steps can stay plain
                // strings.
                int id = screen.getResources().getIdentifier(a[0], "id", screen.getPackageName());
                if (a.length == 1) click(id);
                else type(id, a[1]);
            }
            click(R.id.id_commit);
            // Only the latest toast is compared, so each step checks the first rule that fails.
            // For example, "a@b" passes the empty check but fails the format check, "." fails the
            // greater-than-zero check just as "0" does, and a ten-digit number fails the phone
            // check.
            assertEquals(step[1], ShadowToast.getTextOfLatestToast());
        }
        AppHarness.settle();
        // None of the steps reached the server.
        assertTrue(sent().isEmpty());
        InputMethodManager imm = (InputMethodManager) screen.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is shown on the phone field. A scroll to the top alone leaves it visible,
        // but a scroll down and back to the top hides it.
        imm.showSoftInput(screen.findViewById(R.id.id_et_phone), 0);
        MyScrollView scroll = screen.findViewById(R.id.scroll_layout);
        scroll.scrollTo(0, 0);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        scroll.scrollTo(0, 300);
        scroll.scrollTo(0, 0);
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    // paper invoice: postage included adds 20 to the sum, postage on delivery sends the amount as typed
    @Test
    public void paperPostageSurcharge() {
        type(R.id.id_et_money, "100");
        type(R.id.id_tv_heart_value, "示例科技有限公司");
        type(R.id.id_tv_number_value, "91110000MA01");
        click(R.id.id_paper);
        submitOk(1);
        Map<String, String> p = sent().get(0);
        assertEquals("0", p.get("receipttype"));
        assertEquals("1", p.get("isexpress"));
        // Postage included adds 20, so 100 is sent as "120.0", formatted as a double. Postage on
        // delivery sends the typed "100" unchanged.
        assertEquals("120.0", p.get("SumPrice"));
        assertEquals("张健", p.get("Addressee"));
        assertEquals("13800000001", p.get("tel"));
        click(R.id.id_to_pay);
        submitOk(2);
        // isexpress is 1 after id_paper and 2 after id_to_pay.
        assertEquals("2", sent().get(1).get("isexpress"));
        assertEquals("100", sent().get(1).get("SumPrice"));
        // 1280 − 100 − 100 = 1080.00, so the 20 postage is not deducted from the surplus.
        assertEquals("1080.00", BackendServer.current().user(AppHarness.UID).get("surplus").getAsString());
    }

    // an amount over the surplus shows the tip instead of submitting; confirming clears the amount
    @Test
    public void amountOverSurplusIsRefused() {
        // 1280.01 is one cent over the 1280.00 shown in id_max_money.
        type(R.id.id_et_money, "1280.01");
        type(R.id.id_tv_heart_value, "示例科技有限公司");
        type(R.id.id_tv_number_value, "91110000MA01");
        click(R.id.id_commit);
        assertEquals("输入开票金额超出可开票金额", dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        assertEquals("", text(R.id.id_et_money));
        // An amount exactly equal to the surplus is accepted, so the limit is inclusive.
        type(R.id.id_et_money, "1280");
        submitOk(1);
    }
}
