/*
 * Callback receiving a download task once that task has completed.
 */
package app.download.zip;

public interface DownloadCallback {
	public void onTaskComplete(DownloadTask task);
}
