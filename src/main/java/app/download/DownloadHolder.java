/*
 * Pairs a download task with a numeric state and matches it against an issue, a task or an issue
 * id.
 */
package app.download;

import app.purchase.Issue;

public class DownloadHolder {
	protected DownloadTask download;
	/**
	 * 4 means downloaded and 3 queued; 5 to 7 are errors.
	 */
	protected int state;
	public DownloadHolder(DownloadTask download, int state) {
		this.download = download;
		this.state = state;
	}
	public DownloadTask getDownload() {
		return download;
	}
	public boolean isDownloaded(){
		return state == 4;
	}
	public boolean isError(){
		return state == 5 || state == 6 || state == 7;
	}
	public boolean isQueued(){
		return state == 3;
	}

	/**
	 * A task matches only when both its issue id and its preview flag agree. An Issue or Integer
	 * matches on the id alone.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof Issue)		return ((Issue)o).getId() == download.getIssueId();
		if(o instanceof DownloadTask){
			DownloadTask t = (DownloadTask) o;
			return t.getIssueId() == download.getIssueId() && t.isPreview() == download.isPreview();
		}
		if (o instanceof Integer) return ((Integer) o).intValue() == download.getIssueId();
		return false;
	}
}
