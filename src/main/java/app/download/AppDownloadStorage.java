/*
 * Builds download tasks for issues and previews on top of the DownloadManager singleton, which it
 * first initialises with the application context and the current download folder. Changing the
 * storage choice re-initialises the manager, because the folder depends on it. A full issue is
 * fetched either in parts or as one archive. Which one depends on the publication's settings for
 * special or regular issues.
 */
package app.download;

import app.download.zip.DownloadManager;
import app.download.zip.ZipDownload;
import app.purchase.Issue;

import com.obnomex.p4p.core.App;

public class AppDownloadStorage extends DownloadStorage{
	public AppDownloadStorage() {
		DownloadManager.init(App.get().getApplicationContext(), getDownloadDir());

	}
	@Override
	public void setForceExternalStorage(boolean forceExternalStorage) {
		super.setForceExternalStorage(forceExternalStorage);
		DownloadManager.init(App.get().getApplicationContext(), getDownloadDir());
	}
	@Override
	public DownloadTask createDownload(String key, String url,
			String folderName, long estimatedSizeUnzipped) {
			return DownloadManager.getInstance().getTask(key, url, folderName, estimatedSizeUnzipped);
	}
	
	
	
	@Override
	public DownloadTask createIssueDownload(Issue issue) {
		boolean secure =  App.get().getConfig().isSecureDownload();
		boolean useDzip = false;
		if(issue.isSpecialIssue()){
			useDzip = issue.getPublication().getDownloadSettings().usePartsForSpecialIssues();
		}
		else{
			useDzip = issue.getPublication().getDownloadSettings().usePartsForIssues();
		}
		ZipDownload result;
		if(issue.hasParts() && useDzip){
			String dzip = issue.getPartUrlPattern();
			dzip = dzip==null?null:String.format(dzip,Integer.toString(1));
			if(dzip != null){
				// The part URL pattern is formatted with "1", so a pattern ending in "part%s.zip"
				// gives "part1.zip". That URL is listed ahead of the plain first-part URL, and the
				// size estimate is 0.
				result = DownloadManager.getInstance().getTaskForUrls(issue.getKey(),  new String[]{dzip, issue.getPartUrl(1)}, issue.getVersion(), 0);
			}
			else{
				result = DownloadManager.getInstance().getTask(issue.getKey(), issue.getPartUrl(1), issue.getVersion(), 0);
			}
			
		}
		else{
			String epub =  issue.getEpubUrl();
			if(epub == null){
				// Whole-issue downloads take their expected size from the app's IssueInfoSource.
				// An EPUB URL, when there is one, is listed ahead of the download URL.
				result = DownloadManager.getInstance().getTask(issue.getKey(),issue.getDownloadUrl(),issue.getVersion(), App.get().getIssueInfoSource().getSize(issue));
			}else{
				result = DownloadManager.getInstance().getTaskForUrls(issue.getKey(), new String[]{epub, issue.getDownloadUrl()}, issue.getVersion(), App.get().getIssueInfoSource().getSize(issue));
			}
		}
		// The manager may return null, so the secure flag is set only on a real task and only when
		// it is on.
		if(result != null && secure){
			result.setSecure(secure);
		}
		return result;
	}
	
	@Override
	public DownloadTask createPreviewDownload(Issue issue) {
		
		String epub = issue.getEpubUrl();
			// The preview archive name is the EPUB URL plus a suffix: "x.epub" becomes
			// "x.epub.preview.zip". It is listed ahead of the issue's preview URL.
			epub = epub==null?null:epub+".preview.zip";
		if(epub == null){
			return DownloadManager.getInstance().getTask(issue.getPreviewKey(), issue.getPreviewUrl(), issue.getVersion(), 0);
		}
		else{
			return DownloadManager.getInstance().getTaskForUrls(issue.getPreviewKey(), new String[]{epub, issue.getPreviewUrl()}, issue.getVersion(), 0);
		}
	}
	
}
