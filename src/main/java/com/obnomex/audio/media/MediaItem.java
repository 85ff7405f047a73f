/*
 * Extends AudioMediaItem with the track data that the player and the media service read. Alternate
 * names for one attribute are paired through defaults that call each other. Each pair therefore
 * needs one member overridden: if neither is, the first call recurses until a StackOverflowError.
 * Attributes without a partner, such as getDocName, getGenre, getSize or isLive, default to null,
 * 0 or false.
 */
package com.obnomex.audio.media;

import android.net.Uri;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A track the player, the content manager and the downloads work with. The catalog item and the
 * legacy per-article item name the same attributes differently (media id or identifier, content
 * uri or uri, ...), so each such pair defaults to the other and an implementer overrides one of
 * them. The id, guid and item id are the media id: one String names an item everywhere (playlists,
 * playback progress, downloads, bookmarks).
 */
public interface MediaItem extends AudioMediaItem {

    CharSequence getTitle();

    CharSequence getSubtitle();

    // duration in seconds, 0 when unknown
    long getDuration();

    String getArtworkUrl();

    JSONObject toJson() throws JSONException;

    /**
     * getId, getGuid, getItemId and getTrackingId all return getMediaId unless overridden, so one
     * String names the item in all of them.
     */
    default String getMediaId() {
        return getIdentifier();
    }

    default String getIdentifier() {
        return getMediaId();
    }

    default String getId() {
        return getMediaId();
    }

    default String getGuid() {
        return getMediaId();
    }

    default String getItemId() {
        return getMediaId();
    }

    default String getTrackingId() {
        return getMediaId();
    }

    /**
     * The download and remote URIs fall back along this pair: getRemoteUri calls getDownloadUri,
     * which calls getContentUri.
     */
    default Uri getContentUri() {
        return getUri();
    }

    default Uri getUri() {
        return getContentUri();
    }

    default Uri getDownloadUri() {
        return getContentUri();
    }

    default Uri getRemoteUri() {
        return getDownloadUri();
    }

    /**
     * Where a downloaded copy lives; only items that are downloaded keep one.
     */
    default Uri getDownloadedUri() {
        return null;
    }

    default Uri getLocalUri() {
        return getDownloadedUri();
    }

    /**
     * Needs both the downloaded flag and a local URI. With the default getDownloadedUri, which is
     * null, the result is false.
     */
    default boolean hasLocalFile() {
        return isDownloaded() && getLocalUri() != null;
    }

    default boolean isUpdated() {
        return false;
    }

    default String getFileName() {
        return getUrlFileName();
    }

    default String getUrlFileName() {
        // Example: a remote URI ending in /audio/track.mp3 gives track.mp3. A null URI gives null.
        Uri uri = getRemoteUri();
        return uri != null ? uri.getLastPathSegment() : null;
    }

    // size in bytes, 0 when unknown
    default long getSize() {
        return 0;
    }

    default long getFileSize() {
        return getSize();
    }

    default Date getDateModified() {
        return getModifiedDate();
    }

    default Date getModifiedDate() {
        return getDateModified();
    }

    /**
     * Follows getDateModified, so it ends in whichever member of the date pair is overridden.
     */
    default Date getLastModified() {
        return getDateModified();
    }

    /**
     * If this pair yields null, customizeMetadata leaves the date out.
     */
    default Date getReleaseDate() {
        return getDocDate();
    }

    default Date getDocDate() {
        return getReleaseDate();
    }

    default CharSequence getAlbum() {
        return getRessort();
    }

    default CharSequence getRessort() {
        return getAlbum();
    }

    default CharSequence getDescription() {
        return getTeaser();
    }

    default CharSequence getTeaser() {
        return getDescription();
    }

    default CharSequence getDocName() {
        return null;
    }

    default CharSequence getGenre() {
        return null;
    }

    default Uri getIconUri() {
        return null;
    }

    // start of the track within its file in ms, -1 when it starts at the beginning
    default long getStartOffset() {
        return -1;
    }

    default boolean isRestricted() {
        return isPremium();
    }

    default boolean isPremium() {
        return isRestricted();
    }

    /**
     * The negation of the restricted/premium pair: a premium item is not accessible unless this
     * method is overridden.
     */
    default boolean isAccessible() {
        return !isRestricted();
    }

    default boolean isLive() {
        return false;
    }
}
