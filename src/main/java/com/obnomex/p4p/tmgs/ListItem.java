/*
 * Mutable row model for the TMGS list adapter. Each constructor picks a layout: date heads,
 * section separators, article hits (type 1), or a layout passed in. setArticle later joins a hit
 * with its document, taking its release date and document id. getLayout swaps in the issue header
 * for type 6. A row with a topic entry counts as a set bookmark, and its CloudBookmark sits in the
 * entry's tag.
 */
package com.obnomex.p4p.tmgs;

import android.os.Bundle;

import com.obnomex.p4p.policies.bookmarks.cloud.CloudBookmark;

import de.zeit.print.android.R;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * One row of a TMGS list: a hit or bookmark (built from its highlighting, then joined with its
 * doc), or a date or section head, or a fixed row given by its layout. The row layout is also the
 * adapter's view type.
 */
public class ListItem {
    /** The action of a bookmark row's button: the bookmark is removed (and may be restored). */
    public static final String ACTION_REMOVE_BOOKMARK = "removeBookmark";

    public String id;
    public Date date;
    public TmgsTopicEntry entry;
    public String pageText;
    public int documentId;
    /**
     * Long.MIN_VALUE means no uid has been given.
     */
    public long uid = Long.MIN_VALUE;
    /** 1 hit, 2 article bookmark, 3 page bookmark, 4 page note, 6 issue section, 0 other rows. */
    public int itemType;

    protected int layoutRes;
    protected String sectionName;
    protected String title, subtitle, text;
    protected TmgsArticleRef article;
    protected List<String> previewImages;

    public ListItem(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    public ListItem(Date date) {
        this(R.layout.p4p_tmgs_item_date);
        this.date = date;
    }

    public ListItem(Date date, String sectionName) {
        this(R.layout.p4p_tmgs_item_section_sep);
        this.date = date;
        this.sectionName = sectionName;
    }

    public ListItem(String id, String title, String subtitle, String text) {
        this(R.layout.p4p_tmgs_item_article);
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.text = text;
        this.itemType = 1;
    }

    public void setPreviewImages(List<String> images) {
        previewImages = images;
    }

    public void setArticle(TmgsArticleRef article) {
        this.article = article;
        // The article's release date replaces any date set before; a null article throws
        // NullPointerException here.
        this.date = article.releaseDate;
        this.documentId = article.documentId;
    }

    public TmgsArticleRef getArticle() {
        return article;
    }

    public String getId() {
        return id;
    }

    public String getGuid() {
        return id;
    }

    public int getType() {
        return itemType;
    }

    public int getLayout() {
        // Type 6 overrides whatever layout the constructor chose.
        return itemType == 6 ? R.layout.p4p_tmgs_item_issue_header : layoutRes;
    }

    public String getSectionName() {
        // The article's section id wins over the row's own section name; with neither, the result
        // is an empty string, not null.
        if (article != null && article.sectionId != null) {
            return article.sectionId;
        }
        return sectionName == null ? "" : sectionName;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getText() {
        return text;
    }

    public List<String> getPreviewImages() {
        return previewImages;
    }

    /** The doc's extra keys (author, read time, ...); a missing key reads as null. */
    public Bundle getMetadata() {
        Bundle b = new Bundle();
        if (article != null) {
            for (Iterator<String> it = article.extras.keys(); it.hasNext(); ) {
                String key = it.next();
                // Each key of the article's extras is copied as a string through getExtra.
                b.putString(key, article.getExtra(key));
            }
        }
        return b;
    }

    /** A bookmark row is active (its button shows the set bookmark). */
    public boolean isActive() {
        return entry != null;
    }

    public String getAction() {
        return entry != null ? ACTION_REMOVE_BOOKMARK : null;
    }

    /** The cloud bookmark behind a bookmark row. */
    public CloudBookmark getBookmark() {
        // The entry's tag must hold a CloudBookmark, or this cast throws ClassCastException.
        return entry == null ? null : (CloudBookmark) entry.getTag();
    }
}
