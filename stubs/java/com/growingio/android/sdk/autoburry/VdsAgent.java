// Stand-in for the GrowingIO auto-tracking agent hooks: all no-ops (the caller has already done the real work).
package com.growingio.android.sdk.autoburry;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.Toast;

/**
 * Every hook here has an empty body, so clicks, toasts, dialogs and notifications go unrecorded,
 * unlike GrowingIO's agent, which collects them as events.
 */
public class VdsAgent {
    public static void onClick(Object self, View view) {}

    public static void onItemClick(Object self, AdapterView<?> parent, View view, int position, long id) {}

    public static void onSetViewVisibility(View view, int visibility) {}

    public static void showToast(Toast toast) {}

    public static void showDialog(Dialog dialog) {}

    public static void showAsDropDown(PopupWindow popupWindow, View anchor) {}

    public static void loadUrl(View webView, String url) {}

    public static void onBroadcastReceiver(Object receiver, Context context, Intent intent) {}

    public static void onPendingIntentGetBroadcastBefore(Context context, int requestCode, Intent intent, int flags) {}

    public static void onPendingIntentGetBroadcastAfter(Context context, int requestCode, Intent intent, int flags, PendingIntent pendingIntent) {}

    public static void onNotify(NotificationManager manager, int id, Notification notification) {}

    public static void onFragmentHiddenChanged(Object fragment, boolean hidden) {}

    public static void onFragmentPause(Object fragment) {}

    public static void onFragmentResume(Object fragment) {}

    public static void setFragmentUserVisibleHint(Object fragment, boolean isVisibleToUser) {}
}
