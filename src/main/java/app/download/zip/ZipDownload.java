/*
 * Represents one ZIP download in its own folder. Its metadata is persisted in "_zdlinfo_" and the
 * archive is stored in "_pack_". Constructors either set the download up fresh from one name or a
 * list of candidate entries, or reopen a folder from its metadata. When reopening, they compare
 * the stored name, version and size with the requested ones and keep any differing values as
 * pending. A lazily created ZipDownloadTask does the fetching. clearCache and releaseTask drop
 * that task under the object's lock and then report it to the DownloadManager outside the lock.
 */
package app.download.zip;

import android.content.Context;
import android.content.SharedPreferences;

import app.download.DownloadHolder;
import app.download.DownloadTask;
import app.purchase.Issue;

import com.obnomex.events.AppEvents;
import com.obnomex.p4p.core.App;
import com.obnomex.util.FileUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;

import lombok.SneakyThrows;

/** Class representing single zip download on the disk
 * Suggested path structure root/{folderName}/
 */
public class ZipDownload implements DownloadTask {
	private File infoFile;



	//fetcher
	ZipDownloadTask fetchTask;
	File rootDir; //folder to hold this stuff
	private boolean stale = false; //stored name, version or size differ from the requested ones
	/**
	 * These hold the requested size, version and name while the download is stale, and clearCache
	 * applies them. The name stays null for the entry-list form.
	 */
	private long pendingSize;
	private String pendingVersion;
	private String pendingName;

	private String tag;
	private String label;
	private boolean secureDownload = false;
	/**
	 * Removes this issue's two stored disk sizes from "issuesInfoPreferences"; issue 42 uses keys
	 * such as "issue_42_unzipped_size_on_disk". apply saves asynchronously.
	 */
	private void clearDiskSizes(){
		SharedPreferences prefs = App.get().getSharedPreferences("issuesInfoPreferences", Context.MODE_PRIVATE); 
		SharedPreferences.Editor ed = prefs.edit();
		ed.remove(String.format("issue_%d_unzipped_size_on_disk", getIssueId()));
		ed.remove(String.format("issue_%d_cached_size_on_disk", getIssueId()));
		ed.apply();
	}
	
	/**
	 * Reads the fields in the order saveInfo writes them. A missing or truncated info file throws
	 * IOException.
	 */
	ZipDownload(DownloadManager storage, File rootDir) throws IOException {
		this.storage = storage;
		this.rootDir = rootDir;
		infoFile = new File(this.rootDir, "_zdlinfo_");
			DataInputStream is = new DataInputStream(new FileInputStream(infoFile));
			packFile = new File(this.rootDir, is.readUTF());
			packName = is.readUTF();
			version = is.readUTF();
			zipSize = is.readLong();
			unzippedSize = is.readLong();
			is.close();
		// The status comes from the pack file: a non-empty file gives 4, an empty one gives 0 and
		// a missing one gives 3.
		if(packFile.exists()){
			diskSize = packFile.length();
			status = diskSize!=0?4:0;
		}
		else{
			status = 3;
		}
	}
	
	ZipDownload(DownloadManager storage, File rootDir, String folderName, String name, String version, long unzippedSize) {
		this.storage = storage;
		initWithName(rootDir, folderName, name, version, unzippedSize);
	}

	
	ZipDownload(DownloadManager storage, File rootDir, String folderName, String[] entries, String version, long unzippedSize) {
		this.storage = storage;
		initWithEntries(rootDir, folderName, entries, version, unzippedSize);
		
	}
	
	/**
	 * Any difference in stored name, version or unzipped size marks the download stale. With
	 * status 1 or 2 the folder is wiped and rebuilt at the same path; otherwise the pending values
	 * wait for clearCache.
	 */
	ZipDownload(DownloadManager storage, File rootDir, String name, String version, long unzippedSize) throws IOException {
		this(storage, rootDir);
		//check actual
		stale = !packName.equals(name) || ! (this.version.equals(version)) || this.unzippedSize != unzippedSize;
		pendingSize = unzippedSize;
		pendingVersion = version;
		pendingName = name;
		if((status == 1 || status == 2) && stale ) {
			clearCache();
			initWithName(rootDir.getParentFile(), rootDir.getName(), name, version, unzippedSize);
		}
	}

