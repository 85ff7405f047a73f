/*
 * Keeps headers in a LinkedHashMap behind a chainable setter.
 */
package http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The headers a request is sent with, in insertion order.
 */
public class RequestHeaders {
	private final Map<String, String> headers = new LinkedHashMap<>();

	public RequestHeaders set(String name, String value) {
		// Setting a name again replaces its value but keeps its first position; names match
		// case-sensitively.
		headers.put(name, value);
		return this;
	}

	public String get(String name) {
		return headers.get(name);
	}

	public Map<String, String> asMap() {
		return headers;
	}
}
