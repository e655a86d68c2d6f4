/*
 * On each push token refresh, stores the new token and passes it to NotificationHandler, adding
 * the frequent flyer number under USER_KEY when one can be read.
 */
package com.dalrotia.merci.app.fcm;

import android.text.TextUtils;

import timber.log.Timber;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.push.NotificationHandler;
import com.dalrotia.merci.app.storage2.AppCache;
import com.dalrotia.merci.app.storage2.PreferenceStore;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import java.util.HashMap;

public class InstanceIDListenerService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Timber.d("Push token refreshed");
        // Saved before the handler call, so the stored token is current even if that call fails.
        new PreferenceStore(this).putString2("FCM_TOKEN", refreshedToken);

        NotificationHandler handler = new NotificationHandler();
        HashMap<String, Object> customParams = new HashMap<>();
        String frequentFlyerNum = getFrequentFlyerNumber();

        // Null or empty numbers leave the map empty rather than sending a blank USER_KEY.
        if (!TextUtils.isEmpty(frequentFlyerNum)) {
            customParams.put("USER_KEY", frequentFlyerNum);
        }
        handler.showNotification(refreshedToken,this,customParams);
    }

    /**
     * Returns null when AppController.loggingEnabled is false or the profile lookup throws,
     * including a NullPointerException from a missing profile; such errors are only logged.
     */
    private String getFrequentFlyerNumber() {
        //Merci apps Code to retrieve FFP details
        String frequentFlyerNumber = null;
        if (AppController.loggingEnabled) {
            try {
                frequentFlyerNumber = AppCache.getInstance(this).getFirstUserProfile().getFrequentFlyerNumber();
            } catch (Exception e) {
                Timber.e("Unable to get Freq number from profile");
            }
        }
        return frequentFlyerNumber;
    }
}
