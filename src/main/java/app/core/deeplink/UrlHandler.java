/*
 * A callback that the registry pairs with a link prefix and that receives the whole matching URL.
 */
package app.core.deeplink;

/**
 * Opens the app's own links found in web content.
 */
public interface UrlHandler {
	void handleUrl(String url);
}
