/*
 * Starts a ContentServer as the app's base, downloads issue 2401 through the issue opener, and
 * starts the page-by-page download with IssueDetailViewModel.initIssue. A recording server that
 * answers 404 serves as the mirror template. Progress is followed through the repository's
 * LiveData until it reaches 100, and then the pages map and the recorded requests are checked. The
 * pageUrl test checks URL building on its own.
 */
package com.obnomex.pdf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.purchase.Issue;

import com.obnomex.app.abo.IssueDetailViewModel;
import com.obnomex.events.AppEvents;
import com.obnomex.p4p.core.App;
import com.obnomex.pdf.engine.PagesMap;

import com.sun.net.httpserver.HttpServer;

import p4p.user.session.id.UserId;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ContentServer;

/**
 * The page-by-page download the HTML reader starts for a downloaded issue: each page is asked from the Akamai template
 * first, with the secure-download parameters, and from the plain template when Akamai fails; the pages map stays in the
 * issue folder and each page that arrives is broadcast to the reader's repository.
 */
@RunWith(RobolectricTestRunner.class)
public class PdfPPDServiceTest {

	/**
	 * Polls for up to 15 seconds, idling the main looper each pass so posted events and LiveData
	 * updates are delivered.
	 */
	private static void await(BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(20))
			shadowOf(Looper.getMainLooper()).idle();
		assertTrue(done.getAsBoolean());
	}

	@BeforeClass
	public static void startServer() throws Exception {
		System.setProperty("app.baseUrl", "http://127.0.0.1:" + new ContentServer().start(0));
	}

	@Test
	public void securePagesComeFromThePlainTemplateWhenAkamaiFails() throws Exception {
		List<String> akamaiAsked = new CopyOnWriteArrayList<>();
		HttpServer akamai = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		akamai.createContext("/", ex -> {
			akamaiAsked.add(ex.getRequestURI().toString());
			ex.sendResponseHeaders(404, -1);
			ex.close();
		});
		akamai.start();
		IssueDetailViewModel repository = new IssueDetailViewModel();
		try {
			await(() -> App.get().getContentStore() != null);
			Issue issue = App.get().getContentStore().getIssue(2401);
			App.get().getIssueOpener().downloadIssue(issue);
			await(issue::isDownloaded);

			// An observer keeps the LiveData active while the test reads its value.
			repository.getPageByPageDownloadProgress().observeForever(p -> { });
			// The issue's own template is passed as the plain template and the recording server as
			// the mirror template, so every page is asked there first.
			repository.initIssue(issue.getId(), issue.pdfZipPPDUrlTemplate, "http://127.0.0.1:" + akamai.getAddress().getPort() + "/2401/%d.zip", true);
			// Integer.valueOf(100).equals avoids unboxing the null value that is read before the
			// first progress arrives.
			await(() -> Integer.valueOf(100).equals(repository.getPageByPageDownloadProgress().getValue()));

			File dir = issue.getDownloadInfo().getFile();
			PagesMap map = PagesMap.load(dir);
			assertTrue(new File(dir, PagesMap.FILE_NAME).isFile());
			assertArrayEquals(new boolean[]{true, true}, map.getPagesAvailable());
			// Two pages, each asked once from the mirror and answered 404, so both pages in the
			// map came from the plain template.
			assertEquals(2, akamaiAsked.size());
			String udid = App.get().getUserIdPolicy().getUserId().getUdid();
			// Pages are numbered from 1, and the first request carries the user's UDID followed by
			// APPID as query parameters.
			assertTrue(akamaiAsked.get(0), akamaiAsked.get(0).startsWith("/2401/1.zip?UDID=" + udid + "&APPID="));
		} finally {
			akamai.stop(0);
			// the repository is an app singleton; later tests' apps must not reach this one through the event bus
			AppEvents.removeListener("evIssueDirUpdate", repository);
			AppEvents.removeListener("evUserIssuesUpdated", repository);
		}
	}

	@Test
	public void secureParametersOnlyForSecureDownloadsAndTheFallbackTellsOfTheAkamaiFailure() {
		// Without a UserId, no parameters are appended even when the last flag is true.
		assertEquals("http://host/2401/3.zip", PdfPPDService.pageUrl("http://host/2401/%d.zip", 3, null, true));
		// without a login the account is sent empty, so the server decides on the issue's own access
		assertEquals("http://host/2401/3.zip?UDID=u1&APPID=app&SSOID=&AKAMAIFAILED=1",
				PdfPPDService.pageUrl("http://host/2401/%d.zip", 3, new UserId("u1", "app", null), true));
	}
}
