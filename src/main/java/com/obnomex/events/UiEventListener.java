package com.obnomex.events;

/**
 * Receives the app's named events from {@link AppEvents}.
 */
public interface UiEventListener {
	/** Called on the main thread; the result tells whether the listener handled the event. */
	boolean uiEvent(String evId, Object value);
}
