/*
 * Describes the reader for the feedback mail from app services: the login name of the first valid
 * external subscription when it is an AboLoginTask, and whether Urban Airship user notifications
 * are enabled.
 */
package com.obnomex.p4p.core;

import com.obnomex.app.abo.model.AboLoginTask;
import com.urbanairship.UAirship;

import app.purchase.Subscription;

/**
 * The reader as the feedback mail describes them: the e-mail address of the current login, if any, and whether push
 * messages are on. The app keeps no first name (the login service answers with its status alone).
 */
public class UserInfo {
	public String getFirstName() {
		return null;
	}

	public String getEmail() {
		Subscription abo = App.get().getDocAccessService().getFirstValidExternalAbo();
		// Any other subscription kind, or none, gives null.
		return abo instanceof AboLoginTask ? ((AboLoginTask) abo).getUsername() : null;
	}

	public String getPushInfo() {
		return "push " + (UAirship.shared().getPushManager().getUserNotificationsEnabled() ? "on" : "off");
	}
}
