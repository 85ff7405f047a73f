/*
 * Counts started activities to decide when the app session begins and ends, and registers itself
 * for the application's lifecycle callbacks when constructed. The first start registers the
 * network policy for connectivity broadcasts, notifies the app, document access and session
 * policies, and posts evAppSessionActive true. When the count drops to zero, an idle task runs 3
 * seconds later and, if nothing has started meanwhile, undoes all of this and posts false, or
 * exits the process if finishActivity asked for that. The most recently created, started or
 * resumed base activity is kept as the current one.
 */
package app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.obnomex.events.AppEvents;
import com.obnomex.p4p.core.App;
import com.obnomex.p4p.core.P4PBaseActivity;
import com.obnomex.p4p.policies.network.NetworkPolicy;

import java.util.concurrent.TimeUnit;

public class AppSessionTracker implements Application.ActivityLifecycleCallbacks {
	protected P4PBaseActivity activity;
	/**
	 * Number of started but not yet stopped activities: onActivityStarted increments it and
	 * onActivityStopped decrements it.
	 */
	protected int activityCount = 0;
	protected boolean sessionActive = false, exitRequested = false;



	// ends the session if no activity has been started again in the meantime
	protected Runnable idleExitTask = new Runnable() {
		@Override
		public void run() {
			synchronized (AppSessionTracker.this) {
				if (AppSessionTracker.this.activityCount == 0)
					AppSessionTracker.this.onSessionIdle();
			}
		}
	};

	public AppSessionTracker() {
		App.get().registerActivityLifecycleCallbacks(this);
	}

	public void startSession() {
		// Switching between activities briefly drops the count to zero. Until the idle task runs,
		// sessionActive stays true, so the next start only increments the count instead of
		// registering the receiver and policies a second time.
		if (activityCount == 0 && !sessionActive) {
			sessionActive = true;

			NetworkPolicy net = App.get().getNetworkPolicy();
			App.get().registerReceiver(net, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

			App.get().getAppPolicy().onAppSessionStarted();
			App.get().getDocAccessService().onAppSessionStarted();
			App.get().getSessionPolicy().onAppSessionStarted();
			AppEvents.post("evAppSessionActive", true);
		}
		++activityCount;
	}

	public void endSession() {
		--activityCount;
		// Example: activity A stops, leaving the count at 0, and activity B starts 1 s later. The
		// count is 1 when the task fires after 3 s, so the session continues.
		if (activityCount == 0)
			App.get().getScheduledExecutor().schedule(idleExitTask, 3000, TimeUnit.MILLISECONDS);
	}
	protected final void onSessionIdle() {
		sessionActive = false;

		NetworkPolicy net = App.get().getNetworkPolicy();
		App.get().unregisterReceiver(net);

		App.get().getAppPolicy().onAppSessionEnded();
		App.get().getDocAccessService().onAppSessionEnded();
		App.get().getSessionPolicy().onAppSessionEnded();

		// This copy is read under the lock. When it is set, the process exits here, before
		// evAppSessionActive false is posted.
		boolean exitRequested;
		synchronized (this) {
			exitRequested = this.exitRequested;
		}

		if (exitRequested)
			System.exit(0);

		AppEvents.post("evAppSessionActive", false);
	}

	// marks the app for exit and finishes the current activity
	public void finishActivity() {
		synchronized (this) {
			try {
				this.exitRequested = true;

				getCurrentActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						getCurrentActivity().finish();
					}
				});
			}
			catch (Throwable e) { }
		}
	}

	public P4PBaseActivity getCurrentActivity() {
		synchronized (this) {
			return activity;
		}
	}

	public boolean isInSession() {
		synchronized (this) {
			return sessionActive && activityCount > 0;
		}
	}

	public boolean isExitRequested() {
		synchronized (this) {
			return exitRequested;
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		if (!(activity instanceof P4PBaseActivity))
			return;

		// Only the first base activity created fills an empty slot; later activities replace it
		// through onActivityStarted and onActivityResumed.
		if (this.activity == null)
			this.activity = (P4PBaseActivity) activity;
	}

	@Override
	public void onActivityDestroyed(Activity activity) { }

	@Override
	public void onActivityPaused(Activity activity) { }

	@Override
	public void onActivityResumed(Activity activity) {
		if (!(activity instanceof P4PBaseActivity))
			return;

		this.activity = (P4PBaseActivity) activity;
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

	@Override
	public void onActivityStarted(Activity activity) {
		synchronized (this) {
			activity.getClass().getSimpleName();
			startSession();

			if (activity instanceof P4PBaseActivity)
				this.activity = (P4PBaseActivity) activity;
		}
	}

	@Override
	public void onActivityStopped(Activity activity) {
		activity.getClass().getSimpleName();
		endSession();

		// The reference is cleared only when the stopping activity is the current one, so a stop
		// that arrives after the next activity's start keeps the newer reference.
		if (activity == this.activity)
			this.activity = null;
	}
}
