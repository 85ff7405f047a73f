/*
 * Keeps a playback position for each item in memory and saves it to private shared preferences as
 * a JSON array of id, progress and duration objects. Subclasses supply item lookup, loading,
 * saving and download marking. The position map is loaded lazily on the first read or write.
 * setPlaybackProgress updates the map, posts a change event and schedules one save five seconds
 * later on a Handler. savePlaybackProgress writes the whole map and clears that pending save.
 * Removed items go through onItemsRemoved, which calls the removeLocalAccess hook for each one.
 */
package com.obnomex.audio.content;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.obnomex.audio.media.MediaItem;
import com.obnomex.events.AppEvents;

public abstract class ContentManager {
	
	private static final String DBG_TAG = "ContentManager";
	
	
	/**
	 * Posted with the item id as data each time setPlaybackProgress stores a value.
	 */
	public static final String EV_PLAYBACK_PROGRESS_CHANGED = "ContentPlaybackProgressChanged";
	
	protected Context mContext;
	
	protected static final String PREFS = "prefs";
	protected static final String PREFS_PLAYBACK_PROGRESS = "prefs_playback_progress";
	/**
	 * Maps an item id to a pair of (progress as a fraction of the item, duration). It stays null
	 * until loadPlaybackProgress first runs.
	 */
	private Map<String, androidx.core.util.Pair<Double, Long>> mPlaybackProgress;
	private Handler handler =null;
	/**
	 * True while a delayed save is queued, so many progress updates within five seconds share one
	 * write.
	 */
	private boolean mSaveScheduled = false;
	private final Runnable updateProgressAction = new Runnable() {
		@Override
		public void run() {
			
			savePlaybackProgress();
		}
	};
	protected ContentManager(Context context) {
		mContext =context;
	}
	
	public abstract List<MediaItem> getDownloadeditems();
	
	public abstract boolean load();
	
	public abstract boolean save();
	
	public abstract void markItemAsDownloaded(MediaItem item, boolean downloaded, boolean save);
	
	public abstract MediaItem findItem(String id);
	
	
	/**
	 * Reads preferences only while the map is null, so later calls keep the values already in
	 * memory. If parsing fails partway, the map keeps the entries read before the failure.
	 */
	private void loadPlaybackProgress() {
		if(mPlaybackProgress ==null) {
			mPlaybackProgress = new HashMap<>();
			String data =mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(PREFS_PLAYBACK_PROGRESS, null);
			if(data !=null && data.length()>0) {
				try {
					JSONArray jData =new JSONArray(data);
					for(int i=0; i<jData.length(); i++) {
						JSONObject jItem =jData.getJSONObject(i);
						Double progress=jItem.getDouble("progress");
						// Entries saved without a duration load with a duration of 0.
						Long duration =jItem.optLong("duration", 0);
						mPlaybackProgress.put(jItem.getString("id"), new androidx.core.util.Pair<Double,Long>(progress,duration));
					}
				}catch(Throwable t) {
					
				}
			}
		}
	}
	
	public void postEvent(String event, String data) {
		AppEvents.post(event, data);
	}
	
	/**
	 * Rewrites the full map each time, and apply() commits the preferences asynchronously. Because
	 * it also removes the pending runnable, a direct call replaces the scheduled save.
	 */
	public void savePlaybackProgress() {
		synchronized (ContentManager.this) {
			if(mPlaybackProgress!=null) {
				SharedPreferences prefs =mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
				try {
					JSONArray jItems =new JSONArray();
					for(String key :mPlaybackProgress.keySet()) {
						JSONObject jItem =new JSONObject();
						jItem.put("id", key);
						jItem.put("progress", mPlaybackProgress.get(key).first.doubleValue());
						jItem.put("duration", mPlaybackProgress.get(key).second.longValue());
						jItems.put(jItem);
					}
					prefs.edit().putString(PREFS_PLAYBACK_PROGRESS, jItems.toString()).apply();
				}catch(Throwable t) {
					
				}
			}
			// The handler is null until the first setPlaybackProgress call.
			if(handler!=null)
				handler.removeCallbacks(updateProgressAction);
			mSaveScheduled=false;
		}
	}
	
	/**
	 * Returns 0 for a null item, -1 when no entry is stored, and otherwise the stored duration.
	 */
	public long getPlaybackDuration(MediaItem item) {
		if(item ==null)
			return 0;
		else {
			long result = -1;
			if(mPlaybackProgress ==null)
				loadPlaybackProgress();
			if(mPlaybackProgress !=null && mPlaybackProgress.get(item.getId())!=null)
				result =mPlaybackProgress.get(item.getId()).second.longValue();
			return result;
		}
	}
	
	/**
	 * The result comes from the caller's duration, not the stored one. For example, a stored
	 * fraction of 0.25 with duration 200000 gives (int)(0.25 × 200000) = 50000. Returns -1 when
	 * the item is null or has no entry.
	 */
	public int getPlaybackProgress(MediaItem item, long duration) {
		if(item ==null)
			return -1;
		else {
			int result = -1;
			if(mPlaybackProgress ==null)
				loadPlaybackProgress();
			if(mPlaybackProgress !=null && mPlaybackProgress.get(item.getId())!=null) {
				Double progress = mPlaybackProgress.get(item.getId()).first;
				if(progress!=null)
					result =(int)(progress *(float)duration);
			}
			return result;
		}
	}
	
	public void setPlaybackProgress(MediaItem item, float progress, long duration) {
		synchronized (ContentManager.this) {
			if(item ==null)
				return;
			if(mPlaybackProgress ==null)
				loadPlaybackProgress();
			mPlaybackProgress.put(item.getId(), new androidx.core.util.Pair<Double,Long>(Double.valueOf(progress), duration));
			postEvent(EV_PLAYBACK_PROGRESS_CHANGED, item.getId());
			// Only the first update after a save schedules a write. Later updates in the same
			// window only change the map.
			if(!mSaveScheduled) {
				if(handler ==null)
					handler =new Handler();
				handler.postDelayed(updateProgressAction, 5000);
				mSaveScheduled =true;
			}
		}
	}
	
	/**
	 * Empty hook for subclasses; nothing in this class calls it.
	 */
	protected void addLocalAccess(Object item) {
		
	}
	
	
	/**
	 * Empty hook; onItemsRemoved calls it for each removed item.
	 */
	protected void removeLocalAccess(Object item) {
		
	}
	
	/**
	 * Does nothing for a null or empty list.
	 */
	protected void onItemsRemoved(List<MediaItem> items){
		if(items==null || items.size() ==0 )
			return;
		// Hook to do some stuff after removing items from local storage
		for(MediaItem iMediaItem:items)
			removeLocalAccess(iMediaItem);
	}
}
