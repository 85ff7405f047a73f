/*
 * Represents one playable audio item parsed from JSON and offers it to the player through the
 * MediaItem interface. Download status, progress and stored URI come from the app's audio download
 * manager. Access, artwork and album name depend on the parent container, which is an AudioIssue,
 * Podcast or Section. getParent() finds that container in the catalog feed result and caches it
 * weakly, and the parent-based getters call it first. toJson() writes the set fields back under
 * the keys the constructor reads.
 */
package com.obnomex.app.content.model;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.obnomex.app.config.AudioDownloadProvider;
import com.obnomex.app.issue.DownloadState;
import com.obnomex.audio.content.DownloadManager;
import com.obnomex.audio.media.MediaItem;
import com.obnomex.p4p.core.App;
import com.obnomex.p4p.core.FeedResult;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioItem implements MediaItem {

    private static final String TAG = "d";
    /**
     * Parses dateModified; the single H and m letters also accept hours and minutes without
     * padding.
     */
    public static final SimpleDateFormat PARSE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'H:m:ss", Locale.getDefault());
    private final int id;
    private final String idString;
    private String title;
    private String subtitle;
    private String author;
    private String interredId;
    private final String contentUrl;
    private final String length;
    private final long size;
    private final String dateModified;

    private Date releaseDate;

    /**
     * Weak link to the container found by getParent(); once it is collected, the next parent-based
     * call searches again.
     */
    private WeakReference<Object> parentRef;

    public AudioItem(JSONObject data) {
        id = data.optInt("id", -1);
        idString = String.valueOf(id);
        // The text "null" is stored as a real null for title, subtitle, author and interredId.
        title = data.optString("title", null);
        if (title != null && title.equalsIgnoreCase("null")) title = null;
        subtitle = data.optString("subtitle", null);
        if (subtitle != null && subtitle.equalsIgnoreCase("null")) subtitle = null;
        author = data.optString("author", null);
        if (author != null && author.equalsIgnoreCase("null")) author = null;
        interredId = data.optString("interredId", null);
        if (interredId != null && interredId.equalsIgnoreCase("null")) interredId = null;
        // Without a default, a missing contentUrl or length becomes an empty string, so these
        // fields are never null after construction.
        contentUrl = data.optString("contentUrl");
        length = data.optString("length");
        size = data.optLong("size", 0);
        dateModified = data.optString("dateModified", "");

        // The first item built creates DATE_FORMAT, and every item shares it afterwards; toJson()
        // relies on it.
        if (DATE_FORMAT == null) {
            DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        }

        releaseDate = null;
        String dString = data.optString("releaseDate", null);

        // A missing date leaves releaseDate null; an unparseable date is logged and also leaves it
        // null.
        if (dString != null) {
            try {
                releaseDate = DATE_FORMAT.parse(dString);
            } catch (ParseException e) {
                Log.e(TAG, "Failed to parse date: " + dString, e);
            }
        }
    }

    private DownloadManager getDownloadManager() {
        return ((AudioDownloadProvider)App.get().getAutoDownloadNotificationFactory()).getAudioDownloadManager(App.get());
    }

    @Override
    public CharSequence getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getInterredId() {
        return interredId;
    }

    // Duration in seconds from "h:m:s" or "m:s"
    @Override
    public long getDuration() {
        // For example, "1:02:03" gives (1*60+2)*60+3 = 3723 and "4:05" gives 245. An empty string
        // or any other shape gives 0, and parts that are not numbers make Integer.parseInt throw.
        if (length != null) {
            String[] parts = length.split(":");
            if (parts.length == 3) {
                int h = Integer.parseInt(parts[0]);
                int m = Integer.parseInt(parts[1]);
                int s = Integer.parseInt(parts[2]);
                return (h * 60 + m) * 60 + s;
            }
            if (parts.length == 2) {
                int m = Integer.parseInt(parts[0]);
                int s = Integer.parseInt(parts[1]);
                return m * 60 + s;
            }
        }
        return 0;
    }

    @Override
    public long getSize() {
        return size;
    }

    @Override
    public String getId() {
        return idString;
    }

    /**
     * Issue items need access to the issue; podcast and section items are free.
     */
    @Override
    public boolean isRestricted() {
        // An item whose parent cannot be found counts as restricted.
        return !(getParent() instanceof Podcast || getParent() instanceof Section);
    }

    @Override
    public boolean isAccessible() {
        // True for every state except STATE_NO_ACCESS, so each call costs a parent lookup plus
        // download manager checks.
        return getAccessState() != DownloadState.STATE_NO_ACCESS;
    }

    @Override
    public boolean isDownloaded() {
        DownloadManager dm = getDownloadManager();
        return dm.isItemDownloaded(this);
    }

    public DownloadState getAccessState() {
        // getParent() is called here only to fill parentRef.
        if (parentRef == null || parentRef.get() == null) getParent();

        // Podcast and Section parents grant access, an issue parent defers to
        // AudioIssue.hasAccess(), and having no parent means no access.
        boolean hasAccess = false;
        if (parentRef != null && parentRef.get() != null) {
            if (parentRef.get() instanceof Podcast || parentRef.get() instanceof Section)
                hasAccess = true;
            if (parentRef.get() instanceof AudioIssue) {
                hasAccess = ((AudioIssue) parentRef.get()).hasAccess();
            }
        }
        if (!hasAccess) {
            return DownloadState.STATE_NO_ACCESS;
        }

        DownloadManager dm = getDownloadManager();
        // Because of this order, an available update wins over downloaded, and downloaded wins
        // over downloading.
        if (dm.isItemUpdated(this)) return DownloadState.STATE_UPDATE_AVAIL;
        if (dm.isItemDownloaded(this)) return DownloadState.STATE_DOWNLOADED;
        if (dm.isItemDownloading(this)) return DownloadState.STATE_DOWNLOADING;
        return DownloadState.STATE_DOWNLOADABLE;
    }

    @Override
    public boolean isUpdated() {
        DownloadManager dm = getDownloadManager();
        return dm.isItemUpdated(this);
    }

    @Override
    public Uri getDownloadedUri() {
        DownloadManager dm = getDownloadManager();
        return dm.getDownloadedUri(this);
    }

    @Override
    public Uri getContentUri() {
        return Uri.parse(contentUrl);
    }

    @Override
    public String getMediaId() {
        return idString;
    }

    @Override
    public String getArtworkUrl() {
        // Artwork is the parent's image: the podcast or section image URL, or the issue artwork.
        // It is null when there is no parent.
        if (parentRef == null || parentRef.get() == null) getParent();
        if (parentRef != null && parentRef.get() != null) {
            if (parentRef.get() instanceof Podcast) return ((Podcast) parentRef.get()).getImageUrl();
            if (parentRef.get() instanceof Section) return ((Section) parentRef.get()).getImageUrl();
            if (parentRef.get() instanceof AudioIssue)
                return ((AudioIssue) parentRef.get()).getArtworkUrl();
        }
        return null;
    }

    @Override
    public CharSequence getGenre() {
        return null;
    }

    @Override
    public CharSequence getDescription() {
        return null;
    }

    @Override
    public CharSequence getSubtitle() {
        return subtitle;
    }

    @Override
    public Date getReleaseDate() {
        return releaseDate;
    }

    @Override
    public CharSequence getAlbum() {
        // The album is the podcast title, the section name or, for an issue, the name of the
        // ressort that holds this item.
        if (parentRef == null || parentRef.get() == null) getParent();
        if (parentRef != null && parentRef.get() != null) {
            if (parentRef.get() instanceof Podcast) return ((Podcast) parentRef.get()).getTitle();
            if (parentRef.get() instanceof Section) return ((Section) parentRef.get()).getName();
            if (parentRef.get() instanceof AudioIssue)
                return ((AudioIssue) parentRef.get()).getRessortForItem(this).getRessortName();
        }
        return null;
    }

    @Override
    public Date getDateModified() {
        // Returns null for an empty value or for any parse failure, which is logged; no exception
        // leaves this method.
        if (dateModified == null || dateModified.isEmpty()) return null;
        try {
            return PARSE_FORMAT.parse(dateModified);
        } catch (ParseException e) {
            Log.e(TAG, "Failed to parse date: " + dateModified, e);
        } catch (ArrayIndexOutOfBoundsException e) {
            Log.e(TAG, "Failed to parse date: " + dateModified, e);
        } catch (Exception e) {
            Log.e(TAG, "Unexpected parsing failure: " + dateModified, e);
        }
        return null;
    }

    /**
     * Searches the catalog feed's issues, then its podcasts, then its sections, and takes the
     * first container whose containsItem() matches; the match is cached weakly. Returns null when
     * the feed result is missing or no container holds the item.
     */
    @Override
    public Object getParent() {
        if (parentRef != null && parentRef.get() != null) return parentRef.get();

        //  if there is no result available, there is no way to determine correct parent
        FeedResult result = App.get().getInitPolicy().getFeedResult("zeitAudio");
        if (result == null) return null;
        //  find parent
        IssueCatalog catalog = (IssueCatalog)result.getData();
        List<AudioIssue> cIssues = (ArrayList<AudioIssue>) (ArrayList) catalog.getIssues();
        for (AudioIssue issue : cIssues) {
            if (issue.containsItem(this)) {
                parentRef = new WeakReference<>(issue);
                return parentRef.get();
            }
        }
        List<Podcast> cPodcasts = catalog.getPodcasts();
        for (Podcast podcast : cPodcasts) {
            if (podcast.containsItem(this)) {
                parentRef = new WeakReference<>(podcast);
                return parentRef.get();
            }
        }
        List<Section> cSections = catalog.getSections();
        for (Section section : cSections) {
            if (section.containsItem(this)) {
                parentRef = new WeakReference<>(section);
                return parentRef.get();
            }
        }
        return null;
    }

    @Override
    public String getFileName() {
        // The extension is the text after the last dot of the URL's last path segment, and
        // defaults to mp3. For example, id 42 with segment clip.m4a gives 42.m4a, and a segment
        // without a dot gives 42.mp3.
        String ext = "mp3";
        Uri uri = getContentUri();
        if (uri != null && uri.getLastPathSegment() != null) {
            String lps = uri.getLastPathSegment();
            int i = lps.lastIndexOf(".");
            if (i != -1) {
                ext = lps.substring(i + 1);
            }
        }
        return idString + "." + ext;
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(), "<MediaItem: id=%d, name=%s>", id, title);
    }

    @Override
    public boolean equals(Object o) {
        // Equality uses the numeric id alone; equalsContent() compares the other fields.
        if (!(o instanceof AudioItem)) return false;
        return ((AudioItem)o).id == this.id;
    }

    /**
     * Compares id, text fields and size, but not the dates. A null title, subtitle or author
     * matches only a null on the other item.
     */
    public boolean equalsContent(MediaItem i) {
        if (!(i instanceof AudioItem)) return false;
        // contentUrl and length are compared with equals(), and any Throwable raised while
        // comparing yields false instead of propagating.
        try {
            AudioItem ai = (AudioItem)i;
            return  ai.id == this.id &&
                    TextUtils.equals(ai.title, this.title) &&
                    TextUtils.equals(ai.subtitle, this.subtitle) &&
                    TextUtils.equals(ai.author, this.author) &&
                    ai.contentUrl.equals(this.contentUrl) &&
                    ai.length.equals(this.length) &&
                    ai.size == this.size;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Passes the caller's scale straight to the download manager.
     */
    public int getDownloadProgress(int of) {
        return getDownloadManager().getDownloadProgress(this, of);
    }

    @Override
    public JSONObject toJson() throws JSONException {
        // Optional fields are written only when they are not null. releaseDate is written in
        // DATE_FORMAT so the constructor can parse it back, and a class key holds the simple class
        // name.
        JSONObject object = new JSONObject();
        object.put("id", id);
        if(title!=null) object.put("title", title);
        if(subtitle!=null) object.put("subtitle", subtitle);
        if(author!=null) object.put("author", author);
        if(contentUrl!=null) object.put("contentUrl", contentUrl);
        if(length!=null) object.put("length", length);
        object.put("size", size);
        if(dateModified!=null) object.put("dateModified", dateModified);
        if( releaseDate!=null) object.put("releaseDate", DATE_FORMAT.format(releaseDate));
        object.put("class", AudioItem.class.getSimpleName());
        return object;
    }

    /**
     * Created in the constructor instead of here, so it stays null until the first item is built.
     */
    private static SimpleDateFormat DATE_FORMAT = null;
}
