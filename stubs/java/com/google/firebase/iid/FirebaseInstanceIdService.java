/**
 * Stand-in for firebase-iid's FirebaseInstanceIdService (removed from the served firebase-iid 20.0.1):
 * a service whose subclasses are told by onTokenRefresh that the instance id token changed.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