	/**
	 * The download is stale unless version and size match and the stored pack name is one of the
	 * entries. For example, stored "b" with entries {"a","b"} and equal version and size stays
	 * current. No pending name is kept, since selectEntry picks the entry.
	 */
	ZipDownload(DownloadManager storage, File rootDir, String[] entries, String version, long unzippedSize) throws IOException {
		this(storage, rootDir);
		//check actual
		boolean foundEntry = false;
		boolean date = this.version.equals(version) && this.unzippedSize == unzippedSize;
		for (int i = 0; i < entries.length; i++) {
			if(packName.equals(entries[i])){
				foundEntry = true;
				break;
			}
		}
		stale = !date || !foundEntry;
		pendingSize = unzippedSize;
		pendingVersion = version;
		pendingName = null;
		if((status == 1 || status == 2) && stale) {
			clearCache();
			initWithEntries(rootDir.getParentFile(), rootDir.getName(), entries, version, unzippedSize);
		}
	}

	/**
	 * Creates the folder and, while status is 0, an empty pack file, then writes the metadata.
	 * packName must be set first because writeUTF rejects null. SneakyThrows rethrows IO errors
	 * unchecked.
	 */
	@SneakyThrows
	void saveInfo(){
				if(!rootDir.exists()){
					rootDir.mkdir();
				}
				if(status == 0 && !packFile.exists()){
					packFile.createNewFile();
				}
				if(!infoFile.exists()){
					infoFile.createNewFile();
				}
				DataOutputStream ds = new DataOutputStream(new FileOutputStream(infoFile));
				ds.writeUTF(packFile.getName());
				ds.writeUTF(packName);
				ds.writeUTF(version);
				ds.writeLong(zipSize);
				ds.writeLong(unzippedSize);

				ds.close();
	}

	/**
	 * Only has an effect in the entry-list form. An index at or past the array length leaves
	 * packName unchanged.
	 */
	public void selectEntry(int index) {
		if(entryNames != null){
			if(index < entryNames.length){
				packName = entryNames[index];
			}
		}
		
	}

	public void setTag(String tag){
		this.tag = tag;
}

	public void setLabel(String label){
		this.label = label;
}

	public void setSecure(boolean value){
		secureDownload = value;
}

	/**
	 * For status 4 the disk size is refreshed from the pack file, or set to 0 when the file is
	 * missing.
	 */
	void setStatus(int status) {
		if(status == 4){
			if(packFile.exists()){
				diskSize = packFile.length();
			}
			else{
				diskSize = 0;
				this.status = 0;
			}
		} 

		this.status = status;
	}
	
	/**
	 * Uses the same key that clearDiskSizes removes.
	 */
	public void saveUnzippedSize(long size) {
			SharedPreferences prefs = App.get().getSharedPreferences("issuesInfoPreferences", Context.MODE_PRIVATE); 
			SharedPreferences.Editor ed = prefs.edit();
			ed.putLong(String.format("issue_%d_unzipped_size_on_disk", getIssueId()), size);
			ed.apply();
	}
    private String[] entryNames;

	/**
	 * Parses the folder name as an int. If that fails, it drops the last 12 characters, the length
	 * of ".preview.zip", so "42.preview.zip" gives 42. Anything else gives -1.
	 */
	@Override
	public int getIssueId() {
		try{
			return Integer.parseInt(getFolderName());
		}catch(Throwable t){
			try{
			return Integer.parseInt(getFolderName().substring(0, getFolderName().length()-12));
			}catch(Throwable t2){
				return -1;
			}
		}
	}
	private DownloadManager storage;

    private long diskSize;

	private String packName;

	private File packFile;

	/**
	 * Looks in the content store, then in the user's issue history. Errors are swallowed, so null
	 * means neither source knows the id.
	 */
	@Override
	public Issue getIssue() {
		Issue issue = null;
		try{
		issue = App.get().getContentStore().getIssue(getIssueId());
		}catch(Throwable t){
		}
		if(issue == null){
			try{
				//try to find in user history
				issue = App.get().getUserIssuesPolicy().getUserIssuesModel().getIssue(getIssueId());
			}catch(Throwable t){
			
			}
		}
		return issue;
	}

	@Override
	public File getCacheDir() {
		return new File(rootDir,"cache");
	}

	@Override
	public File getDownloadDir() {
		return rootDir;
	}

	/**
	 * Hides the metadata file. File.listFiles returns null when rootDir is not a readable
	 * directory.
	 */
	@Override
	public File[] listFiles() {
		return rootDir.listFiles(new FilenameFilter() {
			
			@Override
			public boolean accept(File dir, String filename) {
				return(!filename.equals("_zdlinfo_"));
			}
		});
	}

