/*
 * Checks login against the stored account and opens the login choice screen.
 */
package app.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.prisavan.App;
import com.prisavan.bean.Account;
import com.prisavan.loginandregister.ChooseLoginModeActivity;

public class LoginHelper {

    /** 已登录：账号有 uid 和 sessionid */
    public static boolean isLoggedIn(Context context, boolean checkSession) {
        Account account = App.getAccount(context);
        // A null account, or one with an empty uid or session id, counts as logged out.
        return account != null && !TextUtils.isEmpty(account.getUid()) && !TextUtils.isEmpty(account.getSessionid());
    }

    /** 打开登录页。支持库的 FragmentActivity 只收低 16 位的 requestCode（唯一调用方传 0x55000000，且不读结果），故直接启动 */
    public static void startLoginActivity(Activity activity, int requestCode) {
        activity.startActivity(new Intent(activity, ChooseLoginModeActivity.class));
    }
}
