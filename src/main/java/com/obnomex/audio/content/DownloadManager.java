/*
 * Downloads media items into a ".zips" folder inside the primary storage directory reported by
 * DownloadMigrator. Each item is tracked in a DownloadInfo kept in mCurrentDownloads. Any lookup
 * by item creates and registers a DownloadInfo, which takes its status from the download manager
 * when a request id exists, or from the final file on disk otherwise. startDownload queues a
 * request that writes to a ".temp" file. The listener renames that file to the final name on
 * completion and marks the item downloaded, or resets the info on failure. Status changes go out
 * as app events, and storage change events cancel downloads and rebuild the folder.
 */
package com.obnomex.audio.content;

import android.content.Context;
import android.net.Uri;
import android.support.v4.media.session.MediaControllerCompat;

import app.download.DownloadMigrator;

import com.obnomex.audio.media.MediaItem;
import com.obnomex.events.AppEvents;
import com.obnomex.events.UiEventListener;
import com.obnomex.p4p.core.App;
import com.thin.downloadmanager.DefaultRetryPolicy;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListenerV1;
import com.thin.downloadmanager.ThinDownloadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class DownloadManager extends ContentDownloadManager implements UiEventListener{
	
	private static final String DBG_TAG = "DownloadManager";
	private static final boolean DBG = false;
	
	/**
	 * Replaced in uiEvent when the primary storage changes, so every path derived from it follows
	 * the current storage.
	 */
	private File mBaseDir;
	private com.thin.downloadmanager.DownloadManager mDownloadManager;
	/**
	 * Read and changed mostly under the lock on this instance.
	 */
	private List<DownloadInfo> mCurrentDownloads = new ArrayList<DownloadInfo>();
	
	/**
	 * Static, so every instance shares one single-thread scheduled executor, exposed through
	 * getDownloadTaskExecutor.
	 */
	private static ScheduledExecutorService DOWNLOAD_TASK_EXECUTOR = Executors.newSingleThreadScheduledExecutor();
	
	private static ContentDownloadManager mSingleton;
	public DownloadManager(Context context, ContentManager contentManager) {
		super(context, contentManager);
		
		DownloadMigrator.DownloadRequest p4pStorageSettings = DownloadMigrator.getInstance().getPrimaryStorage(true);
		mBaseDir = new File(p4pStorageSettings.getDirectory(),".zips");
		if(!mBaseDir.exists())
			mBaseDir.mkdirs();
		
		// uiEvent handles both of these storage events.
		AppEvents.addListener("evP4PStoragePrimaryStorageChanged", this);
		AppEvents.addListener("evP4PStoragePrimaryStorageWillChange", this);
		
		
		// The download manager runs with a thread pool of one, so queued downloads run one after
		// another.
		mDownloadManager = new ThinDownloadManager(1);
		
	}
	
	/**
	 * Linear search by request id. Returns null once the info has been removed or the list
	 * cleared.
	 */
	private DownloadInfo getDownloadInfo(int downloadId) {
		synchronized (this) {
			for(DownloadInfo iDownloadInfo : mCurrentDownloads) {
				if(downloadId ==iDownloadInfo.downloadId)
					return iDownloadInfo;
			}
			return null;
		}
 	}
	
	/**
	 * Get-or-create. Any non-null item that has no entry gets a new DownloadInfo added to the
	 * list, so even a query such as isItemDownloaded registers the item. The result is null only
	 * for a null item.
	 */
	private DownloadInfo getDownloadInfo(MediaItem item) {
		synchronized (this) {
			if(item!=null) {
				for(DownloadInfo iDownloadInfo : mCurrentDownloads) {
					if(item.equals(iDownloadInfo.getItem()))
						return iDownloadInfo;
				}
				DownloadInfo result = new DownloadInfo(item);
				
				mCurrentDownloads.add(result);
				return result;
			}
			else
				return null;
		}
	}
	
	
	public static ScheduledExecutorService getDownloadTaskExecutor() {
		return DOWNLOAD_TASK_EXECUTOR;
	}
	
	/**
	 * Scales the bytes received to the range 0..maxProgress.
	 */
	public int getDownloadProgress(MediaItem item, int maxProgress) {
		DownloadInfo result = getDownloadInfo(item);
		if(result ==null)
			return 0;
		else
			return result.getProgress(maxProgress);
		
	}
	
	public boolean isItemDownloaded(MediaItem item) {
		DownloadInfo result = getDownloadInfo(item);
		if(result ==null)
			return false;
		else
			return result.isDownloaded();
		
	}
	
	public boolean isItemUpdated(MediaItem item) {
		DownloadInfo result = getDownloadInfo(item);
		if(result ==null)
			return false;
		else
			return result.isUpdated();
	}
	
	public boolean isItemDownloading(MediaItem item) {
		DownloadInfo result = getDownloadInfo(item);
		if(result ==null)
			return false;
		else
			return result.isDownloading();
		
	}
	
	@Override
	public void startDownload(final MediaItem item) {
		synchronized (this) {
			// A restricted item is downloaded only if it is also accessible.
			if(item ==null || (item.isRestricted() && !item.isAccessible()))
				return;
			
			DownloadInfo info =getDownloadInfo(item);
			if(info ==null)
				return;
			// Stops a second request from being queued for an item that is already in progress.
			if(info.isDownloading())
				return;
			Uri downloadUri =item.getDownloadUri();
			// The request writes to the temporary path, so the final path only ever holds a
			// finished file.
			Uri destinationUri = getTempDownloadedUri(item);
			DownloadRequest request = new DownloadRequest(downloadUri);
			request.setRetryPolicy(new DefaultRetryPolicy());
			request.setDestinationURI(destinationUri);
			request.setPriority(DownloadRequest.Priority.NORMAL);
			// The item travels as download context, so the completion and progress callbacks can
			// find the info by item.
			request.setDownloadContext(item);
			request.setDeleteDestinationFileOnFailure(true);
			request.setDownloadResumable(true);
			request.setStatusListener(new DownloadStatusListenerV1() {

				@Override
				public void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String errorMessage) {
					// Looks the info up by request id, so a failure for a request whose info was
					// removed or cleared is ignored.
					DownloadInfo info = getDownloadInfo(downloadRequest.getDownloadId());
					if(info !=null) {
						// a cancelled download keeps the temporary file
						info.reset(errorCode != ThinDownloadManager.ERROR_DOWNLOAD_CANCELLED);
						if(info.getItem() !=null)
							mContentManager.postEvent("ev_downloads_changed", info.getItem().getId());
						else
							mContentManager.postEvent("ev_downloads_changed", null);
					}
				}

				@Override
				public void onDownloadComplete(DownloadRequest downloadRequest) {
					// Looks up by item, which recreates an info if the list was cleared while the
					// download was running.
					DownloadInfo info = getDownloadInfo((MediaItem) downloadRequest.getDownloadContext());
					if(info !=null) {
						info.completeDownload();
						// Passing true for save makes the content manager persist the downloaded
						// flag right away.
						mContentManager.markItemAsDownloaded(info.getItem(), true, true);
						if(info.getItem() !=null)
							mContentManager.postEvent("ev_downloads_changed", info.getItem().getId());
						else
							mContentManager.postEvent("ev_downloads_changed", null);
					}
				}

				@Override
				public void onProgress(DownloadRequest downloadRequest, long totalBytes, long downloadedBytes, int progress) {
					DownloadInfo info = getDownloadInfo((MediaItem) downloadRequest.getDownloadContext());
					if(info !=null)
						info.updateProgress(downloadedBytes, totalBytes);
				}
			});
			// setDownloadId queries the new request's status and posts a status event.
			info.setDownloadId(mDownloadManager.add(request));
			mContentManager.postEvent("ev_downloads_changed", item.getId());
		}
		
	}
	
	@Override
	public void cancelDownloads() {
		// Cancels and releases the download manager, then forgets every tracked item.
		mDownloadManager.cancelAll();
		mDownloadManager.release();
		mCurrentDownloads.clear();
	}
	
	@Override
	public void cancelDownload(MediaItem item) {
		synchronized (this) {
			
			if(item == null)
				return;
			
			DownloadInfo info = getDownloadInfo(item);
			if(info == null)
				return;
			
			// Only in-progress downloads are cancelled. refreshStatus then reads the status back
			// from the download manager.
			if(info.isDownloading()) {
				mDownloadManager.cancel(info.downloadId);
				info.refreshStatus();
			}
		}
	}
	
	/**
	 * Returns true for any non-empty list, whether or not any item was downloading.
	 */
	@Override
	public boolean cancelDownloadeds(List<? extends MediaItem> items) {
		synchronized (this) {
			
			if(items == null || items.size() ==0)
				return false;
			
			for(MediaItem item:items) {
				cancelDownload(item);
			}
		}
		return true;
	}
	
	/**
	 * reset(true) deletes the final and temporary files and cancels any request. Removing the info
	 * makes the next lookup read the item's state from disk again. Because lookup creates entries,
	 * this returns false only for a null item.
	 */
	@Override
	public boolean removeDownloadedItem(MediaItem item) {
		synchronized (this) {
			DownloadInfo info = getDownloadInfo(item);
			if(info !=null) {
				info.reset(true);
				mCurrentDownloads.remove(info);
				mContentManager.markItemAsDownloaded(info.getItem(), false, true);
				mContentManager.postEvent("ev_downloads_changed", item.getId());
				return true;
			}
			else
				return false;
		}
	}
	
	/**
	 * Marks each item without saving, then saves once and calls onItemsRemoved with the touched
	 * items. Returns false only for a null or empty list.
	 */
	@Override
	public boolean removeDownloadedItems(List<? extends MediaItem> items) {
		synchronized (this) {
			if(items ==null || items.size() ==0)
				return false;
			boolean modifications = false;
			List<MediaItem> touchedItems = new ArrayList<MediaItem>();
			for(MediaItem iMediaItem:items) {
				DownloadInfo info = getDownloadInfo(iMediaItem);
				if(info == null)
					continue;
				else {
					modifications = true;
					info.reset(true);
					mCurrentDownloads.remove(info);
					mContentManager.markItemAsDownloaded(info.getItem(), false, false);
					mContentManager.postEvent("ev_downloads_changed", info.getItem().getId());
					touchedItems.add(iMediaItem);
				}
			}
			if(modifications){
				mContentManager.save();
				mContentManager.onItemsRemoved(touchedItems);
			}
		}
		return true;
	}
	
	public Uri getDownloadedUri(MediaItem item) {
		File targetFile = new File(mBaseDir, item.getFileName());
		return Uri.parse("file://"+targetFile.getAbsolutePath());
	}
	
	/**
	 * Same path as getDownloadedUri with ".temp" appended. Resumable requests continue writing to
	 * this file.
	 */
	Uri getTempDownloadedUri(MediaItem item) {
		File tempFile = new File(mBaseDir, item.getFileName()+".temp");
		return Uri.parse("file://"+tempFile.getAbsolutePath());
	}
	
	@Override
	public boolean uiEvent(String event, Object data) {
		// Before storage moves, cancels running downloads, forgets all items and stops playback
		// through the current activity's media controller.
		if(event !=null && event.equals("evP4PStoragePrimaryStorageWillChange")) {
			for(DownloadInfo info : mCurrentDownloads) {
				if(info.isDownloading())
					cancelDownload(info.item);
			}
			mCurrentDownloads.clear();
			MediaControllerCompat.getMediaController(App.get().getCurrentActivity()).getTransportControls().stop();
		}
		else if(event !=null && event.equals("evP4PStoragePrimaryStorageChanged")) {
			// Rebuilds the base folder on the new storage and posts an event with null data so
			// listeners refresh everything.
			DownloadMigrator.DownloadRequest p4pStorageSettings =DownloadMigrator.getInstance().getPrimaryStorage(true);
			mBaseDir = new File(p4pStorageSettings.getDirectory(),".zips");
			if(!mBaseDir.exists())
				mBaseDir.mkdirs();
			mContentManager.postEvent("ev_downloads_changed", null);
		}
		// Returns true for every event, handled or not.
		return true;
	}
	
	/**
	 * A status of -1 means not yet determined. With no download id, refreshStatus sets STATUS_SUCCESSFUL
	 * when a non-empty final file exists and STATUS_NOT_FOUND otherwise.
	 */
	private class DownloadInfo {
		
		/**
		 * Stays -1 while no request is queued for the item.
		 */
		private int downloadId;
		/**
		 * Holds a ThinDownloadManager status constant, or -1 while not yet determined.
		 */
		private int status;
		private long totalBytes;
		private long downloadedBytes;
		private MediaItem item;
		/**
		 * Cached only once the final file exists, and kept afterwards. Callers therefore check
		 * exists() again.
		 */
		private File file;
		
		DownloadInfo(MediaItem item) {
			this.item = item;
			status = -1;
			totalBytes = 0;
			downloadedBytes = 0;
			downloadId = -1;
			refreshStatus();
		}
		
		public MediaItem getItem() {
			return item;
		}
		
		/**
		 * Multiplies in long before dividing. For example, 3000 of 12000 bytes with maxProgress
		 * 100 gives 300000 / 12000 = 25.
		 */
		int getProgress(int maxProgress) {
			if(totalBytes <=0)
				return 0;
			else
				return (int)((downloadedBytes * maxProgress) / totalBytes);
		}
		
		private File getFile() {
			if(file !=null)
				return file;
			Uri fileUri = getDownloadedUri(item);
			if(fileUri ==null || fileUri.getPath()==null)
				return null;
			File targetFile = new File(fileUri.getPath());
			if(targetFile.exists())
				file =targetFile;
			return file;
		}
		
		/**
		 * True only when the status is successful and the final file is readable.
		 */
		boolean isDownloaded() {
			if(status ==ThinDownloadManager.STATUS_SUCCESSFUL)  {
				File targetFile = getFile();
				if(targetFile !=null && targetFile.exists() && targetFile.canRead())
					return true;
				else
					return false;
			}
			else
				return false;
		}
		
		boolean isDownloading() {
			// status values reported by the download manager while a download is in progress
			return status ==ThinDownloadManager.STATUS_PENDING || status ==ThinDownloadManager.STATUS_STARTED
					|| status ==ThinDownloadManager.STATUS_CONNECTING || status ==ThinDownloadManager.STATUS_RUNNING;
		}
		
		/**
		 * If the item has a last-modified date, it counts as updated when that date is after the
		 * file's modification time. Otherwise the file size is compared with the item's size; for
		 * example, a 1000-byte file against an expected 1200 gives true.
		 */
		boolean isUpdated() {
			if(status ==ThinDownloadManager.STATUS_SUCCESSFUL)  {
				File targetFile = getFile();
				if(targetFile !=null && targetFile.exists() && targetFile.canRead() && item.getLastModified()!=null)
					return item.getLastModified().after(new Date(targetFile.lastModified()));
				else if(targetFile !=null && targetFile.exists() && targetFile.canRead() )
					return targetFile.length() != item.getFileSize();
				return false;
			}
			else
				return false;
		}
		
		/**
		 * Always deletes the final file. A full reset also deletes the temporary file. Setting the
		 * status to NOT_FOUND rather than -1 keeps refreshStatus from checking the disk again.
		 */
		void reset(boolean full) {
			File targetFile = getFile();
			if(targetFile !=null && targetFile.exists())
				targetFile.delete();
			
			if(full) {
				Uri tempDownloadedUri = getTempDownloadedUri(item);
				if(tempDownloadedUri !=null && tempDownloadedUri.getPath()!=null) {
					File tempFile = new File(tempDownloadedUri.getPath());
					if(tempFile.exists())
						tempFile.delete();
				}
			}
			
			if(downloadId !=-1)
				mDownloadManager.cancel(downloadId);
			downloadId = -1;
			status =ThinDownloadManager.STATUS_NOT_FOUND;
			totalBytes = 0;
			downloadedBytes=0;
			mContentManager.postEvent("ev_download_status_changed", item.getId());
		}
		
		/**
		 * Replaces any existing final file with the readable temporary file through a rename. If
		 * no temporary file is found, the final file is only deleted.
		 */
		void completeDownload() {
			Uri targetFileUri = getDownloadedUri(item);
			File targetFile =null;
			if(targetFileUri!=null && targetFileUri.getPath()!=null) {
				targetFile =new File(targetFileUri.getPath());
				if(targetFile.exists())
					targetFile.delete();
			}
			File tempFile =null;
			Uri tempFileUri = getTempDownloadedUri(item);
			if(tempFileUri!=null && tempFileUri.getPath()!=null) {
				tempFile = new File(tempFileUri.getPath());
				if(tempFile==null || !tempFile.exists() || !tempFile.canRead())
					tempFile =null;
			}
			
			if(tempFile!=null && targetFile!=null) {
				tempFile.renameTo(targetFile);
			}
			
			downloadId =-1;
			// Resetting to -1 with no id makes refreshStatus take its disk branch. The status
			// becomes SUCCESSFUL only if the renamed file is non-empty.
			status =-1;
			totalBytes =0;
			downloadedBytes =0;
			refreshStatus();
		}
		
		void setDownloadId(int downloadId) {
			this.downloadId =downloadId;
			refreshStatus();
		}
		
		
		/**
		 * Runs only when the byte counts change. An event goes out only when progress on a 50-step
		 * scale moves. For example, with 1000 total bytes, going from 10 to 15 stays at step 0,
		 * while reaching 20 moves to step 1.
		 */
		void updateProgress(long downloadedBytes, long totalBytes) {
			if(this.totalBytes !=totalBytes || this.downloadedBytes!=downloadedBytes){
				int before = getProgress(50);
				this.totalBytes =totalBytes;
				this.downloadedBytes =downloadedBytes;
				int after = getProgress(50);
				
				// Status is read from the download manager on each byte change.
				if(downloadId !=-1)
					this.status = mDownloadManager.query(downloadId);
				
				if(before !=after) {
					mContentManager.postEvent("ev_download_status_changed", item.getId());
				}
			}
		}
		
		/**
		 * Without an id, status is re-derived from disk only while it is -1. A status of STATUS_SUCCESSFUL
		 * or STATUS_NOT_FOUND stays until something resets it.
		 */
		void refreshStatus() {
			// With a request id, every call queries the download manager and posts an event.
			if(downloadId !=-1) {
				status =mDownloadManager.query(downloadId);
				
				mContentManager.postEvent("ev_download_status_changed", item.getId());
				
				
			} else if(status ==-1) {
				File targetFile = getFile();
				// A zero-length final file counts as not found.
				if(targetFile !=null && targetFile.exists() && targetFile.canRead() && targetFile.length() >0) {
					status =ThinDownloadManager.STATUS_SUCCESSFUL;
					totalBytes =targetFile.length();
					downloadedBytes =targetFile.length();
				} else {
					status =ThinDownloadManager.STATUS_NOT_FOUND;
					totalBytes = 0;
					downloadedBytes=0;
				}
				mContentManager.postEvent("ev_download_status_changed", item.getId());
			}
		}

		@Override
		public String toString() {
			return super.toString();
		}
	}
	
	
}
