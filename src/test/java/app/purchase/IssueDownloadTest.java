/*
 * Runs the issue download against a local HTTP server. setUp zips a single content.json entry in
 * memory. The server sends that ZIP whole under /300.zip and cuts it in half on the first request
 * to /302.zip; /301.zip has no handler. issue() parses a one-issue catalog that points at those
 * paths, and download() starts the fetch and then waits on the download executor. Each test then
 * checks the issue's status, the last evIssueDirUpdate event and the unpacked folder.
 */
package app.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.download.DownloadHolder;
import app.download.zip.DownloadManager;

import com.obnomex.events.AppEvents;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An issue's download state follows its folder: none, complete, an update when the platform's version moves on, and an
 * error that leaves it downloadable when the server refuses the ZIP; a download cut off halfway resumes at the next
 * start.
 */
@RunWith(RobolectricTestRunner.class)
public class IssueDownloadTest {
	private HttpServer server;
	private final List<DownloadHolder> events = new ArrayList<>();
	/**
	 * Counts requests to /302.zip: the first gets half the body, so a resumed start must bring the
	 * count to exactly 2.
	 */
	private final AtomicInteger asked302 = new AtomicInteger();
	private byte[] body;

	@Before
	public void setUp() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("content.json"));
			zip.write("{}".getBytes());
		}
		body = bytes.toByteArray();
		// Port 0 lets the system pick a free port; issue() reads the real one back from
		// getAddress().
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/300.zip", ex -> {
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		// the first answer breaks off halfway, as a lost connection does; the next one is whole
		server.createContext("/302.zip", ex -> {
			ex.sendResponseHeaders(200, body.length);
			// The header still announces body.length bytes, so sending half leaves the client with
			// a short read rather than a smaller complete file.
			ex.getResponseBody().write(body, 0, asked302.getAndIncrement() == 0 ? body.length / 2 : body.length);
			ex.getResponseBody().flush();
			ex.close();
		});
		server.start();
		// Collects every directory-update event so a test can check the last one; the events
		// arrive through the main looper, which awaitDownloads idles.
		AppEvents.addListener("evIssueDirUpdate", (ev, data) -> events.add((DownloadHolder) data));
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private Issue issue(int id, String version) throws Exception {
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/" + id + ".zip";
		// Only the version differs between parses of the same id, and that is what getUpdate
		// compares against the folder already on disk.
		return ContentStore.parse(new JSONObject("{\"groups\":[{\"id\":1,\"issues\":[{\"id\":" + id + ",\"releaseDate\":\"2025-01-09\","
				+ "\"version\":\"" + version + "\",\"issueZip\":\"" + url + "\"}]}]}")).getIssue(id);
	}

	/** Starts the download and waits for the single download thread, then delivers the posted events. */
	private void download(Issue issue) throws InterruptedException {
		assertTrue(issue.getDownload().startDownload());
		awaitDownloads();
	}

	private void awaitDownloads() throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		// The latch task queues behind any download on the single download thread, so its
		// countdown means those have finished; 10 s bounds a hang.
		DownloadManager.getExecutor().execute(done::countDown);
		assertTrue(done.await(10, TimeUnit.SECONDS));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void downloadStateFollowsTheFolderAndTheServedVersion() throws Exception {
		Issue issue = issue(300, "1");
		assertEquals(0, issue.getDownloadInfo().getStatus());
		assertFalse(issue.isDownloaded());

		download(issue);
		assertTrue(issue.isDownloaded());
		// After a complete download the last event carries status 3, where a fresh issue reports
		// 0.
		assertEquals(3, events.get(events.size() - 1).getDownload().getStatus());
		assertTrue(new File(issue.getDownloadInfo().getFile(), "content.json").exists());
		assertNull(issue.getUpdate());
		// the platform now serves version 2: the folder on disk is an update behind
		assertNotNull(issue(300, "2").getUpdate());
	}

	@Test
	public void refusedFetchIsReportedAndLeavesTheIssueDownloadable() throws Exception {
		Issue issue = issue(301, "1");
		download(issue);

		// With no handler for /301.zip the server answers 404, and the status falls back to the 0
		// of an issue not downloaded.
		assertEquals(0, issue.getDownloadInfo().getStatus());
		assertTrue(events.get(events.size() - 1).isError());
		assertFalse(new File(issue.getDownloadInfo().getFile(), "content.json").exists());
	}

	@Test
	public void partlyFetchedDownloadIsResumedAtTheNextStart() throws Exception {
		Issue issue = issue(302, "1");
		download(issue);
		File folder = issue.getDownloadInfo().getFile();
		assertFalse(new File(folder, "content.json").exists());

		// Initialising the manager again on the folder that holds the issue folders acts as the
		// next start, which takes up the half-fetched download.
		DownloadManager.init(RuntimeEnvironment.getApplication(), folder.getParentFile());
		awaitDownloads();
		// One request was cut off and one resumed, and no further request was made.
		assertEquals(2, asked302.get());
		assertTrue(new File(folder, "content.json").exists());
	}
}
