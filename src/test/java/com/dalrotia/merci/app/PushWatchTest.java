package com.dalrotia.merci.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import com.dalrotia.merci.app.fcm.InstanceIDListenerService;
import com.dalrotia.merci.app.fcm.MessagingService;
import com.dalrotia.merci.app.storage2.AppCache;
import com.dalrotia.merci.app.storage2.PreferenceStore;
import com.dalrotia.merci.app.ui.LaunchActivity;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.messaging.RemoteMessage;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Push messages and tokens delivered the way Firebase delivers them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushWatchTest {

    @Test
    public void pushMessageCachesTheCardAndNotifiesOnlyWhenOptedIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new AppCache(app).setMarketingPromotion(false);
        Bundle data = new Bundle();
        data.putString("CARD_URL", "http://localhost:8089/card/summer");
        data.putString("CARD_EXPIRY", "20300131 2359 +0100");
        data.putString("PUSH_MESSAGE", "Summer fares to Nice");
        MessagingService service = Robolectric.buildService(MessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(data));

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(notifications).size());
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("merciDB").getPath(), null, 0);
                Cursor row = db.rawQuery("select CARD_URL, CARD_EXPIRY from TABLE_NOTIFICATIONS", null)) {
            assertTrue(row.moveToFirst());
            assertEquals("http://localhost:8089/card/summer", row.getString(0));
            assertTrue(row.getString(1), row.getString(1).length() > 0);
        }

        // Opted in: the message shows one notification whose tap opens the launcher with the message's data.
        new AppCache(app).setMarketingPromotion(true);
        data.putString("PUSH_TITLE", "Offers");
        data.putString("intent_key_destination", "intent_value_destination_my_trips");
        service.onMessageReceived(new RemoteMessage(data));

        assertEquals(1, shadowOf(notifications).size());
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Offers", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Summer fares to Nice", shown.extras.getString(Notification.EXTRA_TEXT));
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(LaunchActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("http://localhost:8089/card/summer", tap.getStringExtra("CARD_URL"));
        assertEquals("intent_value_destination_my_trips", tap.getStringExtra("intent_key_destination"));

        // A second message replaces the notification, and its tap carries the second message's data.
        Bundle second = new Bundle();
        second.putString("PUSH_MESSAGE", "Your trip to Oslo");
        second.putString("CARD_URL", "http://localhost:8089/card/oslo");
        service.onMessageReceived(new RemoteMessage(second));
        assertEquals(1, shadowOf(notifications).size());
        tap = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals("http://localhost:8089/card/oslo", tap.getStringExtra("CARD_URL"));
    }

    @Test
    public void refreshedTokenIsSavedAsFcmToken() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The host's part: Firebase set up from the project's options, and the token it got from its server,
        // kept in its own store.
        FirebaseApp.initializeApp(app, new FirebaseOptions.Builder().setApplicationId("1:200300400:android:0a1b2c")
                .setGcmSenderId("200300400").setProjectId("merci-hf").setApiKey("AIzaStandInKey").build());
        String version = String.valueOf(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode);
        app.getSharedPreferences("com.google.android.gms.appid", 0).edit().putString("|T|200300400|*",
                new JSONObject().put("token", "token-42").put("appVersion", version)
                        .put("timestamp", System.currentTimeMillis()).toString()).commit();

        Robolectric.buildService(InstanceIDListenerService.class).create().get().onTokenRefresh();

        assertEquals("token-42", new PreferenceStore(app).getString("FCM_TOKEN"));
    }
}
