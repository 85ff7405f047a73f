package com.obnomex.p4p.tmgs;

import com.google.gson.stream.JsonReader;
import com.obnomex.p4p.core.App;

import app.purchase.Issue;

import java.text.DateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One search result or bookmark entry, read from a single JSON object. Unknown keys are kept only
 * if the app lists them as valid.
 */
public class TmgsArticleRef {

    protected String articleId, bookmarkId;
    protected int documentId;

    protected JSONObject extras = new JSONObject();

    protected int pdfPlaceId;
    protected Date releaseDate;
    protected String sectionId;
    protected String releaseDateText, itemId;

    public TmgsArticleRef (JsonReader reader, DateFormat sdf) throws java.io.IOException {
        reader.beginObject();
        Throwable parseError;
        while (reader.hasNext()) {
            String key = reader.nextName();
            if (key.equals("id")) {
                itemId = reader.nextString();
            } else if (key.equals("document_id")) {
                documentId = reader.nextInt();
            } else if (key.equals("pdf_place_id")) {
                pdfPlaceId = reader.nextInt();
            } else if (key.equals("release_date")) {
                // The raw text is kept even when parsing fails. In that case releaseDate stays
                // null.
                releaseDateText = reader.nextString();
                try {
                    releaseDate = sdf.parse(releaseDateText);
                } catch (Throwable e) {
                    parseError = e;
                }
            } else if (key.equals("article_id")) {
                articleId = reader.nextString();
            } else if (key.equals("hermesId")) {
                // hermesId fills articleId only if article_id has not appeared earlier in the
                // object. An article_id that comes later still overwrites it.
                if (articleId == null) {
                    articleId = reader.nextString();
                } else {
                    reader.skipValue();
                }
            } else if (key.equals("bookmarkId")) {
                bookmarkId = reader.nextString();
            } else if (key.equals("section_id")) {
                sectionId = reader.nextString();
            } else {
                // keep only the keys the app declares as valid TMGS content
                String[] tmgsValidKeys = TmgsManager.get()
                        .getAppCallback().getValidKeysForTMGSContent();
                boolean isKey = false;
                if (tmgsValidKeys != null) {
                    for (String k : tmgsValidKeys) {
                        // Matched case-insensitively, but stored in extras under the key exactly
                        // as received. A null list keeps no extra keys.
                        isKey = k.equalsIgnoreCase( key );
                        if( isKey ){ break; }
                    }
                }

                if( isKey ){
                    try {
                        extras.put(key, reader.nextString());
                    } catch (JSONException e) {
                        parseError = e;
                    }
                } else {
                    reader.skipValue();
                }
            }
        }
        reader.endObject();
    }

    public Issue getIssue () {
        try {
            // Looks in the TMGS product first, then in the user's issues. Returns null if neither
            // has it or a lookup throws.
            Issue issue = App.get().getTmgsProps().getProduct().findIssue(documentId);
            if (issue != null) return issue;

            issue = App.get().getUserData().getUserIssuesModel().getIssueById(documentId);
            if (issue != null) return issue;

        } catch (Throwable e) {
        }
        return null;
    }

    public int getDocumentId () {
        return documentId;
    }


    public String getExtra (String key) {
        // Null when the key was not stored.
        return extras.optString(key, null);
    }

    public String getArticleId () {
        return articleId;
    }

}
