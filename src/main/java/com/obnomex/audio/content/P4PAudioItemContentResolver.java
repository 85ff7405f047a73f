/*
 * Builds a resolver from a MediaCatalog by walking its pages in order and keeping only the article
 * items, as ContentItems. That page order is what sortItems uses to filter and rank audio items.
 * Parcelling writes the item count followed by each item's six strings, and reading rebuilds the
 * items in the same order. resolverId is not part of the parcel, so an instance read from a parcel
 * has a null id. Equality and hash code come from resolverId alone.
 */
package com.obnomex.audio.content;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;

import core.lib.pdf.media.MediaCatalog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Holds the article items of a document and filters and orders audio items by them.
 */
public class P4PAudioItemContentResolver implements Parcelable {

    public static final Parcelable.Creator<P4PAudioItemContentResolver> CREATOR =
            new Parcelable.Creator<P4PAudioItemContentResolver>() {

                @Override
                public P4PAudioItemContentResolver createFromParcel(Parcel source) {
                    return new P4PAudioItemContentResolver(source);
                }

                @Override
                public P4PAudioItemContentResolver[] newArray(int size) {
                    return new P4PAudioItemContentResolver[size];
                }
            };

    /**
     * Kept in catalog page order. An item's position here is its sort rank in sortItems.
     */
    private List<ContentItem> items = new ArrayList<>();
    private String resolverId = null;

    /**
     * Reads a count and then that many items. The order must match writeToParcel.
     */
    P4PAudioItemContentResolver(Parcel source) {
        items.clear();
        int len = source.readInt();
        for (int i =0 ;i < len; i++) {
            items.add(new ContentItem(source));
        }
    }

    public P4PAudioItemContentResolver(MediaCatalog catalog, int documentId) {
        // For example, documentId 42 gives "pdf_42". P4PMediaBrowserService matches this id when
        // it looks up a resolver.
        resolverId = "pdf_" + documentId;
        // Pages run from 0 to getPageCount() - 1. Null or empty pages and non-article items are
        // skipped.
        for (int i = 0; i < catalog.getPageCount(); i++) {
            List<MediaCatalog.MediaItem> sectionItems = catalog.getItemsForPage(i);
            if (sectionItems != null && sectionItems.size() > 0) {
                for (MediaCatalog.MediaItem mi : sectionItems) {
                    if (mi instanceof MediaCatalog.ArticleMediaItem) {
                        MediaCatalog.ArticleMediaItem ami = (MediaCatalog.ArticleMediaItem)mi;
                        items.add(new ContentItem(ami, catalog));
                    }
                }
            }
        }
    }

    /**
     * A linear scan that matches by id through matchesId and returns the first match's position,
     * or -1 if none matches. The comparator calls it for every comparison.
     */
    private int indexOfItem(AudioContentItem item) {
        for (ContentItem i : items) {
            if (item.matchesId(i.getId())) {
                return items.indexOf(i);
            }
        }
        return -1;
    }

    public String getResolverId() {
        return resolverId;
    }

    public List<ContentItem> getItems() {
        return items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Changes the given list in place: items with no matching id are removed, and the rest are
     * ordered by their position in items. For example, with items A, B, C and a current list C, X,
     * A, X is removed and the result is A, C, because comparing C with A gives 2 - 0 > 0.
     */
    public void sortItems(List<AudioContentItem> currentItems) {
        List<AudioContentItem> toRemove = new ArrayList<>();
        for (AudioContentItem item : currentItems) {
            if (indexOfItem(item) == -1) {
                toRemove.add(item);
            }
        }
        if (toRemove.size() > 0) {
            currentItems.removeAll(toRemove);
        }
        Collections.sort(currentItems, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                AudioContentItem ci1 = (AudioContentItem)o1;
                AudioContentItem ci2 = (AudioContentItem)o2;
                return indexOfItem(ci1) - indexOfItem(ci2);
            }
        });
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        P4PAudioItemContentResolver that = (P4PAudioItemContentResolver) o;

        // Compares resolverId only, so two resolvers built for the same document are equal even if
        // their items differ.
        return resolverId.equals(that.resolverId);
    }

    @Override
    public int hashCode() {
        return resolverId.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the size first so that the Parcel constructor knows how many items to read back.
        dest.writeInt(items.size());
        for (ContentItem item : items) {
            item.writeFields(dest);
        }
    }

    public static class ContentItem {
        private String id;
        private String resort;
        private String title;
        private String subtitle;
        private String teaser;
        private String imagePath;

        /**
         * Title, subtitle and teaser are stripped of HTML through Html.fromHtml and trimmed.
         * resort is kept as it is.
         */
        public ContentItem(MediaCatalog.ArticleMediaItem ami, MediaCatalog catalog) {
            id = ami.getMediaId();
            String tmp = ami.getMetaValue("title");
            if (tmp != null && tmp.length() > 0) {
                title = Html.fromHtml(tmp).toString().trim();
            }
            tmp = ami.getMetaValue("subtitle");
            if (tmp != null && tmp.length() > 0) {
                subtitle = Html.fromHtml(tmp).toString().trim();
            }
            // If subtitle is missing or trims to empty, topline is used in its place.
            if (subtitle == null || subtitle.length() == 0) {
                tmp = ami.getMetaValue("topline");
                if (tmp != null && tmp.length() > 0) {
                    subtitle = Html.fromHtml(tmp).toString().trim();
                }
            }
            tmp = ami.getMetaValue("teaser");
            if (tmp != null && tmp.length() > 0) {
                teaser = Html.fromHtml(tmp).toString().trim();
            }
            // Likewise, body is used as the teaser when teaser is missing or trims to empty.
            if (teaser == null || teaser.length() == 0) {
                tmp = ami.getMetaValue("body");
                if (tmp != null && tmp.length() > 0) {
                    teaser = Html.fromHtml(tmp).toString().trim();
                }
            }
            resort = ami.getMetaValue("resort");

            tmp = ami.getMetaValue("image");
            // The image value is resolved against the catalog folder and stored as an absolute
            // path only if that file exists. Otherwise imagePath stays null.
            if (tmp != null) {
                File catFolder = catalog.getFolder();
                File imgFile = new File(catFolder, tmp);
                if (imgFile.exists()) {
                    imagePath = imgFile.getAbsolutePath();
                }
            }
        }

        /**
         * The field order id, title, subtitle, teaser, resort, imagePath must match writeFields
         * exactly.
         */
        ContentItem(Parcel source) {
            id = source.readString();
            title = source.readString();
            subtitle = source.readString();
            teaser = source.readString();
            resort = source.readString();
            imagePath = source.readString();
        }

        public String getImagePath() {
            return imagePath;
        }

        public String getId() {
            return id;
        }

        public String getResort() {
            return resort;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getTeaser() {
            return teaser;
        }

        public String getTitle() {
            return title;
        }

        public void writeFields(Parcel dest) {
            dest.writeString(id);
            dest.writeString(title);
            dest.writeString(subtitle);
            dest.writeString(teaser);
            dest.writeString(resort);
            dest.writeString(imagePath);
        }
    }

}
