package app.download.zip;

/**
 * The fetch job of a ZipDownload (named apart from app.download.DownloadTask, which ZipDownload
 * implements).
 */
public interface DownloadJob extends DownloadTask {
}
