package dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

/** 登录提示弹窗：width/height 大于 0 时设为窗口尺寸（像素），否则用主题默认 */
public class LoginPopupDialog extends Dialog {

    public LoginPopupDialog(Context context, int width, int height, View view, int themeResId) {
        super(context, themeResId);
        setContentView(view);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        if (width > 0) params.width = width;
        if (height > 0) params.height = height;
        getWindow().setAttributes(params);
    }
}
