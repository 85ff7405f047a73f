/*
 * Declares start-up loading: startInit begins it, getFeedResult reads each data source's result
 * once loaded, and the remaining methods take popup arguments and session start and end calls.
 */
package lib.p4p.core.policies.startup;

import android.os.Bundle;

import com.obnomex.p4p.core.FeedResult;

/**
 * How the app gets its data at start-up: the app data, then the data sources it names.
 */
public interface InitPolicy {
	/** Starts loading; the app state arrives with evAppInitDone. */
	void startInit();

	/** The result of the data source with this key, null before it was loaded. */
	FeedResult<?> getFeedResult(String key);

	void showHelloMessagePopup(Bundle args);

	void showInappMessagePopup(Bundle args);

	void onAppSessionStarted();

	void onAppSessionEnded();
}
