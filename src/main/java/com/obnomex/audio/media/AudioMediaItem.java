/*
 * Declares the three accessors that UI code reads from a track. MediaItem extends this interface
 * and gives getMediaId a default.
 */
package com.obnomex.audio.media;

/**
 * The part of a track that screens outside the player use: its id, its parent (issue, podcast or
 * section) and whether it can play offline.
 */
public interface AudioMediaItem {

    String getMediaId();

    Object getParent();

    boolean isDownloaded();
}
