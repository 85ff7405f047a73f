/*
 * Fetches a URL as text through the app's shared client and user agent, returning the status code
 * and body together.
 */
package com.obnomex.util;

import com.obnomex.p4p.core.App;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Plain GETs of text with the app's HTTP client.
 */
public final class HttpLoader {
	private HttpLoader() {
	}

	public static class Result<T> {
		private final int code;
		private final T body;

		Result(int code, T body) {
			this.code = code;
			this.body = body;
		}

		public boolean isSuccess() {
			// A 404 with a body fails, and so does a 2xx with a null body.
			return code >= 200 && code < 300 && body != null;
		}

		public T getBody() {
			return body;
		}
	}

	/** Runs on the calling thread; a network failure gives an unsuccessful result. */
	public static Result<String> get(String url) {
		Request req = new Request.Builder().url(url).header("User-Agent", App.get().getHttp().getUserAgent()).build();
		try (Response r = App.get().getHttp().getHttpClient().newCall(req).execute()) {
			// The body is read in full before try-with-resources closes the response.
			return new Result<>(r.code(), r.body() != null ? r.body().string() : null);
		} catch (IOException | RuntimeException e) {
			// Code 0 means no response was received, so isSuccess is false.
			return new Result<>(0, null);
		}
	}
}
