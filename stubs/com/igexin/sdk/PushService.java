/*
 * Stand-in for the push SDK's service (the SDK and its push server are not served): the Android
 * Service that the SDK starts; it keeps no connection.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
