/*
 * Keeps one static table from URL prefix to handler. Registration adds or replaces an entry, and
 * lookup walks the entries in insertion order. Both are synchronized on the class.
 */
package app.core.deeplink;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The handlers of the app's links, by URL prefix.
 */
public final class UrlHandlerRegistry {
	/**
	 * A LinkedHashMap keeps the first insertion position when a prefix is registered again, so
	 * re-registering swaps the handler without changing its priority.
	 */
	private static final Map<String, UrlHandler> handlers = new LinkedHashMap<>();

	private UrlHandlerRegistry() {
	}

	public static synchronized void register(String prefix, UrlHandler handler) {
		handlers.put(prefix, handler);
	}

	/** The handler of the first prefix the URL starts with, null for other links. */
	public static synchronized UrlHandler getHandler(String url) {
		for (Map.Entry<String, UrlHandler> e : handlers.entrySet())
			if (url != null && url.startsWith(e.getKey()))
				return e.getValue();
		return null;
	}
}
