/*
 * Static front for the default EventBus: each method forwards to EventBus.get(), the same bus
 * EventBus.post uses.
 */
package com.obnomex.events;

/**
 * The app-wide event bus: listeners register for an event name and receive what is posted under
 * it (see {@link EventBus} for the thread they are called on).
 */
public final class AppEvents {
	/**
	 * Names are compared with equals, so a listener must register under the exact string that is
	 * posted.
	 */
	public static final String EV_SHOW_ERROR_DIALOG = "evShowErrorDialog";
	public static final String EV_NAVIGATE_BROWSER = "evNavigateBrowser";
	public static final String EV_KEYBOARD_VISIBILITY = "evKeyboardVisibility";

	private AppEvents() {
	}

	public static void addListener(String evId, UiEventListener l) {
		EventBus.get().addListener(evId, l);
	}

	public static void removeListener(String evId, UiEventListener l) {
		EventBus.get().removeListener(evId, l);
	}

	public static void post(String evId, Object value) {
		EventBus.get().postEvent(evId, value);
	}
}
