/*
 * Orders AudioIssue objects by having the second issue's release date compare itself with the
 * first's, which reverses Date order; the private constructor leaves INSTANCE as the only
 * instance.
 */
package com.obnomex.app.content.model;

import java.util.Comparator;

// Sorts issues by release date, newest first
public final class IssueReleaseDateComparator implements Comparator<AudioIssue> {
    public static final IssueReleaseDateComparator INSTANCE = new IssueReleaseDateComparator();

    private IssueReleaseDateComparator() {}

    @Override
    public final int compare(AudioIssue audioIssue, AudioIssue audioIssue2) {
        return audioIssue2.getReleaseDate().compareTo(audioIssue.getReleaseDate());
    }
}
