/*
 * TextView that can draw a red dot in its top-right corner; setShow switches the dot on or off and
 * redraws.
 */
package com.prisavan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/** 右上角可显示小红点的 TextView */
public class RedPointTextView extends TextView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean show;

    public RedPointTextView(Context context) {
        // Delegates so that both constructors set the paint colour.
        this(context, null);
    }

    public RedPointTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.RED);
    }

    public void setShow(boolean show) {
        this.show = show;
        // invalidate makes the dot appear or disappear on the next frame.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The dot is drawn after the text, so it sits on top of it.
        super.onDraw(canvas);
        if (show) {
            // The radius is 4dp. At density 2, r is 8px and the circle is centred at (width−8, 8),
            // touching the top and right edges.
            float r = 4 * getResources().getDisplayMetrics().density;
            canvas.drawCircle(getWidth() - r, r, r, paint);
        }
    }
}
