/*
 * Two-button prompt dialog built on the dialog_common layout. Subclasses pass themselves as T, so
 * setContent and the button setters chain and return the subclass type, and showDialog comes last.
 * Each button's click handler closes the dialog and then reports index 0 for the left button or 1
 * for the right one.
 */
package com.prisavan.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.prisavan.R;

/**
 * 通用提示框：标题、内容、左右两个按钮（dialog_common）。按钮点击先关闭再回调，index 左 0 右 1。
 */
@SuppressWarnings("unchecked")
public class BaseDialog<T extends BaseDialog<T>> extends Dialog {

    public interface ButtonClickListener {
        void onClick(int index, View v);
    }

    /**
     * Views looked up once in the constructor; protected so subclasses can change them directly.
     */
    protected TextView titleView, messageView, negativeButton, positiveButton;

    public BaseDialog(Context context) {
        super(context);
        // requestWindowFeature must come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common);
        titleView = findViewById(R.id.dialog_title);
        messageView = findViewById(R.id.dialog_message);
        negativeButton = findViewById(R.id.dialog_negative);
        positiveButton = findViewById(R.id.dialog_positive);
    }

    /** 标题为空时隐藏标题 */
    public T setContent(String title, String msg, int gravity) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        messageView.setText(msg);
        messageView.setGravity(gravity);
        // The unchecked cast holds only when the subclass names itself as T, as CommonDialog and
        // DialogView do.
        return (T) this;
    }

    public T setNegativeButton(String text, ButtonClickListener listener) {
        bindButton(negativeButton, 0, text, listener);
        return (T) this;
    }

    public T setPositiveButton(String text, ButtonClickListener listener) {
        bindButton(positiveButton, 1, text, listener);
        return (T) this;
    }

    public void showDialog() {
        show();
    }

    /**
     * Setting a button always makes it visible. Calling it again for the same button replaces both
     * the text and the click handler.
     */
    private void bindButton(TextView button, int index, String text, ButtonClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(v -> {
            // The dialog closes before the callback, so a null listener simply closes it, and a
            // listener runs with the dialog already gone.
            dismiss();
            if (listener != null) listener.onClick(index, v);
        });
    }
}
