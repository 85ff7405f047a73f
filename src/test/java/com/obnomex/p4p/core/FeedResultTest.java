/*
 * Runs FeedResult three times under the same key "k" and the same FeedCache against a local HTTP
 * server. The first load reaches the server and its answer is dumped to the cache. The second runs
 * after the server stops and must fall back to that copy. The third has the fallback flag off and
 * must fail.
 */
package com.obnomex.p4p.core;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The start-up reads the last server answer from disk when the server cannot be reached. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FeedResultTest {

	@Test
	public void serverDownFallsBackToCachedCopy() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/feed", ex -> {
			byte[] b = "{\"v\":1}".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		server.start();
		P4PHttp http = new P4PHttp("test");
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/feed";
		// A fresh temporary directory, so no cache left by another run can answer the offline
		// requests.
		FeedCache cache = new FeedCache(Files.createTempDirectory("feeds").toFile());

		FeedResult<JsonResource> first = new FeedResult<>("k", http.newGetRequest(Uri.parse(url), http.getDefaultHeaders()), cache);
		first.loadFromServer(new JsonResource(), true);
		assertEquals(FeedResult.Status.LOADED_SERVER, first.getStatus());
		// Runnable::run as the executor writes the cache on the calling thread, so the copy is on
		// disk before the server is stopped.
		first.dumpOptimizedCache(Runnable::run);
		server.stop(0);

		// The shared key "k" is what ties this request to the copy written by the first result.
		FeedResult<JsonResource> offline = new FeedResult<>("k", http.newGetRequest(Uri.parse(url), http.getDefaultHeaders()), cache);
		offline.loadFromServer(new JsonResource(), true);
		assertEquals(FeedResult.Status.LOADED_CACHE, offline.getStatus());
		// The value 1 read back from the cache is the "v" the server sent.
		assertEquals(1, offline.getData().getJson().getInt("v"));

		FeedResult<JsonResource> noFallback = new FeedResult<>("k", http.newGetRequest(Uri.parse(url), http.getDefaultHeaders()), cache);
		// With false as the second argument, the unreachable server must leave the result FAILED
		// even though a cached copy exists.
		noFallback.loadFromServer(new JsonResource(), false);
		assertEquals(FeedResult.Status.FAILED, noFallback.getStatus());
	}
}
