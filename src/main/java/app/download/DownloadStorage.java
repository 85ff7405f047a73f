/*
 * Decides where app data, cache and downloads live, and declares the factory methods subclasses
 * use to create download tasks. Internal storage is used unless external storage is forced or the
 * device's external storage is not emulated. The forced flag is cached in memory and persisted in
 * preferences. The download folder follows the directory of DownloadMigrator's current request
 * when one is set, and the default base otherwise.
 */
package app.download;

import android.app.Activity;
import android.os.Environment;

import app.purchase.Issue;

import com.obnomex.p4p.core.App;

import java.io.File;

public abstract class DownloadStorage {
	/**
	 * Null until it is set in this process; until then the "prefForceExternalStorage" preference
	 * decides.
	 */
	private volatile  Boolean forceExternalStorage;

	public void setForceExternalStorage(boolean forceExternalStorage){
		this.forceExternalStorage = forceExternalStorage;
		// commit writes the preference synchronously before returning.
		App.get().getPreferences().edit().putBoolean("prefForceExternalStorage", forceExternalStorage).commit();
	}


	public File getCacheDir(){
		File result = useInternalStorage()?App.get().getCacheDir():App.get().getExternalCacheDir();
		result = new File(result, "cache");
		if(!result.exists()){
			result.mkdirs();
		}
		return result;
	}
	
	public File getFilesDir(){
		File result =  useInternalStorage()?App.get().getFilesDir():App.get().getExternalFilesDir(null);
		result =  new File(result, "app_data");
		if(!result.exists()){
			result.mkdirs();
		}
		return result;
	}
	
	/**
	 * Where downloaded fonts are kept, beside the app data; the migration keeps what is in it.
	 */
	public File getFontsDir(){
		return new File(getFilesDir(), "fonts");
	}

	public File getDownloadDir(){
		
		DownloadMigrator.DownloadRequest request = DownloadMigrator.getInstance().getCurrentRequest(false);
		File result = request!=null?request.dir:null;
		if(result == null){
			result =  useInternalStorage()?App.get().getFilesDir():App.get().getExternalFilesDir(null);
		}
		return ensureDownloadDir(result);
	}
	
	/**
	 * Appends app_data/downloads to the given base and creates it when absent, e.g. base/files
	 * gives base/files/app_data/downloads.
	 */
	public File ensureDownloadDir(File dir){
		dir = new File(dir,"app_data");
		File result = new File(dir, "downloads");
		if(!result.exists()){
			result.mkdirs();
		}
		return result;
	}
	
	public abstract DownloadTask createDownload(String key, String url, String folderName, long estimatedSizeUnzipped);
	public abstract DownloadTask createIssueDownload(Issue issue);
	public abstract DownloadTask createPreviewDownload(Issue issue);
	
	/**
	 * Nothing happens without an activity. The new task is stored in
	 * DownloadMigrator.currentMigration before initMigration runs.
	 */
	public void startMigration(Activity activity, DownloadMigrator.DownloadRequest from, DownloadMigrator.DownloadRequest to){
		if(activity != null){
			(DownloadMigrator.currentMigration = new DownloadMigrator.MigrationTask()).initMigration(activity, from, to);
		}
	}

	public boolean useInternalStorage(){
		boolean forceExternalStorage;
		if(this.forceExternalStorage != null){
			forceExternalStorage = this.forceExternalStorage;
		}
		else {
			forceExternalStorage = App.get().getPreferences().getBoolean("prefForceExternalStorage", false);
		}
		if(forceExternalStorage){
			return false;
		}
		else{
			// When external storage is not forced, internal storage is used only if external
			// storage is emulated.
			return Environment.isExternalStorageEmulated();
		}
	}
	

}
