/*
 * Handles the stop-alarm broadcast by sending a pause action to the media browser service,
 * clearing the stored "stopAlarm" time and posting "stopAlarmChanged". A partial wake lock is held
 * while this runs. The companion reports time left by checking whether the matching PendingIntent
 * still exists and then reading the stored time. For that check to find the alarm, its
 * PendingIntent must use the same action and request code 12346.
 */
package com.obnomex.app.engine.audio

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.PowerManager
import com.obnomex.app.MainActivity
import com.obnomex.events.AppEvents
import com.obnomex.p4p.core.App

class StopAlarmReceiver : BroadcastReceiver() {

	private var wakeLock : PowerManager.WakeLock? = null


	override fun onReceive(context : Context, intent : Intent?) {
		// The device is kept awake while the service start is sent.
		if(wakeLock == null) {
			var pm       = context.getSystemService (Context.POWER_SERVICE) as PowerManager
			wakeLock = pm.newWakeLock (PowerManager.PARTIAL_WAKE_LOCK, "stopAlarmChanged")
			wakeLock?.acquire ()
		}
		try {
			//Stop Service
			val svcIntent : Intent = Intent(context,ZeitMediaBrowserService :: class.java)
			svcIntent.action = "de.zeit.print.android.mediabrowser.action.PAUSE"
			svcIntent.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK)
			context.startService (svcIntent)
			// With the key removed, getAlarmRemainingMillis returns -1 even if the PendingIntent
			// still exists.
			App.get ().getPreferences ().edit().remove ("stopAlarm").commit ()

			if(App.get ().getCurrentActivity () != null && App.get ().getCurrentActivity () is MainActivity) {
				val m = App.get ().getCurrentActivity () as MainActivity
			}
			AppEvents.post("stopAlarmChanged",null)
		}catch (t:Throwable){
		}
		// Released after the try, so a failure in the block does not leave the lock held.
		wakeLock?.release()
		wakeLock=null
	}

	companion object {
		const val NO_REQUEST_FLAGS : Int = 0

		// Remaining time until the stop alarm fires, or -1 if no alarm is pending
		@JvmStatic
		fun getAlarmRemainingMillis() : Long {
			val i : Intent = Intent(App.get ().applicationContext, StopAlarmReceiver :: class.java)
			i.action = "de.zeit.audio.StopPlayback_ACTION_ALARM"
			// FLAG_NO_CREATE makes this a probe that returns null instead of creating the
			// PendingIntent.
			if ( PendingIntent.getBroadcast (App.get ().applicationContext, 12346,i,PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE) != null ){
				val millis = App.get ().getPreferences ().getLong ("stopAlarm",-1);
				if (millis > 0) {
					// A stored time 300000 ms ahead gives 300000; a stored time already past gives
					// a negative value.
					return millis - System.currentTimeMillis ();
				}

			}
			return -1L
		}
	}
}
