/*
 * Helpers for dates, money, numbers and email text. Each formatter is created per call, so no
 * formatter instance is shared between calls or threads.
 */
package app.live;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class DateUtil {
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    public static String getCurrentTime() {
        return new SimpleDateFormat(PATTERN, Locale.CHINA).format(new Date());
    }

    /** 从 now 到 start 的毫秒数，两者格式 yyyy-MM-dd HH:mm:ss */
    public static long getCountdownMillis(String now, String start) throws ParseException {
        SimpleDateFormat f = new SimpleDateFormat(PATTERN, Locale.CHINA);
        // The result is negative when start has already passed. For example, now 10:00:00 and
        // start 10:01:30 on the same day give 90000. A string not matching the pattern throws
        // ParseException.
        return f.parse(start).getTime() - f.parse(now).getTime();
    }

    /** 保留两位小数，如 12.5 → "12.50" */
    public static String formatMoney(double money) {
        return String.format(Locale.US, "%.2f", money);
    }

    public static boolean isEmail(String s) {
        return s != null && EMAIL.matcher(s.trim()).matches();
    }

    /** 最多两位小数，去掉末尾的 0，如 85.50 → "85.5" */
    public static String formatNumber(double number) {
        return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(number);
    }
}
