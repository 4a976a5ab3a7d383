/*
 * Opens a link passed in the intent inside a WebView, with an optional share menu that sends the
 * same link to WeChat. onCreate reads the link and title, tags the URL with isType=1 and calls
 * initWebView. initWebView decides whether the share button is shown, configures the WebView and
 * loads the page. Web links stay inside the WebView, and other schemes go to the system as view
 * intents. The share button opens SharePopupWindow, whose choices call shareToWeChat with scene
 * type 0 for a chat or 1 for the timeline.
 */
package com.prisavan.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.view.CustomToast;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

import util.ShareUtil;

public class AdvertisementActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout container;
    /**
     * The page address with the isType parameter added; it is both the page that loads and the
     * link that is shared.
     */
    private String url;
    private ImageView shareButton;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advertisement_act_layout);
        TextView title_tv = findViewById(R.id.title_tv);
        Intent intent = getIntent();
        url = intent.getStringExtra("link");
        String title = intent.getStringExtra("title");
        boolean isUdesk = intent.getBooleanExtra("isUdesk", false);
        // A missing title falls back to the customer-service caption.
        title_tv.setText(title == null ? "在线客服" : title);
        // Either branch joins the parameter with & when the link already has a query and with ?
        // otherwise. For example, a/b?x=1 becomes a/b?x=1&isType=1, and a/b becomes a/b?isType=1.
        if (!App.isGrowingEnabled) {
            if (url.contains("?")) {
                url = url + "&isType=1";
            } else {
                url = url + "?isType=1";
            }
        } else {
            if (url.contains("?")) {
                url = url + "&isType=1";
            } else {
                url = url + "?isType=1";
            }
        }
        initWebView();
    }

    private void initWebView() {
        shareButton = findViewById(R.id.id_share);
        // A non-empty state extra, or ShareUtil.isShareHidden(0), hides the share button. The
        // listener is still attached, but a hidden button cannot be tapped.
        if (getIntent().getStringExtra("state") != null && !getIntent().getStringExtra("state").isEmpty()) {
            shareButton.setVisibility(View.GONE);
        } else if (ShareUtil.isShareHidden(0)) {
            shareButton.setVisibility(View.GONE);
        }
        shareButton.setOnClickListener(this);
        container = findViewById(R.id.my_ll);
        webView = findViewById(R.id.guanggao_web);
        WebSettings settings = webView.getSettings();
        webView.getSettings().setSupportZoom(true); // 设置出现缩放工具
        settings.setBuiltInZoomControls(true);  //设置出现缩放工具
        settings.setUseWideViewPort(true);   //让html5页面自适应屏幕
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("utf-8"); // 设置编码格式
        webView.getSettings().setDomStorageEnabled(true);
        // JavaScript and DOM storage are enabled for the loaded pages.
        webView.getSettings().setJavaScriptEnabled(true);
        // This call runs after the earlier setBuiltInZoomControls(true), so the built-in controls
        // end up off.
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webView.requestFocus();
        webView.setWebViewClient(new WebViewClient() { // 在webview上打开网页，不是在独立的webview

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // A null URL is left to the WebView's default handling.
                if (url == null)
                    return false;

                // http and https links load in this same WebView and are reported to the analytics
                // agent, and the method returns false.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url);
                    VdsAgent.loadUrl(view, url);
                    return false;
                }

                // 否则的话，就是自定义协议，可以是mysp://aaaaa/bbbb/ccc
                try {
                    // Any other scheme is offered to the system as an ACTION_VIEW intent. If no
                    // app can handle it, the exception is swallowed. Returning true keeps the
                    // WebView from loading that URL itself.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri sp_uri = Uri.parse(url);
                    intent.setData(sp_uri);
                    startActivity(intent);
                } catch (Exception e) {

                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) { // 页面显示结束
                super.onPageFinished(view, url);
            }
        });

        webView.loadUrl(url);
        VdsAgent.loadUrl(webView, url);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The cache is cleared when the user backs out. onDestroy clears it again for exits that
        // do not go through the back key.
        webView.clearCache(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.clearCache(true);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.id_share:
                // A new popup is built on every tap and shown below the container.
                SharePopupWindow shareMenuPopWindow = new SharePopupWindow(context);
                shareMenuPopWindow.showAsDropDown(container);
                VdsAgent.showAsDropDown(shareMenuPopWindow, container);
                break;
        }
    }

    /**
     * Sends either an image or a webpage to WeChat. When title and description are both empty,
     * webpageUrl is read as a local file path, and the decoded picture is shared with a 150x150
     * thumbnail. Otherwise webpageUrl is shared as a link, with the given thumbnail resource, or
     * the app icon when thumbnail is 0. type 0 targets a chat session and any other value targets
     * the timeline.
     */
    public void shareToWeChat(int type, String webpageUrl, String title,
                              String description, int thumbnail) {
        // 判断是否安装了微信客户端
        if (!isWeChatInstalled()) {
            // Without WeChat installed, the user sees an install hint and nothing is sent.
            CustomToast toast = CustomToast.makeText(context,
                    "安装微信可分享", Toast.LENGTH_LONG);
            toast.show();
            VdsAgent.showToast(toast);
            return;
        }

        WXMediaMessage msg = null;

        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(description)) {
            msg = new WXMediaMessage();
            // 以文件路径读取图片分享
            Bitmap bmp = null;
            try {
                bmp = BitmapFactory.decodeStream(new FileInputStream(webpageUrl));
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            }
            msg.mediaObject = new WXImageObject(bmp);
            Bitmap thumbBmp = Bitmap
                    .createScaledBitmap(bmp, 150, 150, true);
            msg.setThumbImage(thumbBmp);
            bmp.recycle();
        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = webpageUrl;
            msg = new WXMediaMessage(webpage);
            if (thumbnail == 0) {
                Bitmap thumbBmp = BitmapFactory.decodeResource(
                        context.getResources(),
                        R.mipmap.applog);
                msg.setThumbImage(thumbBmp);
                thumbBmp.recycle();
            } else {
                Bitmap thumbBmp = BitmapFactory.decodeResource(
                        context.getResources(), thumbnail);
                msg.setThumbImage(thumbBmp);
                thumbBmp.recycle();
            }
        }
        msg.title = title;
        msg.description = description;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the request's transaction tag.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = type == 0 ? SendMessageToWX.Req.WXSceneSession
                : SendMessageToWX.Req.WXSceneTimeline;// WXSceneSession是分享到好友会话
        // WXSceneTimeline是分享到朋友圈
        wxApi.sendReq(req);
    }

    /**
     * 判断微信是否安装的方法
     */
    private boolean isWeChatInstalled() {
        // Creates a new API instance, registers the app id on it, and asks whether WeChat is
        // installed.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
        // 将该app注册到微信
        msgApi.registerApp(wxAppId);
        return msgApi.isWXAppInstalled();
    }

    /**
     * 分享对话框
     */
    private class SharePopupWindow extends PopupWindow implements
            View.OnClickListener {

        /**
         * Builds a full-screen, focusable popup with a transparent background. The album row is
         * hidden, so only the two WeChat targets and the cancel option remain.
         */
        public SharePopupWindow(Context mContext) {
            super(mContext);
            View contentView = LayoutInflater.from(mContext).inflate(
                    R.layout.pop_layout_tuiguang, null);
            contentView.findViewById(R.id.vitamio_media_controller_share_wx).setOnClickListener(this);
            contentView.findViewById(R.id.vitamio_media_controller_share_wxfriend_circle).setOnClickListener(this);
            contentView.findViewById(R.id.xiangce_ll).setOnClickListener(this);
            contentView.findViewById(R.id.diss_tv).setOnClickListener(this);

            // 设置弹出窗体的View
            this.setContentView(contentView);
            // 设置弹出窗体的宽
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            // 设置弹出窗体的高
            this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // 设置弹出窗体可点击
            this.setFocusable(true);
            // Together with the background drawable set below, this lets touches outside the popup
            // dismiss it.
            this.setOutsideTouchable(true);
            // 实例化一个ColorDrawable颜色为透明
            ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
            // 设置弹出窗体的背景
            this.setBackgroundDrawable(dw);
            this.setAnimationStyle(R.style.vitamio_share_popupwindow_anim);
            View albumView = contentView.findViewById(R.id.xiangce_ll);
            albumView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(albumView, View.GONE);

            // 触摸popupwindow外部，popupwindow消失
            contentView.setOnClickListener(new View.OnClickListener() {
                // A tap on the content root outside the buttons dismisses the popup.
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    dismiss();
                }
            });
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // Any exception while sharing shows a share-failed toast.
            try {
                switch (v.getId()) {

                    case R.id.vitamio_media_controller_share_wx:

                        // Both share options send the loaded URL with a fixed non-empty title and
                        // description, so shareToWeChat always takes its link branch.
                        shareToWeChat(0, url,
                                "示例学堂新手大礼包限时领取，任意模块尽享1折！", "每天10分钟，轻松过职称", 0);
                        dismiss();
                        break;
                    case R.id.vitamio_media_controller_share_wxfriend_circle:
                        // 参数1表示分享到朋友圈
                        shareToWeChat(1, url,
                                "示例学堂新手大礼包限时领取，任意模块尽享1折！", "每天10分钟，轻松过职称", 0);
                        dismiss();

                        break;
                    case R.id.diss_tv:
                        dismiss();
                        break;

                }
            } catch (Exception e) {
                showToast("分享失败");
                e.printStackTrace();
            }
        }
    }
}
