// Stand-in for the GrowingIO touch SDK's string helpers (regex match and version compare, real logic).
package com.growingio.android.sdk.gtouch.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
    // 返回第一个匹配，没有时返回 ""
    public static String getMatcher(String regex, String input) {
        if (input == null) return "";
        Matcher m = Pattern.compile(regex).matcher(input);
        return m.find() ? m.group() : "";
    }

    // 按 "." 分段逐段比较数字，缺少的段视为 0
    public static int compareVersion(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) return p < q ? -1 : 1;
        }
        return 0;
    }
}
