/*
 * BaseDialog specialised for one message and one 确定 button; showTip builds it, shows it and
 * returns it.
 */
package com.prisavan.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

/** 只有一条提示和一个确定按钮的提示框 */
public class DialogView extends BaseDialog<DialogView> {

    public interface OnDialogClickListener extends ButtonClickListener {
        void onClick(int which, View view);
    }

    public DialogView(Context context) {
        super(context);
    }

    /** 显示提示，点“确定”关闭并回调 listener（which = 1） */
    public static DialogView showTip(Context context, String message, OnDialogClickListener listener) {
        // The null title hides the title row, and only the right-hand button is set, so the left
        // one stays as the layout leaves it.
        DialogView dialog = new DialogView(context).setContent(null, message, Gravity.CENTER).setPositiveButton("确定", listener);
        dialog.showDialog();
        return dialog;
    }
}
