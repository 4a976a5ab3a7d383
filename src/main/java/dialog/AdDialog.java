/*
 * Borderless ad dialog built from dialog_ad. Its image is loaded from a URL through
 * App.imageLoader and a title is shown under it. Tapping the image closes the dialog and opens
 * AdvertisementActivity with the link and title; the close button only closes it.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Window;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.AdvertisementActivity;

/** 首页弹窗广告：点图片打开广告页（extras link、title）并关闭，点 × 关闭 */
public class AdDialog extends Dialog {

    public AdDialog(Activity activity, String img, String link, String title) {
        super(activity);
        // The window feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_ad);
        // A transparent window background leaves only the layout's own drawing visible around the
        // ad.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        NetworkImageView image = findViewById(R.id.ad_image);
        image.setImageUrl(img, App.imageLoader);
        ((TextView) findViewById(R.id.ad_title)).setText(title);
        image.setOnClickListener(v -> {
            // The dialog closes before the next activity starts, whether or not there is a link.
            dismiss();
            // A null or empty link makes the image act as a second close button.
            if (!TextUtils.isEmpty(link)) {
                activity.startActivity(new Intent(activity, AdvertisementActivity.class)
                        .putExtra("link", link).putExtra("title", title));
            }
        });
        findViewById(R.id.ad_close).setOnClickListener(v -> dismiss());
    }
}
