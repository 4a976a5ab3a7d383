/*
 * Opens the advertisement web screen with a link, a title and an optional state extra. It then
 * checks how the WebView client routes links and how the share popup behaves. The WebView shadow
 * reports the last loaded URL and exposes the installed client, so routing can be tested by
 * calling shouldOverrideUrlLoading directly.
 */
package com.prisavan.activities;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdvertisementActivityTest {

    private static AdvertisementActivity open(String link, String state) {
        Intent intent = new Intent(App.getInstance(), AdvertisementActivity.class).putExtra("link", link).putExtra("title", "新手礼包");
        // With a null state the extra is left out; the test passes "1" to hide the share button.
        if (state != null) intent.putExtra("state", state);
        return Robolectric.buildActivity(AdvertisementActivity.class, intent).setup().get();
    }

    private static WebView web(AdvertisementActivity a) {
        return a.findViewById(R.id.guanggao_web);
    }

    // the link opens inside with isType=1; web links stay inside, other schemes go to an app
    @Test
    public void pageLoadsInsideAndOtherSchemesLeave() {
        AdvertisementActivity a = open("https://m.example.com/gift.html", null);
        assertEquals("新手礼包", ((TextView) a.findViewById(R.id.title_tv)).getText().toString());
        WebView web = web(a);
        // When the link has no query, isType=1 is appended after a question mark.
        assertEquals("https://m.example.com/gift.html?isType=1", shadowOf(web).getLastLoadedUrl());
        // false means the WebView keeps the link, and the client has loaded the http URL into the
        // same WebView.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://m.example.com/next"));
        assertEquals("http://m.example.com/next", shadowOf(web).getLastLoadedUrl());
        // true means the client consumed the link and handed it to another app through an
        // ACTION_VIEW intent with the link as its data.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://dl/business"));
        Intent out = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("weixin://dl/business", out.getDataString());
        // When the link already has a query, isType=1 is joined with an ampersand, so ?from=ad
        // becomes ?from=ad&isType=1.
        assertEquals("https://m.example.com/gift.html?from=ad&isType=1", shadowOf(web(open("https://m.example.com/gift.html?from=ad", null))).getLastLoadedUrl());
    }

    // share opens the popup; WeChat entry without WeChat installed only tells to install it
    @Test
    public void shareWithoutWeChatAsksToInstall() {
        AdvertisementActivity a = open("https://m.example.com/gift.html", null);
        View share = a.findViewById(R.id.id_share);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        // The popup is found through the application shadow, which keeps the latest PopupWindow
        // shown.
        PopupWindow pop = shadowOf(App.getInstance()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        // The xiangce_ll entry is hidden in this popup.
        assertEquals(View.GONE, pop.getContentView().findViewById(R.id.xiangce_ll).getVisibility());
        pop.getContentView().findViewById(R.id.vitamio_media_controller_share_wxfriend_circle).performClick();
        // Nothing on the Robolectric device can take this share, so only the install toast appears
        // and the popup closes.
        assertEquals("安装微信可分享", ShadowToast.getTextOfLatestToast());
        assertFalse(pop.isShowing());
        // A state of "1" hides the share button.
        assertEquals(View.GONE, open("https://m.example.com/gift.html", "1").findViewById(R.id.id_share).getVisibility());
    }
}