	/**
	 * Under the lock it cancels any fetch task, deletes the folder, applies pending values if
	 * stale, resets status to 0, forgets the stored sizes and posts "evIssueDirUpdate" with holder
	 * state 9. The cancelled task is reported in finally, outside the lock.
	 */
	@Override
	public long clearCache() {
		ZipDownloadTask finished = null;
		try {
		synchronized (this) {
			if(rootDir != null){
				if(fetchTask != null){
					fetchTask.cancel();
					finished = fetchTask;
				}
				fetchTask = null;
				long freed = FileUtils.deleteRecursive(rootDir);
				if(stale){
					unzippedSize = pendingSize;
					version = pendingVersion;
					packName = pendingName;
					stale = false;
				}
				status = 0;
				clearDiskSizes();
				AppEvents.post("evIssueDirUpdate", new DownloadHolder(this, 9));
				return freed;
			}
			return 0;
		}
		} finally {
			if(finished != null){
				storage.onTaskFinished(finished);
			}
		}
	}

	/**
	 * Status 0 gives 0 and status 3 gives max. Status 4 scales disk size by unzipped size, e.g. 50
	 * of 200 bytes with max 100 gives 25. Any other status asks the fetch task.
	 */
	@Override
	public int getProgress(int max) {
		synchronized (this) {
			if(status == 0){
				return 0;
			}
			else if(status == 4){
				if(unzippedSize == 0) return 0;
				return (int) (diskSize*max/unzippedSize);
			}
			else if(status == 3){
				return max;
			}
			else{
				return fetchTask!=null?fetchTask.getProgress()*max/fetchTask.getProgressMax() :0;
			}
		}
	}
	
	@Override
	public boolean isPreview() {
		return getFolderName().endsWith(".preview.zip");
	}

	private long zipSize;
	private long unzippedSize;



	private String version;
	private int status;

	@Override
	public int getStatus() {
		return status;
	}

	/**
	 * @return existing task or new; task wont be started
	 * */
	public synchronized DownloadJob obtainTask(boolean forward) {

		// A task cancelled with purge is replaced by a fresh one once deleting the folder reports
		// a non-negative result.
		if(fetchTask == null){
			fetchTask = new ZipDownloadTask(storage, this, forward);
		}
		if(fetchTask.isCancelledWithPurge()){
			if(rootDir != null){
				
				if(FileUtils.deleteRecursive(rootDir)>=0){
					status = 0;
					fetchTask = null;
					fetchTask = new ZipDownloadTask(storage, this, forward);
				}
			}
		}
		return fetchTask;
	
	}


	public File getDir() { 
		return rootDir;
	}

    public DownloadJob getTaskIfExists(){
		synchronized (this) {
			return fetchTask;
		}
}

	public String getTag() {
		return tag;
	}

	public String getLabel() {
		return label;
	}

    public String[] getEntries(){
		return entryNames;
}

	public String getFolderName() { 
		return rootDir.getName();
	}

	public long getZipSize() { 
		return zipSize;
	}

	public String getPackName() { 
		return packName;
	}

	/**
	 * Asks with forward set, creating the task when none exists.
	 */
	@Override
	public boolean startDownload() {
		synchronized (this) {
			if(obtainTask(true).startDownload()){
				return true;
			}
			return false;
		}
	}

	public File getPackFile() { 
		return packFile;
	}

	public long getUnzippedSize() { 
		return unzippedSize;
	}

	public boolean isStale() { 
		return stale;
	}

	public boolean isSecure() {
		return secureDownload;
	}

	/**
	 * Clears the task and status under the lock, then reports the old task, which may be null,
	 * outside it.
	 */
	void releaseTask() {
		ZipDownloadTask finished;
		synchronized (this) {
			finished = fetchTask;
			fetchTask = null;
			status = 0;
		}
		storage.onTaskFinished(finished);
	}

	/**
	 * A null rootDir leaves rootDir, packFile and infoFile as they were. The archive is always
	 * stored as "_pack_", whatever its name.
	 */
	void initWithName(File rootDir, String folderName,  String name, String version, long unzippedSize) {
		status = 0;
		if(rootDir != null){
			this.rootDir = new File(rootDir, folderName);
			packFile = new File(this.rootDir, "_pack_");
			infoFile = new File(this.rootDir, "_zdlinfo_");
		}
		packName = name;
		entryNames = null;
		this.version = version;
		this.unzippedSize = unzippedSize;
	}

	/**
	 * Works like initWithName, but packName stays null until selectEntry picks an entry.
	 */
	void initWithEntries(File rootDir, String folderName, String[] entries, String version, long unzippedSize) {
		status = 0;
		if(rootDir != null){
			this.rootDir = new File(rootDir, folderName);
			packFile = new File(this.rootDir, "_pack_");
			infoFile = new File(this.rootDir, "_zdlinfo_");
		}
		packName = null;
		entryNames = entries;
		this.version = version;
		this.unzippedSize = unzippedSize;
	}
	
}
