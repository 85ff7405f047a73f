/*
 * BroadcastReceiver that checks connectivity again on every broadcast and posts
 * evNetworkStateChanged only when the online state differs from the last one seen. isOnline() can
 * also be called directly.
 */
package com.obnomex.p4p.policies.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obnomex.events.AppEvents;

/**
 * Knows whether the device is online; registered for connectivity changes during an app session
 * (AppSessionTracker), it posts evNetworkStateChanged when that changes.
 */
public class NetworkPolicy extends BroadcastReceiver {
	private final Context context;
	/**
	 * Null until the first broadcast, so the first broadcast always posts.
	 */
	private Boolean lastOnline;

	public NetworkPolicy(Context context) {
		// Holding the application context keeps the receiver from pinning an activity.
		this.context = context.getApplicationContext();
	}

	@SuppressWarnings("deprecation")
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm != null ? cm.getActiveNetworkInfo() : null;
		return ni != null && ni.isConnected();
	}

	@Override
	public void onReceive(Context ctx, Intent intent) {
		boolean online = isOnline();
		// Repeated broadcasts with the same state post nothing.
		if (lastOnline == null || lastOnline != online) {
			lastOnline = online;
			AppEvents.post("evNetworkStateChanged", online);
		}
	}
}
