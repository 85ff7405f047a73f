/*
 * A DownloadManager whose tasks are ZipDownloadStub objects with no folder on disk. Any error
 * while building one yields null.
 */
package app.download.zip;

public class ZipDownloadManager extends DownloadManager {
	@Override
	public ZipDownload getTask(String issueKey, String url,  String folderName, long estimatedSizeUnzipped) {
		try{
			return new ZipDownloadStub(this, null, issueKey, url, folderName, estimatedSizeUnzipped);
		}catch(Throwable t){
			return null;
		}
	}
	
	@Override
	public ZipDownload getTaskForUrls(String issueKey, String[] url,
								  String folderName, long estimatedSizeUnzipped) {
		try{
			return new ZipDownloadStub(this, null, issueKey, url, folderName, estimatedSizeUnzipped);
		}catch(Throwable t){
			return null;
		}
	}
	
	@Override
	public void stopAll() {
		synchronized (this) {
				
			
		}
		
	}
}
