/*
 * A single download that can be started, stopped and traced to its ZipDownload.
 */
package app.download.zip;

public interface DownloadTask {
	/**
	 * Starts the downloadtask.
	 */
	public boolean startDownload();

	public void stop();

	public ZipDownload getZipDir();
}
