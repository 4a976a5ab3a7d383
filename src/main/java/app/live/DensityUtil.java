/*
 * Converts dp to pixels and supplies the address length limit as an input filter.
 */
package app.live;

import android.content.Context;
import android.text.InputFilter;

public class DensityUtil {
    // 地址最多 100 个字
    private static final int MAX_ADDRESS_LENGTH = 100;

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: at density 1.5, 10dp gives 15
        // and 3dp gives 5 (4.5 + 0.5).
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static InputFilter[] getLengthFilters(Context context) {
        return new InputFilter[]{new InputFilter.LengthFilter(MAX_ADDRESS_LENGTH)};
    }
}
