/*
 * Shows one platform message as a DialogFragment. onCreate chooses a full-screen style from the
 * arguments before any view exists. onCreateView then inflates the layout named in the same
 * arguments and routes link taps through its own WebViewClient. It loads either the message's url
 * or a small HTML page built from the escaped title and text. Every value comes from the arguments
 * Bundle, so requireArguments throws if the dialog is created without one.
 */
package lib.p4p.core.ui.dialogs;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import de.zeit.print.android.R;

/**
 * A message of the platform (arguments: title, text, url) in the app's layout (dialogLayoutResId:
 * a WebView message_webview and a close_button). The message's page is shown when it has a url,
 * else its title and text; links tapped in it leave for the browser when shouldOpenExternalBrowser
 * is set and stay in the dialog otherwise.
 */
public class HelloMessageDialog extends DialogFragment {

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setStyle only takes effect before the dialog is built, which is why it runs here;
		// without the flag the default dialog theme stays.
		if (requireArguments().getBoolean("shouldDialogBeFullScreen", false))
			setStyle(STYLE_NO_TITLE, android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		Bundle args = requireArguments();
		// dialogLayoutResId has no fallback: a missing key reads as 0, which inflate cannot
		// resolve.
		View v = inflater.inflate(args.getInt("dialogLayoutResId"), container, false);
		final boolean external = args.getBoolean("shouldOpenExternalBrowser", false);
		WebView web = v.findViewById(R.id.message_webview);
		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				// Returning false lets the WebView load the link itself, inside the dialog.
				if (!external)
					return false;
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, request.getUrl()));
				} catch (ActivityNotFoundException e) {
					// With no app able to open the link, the WebView loads it instead, so the tap
					// is not lost.
					return false;
				}
				// True tells the WebView the link was handled outside, so it stays on the current
				// page.
				return true;
			}
		});
		String url = args.getString("url");
		// A null or empty url falls back to the title-and-text page.
		if (!TextUtils.isEmpty(url))
			web.loadUrl(url);
		else
			web.loadDataWithBaseURL(null, "<h2>" + TextUtils.htmlEncode(String.valueOf(args.getString("title")))
					+ "</h2><p>" + TextUtils.htmlEncode(String.valueOf(args.getString("text"))) + "</p>", "text/html", "utf-8", null);
		v.findViewById(R.id.close_button).setOnClickListener(b -> dismiss());
		return v;
	}
}
