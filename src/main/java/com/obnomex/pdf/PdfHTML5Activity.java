/*
 * Shows one web page, given as the EXTRA_URI string, in a full-screen WebView with a progress bar
 * and an error dialog that closes the activity. onCreate stores the URI and derives baseUrl from
 * it; onStart configures the WebView and loads the page, and onStop clears it, so the page reloads
 * every time the activity is started again. Links under baseUrl stay in the view, links handled by
 * LinkWebViewClient go there first, and any other link opens in an external app through
 * ACTION_VIEW.
 */
package com.obnomex.pdf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import app.edit.LinkWebViewClient;

import de.zeit.print.android.R;

public class PdfHTML5Activity extends PdfReaderBaseActivity {

    public final static String TAG = PdfHTML5Activity.class.getSimpleName();
    private WebView webView;

    private ProgressBar progressBar;
    /**
     * Writes page console output to the log with its source and line.
     */
    WebChromeClient chromeClient = new WebChromeClient(){
        @Override
        public void onConsoleMessage(String message,int lineNumber,String sourceID) {
            Log.i(TAG,sourceID + "/line:" + lineNumber + "/msg: " + message);
        }
    };


    private String uri = null;
    private String baseUrl = "";

    private WebViewClient viewClient = new LinkWebViewClient(){
        @Override
        public void onPageFinished(WebView view,String url) {
            progressBar.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onPageStarted(WebView view,String url,Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
        }

        // Any load error shows a dialog that cannot be dismissed by touching outside it; both the
        // OK button and cancelling it close the activity.
        @Override
        public void onReceivedError(WebView view,int errorCode,String description,String failingUrl) {
            AlertDialog.Builder builder = new AlertDialog.Builder(PdfHTML5Activity.this);
            if(description == null){
                description =getString(R.string.unknown_browser_error);
            }
            builder.setMessage(getString(R.string.browser_error,description));
            builder.setNeutralButton(getString(R.string.ok),new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0,int arg1) {
                    closeActivity(null);
                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface arg0) {
                    closeActivity(null);
                }
            });

            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView,String url){
            // If baseUrl could not be derived it stays empty, and every URL then starts with it
            // and stays in the view.
            if(url.startsWith(baseUrl)){
                //we are not leaving the site
                return false;
            }
            // buy links, registered URL handlers and mailto first, as in every other web view
            if(super.shouldOverrideUrlLoading(webView,url)){
                return true;
            }
            //this will leave our app and go to some site
            Intent i = new Intent(Intent.ACTION_VIEW);
            //must convert url string to uri
            Uri uri = Uri.parse(url);
            i.setData(uri);
            startActivity(i);
            return true;
        }

    };

    public void closeActivity(View v){
        finish();
    }

    @Override
    public void onBackPressed() {
        closeActivity(null);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            uri = getIntent().getStringExtra("EXTRA_URI");

        }catch (Throwable t){}

        try {
            Uri mUri = Uri.parse(uri);
            baseUrl = uri.substring(0, uri.lastIndexOf(mUri.getLastPathSegment()));
        }catch (Throwable t){}

        // Without a URI there is nothing to show, so the layout is never inflated.
        if(uri == null){
            finish();
            return;
        }

        setContentView(R.layout.pdf_html5_activity);
        webView = (WebView) findViewById(R.id.webView);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onStart() {
        super.onStart();

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setAllowFileAccess(true);
        webView.setWebViewClient(viewClient);
        webView.setWebChromeClient(chromeClient);
        // Overrides the earlier setBuiltInZoomControls(false), so pinch zoom is on while the
        // on-screen zoom buttons stay hidden.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        // Looked up before loadUrl, because the page callbacks use it as soon as loading starts.
        progressBar = (ProgressBar) findViewById(R.id.webViewProgressBar);

        webView.loadUrl(uri);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears the view and the in-memory cache, leaving the disk cache in place; onStart loads
        // the URI again.
        webView.clearView();
        webView.clearCache(false);
    }

}
