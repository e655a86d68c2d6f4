/**
 * Stand-in for the wearable API's WearableListenerService: the service the system starts on the watch when a
 * message for it arrives (Wearable.deliver), which then gets onMessageReceived.
 */
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class WearableListenerService extends Service {

    public void onMessageReceived(MessageEvent messageEvent) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** What the system does for an arriving message: creates the declared service on the application's context. */
    static WearableListenerService start(Context app, String className) throws ReflectiveOperationException {
        WearableListenerService service = (WearableListenerService) app.getClassLoader().loadClass(className)
                .getDeclaredConstructor().newInstance();
        service.attachBaseContext(app);
        service.onCreate();
        return service;
    }
}
