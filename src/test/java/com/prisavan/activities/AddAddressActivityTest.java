/*
 * Drives the address editor against the replacement backend; the screen is opened with the current
 * address in the address extra. sent returns the last address the server recorded for
 * updateUserSignInfo, or null when nothing was sent. The tests check trimming, the length rules
 * tied to the clear button and submit, and what happens after a successful and after a failed
 * save.
 */
package com.prisavan.activities;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.AppHarness;
import com.prisavan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AddAddressActivityTest {
    private AddAddressActivity screen;
    private EditText input;
    private TextView submit;
    private View clear;

    @Before
    public void setUp() {
        AppHarness.start();
        // Every test starts from the placeholder address, and one test reopens the screen with a
        // stored address.
        open("待完善");
    }

    private void open(String address) {
        screen = Robolectric.buildActivity(AddAddressActivity.class,
                new Intent(App.getInstance(), AddAddressActivity.class).putExtra("address", address)).setup().get();
        input = screen.findViewById(R.id.id_consignee);
        submit = screen.findViewById(R.id.add_address_tv);
        clear = screen.findViewById(R.id.clear_used_pwd_iv);
    }

    private String sent() {
        List<Map<String, String>> r = BackendServer.current().recorded("/userInfo/updateUserSignInfo");
        // Only the latest record counts, so an earlier submit in the same test does not affect the
        // result.
        return r.isEmpty() ? null : r.get(r.size() - 1).get("address");
    }

    // 待完善 starts empty; typing, saving: the server stores it, the account holds it, toast, finish
    @Test
    public void typedAddressIsSavedAndScreenCloses() {
        assertEquals("", input.getText().toString());
        // Leading and trailing spaces are stripped before sending while inner spaces stay, so "
        // 上海市徐汇区 8 号 " is stored as "上海市徐汇区 8 号".
        input.setText("  上海市徐汇区 8 号 ");
        assertEquals(View.VISIBLE, clear.getVisibility());
        submit.performClick();
        AppHarness.idleUntil(screen::isFinishing);
        assertEquals("上海市徐汇区 8 号", sent());
        // The address is checked in three places: the request, the server's user record and the
        // locally saved account.
        assertEquals("上海市徐汇区 8 号", BackendServer.current().user(AppHarness.UID).get("address").getAsString());
        assertEquals("上海市徐汇区 8 号", App.getAccount(screen).getAddress());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
    }

    // submit is enabled from 2 trimmed characters; the clear button empties and disables; 100 characters toast
    @Test
    public void lengthThresholdsAndClear() {
        // " 京 " trims to a single character, below the two-character threshold, so the clear
        // button stays hidden and a click sends nothing.
        input.setText(" 京 ");
        assertEquals(View.GONE, clear.getVisibility());
        submit.performClick();
        // settle lets any request the click might have queued run first, so a null from sent
        // really means nothing was sent.
        AppHarness.settle();
        assertNull(sent());
        input.setText("京津");
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        assertEquals("", input.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());
        StringBuilder s = new StringBuilder();
        // 120 characters are typed, but the field keeps only 100 and the cap shows a toast.
        for (int i = 0; i < 120; i++) s.append('路');
        input.setText(s);
        assertEquals(100, input.getText().length());
        assertEquals("最多输入100个字~", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    // a stored address is prefilled and ready; a server error shows its message and keeps the screen
    @Test
    public void serverErrorShowsMessageAndStays() {
        open("北京市海淀区学院路 1 号");
        assertEquals("北京市海淀区学院路 1 号", input.getText().toString());
        assertEquals(View.VISIBLE, clear.getVisibility());
        // An unknown session id makes the save come back as expired.
        AppHarness.login("{\"uid\":\"10001\",\"sessionid\":\"old\"}");
        submit.performClick();
        AppHarness.idleUntil(() -> "登录已过期，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        // The server records nothing for the refused call, so the stored address is left as it
        // was.
        assertTrue(BackendServer.current().recorded("/userInfo/updateUserSignInfo").isEmpty());
    }
}
