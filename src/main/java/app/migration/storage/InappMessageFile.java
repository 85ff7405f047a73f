/*
 * Reads the legacy in-app message store and rewrites it as an encrypted JSON array. load decrypts
 * the base store, then parses slot 1 as an int count followed by that many serialized messages and
 * sorts them by descending priority. saveAsJson writes each message's JSON to the "imm" location
 * in download storage, encrypted with the configured file key.
 */
package app.migration.storage;

import com.obnomex.p4p.core.App;
import com.obnomex.p4p.inappmsg.InappMessage;
import com.obnomex.util.FileCrypto;
import com.obnomex.util.SecureStore;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;

class InappMessageFile extends SecureStore {

	static final Comparator<InappMessage> PRIORITY_COMPARATOR = new Comparator<InappMessage>() {
        @Override
        public int compare(final InappMessage lhs, final InappMessage rhs) {
            // Subtracting lhs from rhs puts higher priorities first: priorities 3 and 7 order as
            // 7, then 3.
            return rhs.getPriority() - lhs.getPriority();
        }
	};

	private List<InappMessage> messages = new ArrayList<InappMessage>();
	
	InappMessageFile(String resourceLocation, byte[] key) {
		super(resourceLocation, key);
		setPadToByteArrayMultiple(true);
	}
	
	@Override
	public boolean load() {
		synchronized (this) {
			// Clearing first means a failed or partial load never leaves messages from an earlier
			// call.
			messages.clear();
			
			if (!super.load()) {
				return false;
			}
			
			try {
				byte[] data = getBytes(1);
				
				// A missing slot leaves the list empty but still counts as a successful load.
				if (data != null) {
					DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
					int count = in.readInt(); 
					for (int i = 0; i < count; i++) {
						InappMessage msg = new InappMessage(in);
						messages.add(msg);
					}
				}
				
				Collections.sort(messages, PRIORITY_COMPARATOR);
			} catch (Throwable t) {
				return false;
			}
		}
		
		return true;
	}
	
	public boolean saveAsJson() {
		OutputStream out = null;
		try {
			File dir = new File(App.get().getDownloadStorage().getFilesDir().getAbsolutePath(), "imm");
			out = FileCrypto.openOutputStream(dir, App.get().getConfig().getFileKey());
			PrintWriter w = new PrintWriter(new OutputStreamWriter(out, "UTF-8"));

			JSONArray root = new JSONArray();
			for (InappMessage msg : messages) {
				root.put(msg.toJson());
			}

			w.write(root.toString());
			w.flush();
			w.close();
		} catch (Throwable t) {
			try {
				out.close();
			} catch (Throwable t1) {}

			return false;
		}

		try {
			out.close();
		} catch (Throwable t) {}

		return true;
	}
	
}
