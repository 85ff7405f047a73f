/*
 * Collects recipient, subject and body through setters in any order and, on send, puts them into a
 * mailto intent that the device's mail app opens.
 */
package com.obnomex.util.email;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * The reader's feedback mail, handed to the device's mail app.
 */
public class FeedbackEmailBuilder {
	private final Context context;
	private String recipient, subject, body;

	public FeedbackEmailBuilder(Context context) {
		this.context = context;
	}

	/** Null leaves the recipient for the reader to fill in. */
	public void setRecipient(String recipient) {
		this.recipient = recipient;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setBody(String body) {
		this.body = body;
	}

	/** False when the device has no mail app. */
	public boolean send() {
		// SENDTO with a bare mailto: URI offers only mail apps; the recipient goes in as an extra,
		// and only when it is non-empty.
		Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		if (recipient != null && !recipient.isEmpty())
			i.putExtra(Intent.EXTRA_EMAIL, new String[]{recipient});
		i.putExtra(Intent.EXTRA_SUBJECT, subject);
		i.putExtra(Intent.EXTRA_TEXT, body);
		// Starting an activity from a context that is not an activity needs a new task.
		if (!(context instanceof android.app.Activity))
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(i);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}
}
