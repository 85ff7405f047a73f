/*
 * Base for a login-backed subscription. Subclasses supply login, persistence, expiry and display
 * name. This class keeps the result of the last check() in a volatile status that isLoggedIn and
 * hasDocAccess read. logout clears that status and removes the subscription from the access
 * service.
 */
package app.purchase;

import com.obnomex.p4p.core.App;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Date;

/**
 * An external subscription: an account of the publisher's login service that grants access. The
 * access service keeps it, checks it with login() and stores its data with writeData.
 */
public abstract class Subscription {
	public static final int LOGGED_IN = 1;
	public static final int REJECTED = 2;
	public static final int FAILED = 3;

	protected final int type;
	protected final boolean fresh;
	protected String errorMessage;
	/**
	 * Starts at 0, which matches none of the constants, so isLoggedIn is false until check() runs.
	 * It is volatile so a check on a background thread is seen by other threads.
	 */
	private volatile int status;

	/**
	 * @param fresh true for credentials just entered, false for one restored from storage
	 */
	protected Subscription(int type, boolean fresh) {
		this.type = type;
		this.fresh = fresh;
	}

	protected abstract boolean readData(DataInput input) throws IOException;

	protected abstract boolean writeData(DataOutput output) throws IOException;

	protected abstract Date getExpiryDate();

	protected abstract String getDisplayName();

	/** Asks the login service; LOGGED_IN, REJECTED or FAILED. */
	protected abstract int login();

	public boolean isFresh() {
		return fresh;
	}

	/** Runs login() and keeps its result; called off the main thread. */
	public int check() {
		status = login();
		return status;
	}

	public boolean isLoggedIn() {
		return status == LOGGED_IN;
	}

	public boolean hasDocAccess(Issue issue) {
		// Any issue is granted once logged in; the issue itself is not consulted.
		return isLoggedIn();
	}

	public String statusMessage() {
		return errorMessage;
	}

	public void logout() {
		status = 0;
		App.get().getDocAccessService().removeExternalAbo(this);
	}

	public boolean restore(DataInput in) throws IOException {
		return readData(in);
	}

	public boolean store(DataOutput out) throws IOException {
		return writeData(out);
	}
}
