/*
 * Wraps one OkHttp client with fixed timeouts for the app's calls to the platform. A caller takes
 * a RequestBuilder from newGetRequest or newPostRequest, usually passing getDefaultHeaders(). It
 * then adds params, a JsonHandler or basic auth, calls build() and runs execute() on a worker
 * thread. The Request keeps its last Result in a volatile field, so getResponse() can be read from
 * another thread afterwards.
 */
package com.obnomex.p4p.core;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import http.RequestHeaders;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * The app's HTTP access to the platform: builds GET and POST requests with the default headers
 * and hands JSON answers to a {@link JsonHandler}.
 */
public class P4PHttp {
	/**
	 * One client is shared by every request of this instance; a connect taking over 15 s or a read
	 * stalling over 30 s fails the call, which execute() turns into code 0.
	 */
	private final OkHttpClient client = new OkHttpClient.Builder()
			.connectTimeout(15, TimeUnit.SECONDS)
			.readTimeout(30, TimeUnit.SECONDS)
			.build();
	private final String userAgent;

	public P4PHttp(String userAgent) {
		this.userAgent = userAgent;
	}

	public OkHttpClient getHttpClient() {
		return client;
	}

	public String getUserAgent() {
		return userAgent;
	}

	public RequestHeaders getDefaultHeaders() {
		return new RequestHeaders().set("User-Agent", userAgent);
	}

	public RequestBuilder newGetRequest(Uri uri, RequestHeaders headers) {
		return new RequestBuilder(uri.toString(), false, headers);
	}

	public RequestBuilder newPostRequest(String url, RequestHeaders headers) {
		return new RequestBuilder(url, true, headers);
	}

	/** Reads a JSON answer as it streams in. */
	public abstract static class JsonHandler {
		public abstract void processJson(com.google.gson.stream.JsonReader reader) throws IOException;
	}

	public class RequestBuilder {
		private final String url;
		private final boolean post;
		private final RequestHeaders headers;
		private Map<String, String> params;
		private JsonHandler jsonHandler;

		RequestBuilder(String url, boolean post, RequestHeaders headers) {
			this.url = url;
			this.post = post;
			// The caller's headers are copied into a fresh object, so setBasicAuth on this builder
			// changes only the copy, not a shared default set.
			this.headers = new RequestHeaders();
			this.headers.asMap().putAll(headers.asMap());
		}

		/** GET sends them in the query, POST as a form body. */
		public RequestBuilder setParams(Map<String, String> params) {
			this.params = params;
			return this;
		}

		public RequestBuilder setJsonHandler(JsonHandler handler) {
			this.jsonHandler = handler;
			return this;
		}

		public RequestBuilder setBasicAuth(String user, String password) {
			headers.set("Authorization", okhttp3.Credentials.basic(user, password));
			return this;
		}

		public String getUrl() {
			return url;
		}

		public Request build() {
			okhttp3.Request.Builder b = new okhttp3.Request.Builder();
			// HttpUrl.get throws IllegalArgumentException for a malformed URL, and build() lets
			// that escape to the caller.
			HttpUrl.Builder u = HttpUrl.get(url).newBuilder();
			if (post) {
				// Entries with a null value are skipped; a POST without params still sends an
				// empty UTF-8 form body.
				FormBody.Builder form = new FormBody.Builder(StandardCharsets.UTF_8);
				if (params != null)
					for (Map.Entry<String, String> e : params.entrySet())
						if (e.getValue() != null)
							form.add(e.getKey(), e.getValue());
				b.post(form.build());
			} else if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet())
					if (e.getValue() != null)
						u.addQueryParameter(e.getKey(), e.getValue());
			}
			b.url(u.build());
			// Headers go in last and replace any header of the same name on the request.
			for (Map.Entry<String, String> e : headers.asMap().entrySet())
				b.header(e.getKey(), e.getValue());
			return new Request(b.build(), jsonHandler);
		}
	}

	public class Request {
		private final okhttp3.Request request;
		private final JsonHandler jsonHandler;
		/**
		 * Before execute() finishes, getResponse() reports code 0 with no body, the same as a
		 * failed call.
		 */
		private volatile Result response = new Result(0, null);

		Request(okhttp3.Request request, JsonHandler jsonHandler) {
			this.request = request;
			this.jsonHandler = jsonHandler;
		}

		/**
		 * Runs on the calling thread. A JSON handler reads the body; without one it is kept for
		 * {@link Result#getBody()}. A network failure gives a result with code 0.
		 */
		public Result execute() {
			// Try-with-resources closes the response even after a JSON handler throws.
			try (Response r = client.newCall(request).execute()) {
				byte[] body = null;
				// A non-2xx answer keeps its code but drops its body, and the JSON handler is not
				// called for it.
				if (r.isSuccessful() && r.body() != null) {
					if (jsonHandler != null) {
						// The handler reads the body while the response is still open; an
						// IOException or RuntimeException it throws turns the whole result into
						// code 0.
						jsonHandler.processJson(new com.google.gson.stream.JsonReader(
								new InputStreamReader(r.body().byteStream(), StandardCharsets.UTF_8)));
					} else {
						body = r.body().bytes();
					}
				}
				response = new Result(r.code(), body);
			} catch (IOException | RuntimeException e) {
				android.util.Log.w("P4PHttp", request.url() + " failed: " + e);
				response = new Result(0, null);
			}
			return response;
		}

		public Result getResponse() {
			return response;
		}
	}

	public static class Result {
		private final int code;
		private final byte[] body;

		Result(int code, byte[] body) {
			this.code = code;
			this.body = body;
		}

		public boolean isSuccessful() {
			// For example, 204 counts as success and 304 does not.
			return code >= 200 && code < 300;
		}

		public int getCode() {
			return code;
		}

		public byte[] getBody() {
			return body;
		}
	}
}
