/*
 * Drives the push-to-download path: a message handed to the app's messaging service queues
 * AutoDownloadWorker jobs, and the test pumps the main looper until every job tagged with that
 * class name has finished. A local ContentServer, started once for the class, becomes the app's
 * base through the app.baseUrl system property. Each test first waits for the app state to be
 * ready, then swaps in a WorkManager built on the current app. It runs its steps and puts the
 * earlier WorkManager back afterwards. Access is granted through an external subscription login
 * between pushes.
 */
package com.obnomex.p4p.autodownload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import app.purchase.Issue;

import com.google.firebase.messaging.RemoteMessage;
import com.obnomex.app.abo.model.AboLoginTask;
import com.obnomex.app.airship.ZeitRedFirebaseMessagingService;
import com.obnomex.p4p.core.App;
import com.obnomex.p4p.core.AppConfig;
import com.obnomex.pdf.engine.PagesMap;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ContentServer;

/** A push naming an issue has it fetched in the background, but only once the reader has access to it. */
@RunWith(RobolectricTestRunner.class)
public class AutoDownloadWorkerTest {
	private static ContentServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new ContentServer();
		// Port 0 lets the system choose a free port, and the returned port goes into the base URL
		// before any app reads it.
		System.setProperty("app.baseUrl", "http://127.0.0.1:" + server.start(0));
	}

	/** Later test classes' apps must not load from this one. */
	@AfterClass
	public static void stopServer() {
		server.stop();
		System.clearProperty("app.baseUrl");
	}

	/** Pushes the issue's id and waits until WorkManager has run every queued auto-download. */
	private static void push(int issueId) throws Exception {
		// The "download" data entry is a JSON object whose pdfDocumentIds list holds the one issue
		// id, for example {"pdfDocumentIds":[2501]}.
		Robolectric.setupService(ZeitRedFirebaseMessagingService.class).onMessageReceived(
				new RemoteMessage.Builder("app").addData("download", "{\"pdfDocumentIds\":[" + issueId + "]}").build());
		boolean done = false;
		// Polls for up to 30 seconds. Each pass idles the main looper, then sets done to true and
		// ANDs in every tagged job's finished state, so an empty job list also counts as done.
		for (long end = System.currentTimeMillis() + 30000; !done && System.currentTimeMillis() < end; Thread.sleep(50)) {
			shadowOf(Looper.getMainLooper()).idle();
			done = true;
			for (WorkInfo w : WorkManager.getInstance(App.get()).getWorkInfosByTag(AutoDownloadWorker.class.getName()).get())
				done &= w.getState().isFinished();
		}
		assertTrue(done);
	}

	private interface Steps {
		void run(AppConfig state) throws Exception;
	}

	/** Runs the steps once the app state is ready, with this app's own WorkManager. */
	private static void withOwnWorkManager(Steps steps) throws Exception {
		AppConfig state = null;
		// Polls for up to 15 seconds. If the state never becomes ready, the steps still receive
		// whatever state was last read, possibly null.
		for (long end = System.currentTimeMillis() + 15000; (state == null || !state.isReady()) && System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			state = App.get().getAppState();
		}
		// this app's own WorkManager (as work-testing sets one up); an earlier test's stays with that test's app
		WorkManagerImpl earlier = WorkManagerImpl.getInstance();
		// A single-thread executor runs the queued work one job at a time on its own thread, apart
		// from the main looper.
		WorkManagerImpl.setDelegate(new WorkManagerImpl(App.get(), new Configuration.Builder().build(),
				new WorkManagerTaskExecutor(Executors.newSingleThreadExecutor()), true));
		try {
			steps.run(state);
		} finally {
			WorkManagerImpl.setDelegate(earlier);
		}
	}

	@Test
	public void pushedIssueIsFetchedOnlyWithAccess() throws Exception {
		withOwnWorkManager(AutoDownloadWorkerTest::fetchOnlyWithAccess);
	}

	private static void fetchOnlyWithAccess(AppConfig state) throws Exception {
		Issue issue = state.getPdfPlaces().getIssue(2501);
		NotificationManager notifications = (NotificationManager) App.get().getSystemService(Context.NOTIFICATION_SERVICE);

		push(2501);
		// Without access, the push must leave the issue's download status and the notification
		// list untouched.
		assertEquals(0, issue.getDownloadState().getStatus());
		assertEquals(0, shadowOf(notifications).size());

		// Access arrives asynchronously after the login, so the loop waits up to 10 seconds (200 ×
		// 50 ms) for hasAccess.
		App.get().getDocAccessService().addExternalAbo(new AboLoginTask("leser@example.org", "lesen123"));
		for (int i = 0; i < 200 && !issue.hasAccess(); i++)
			Thread.sleep(50);
		// The same push, now with access, must change the download status and post exactly one
		// notification.
		push(2501);
		assertEquals(3, issue.getDownloadState().getStatus());
		assertEquals(1, shadowOf(notifications).size());
	}

	@Test
	public void pageFromTheMirrorIsNotAskedAgain() throws Exception {
		// the plain template answers only what the mirror already gave, as a server honouring Range does
		List<String> plainAsked = new CopyOnWriteArrayList<>();
		HttpServer plain = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		plain.createContext("/", ex -> {
			plainAsked.add(ex.getRequestURI().toString());
			// Answers every request with 416 and no body (length -1), but first records its URI so
			// any request shows up in plainAsked.
			ex.sendResponseHeaders(416, -1);
			ex.close();
		});
		plain.start();
		try {
			withOwnWorkManager(state -> {
				Issue issue = state.getPdfPlaces().getIssue(2501);
				App.get().getDocAccessService().addExternalAbo(new AboLoginTask("leser@example.org", "lesen123"));
				for (int i = 0; i < 200 && !issue.hasAccess(); i++)
					Thread.sleep(50);
				// Moves the issue's own page template into the mirror slot and points the plain
				// template at the recording server, so pages can only come from the mirror.
				issue.akamaiUrlTemplate = issue.pdfZipPPDUrlTemplate;
				issue.pdfZipPPDUrlTemplate = "http://127.0.0.1:" + plain.getAddress().getPort() + "/2501/%d.zip";
				push(2501);
				// Both pages must be marked available in the pages map in the issue folder, while
				// the plain server received no request at all.
				assertArrayEquals(new boolean[]{true, true}, PagesMap.load(issue.getDownloadInfo().getFile()).getPagesAvailable());
				assertEquals(0, plainAsked.size());
			});
		} finally {
			plain.stop(0);
		}
	}
}
