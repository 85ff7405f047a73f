package com.obnomex.app.audio.player

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Handler
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.obnomex.app.engine.audio.StopAlarmReceiver
import com.obnomex.events.AppEvents
import com.obnomex.p4p.core.App

/**
 * Exposes the minutes left on the sleep timer, or null while no timer is active.
 */
class PlayerSleepViewModel(savedStateHandle: SavedStateHandle) : ViewModel() {

    private val mutableRemainingMinutes = MutableLiveData<Int>()
    val remainingMinutes: LiveData<Int> = mutableRemainingMinutes

    private var handler: Handler? = Handler()

    fun updateRemainingMinutes() {
        val remainingMillis: Long = StopAlarmReceiver.getAlarmRemainingMillis()
        // Drops any pending refresh first so repeated calls never run two refresh loops at once.
        handler?.removeCallbacks(updateRunnable)

        // A negative remaining time means no sleep timer is set.
        if (remainingMillis < 0) {
            mutableRemainingMinutes.value = null
        } else {
            // Rounds down, e.g. 90000 ms shows as 1 minute.
            mutableRemainingMinutes.value = (remainingMillis / 60000.0).toInt()
            // Refreshes every 15000 ms, so the shown minute lags by at most 15 seconds.
            handler?.postDelayed(updateRunnable, 500 * 30)
        }
    }

    // Refreshes the remaining minutes periodically while a sleep timer is active
    private val updateRunnable: Runnable = Runnable { updateRemainingMinutes() }

    /**
     * Must stay below the updateRunnable declaration; otherwise that property is still null when
     * this first refresh uses it.
     */
    init {
        updateRemainingMinutes()
    }

    /**
     * Cancel the sleep timer, if one is active.
     */
    fun cancelSleepTimer() {
        val remainingMillis: Long = StopAlarmReceiver.getAlarmRemainingMillis()
        if (remainingMillis > -1) {

            // Sleep timer is active -> deactivate it
            val intent = Intent(App.getInstance().getApplicationContext(), StopAlarmReceiver::class.java)
            // Action and request code 12346 must match startSleepTimer so the PendingIntent
            // matches and cancel removes that same alarm.
            intent.action = "de.zeit.audio.StopPlayback_ACTION_ALARM"
            val sender: PendingIntent = PendingIntent.getBroadcast(App.getInstance(),
                    12346, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

            val alarmManager = App.getInstance().getSystemService(Context.ALARM_SERVICE) as AlarmManager
            alarmManager.cancel(sender)

            // Uses the same "stopAlarm" key that startSleepTimer writes.
            App.getInstance().getPreferences().edit().remove("stopAlarm").commit()
            AppEvents.post("stopAlarmChanged", null)

            updateRemainingMinutes()
        }
    }

    /**
     * Start the sleep timer for the given number of minutes, if no sleep timer is active.
     * @param minutes The number of minutes to sleep
     */
    fun startSleepTimer(minutes: Int) {
        val remainingMillis: Long = StopAlarmReceiver.getAlarmRemainingMillis()
        // Does nothing while a timer is already active, so callers must cancel first to change the
        // duration.
        if (remainingMillis < 0) {

            // Create pending intent to fire when the timer runs out
            val intent = Intent(App.getInstance().getApplicationContext(), StopAlarmReceiver::class.java)
            intent.action = "de.zeit.audio.StopPlayback_ACTION_ALARM"
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            val sender: PendingIntent = PendingIntent.getBroadcast(App.getInstance(),
                    12346, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

            // Create an alarm for the pending intent
            val stopTimeMillis = System.currentTimeMillis() + minutes.toLong() * 60 * 1000

            // Store the time to stop in shared preferences
            App.getInstance().getPreferences().edit().putLong("stopAlarm", stopTimeMillis)
                    .commit()

            val alarmManager = App.getInstance().getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // Fires at wall-clock time even in Doze and wakes the device, so changing the system
            // clock moves it.
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, stopTimeMillis, sender)

            AppEvents.post("stopAlarmChanged", null)
            updateRemainingMinutes()
        }
    }

    override fun onCleared() {
        handler?.removeCallbacks(updateRunnable)
    }
}
