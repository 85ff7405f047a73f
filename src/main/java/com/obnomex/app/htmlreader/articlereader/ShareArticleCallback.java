/*
 * Receives the string result of a JavaScript evaluation and builds an email share intent from it.
 * The subject starts with a fixed German prefix; the issue title is appended when an issue id is
 * in the view model's saved state and that issue can be found. The body is the unquoted result
 * text followed by a fixed promotional footer. The intent is started from the app's current
 * activity, if there is one.
 */
package com.obnomex.app.htmlreader.articlereader;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.obnomex.p4p.core.App;

import app.purchase.Issue;

public final class ShareArticleCallback implements android.webkit.ValueCallback {
    public final com.obnomex.app.htmlreader.articlereader.HtmlArticleReaderViewModel viewModel;

    public ShareArticleCallback(com.obnomex.app.htmlreader.articlereader.HtmlArticleReaderViewModel htmlArticleReaderViewModel) {
        this.viewModel = htmlArticleReaderViewModel;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        String text = (String) obj;
        // SENDTO with a bare mailto: URI restricts the chooser to email apps and presets no
        // recipient.
        Intent intent = new Intent("android.intent.action.SENDTO", Uri.parse("mailto:"));
        // The id comes from the view model's saved state under the key issueId; a missing key
        // yields null and leads to the default subject.
        Number issueId = (Integer) viewModel.getSavedStateHandle().get("issueId");
        String subject;
        if (issueId != null) {
            int intValue = issueId.intValue();
            // The title lookup goes through the app singleton's user issues model; an unknown id
            // returns null and also falls back to the default subject.
            Issue issue = App.getInstance().getUserIssuesPolicy().getUserIssuesModel().getIssueById(intValue);
            if (issue != null) {
                subject = new StringBuilder("Leseempfehlung aus Musterblatt ").append(issue.getTitle()).toString();
            } else {
                subject = null;
            }
        } else {
            subject = null;
        }
        // A null subject covers both the missing-id case and the unknown-issue case.
        intent.putExtra("android.intent.extra.SUBJECT", subject == null ? "Leseempfehlung aus Musterblatt" : subject);
        // the JavaScript result arrives as a quoted string with escaped line breaks
        String body = kotlin.text.StringsKt.removePrefix(text, "\"");
        // The false argument makes the match case-sensitive, and only one trailing quote is
        // removed if present; for a raw result of Hi\nthere in quotes, both steps leave Hi\nthere.
        if (kotlin.text.StringsKt.endsWith(body, "\"", false)) {
            body = body.substring(0, body.length() - 1);
        }
        // The two-character sequence backslash-n becomes a real line break, so Hi\nthere becomes
        // two lines, and the footer follows after a blank line.
        intent.putExtra("android.intent.extra.TEXT",
                kotlin.text.StringsKt.replace(body, "\\n", "\n", false)
                + "\n\nEntdecken auch Sie das digitale MUSTERBLATT:\nLesen Sie alle Artikel des MUSTERBLATTS und des MUSTERBLATTmagazins bequem unterwegs oder zu Hause. Sichern Sie sich hier 4 Gratis-Ausgaben im Kennenlern-Angebot \nZum Angebot: https://www.musterblatt.example/abo-empfehlung");
        Activity activity = App.getInstance().getCurrentActivity();
        // With no current activity the intent is dropped without notice; startActivity can still
        // throw ActivityNotFoundException if no app handles it.
        if (activity != null) {
            activity.startActivity(intent);
        }
    }
}
