/*
 * Download and access states of an issue, used to pick its status icon.
 */
package com.obnomex.app.issue

enum class DownloadState {
    STATE_UNDEFINED,
    STATE_NO_ACCESS,
    STATE_DOWNLOADABLE,
    STATE_DOWNLOAD_QUEUED,
    STATE_DOWNLOADING,
    STATE_DOWNLOADED,
    STATE_PARTIAL_DOWNLOADED,
    STATE_UPDATE_AVAIL
}
