/*
 * Builds OkHttp clients that add a basic Authorization header to every request, and runs blocking
 * GETs with them.
 */
package com.obnomex.util;

import java.io.IOException;

import okhttp3.Credentials;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * HTTP calls that sign in with HTTP basic auth (the login service).
 */
public final class HttpHelper {
	private HttpHelper() {
	}

	/** Every request of the client carries the credentials. */
	public static OkHttpClient createClient(String username, String password) {
		// A null username or password becomes an empty string before encoding.
		final String auth = Credentials.basic(username != null ? username : "", password != null ? password : "");
		return new OkHttpClient.Builder()
				.addInterceptor(chain -> chain.proceed(chain.request().newBuilder().header("Authorization", auth).build()))
				.build();
	}

	/** A GET of the URL; the caller reads and closes the response. */
	public static Response execute(OkHttpClient client, String url) throws IOException {
		// Blocks until the response headers arrive; Android does not allow network calls on the
		// main thread.
		return client.newCall(new Request.Builder().url(url).build()).execute();
	}
}
