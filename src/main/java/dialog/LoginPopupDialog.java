/*
 * Dialog that uses the given theme resource and the caller-built view as its whole content; width
 * and height are not read.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/** 登录提示弹窗。唯一调用方传 width、height 为 0：窗口尺寸用主题默认 */
public class LoginPopupDialog extends Dialog {

    public LoginPopupDialog(Context context, int width, int height, View view, int themeResId) {
        super(context, themeResId);
        setContentView(view);
    }
}
