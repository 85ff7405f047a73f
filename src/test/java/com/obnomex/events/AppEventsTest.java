/*
 * Checks that AppEvents.post, when called from a worker thread, does not run listeners on that
 * thread. Instead it queues them for the main looper, so nothing arrives until that looper is
 * idled.
 */
package com.obnomex.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Listeners update LiveData, so an event posted by a worker reaches them on the main thread. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppEventsTest {

	@Test
	public void workerPostIsDeliveredOnMainThread() throws Exception {
		// Kept in an AtomicReference because the listener writes it on one thread and the test
		// reads it on another. It stays null until delivery happens.
		AtomicReference<Thread> deliveredOn = new AtomicReference<>();
		AppEvents.addListener("evTest", (id, value) -> {
			deliveredOn.set(Thread.currentThread());
			return true;
		});
		Thread worker = new Thread(() -> AppEvents.post("evTest", 1));
		worker.start();
		worker.join();
		// After join the worker has ended, so a null here shows the delivery was queued and not
		// run inline by post.
		assertNull(deliveredOn.get());

		// Idling the main looper runs the queued delivery, which must then report the main
		// looper's own thread.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Looper.getMainLooper().getThread(), deliveredOn.get());
	}
}
