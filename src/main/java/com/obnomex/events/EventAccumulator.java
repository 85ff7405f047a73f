/*
 * Debounces bus events for a subclass: each event is added to pending and restarts the timer, and
 * when the timer fires the pending list is copied and handed to processAccumulatedEvents on the
 * worker. The subclass calls processingStarted to drop that copy from pending and processingDone
 * to let newer events restart the timer; in between, events only collect. All state is guarded by
 * the pending list's lock.
 */
package com.obnomex.events;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Collects the given events and hands them over in bundles, on a worker thread, once no new one has
 * come for the delay. Events stay collected until a subclass takes them with processingStarted(),
 * so a subclass that waits for a set of events can return and see them again with the next one.
 */
public abstract class EventAccumulator implements UiEventListener {
	/**
	 * One daemon thread serves every accumulator, so bundles of all subclasses run one after
	 * another and never keep the process alive.
	 */
	private static final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "EventAccumulator");
		t.setDaemon(true);
		return t;
	});

	private final EventBus bus;
	private final long delayMillis;
	private final String[] eventIds;
	private final List<EventBus.Event> pending = new ArrayList<>();
	private ScheduledFuture<?> scheduled;
	private int bundleSize;
	private boolean processing, active = true;

	protected EventAccumulator(EventBus bus, long delayMillis, String... eventIds) {
		this.bus = bus;
		this.delayMillis = delayMillis;
		this.eventIds = eventIds;
		for (String id : eventIds)
			bus.addListener(id, this);
	}

	protected abstract void processAccumulatedEvents(List<EventBus.Event> events);

	@Override
	public boolean uiEvent(String evId, Object value) {
		synchronized (pending) {
			if (!active)
				return false;
			pending.add(new EventBus.Event(evId, value));
			if (!processing)
				schedule();
		}
		return true;
	}

	private void schedule() {
		if (scheduled != null)
			scheduled.cancel(false);
		scheduled = worker.schedule(this::runBundle, delayMillis, TimeUnit.MILLISECONDS);
	}

	private void runBundle() {
		List<EventBus.Event> bundle;
		synchronized (pending) {
			if (!active || pending.isEmpty())
				return;
			bundle = new ArrayList<>(pending);
			bundleSize = bundle.size();
		}
		processAccumulatedEvents(bundle);
	}

	/** Takes the collected events: later ones make the next bundle. */
	protected void processingStarted() {
		synchronized (pending) {
			processing = true;
			// Removes only the last bundle's events: with 3 handed over and 2 arrived since, the
			// first 3 go and the 2 stay; min covers a list emptied by setInactive in the meantime.
			pending.subList(0, Math.min(bundleSize, pending.size())).clear();
		}
	}

	/** Events that came during the processing are handed over next. */
	protected void processingDone() {
		synchronized (pending) {
			processing = false;
			if (active && !pending.isEmpty())
				schedule();
		}
	}

	/** Stops listening; nothing more is handed over. */
	protected void setInactive() {
		synchronized (pending) {
			active = false;
			pending.clear();
		}
		for (String id : eventIds)
			bus.removeListener(id, this);
	}
}
