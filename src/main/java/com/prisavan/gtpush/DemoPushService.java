/*
 * Started service with no binding: onBind always returns null, so bindService callers get no
 * interface.
 */
package com.prisavan.gtpush;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** 个推用户服务：交给 PushManager.initialize，自身不提供绑定 */
public class DemoPushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
