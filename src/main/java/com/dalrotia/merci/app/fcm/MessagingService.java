package com.dalrotia.merci.app.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import timber.log.Timber;

import com.dalrotia.merci.app.deal.NotificationObject;
import com.dalrotia.merci.app.push.NotificationHandler;
import com.dalrotia.merci.app.storage2.AppCache;
import com.dalrotia.merci.hf.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MessagingService extends FirebaseMessagingService {

    private NotificationManager notificationManager;

    /**
     * Handle Remote Message Received
     *
     * @param remoteMessage the push message generated
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Timber.d("Remote message received");

        //Retrieval of push message data
        Map<String, String> data = remoteMessage.getData();
        Timber.d(String.valueOf(data));

        // The manager and channel are set up only when a notification will be shown; card data
        // below is saved either way.
        if (shouldShowNotification(remoteMessage)) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Notification channels exist only from Android O; creating one earlier would fail.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createNotificationChannel();
            }
            showPushNotification(remoteMessage);
        }

        saveCardData(remoteMessage, data);

    }

    /**
     * Retrieves the card url and expiry timestamp from the message data and saves them in the cache
     *
     * @param remoteMessage RemoteMessage object
     * @param data          Data retrieved from message object
     */
    private void saveCardData(RemoteMessage remoteMessage, Map<String, String> data) {
        // Card details are kept only when the message carries CARD_URL; a missing CARD_EXPIRY
        // leaves expiry empty.
        if (data != null && remoteMessage.getData().containsKey("CARD_URL")) {
            String url = data.get("CARD_URL");
            String expiry = "";
            if (data.containsKey("CARD_EXPIRY")) {
                expiry = data.get("CARD_EXPIRY");
            }

            Timber.d("Notification data received - url = " + url + " expiry = " + expiry);

            // Expected expiry form is date, time and numeric zone, for example "20240131 2359
            // +0100".
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HHmm ZZZZZ", Locale.getDefault());

            // Defaults to now, so a missing or unparsable expiry makes the card count as expiring
            // immediately.
            Date expiryDate = new Date(System.currentTimeMillis());
            try {
                if (!TextUtils.isEmpty(expiry)) {
                    expiryDate = sdf.parse(expiry);
                }
            } catch (ParseException e) {
                Timber.d(e);
            }
            AppCache.getInstance(getApplicationContext()).saveCardDetails(new NotificationObject(url, expiryDate));
        }
    }

    /**
     * @param remoteMessage the remote message to be sent as push notification
     */
    private void showPushNotification(RemoteMessage remoteMessage) {

        final NotificationHandler handler = new NotificationHandler();
        handler.onMessageReceived(remoteMessage, this);


        final Intent intent = handler.buildIntent(remoteMessage, this);
        HashMap<String,Object> data = handler.getMessageData(remoteMessage);
        // String.valueOf turns a missing entry into the text "null", which is why the title check
        // below compares against that text.
        String pushContent = String.valueOf(data.get("PUSH_MESSAGE"));
        String pushTitle = String.valueOf(data.get("PUSH_TITLE"));

        // A missing title falls back to the company name; a missing message is shown as the text
        // "null".
        if(pushTitle.equalsIgnoreCase("null")){
            pushTitle = getString(R.string.tx_merciapps_company);
        }
        Timber.d("Creating notification with "+pushTitle+"/"+pushContent);
        showNotification(intent,pushContent,pushTitle);
    }



    public void createNotificationChannel() {
        // This id must match channelId in showNotification, or notifications on Android O and
        // later are posted to a channel that does not exist.
        String CHANNEL_ID = "channel_default_id";
        String CHANNEL_NAME = "channel_default";

        NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
        notificationManager.createNotificationChannel(mChannel);
    }


    private void showNotification(Intent intent, String content, String title) {

        // A fixed id means each new notification replaces the previous one instead of stacking.
        int notificationId = 0;
        String channelId = "channel_default_id"; // The id of the channel.
        // One-shot with request code 0: the intent can be used once, and each new one of the same
        // shape replaces the last, extras included.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        Bitmap largeIcon = BitmapFactory.decodeResource(this.getResources(), R.mipmap.icon);

        style.setBigContentTitle(title); // title
        style.bigText(content); // message
        Notification notification = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(getSmallIconResId()) // small Icon
                .setColor(getResources().getColor(R.color.primaryColor))
                .setLargeIcon(largeIcon) // large Icon
                .setContentText(content)// Content
                .setContentTitle((CharSequence) title)//title
                .setStyle(style)
                .setAutoCancel(true)
                .setSound(defaultSoundUri) // notification tone
                .setContentIntent(pendingIntent)
                .build();
        //Builder Ends here


        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(notificationId, notification);

        Timber.d("Notification Sent");

    }

    private int getSmallIconResId() {

        // From Lollipop the small icon is drawn as a white silhouette, so the white version is
        // used there.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        if (Build.BRAND.toUpperCase().contains("HUAWEI") || Build.BRAND.toUpperCase().contains("SAMSUNG") ||
                Build.BRAND.toUpperCase().contains("OPPO")) {
            // these brands always get the colored icon
            useWhiteIcon = false;
        }

        int resId;
        if (useWhiteIcon) {
            resId = R.drawable.ic_notification; // White Version
        } else {
            resId = R.mipmap.icon; // Colored one
        }

        return resId;
    }

    /**
     * Checks whether marketing promotions are enabled and the message was not sent by pulsate
     * @param remoteMessage the received message
     * @return whether or not to show push notification
     */
    private boolean shouldShowNotification(RemoteMessage remoteMessage) {
        Map<String,String> data = remoteMessage.getData();
        // Shown only if marketing promotions are enabled and the sender field is not "pulsate",
        // compared without case; a message with no data counts as not from that sender.
        return new AppCache(this).isMarketingPromotion() && (data == null || !"pulsate".equalsIgnoreCase(data.get("sender")));
    }
}
