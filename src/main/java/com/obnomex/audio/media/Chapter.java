/*
 * Holds one chapter's start and end in ms, copied from an ExoPlayer ID3 ChapterFrame. After
 * construction only the end can change, through setEndPosition.
 */
package com.obnomex.audio.media;

import com.google.android.exoplayer2.metadata.id3.ChapterFrame;

/**
 * One ID3 chapter of the current track, in ms. Chapters sort by their start; the player sets each
 * end to the next chapter's start, so a frame's own end only counts for the last chapter.
 */
public class Chapter implements Comparable<Chapter> {

    private final long startPosition;
    private long endPosition;

    public Chapter(ChapterFrame frame) {
        startPosition = frame.startTimeMs;
        endPosition = frame.endTimeMs;
    }

    public long getStartPosition() {
        return startPosition;
    }

    public void setEndPosition(long endPosition) {
        this.endPosition = endPosition;
    }

    @Override
    public int compareTo(Chapter other) {
        // Long.compare avoids the overflow that subtracting the starts could cause. Two chapters
        // with the same start compare as equal, and a stable sort keeps their order.
        return Long.compare(startPosition, other.startPosition);
    }
}
