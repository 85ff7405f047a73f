/*
 * Holds only the callback contract the filter popup reports through, passed to
 * TmgsControllerBase.disableIssuesFilter.
 */
package com.obnomex.p4p.tmgs;

/**
 * The filter popup of the search screen. A controller that has no issues filter reports so
 * through {@link TmgsControllerBase#disableIssuesFilter}, which receives the popup's listener.
 */
public class TmgsFilterPopup {

    public interface Listener {
        /** The filter the user chose, or null when the popup closed unchanged. */
        void onFilterChanged(TMGSFilter filter);
    }
}
