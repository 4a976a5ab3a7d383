/*
 * BaseDialog with itself as the self type, so chained setters return CommonDialog; create only
 * wraps the constructor.
 */
package com.prisavan.view;

import android.content.Context;
import android.view.View;

public class CommonDialog extends BaseDialog<CommonDialog> {

    /** sign：左按钮 0，右按钮 1 */
    public interface OnDialogClickListener extends ButtonClickListener {
        void onClick(int sign, View v);
    }

    public CommonDialog(Context context) {
        super(context);
    }

    /**
     * The result is not shown; callers set the content and buttons and then call showDialog.
     */
    public static CommonDialog create(Context context) {
        return new CommonDialog(context);
    }
}
