/*
 * isShareHidden ignores its argument and always answers false.
 */
package util;

/** 分享入口开关：渠道包可按类型屏蔽分享（0 = 网页分享），本渠道不屏蔽任何类型 */
public class ShareUtil {

    public static boolean isShareHidden(int type) {
        return false;
    }
}
