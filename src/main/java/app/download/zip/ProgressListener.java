/*
 * Receives status changes and current/total size progress from download tasks.
 */
package app.download.zip;

public interface ProgressListener {
	public void onStatusChanged(DownloadTask pack, int newStatus);

	public void onProgress(DownloadTask pack, int currentSize, int totalSize);
}
