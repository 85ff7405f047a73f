/*
 * Decides where a link clicked in a WebView goes. It tries the app's buy-link handler, then a
 * registered URL handler, then a mail app for mailto links, and otherwise leaves the URL to the
 * WebView's default handling.
 */
package app.edit;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.core.deeplink.UrlHandler;
import app.core.deeplink.UrlHandlerRegistry;

import com.obnomex.p4p.core.App;

import de.zeit.print.android.R;

//adds mailto and buy URL handling
public class LinkWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String urlx) {
        // An exception from the buy-link handler counts as not handled, so the later checks still
        // run.
        boolean handled = false;
        try {
            handled = App.get().getBuyLinkHandler().openBuyLink(urlx);
        } catch (Throwable ign) {
        }
        if (handled) {
            return true;
        }

        // A null result means no registered handler matches this URL.
        UrlHandler urlHandler = UrlHandlerRegistry.getHandler(urlx);
        if (urlHandler != null) {
            urlHandler.handleUrl(urlx);
            return true;
        }

        // mailto:
        if (urlx.startsWith("mailto:")) {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setType("message/rfc822");
            intent.setData(Uri.parse(urlx));

            try {
                App.get().getCurrentActivity().startActivity(intent);
                return true;
            } catch (ActivityNotFoundException ex) {
                App.get().getDialogFactory().createBuilder(R.string.noEmailAppFound).show();
                return false;
            } catch (Throwable ignored) {
            }
        }

        // The default WebViewClient returns false, so the WebView loads the URL.
        return super.shouldOverrideUrlLoading(webView, urlx);
    }
}
