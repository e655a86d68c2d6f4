/*
 * Turns each alarm broadcast scheduled by RemindersService into a check-in reminder notification
 * that opens LaunchActivity on the my-trips destination. onReceive posts only when three checks
 * pass: the stored "notifyCheckin" flag, the cached local-notification switch, and the time text
 * carried in the intent. On Android O and later the channel is registered before the notification
 * is built, because the builder is given the same channelId. The notification id and the tap
 * intent's request code both come from the companion's notificationId.
 */
package com.dalrotia.merci.app.service.localnotification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.support.v4.app.NotificationCompat
import android.text.TextUtils
import timber.log.Timber
import com.dalrotia.merci.app.AppUtils
import com.dalrotia.merci.app.storage2.AppCache
import com.dalrotia.merci.app.ui.LaunchActivity
import com.dalrotia.merci.app.utilities.MerciUtilities
import com.dalrotia.merci.hf.R

class RemindersAlarmReceiver : BroadcastReceiver() {

    companion object {
        /**
         * Every reminder uses this id, and notify with the same id replaces the earlier
         * notification, so at most one check-in reminder is shown at a time.
         */
        private var notificationId = 101
        private var channelId = "channel_default_id"
    }

    override fun onReceive(context: Context, intent: Intent) {
        Timber.d("Alarm received")
        MerciUtilities.loadAppLists(context)
        // Boolean.parseBoolean is true only for "true" in any letter case, so a missing or
        // different stored value stops here before any notification work.
        if (!java.lang.Boolean.parseBoolean(AppUtils.getStoredValue("notifyCheckin"))) {
            return
        }
        val isLocalNotificationEnabled = AppCache(context).isLocalNotificationEnabled
        // The extra holds the time text that RemindersService.scheduleAlarm put in; a null or
        // empty value means nothing is posted.
        val checkInTime = intent.getStringExtra("intent_key_destination")
        if (isLocalNotificationEnabled && !TextUtils.isEmpty(checkInTime)) {
            // Creating a channel whose id already exists does not add a second one, so doing this
            // on every alarm still leaves a single channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createNotificationChannel2(context)
            }

            val targetIntent = Intent(context, LaunchActivity::class.java)
            targetIntent.putExtra("intent_key_destination", "intent_value_destination_my_trips")

            val appName = context.getString(R.string.app_name)
            val title = String.format("%s - %s", appName, AppUtils.translate("tx_merciapps_mytrip_checkin"))
            val notificationBody = MerciUtilities.formatPlaceholders(AppUtils.translate("tx_merciapps_local_notification_checkin_open"), checkInTime, appName)
            val icon = BitmapFactory.decodeResource(context.resources, R.mipmap.icon)

            // FLAG_ONE_SHOT lets the tap intent be sent once, and FLAG_IMMUTABLE stops a sender
            // from filling in other extras.
            val pendingIntent = PendingIntent.getActivity(context, notificationId, targetIntent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)
            val notification = NotificationCompat.Builder(context, channelId)
                .setContentTitle(title)
                .setSmallIcon(getNotificationIcon())
                .setColor(context.resources.getColor(R.color.primaryColor))
                .setLargeIcon(icon)
                .setContentText(notificationBody)
                .setSubText(notificationBody)
                .setAutoCancel(true)
                .setStyle(NotificationCompat.BigTextStyle().bigText(notificationBody))
                .setContentIntent(pendingIntent)
                .build()

            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.notify(notificationId, notification)
        }
    }

    /**
     * Picks the small icon. On Lollipop and later it is ic_notification, unless the upper-cased
     * Build.BRAND contains one of the three listed brand strings, in which case the launcher
     * mipmap is used. Earlier releases always get the mipmap.
     */
    private fun getNotificationIcon(): Int {
        var useWhiteIcon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
        if (Build.BRAND.toUpperCase().contains("HUAWEI") || Build.BRAND.toUpperCase().contains("SAMSUNG") || Build.BRAND.toUpperCase().contains("OPPO")) {
            useWhiteIcon = false
        }
        return if (useWhiteIcon) R.drawable.ic_notification else R.mipmap.icon
    }

    private fun createNotificationChannel2(context: Context) {
        val notificationManager: NotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notificationChannel = NotificationChannel(channelId, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT)
        notificationManager.createNotificationChannel(notificationChannel)
    }
}
