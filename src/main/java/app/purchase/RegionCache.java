/*
 * Loads an archive of stored issues plus sets of region and group ids. When the cache's own load
 * fails, it merges in the device key store's archive instead. Entries 2 and 3 each hold an int
 * count followed by that many int ids; entry 1 holds a count followed by serialized issues.
 */
package app.purchase;

import app.migration.storage.DeviceKeyStore;
import com.obnomex.util.ArchiveCache;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class RegionCache extends ArchiveCache {
	private Vector<Issue> issues = null;
	private HashSet<Integer> issueIdSet = new HashSet<>();
	private HashSet<Integer> regionIds = new HashSet<Integer>();
	private HashSet<Integer> groupIds = new HashSet<Integer>();
	private Hashtable<Integer, List<?>> cache = new Hashtable<>();

	public RegionCache(String cacheName, byte[] data) {
		super(cacheName, data);
	}

	@Override
	public synchronized boolean load() {
		synchronized (this) {
			if (!super.load()) {
				if (!(mergeFrom(DeviceKeyStore.getInstance().loadArchiveFile())))
					return (false);
			}
			synchronized (this) {
				cache.clear();
			}
			// issues must already exist here; ensureLoaded creates the vector before it calls
			// load.
			issues.clear();
			regionIds.clear();
			// A missing or short id entry is skipped silently, keeping any ids read before the
			// failure.
			try {
				byte[] data = null;
				data = getBytes(2);
				DataInputStream is = new DataInputStream(new ByteArrayInputStream(data));
				int size = is.readInt();
				for (int i = 0; i < size; i++) {
					int id = is.readInt();
					regionIds.add(id);
				}
			} catch (Throwable ignore) {
			}

			try {
				byte[] data = null;
				data = getBytes(3);
				DataInputStream is = new DataInputStream(new ByteArrayInputStream(data));
				int size = is.readInt();
				for (int i = 0; i < size; i++) {
					int id = is.readInt();
					groupIds.add(id);
				}
			} catch (Throwable ignore) {
			}

			byte[] data = getBytes(1);
			// Without an issue entry the load still counts as successful.
			if (data == null) {
				return true;
			}

			DataInputStream is = new DataInputStream(new ByteArrayInputStream(data));
			try {
				int size = is.readInt();
				for (int i = 0; i < size; i++) {
					Issue p = Issue.fromStream(is);
					issues.add(p);
					issueIdSet.add(p.issueId);
				}
				return (true);
			} catch (Throwable e) {
				return (false);
			}
		}
	}

	public HashSet<Integer> getGroupIds() {
		return groupIds;
	}

	public HashSet<Integer> getRegionIds() {
		return regionIds;
	}

	/**
	 * Returns the live list, which is null until ensureLoaded runs.
	 */
	public List<Issue> getIssues() {
		return issues;
	}

	public void ensureLoaded() {
		synchronized (this) {
			if (issues == null) {
				issues = new Vector<Issue>();
				load();
			}
		}
	}

}
