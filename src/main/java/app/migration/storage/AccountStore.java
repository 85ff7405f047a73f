/*
 * Reads the account list out of entry 1 of the legacy encrypted archive into a map by account id.
 * load() must succeed before getEntries returns anything.
 */
package app.migration.storage;

import com.obnomex.util.ArchiveCache;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The legacy app's encrypted account cache. Like RegionCache, entry 1 holds the accounts: a count,
 * then per account its id and login name.
 */
public class AccountStore extends ArchiveCache {
	/**
	 * Null until the first successful archive load; it is kept across loads, so a repeated load
	 * overwrites accounts by id instead of starting fresh.
	 */
	public HashMap<Integer, AccountEntry> entries;

	public static class AccountEntry {
		public final int id;
		public final String login;

		AccountEntry(int id, String login) {
			this.id = id;
			this.login = login;
		}
	}

	public AccountStore(String path, byte[] key) {
		super(path, key);
	}

	@Override
	public synchronized boolean load() {
		if (!super.load())
			return false;
		if (entries == null)
			entries = new HashMap<>();
		byte[] data = getBytes(1);
		// An archive without entry 1 loads as having no accounts.
		if (data == null)
			return true;
		try (DataInputStream is = new DataInputStream(new ByteArrayInputStream(data))) {
			// The layout is a 4-byte count, then for each account a 4-byte id and a DataOutput UTF
			// string, which is a 2-byte length followed by modified UTF-8.
			int size = is.readInt();
			for (int i = 0; i < size; i++) {
				AccountEntry e = new AccountEntry(is.readInt(), is.readUTF());
				entries.put(e.id, e);
			}
			return true;
		} catch (IOException e) {
			// Truncated data returns false; accounts read before the break remain in the map.
			return false;
		}
	}

	public synchronized List<AccountEntry> getEntries() {
		return entries != null ? new ArrayList<>(entries.values()) : new ArrayList<>();
	}
}
