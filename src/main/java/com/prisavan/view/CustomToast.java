/*
 * Toast subclass that takes the system text toast's view and then sets the text and duration on
 * itself, so callers get a CustomToast through the usual makeText calls.
 */
package com.prisavan.view;

import android.content.Context;
import android.widget.Toast;

/** 文字提示。视图取系统文字 Toast 的，文字经 Toast 自己的 setText 设置。 */
public class CustomToast extends Toast {

    public CustomToast(Context context) {
        super(context);
    }

    public static CustomToast makeText(Context context, CharSequence text, int duration) {
        CustomToast toast = new CustomToast(context);
        // Android 11 起文字 Toast 没有视图（null），由系统显示 setText 的文字
        toast.setView(Toast.makeText(context, text, duration).getView());
        // setText comes after setView; on systems where the text toast has a view, the text is
        // written into that borrowed view.
        toast.setText(text);
        toast.setDuration(duration);
        return toast;
    }

    /**
     * Looks up the resource text through the context, then uses the CharSequence overload.
     */
    public static CustomToast makeText(Context context, int resId, int duration) {
        return makeText(context, context.getText(resId), duration);
    }
}
