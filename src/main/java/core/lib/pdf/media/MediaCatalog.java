/*
 * Wraps each JSON media entry in an item class chosen by its type and keeps them in file order.
 * The items read their fields from their JSON on each call, with defaults for missing keys, and
 * getJson and toJson hand back those same objects. The page count is either given or derived from
 * the highest page an item is on, and getItemsForPage filters by raw page index.
 */
package core.lib.pdf.media;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The media of a PDF issue: articles, web pages and embedded media placed on its pages, as the
 * issue's JSON lists them ({"media":[{"id","type","page","position","content",...}]}).
 */
public class MediaCatalog {

    public abstract static class MediaItem {
        protected final JSONObject json;
        protected final int page;

        protected MediaItem(JSONObject json, int page) {
            this.json = json;
            // A "page" key in the JSON overrides the passed index; the value is fixed here, while
            // the other getters read the JSON each time.
            this.page = json.optInt("page", page);
        }

        public JSONObject getJson() {
            return json;
        }

        public String getMediaId() {
            return json.optString("id", null);
        }

        /** The article file (relative to the media folder) or the URL the item shows. */
        public String getContent() {
            return json.optString("content", null);
        }

        /** Raw (zero-based) index of the page the item is on. */
        public int getPage() {
            return page;
        }

        /** Printed page number; the raw index + 1 unless the issue gives one. */
        public int getPageNumber() {
            // Without a pageNumber key, raw index 0 prints as 1 and 4 as 5.
            return json.optInt("pageNumber", page + 1);
        }

        /** Place of the item among the page's items. */
        public int getPosition() {
            // Defaults to 0; getItemsForPage keeps file order and does not sort by it.
            return json.optInt("position", 0);
        }
    }

    public static class ArticleMediaItem extends MediaItem {
        public ArticleMediaItem(JSONObject json, int page) {
            super(json, page);
        }

        public int getIssueId() {
            return json.optInt("issueId", -1);
        }

        public String getMetaValue(String key) {
            // Null when there is no "meta" object or it lacks the key.
            JSONObject meta = json.optJSONObject("meta");
            return meta != null ? meta.optString(key, null) : null;
        }
    }

    public static class HtmlMediaItem extends MediaItem {
        public HtmlMediaItem(JSONObject json, int page) {
            super(json, page);
        }

        /**
         * Each size falls back to the content URL when its own key is missing.
         */
        public String getSmallUrl() {
            return json.optString("smallUrl", getContent());
        }

        public String getMediumUrl() {
            return json.optString("mediumUrl", getContent());
        }

        public String getLargeUrl() {
            return json.optString("largeUrl", getContent());
        }
    }

    public static class EmbedMediaItem extends MediaItem {
        public EmbedMediaItem(JSONObject json, int page) {
            super(json, page);
        }
    }

    protected final File folder;
    protected final List<MediaItem> items;
    protected final int pageCount;

    /** pageCount < 0: as many pages as the items reach. */
    public MediaCatalog(File folder, JSONArray media, int pageCount) {
        this.folder = folder;
        // Entries without a page land on page 0, since index 0 is passed here.
        items = buildItems(media, 0);
        int last = -1;
        for (MediaItem item : items) {
            last = Math.max(last, item.getPage());
        }
        // Items on pages 0 and 3 give 4 pages; no items leave last at -1 and so 0 pages.
        this.pageCount = pageCount >= 0 ? pageCount : last + 1;
    }

    /**
     * Items for the given JSON entries; an entry without a page is placed on rawPageIdx, one of an
     * unknown type is left out.
     */
    public List<MediaItem> buildItems(JSONArray json, int rawPageIdx) {
        List<MediaItem> r = new ArrayList<>();
        // A null array yields an empty list; entries that are not objects are skipped.
        for (int i = 0; json != null && i < json.length(); i++) {
            JSONObject o = json.optJSONObject(i);
            if (o == null) {
                continue;
            }
            // Types match exactly and case-sensitively; an entry without a type is left out.
            String type = o.optString("type", "");
            if (type.equals("article")) {
                r.add(new ArticleMediaItem(o, rawPageIdx));
            } else if (type.equals("html")) {
                r.add(new HtmlMediaItem(o, rawPageIdx));
            } else if (type.equals("embed")) {
                r.add(new EmbedMediaItem(o, rawPageIdx));
            }
        }
        return r;
    }

    /** The issue folder the items' files are in. */
    public File getFolder() {
        return folder;
    }

    public int getPageCount() {
        return pageCount;
    }

    public List<MediaItem> getItems() {
        // The catalog's own list, not a copy: changing it changes the catalog.
        return items;
    }

    public List<MediaItem> getItemsForPage(int rawPageIdx) {
        // A new list in catalog order; a page with no items gives an empty one.
        List<MediaItem> r = new ArrayList<>();
        for (MediaItem item : items) {
            if (item.getPage() == rawPageIdx) {
                r.add(item);
            }
        }
        return r;
    }

    public static JSONArray toJson(List<MediaItem> items) {
        JSONArray r = new JSONArray();
        for (MediaItem item : items) {
            // Puts each item's own JSON object in, not a copy.
            r.put(item.getJson());
        }
        return r;
    }
}
