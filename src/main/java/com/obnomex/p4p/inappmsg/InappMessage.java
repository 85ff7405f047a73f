/*
 * Reads one stored message from a DataInputStream and turns it into the JSON shape the app's other
 * messages use.
 */
package com.obnomex.p4p.inappmsg;

import java.io.DataInputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An in-app message of the legacy app, as its message store kept it: id, priority, title, text
 * and link (empty for none).
 */
public class InappMessage {
	private final String id;
	private final int priority;
	private final String title, text, url;

	/**
	 * Fields are read in the order id, priority, title, text, link; a stream that ends early
	 * throws EOFException.
	 */
	public InappMessage(DataInputStream in) throws IOException {
		id = in.readUTF();
		priority = in.readInt();
		title = in.readUTF();
		text = in.readUTF();
		url = in.readUTF();
	}

	public int getPriority() {
		return priority;
	}

	/** The form the hello messages of the app data have, so both show alike. */
	public JSONObject toJson() throws JSONException {
		// org.json removes a key that is put with null, so a message with an empty link has no
		// "url" key at all.
		return new JSONObject().put("id", id).put("priority", priority).put("title", title).put("text", text)
				.put("url", url.isEmpty() ? null : url);
	}
}
