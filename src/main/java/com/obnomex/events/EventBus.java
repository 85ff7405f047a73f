/*
 * Keeps, per event name, a list of listeners and calls each with the posted value on the main
 * thread. postEvent calls deliver directly when already on the main looper and otherwise queues it
 * on a main-looper Handler made on first use; deliver copies the listener list under its lock and
 * calls the listeners outside it, ignoring their results.
 */
package com.obnomex.events;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Named events to registered listeners. Listeners update views and LiveData, so an event posted
 * from a worker thread is handed to the main thread; one posted there is delivered at once.
 */
public class EventBus {

	/** One delivered event, as accumulators collect them. */
	public static class Event {
		public final String id;
		public final Object data;

		public Event(String id, Object data) {
			this.id = id;
			this.data = data;
		}
	}

	private static final EventBus DEFAULT = new EventBus();

	private final Map<String, List<UiEventListener>> listeners = new HashMap<>();
	private Handler mainHandler;

	public static EventBus get() {
		return DEFAULT;
	}

	public static void post(String evId, Object value) {
		DEFAULT.postEvent(evId, value);
	}

	/** True when every one of the ids is among the events. */
	public static boolean allEventsOnList(List<Event> events, String... ids) {
		// Every id must occur among the events: no ids gives true, and ids a and b against events
		// a and c give false.
		for (String id : ids) {
			boolean found = false;
			for (Event e : events)
				found |= id.equals(e.id);
			if (!found)
				return false;
		}
		return true;
	}

	public void addListener(String evId, UiEventListener l) {
		synchronized (listeners) {
			List<UiEventListener> list = listeners.get(evId);
			if (list == null)
				listeners.put(evId, list = new ArrayList<>());
			// Adding the same listener twice under one name keeps one entry, so it is called once
			// per event.
			if (!list.contains(l))
				list.add(l);
		}
	}

	void removeListener(String evId, UiEventListener l) {
		synchronized (listeners) {
			List<UiEventListener> list = listeners.get(evId);
			if (list != null)
				list.remove(l);
		}
	}

	public void postEvent(final String evId, final Object value) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			deliver(evId, value);
			return;
		}
		synchronized (this) {
			if (mainHandler == null)
				mainHandler = new Handler(Looper.getMainLooper());
		}
		mainHandler.post(() -> deliver(evId, value));
	}

	private void deliver(String evId, Object value) {
		List<UiEventListener> copy;
		synchronized (listeners) {
			List<UiEventListener> list = listeners.get(evId);
			if (list == null)
				return;
			// With the copy, a listener may add or remove listeners while it is called without
			// disturbing this loop.
			copy = new ArrayList<>(list);
		}
		// A failing listener must not keep the event from the others.
		for (UiEventListener l : copy) {
			try {
				l.uiEvent(evId, value);
			} catch (RuntimeException e) {
				android.util.Log.e("EventBus", "listener failed on " + evId, e);
			}
		}
	}
}
