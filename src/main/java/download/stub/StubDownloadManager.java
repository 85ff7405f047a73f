package download.stub;

import app.download.zip.ZipDownloadManager;

/**
 * Declares no members; everything comes from ZipDownloadManager, the manager of stub downloads.
 */
public class StubDownloadManager extends ZipDownloadManager {

}
