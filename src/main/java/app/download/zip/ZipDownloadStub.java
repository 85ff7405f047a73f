/*
 * A ZipDownload with no folder, identified only by its issue key. It reports status 0, no progress
 * and no files, ignores status and entry changes, and hands out jobs that never start.
 */
package app.download.zip;

import java.io.File;

class ZipDownloadStub extends ZipDownload{
String issueKey;

	ZipDownloadStub(DownloadManager storage, File rootDir, String issueKey,
			String name, String version, long unzippedSize) {
		// A null root makes initWithName leave every path unset, so the key stands in as the
		// folder name.
		super(storage, null, issueKey, name, version, unzippedSize);
		this.issueKey = issueKey;
	}
	
	ZipDownloadStub(DownloadManager storage, File rootDir, String issueKey,
			String[] entries, String version, long unzippedSize) {
		super(storage, null, issueKey, entries, version, unzippedSize);
		this.issueKey = issueKey;
	}

	@Override
	public void selectEntry(int index) {
		
		
	}


	@Override
	void setStatus(int status) {}
	/**
	 * Uses the same parsing as ZipDownload, applied to the key because there is no folder.
	 */
	@Override
	public int getIssueId() {
		try{
			return Integer.parseInt(issueKey);
		}catch(Throwable t){
			try{
				return Integer.parseInt(issueKey.substring(0, issueKey.length()-12));
			}catch(Throwable t2){
				return -1;
			}
		}
	}
	@Override
	public File[] listFiles() {
		return new File[0];
	}
	@Override
	public synchronized int getProgress(int max) {
		return 0;
	}


	@Override
	public synchronized DownloadJob getTaskIfExists() {
		return null;
	}

	@Override
	public String getFolderName() {
		return issueKey;
	}
	
	
	@Override
	public int getStatus() {
		
		return 0;
	}
	
	
	/**
	 * Builds a new job on each call and never stores it; the job refuses to start and points back
	 * to this stub.
	 */
	@Override
	public synchronized DownloadJob obtainTask(boolean forward) {
		return new DownloadJob() {
			
			@Override
			public boolean startDownload() {
				return false;
			}
			
			@Override
			public void stop() {
				
			}
			
			@Override
			public ZipDownload getZipDir() {
				return ZipDownloadStub.this;
			}
		};
	}	
		
	
}
