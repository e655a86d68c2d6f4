/*
 * Rebuilds the set of exact check-in alarms from the cached trip list each time the job runs.
 * onHandleWork loads the reminder ids stored by the previous run. scheduleReminders then sets one
 * alarm for each local time returned for every trip not yet checked in, and takes each reused id
 * out of the old list. Finally refreshReminders stores the new ids and cancels whatever is left of
 * the old ones. Every alarm targets RemindersAlarmReceiver, and the shared action, category and
 * class are what let cancelReminders match alarms made by scheduleAlarm.
 */
package com.dalrotia.merci.app.service.localnotification

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.v4.app.JobIntentService
import com.dalrotia.merci.app.AppUtils
import com.dalrotia.merci.app.storage2.AppCache
import com.dalrotia.merci.app.storage2.PreferenceStore
import com.dalrotia.merci.app.storage2.TravelJsonParser
import com.dalrotia.merci.app.tripcard.button.Trip
import com.dalrotia.merci.app.utilities.CheckInUtils
import com.dalrotia.merci.app.utilities.MerciUtilities
import java.util.Date

class RemindersService : JobIntentService() {
    /**
     * Ids stored by the previous run; after scheduling, only the ids not produced again are left
     * here to be cancelled.
     */
    private var reminderIds: ArrayList<String>? = null
    private var newReminderIds = ArrayList<String>()
    private lateinit var appContext: Context

    override fun onHandleWork(intent: Intent) {
        appContext = applicationContext
        // Emptied so ids from an earlier job handled by this instance are not saved again.
        newReminderIds.clear()
        reminderIds = PreferenceStore(appContext).getStringList("REMINDERS_KEY")
        refreshReminders()
    }

    private fun refreshReminders() {
        val tripListJson: String? = AppCache(appContext).tripList
        if (tripListJson != null && tripListJson.isNotEmpty()) {
            val tripList: ArrayList<Trip> = TravelJsonParser.parseWatchTrips(tripListJson)
            scheduleReminders(tripList)
        }
        // The new ids are saved before cancelling. For example, with ["1","2"] stored and this run
        // scheduling "2" and "3", the store becomes ["2","3"] and only alarm 1 is cancelled. With
        // no cached trips the saved list is empty and every old alarm is cancelled.
        PreferenceStore(appContext).putStringList("REMINDERS_KEY", newReminderIds)
        cancelReminders(reminderIds)
    }

    private fun scheduleReminders(tripList: ArrayList<Trip>) {
        for (i in tripList.indices) {
            val trip = tripList[i]
            if (!trip.isCheckedIn) {
                val currentTime = Date()
                val windowConfiguration = AppUtils.getStoredValue("checkinWindow")
                // An empty or "0" window returns from the whole method, so neither this trip nor
                // any later trip in the list gets alarms.
                if (windowConfiguration.isEmpty() || windowConfiguration == "0") {
                    return
                }
                val reminders = CheckInUtils.parseLocalTimes(trip.allTripJson, currentTime, windowConfiguration)
                for ((index, time) in reminders.withIndex()) {
                    // The id is the hash of the booking reference plus the index, for example of
                    // "ABC123 - 0". The same trip and index therefore give the same request code,
                    // and the alarm is replaced rather than duplicated.
                    val reminderId = (trip.recLoc + " - " + index).hashCode()
                    newReminderIds.add(reminderId.toString())
                    reminderIds?.remove(reminderId.toString())
                    scheduleAlarm(
                            reminderId,
                            time.first,
                            time.second
                    )
                }
            }
        }
    }

    private fun scheduleAlarm(id: Int, scheduledTime: Long, key: String) {
        val alarmManager: AlarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intent = Intent(ACTION_DISPLAY_NOTIFICATION)
        intent.setClass(this, RemindersAlarmReceiver::class.java)
        intent.addCategory(CATEGORY_DEFAULT)
        intent.putExtra("intent_key_destination", key)
        val pendingIntent = PendingIntent.getBroadcast(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        // Any alarm with this request code is removed first. So when the time is not positive or
        // reminders are disabled, the id is still recorded but no alarm remains.
        alarmManager.cancel(pendingIntent)
        if (scheduledTime > 0 && isCheckinReminderEnabled()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, scheduledTime, pendingIntent)
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, scheduledTime, pendingIntent)
            }
        }
    }

    /**
     * True only when "notifyCheckin" is a true string, local notifications are enabled in
     * AppCache, and "checkinType" is exactly "SSCI" or "MCI".
     */
    private fun isCheckinReminderEnabled(): Boolean {
        val configNotifyCheckin: Boolean = MerciUtilities.isTrueString(AppUtils.getStoredValue("notifyCheckin"))
        val configCheckinType: String = AppUtils.getStoredValue("checkinType")
        val isEnabled: Boolean = AppCache(appContext).isLocalNotificationEnabled
        return configNotifyCheckin && isEnabled && configCheckinType.isNotEmpty() &&
                ("SSCI" == configCheckinType || "MCI" == configCheckinType)
    }

    private fun cancelReminders(reminderIds: ArrayList<String>?) {
        reminderIds?.let {
            for (reminderId in reminderIds) {
                val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
                val intent = Intent(ACTION_DISPLAY_NOTIFICATION)
                intent.setClass(this, RemindersAlarmReceiver::class.java)
                intent.addCategory(CATEGORY_DEFAULT)
                // This intent has no extras, and PendingIntent matching ignores extras, so action,
                // class, category and the request code select the alarm. Each stored id must parse
                // as an Int, as the ids written by scheduleReminders do.
                val pendingIntent = PendingIntent.getBroadcast(this, reminderId.toInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                alarmManager.cancel(pendingIntent)
            }
        }
    }

    companion object {
        private var jobId = 1
        private var ACTION_DISPLAY_NOTIFICATION = "android.media.action.DISPLAY_NOTIFICATION"
        private var CATEGORY_DEFAULT = "android.intent.category.DEFAULT"

        @JvmStatic
        fun getJobId(): Int {
            return jobId
        }

        /**
         * Every enqueue uses the one job id, and JobIntentService expects the id to stay the same
         * for a given service class.
         */
        fun enqueueWork(context: Context) {
            enqueueWork(context, RemindersService::class.java, getJobId(), Intent())
        }
    }
}
