/*
 * Holds the reader's issues by id and the followed group ids, and persists both to one JSON file.
 * The public constructor loads the file into a root model. edit() makes a copy that points back at
 * that root. Mutators change the copy, and commit() copies its state into the root under the
 * root's lock, writes the file and may post an event. Reads return snapshots, so callers never
 * hold the live maps.
 */
package app.core.reader.model.userissues;

import app.purchase.Issue;
import app.purchase.IssueGroup;

import com.obnomex.events.AppEvents;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reader's own issues (opened, downloaded or bought) and the groups they follow, kept in one
 * JSON file: {"issues": [issue JSON as in the content store, with "groupId"], "groups": [ids]}.
 * Changes go through edit(): the copy it returns is changed and then committed (commit, save and
 * refresh all commit), which writes the file and posts evUserIssuesUpdated.
 */
public class UserIssuesModel2 {
	private final File file;
	/**
	 * Null for the root model; an edit copy points at the model it came from, and commit writes
	 * into that model.
	 */
	private final UserIssuesModel2 origin;
	private final Map<Integer, Issue> issues = new LinkedHashMap<>();
	private final Set<Integer> groups = new LinkedHashSet<>();

	public UserIssuesModel2(File file) {
		this.file = file;
		this.origin = null;
		load();
	}

	private UserIssuesModel2(UserIssuesModel2 origin) {
		this.file = origin.file;
		this.origin = origin;
		// Locks the origin while copying, so the copy never sees another copy's commit halfway
		// through.
		synchronized (origin) {
			issues.putAll(origin.issues);
			groups.addAll(origin.groups);
		}
	}

	private void load() {
		// A missing file leaves the model empty, as for a first start.
		if (!file.exists())
			return;
		try {
			JSONObject json = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
			JSONArray a = json.optJSONArray("issues");
			for (int i = 0; a != null && i < a.length(); i++) {
				Issue issue = new Issue(a.getJSONObject(i), null);
				issues.put(issue.getId(), issue);
			}
			a = json.optJSONArray("groups");
			for (int i = 0; a != null && i < a.length(); i++)
				groups.add(a.getInt(i));
		} catch (IOException | JSONException e) {
			// Any read or parse error clears both collections, so the model is never left half
			// loaded.
			issues.clear();
			groups.clear();
		}
	}

	/**
	 * Serializes the issues in id-insertion order and the group ids, writes them to a sibling
	 * ".tmp" file, then renames that file over the real one. A failed write leaves the old file in
	 * place.
	 */
	private void write() throws IOException {
		JSONObject json = new JSONObject();
		JSONArray a = new JSONArray();
		for (Issue issue : issues.values())
			a.put(issue.toJson());
		JSONArray g = new JSONArray();
		for (int id : groups)
			g.put(id);
		try {
			json.put("issues", a);
			json.put("groups", g);
		} catch (JSONException e) {
			// JSONObject.put declares JSONException, so it is rewrapped to give callers a single
			// IOException path.
			throw new IOException(e);
		}
		file.getParentFile().mkdirs();
		File tmp = new File(file.getPath() + ".tmp");
		try (FileOutputStream out = new FileOutputStream(tmp)) {
			out.write(json.toString().getBytes(StandardCharsets.UTF_8));
		}
		if (!tmp.renameTo(file))
			throw new IOException("cannot replace " + file);
	}

	public UserIssuesModel2 edit() {
		return new UserIssuesModel2(this);
	}

	public synchronized List<Issue> getUserIssues(Object filter) {
		// Returns a copy, so callers can iterate while another thread commits.
		return new ArrayList<>(issues.values());
	}

	public List<Issue> getIssues(Object filter) {
		return getUserIssues(filter);
	}

	public synchronized Map<Integer, Issue> getIssuesById() {
		return new LinkedHashMap<>(issues);
	}

	public synchronized Issue findIssue(int issueId) {
		return issues.get(issueId);
	}

	public Issue getIssue(int issueId) {
		return findIssue(issueId);
	}

	public Issue getIssueById(int issueId) {
		return findIssue(issueId);
	}

	public Issue getUserIssue(int issueId) {
		return findIssue(issueId);
	}

	/** The groups of the reader's issues and the groups added on their own. */
	public synchronized List<IssueGroup> loadGroups(Object filter) {
		List<IssueGroup> result = new ArrayList<>();
		for (Issue issue : issues.values()) {
			IssueGroup g = issue.getGroup();
			// contains() drops repeats, so a group with several issues appears once, at the
			// position of its first issue. Issues without a group are skipped.
			if (g != null && !result.contains(g))
				result.add(g);
		}
		return result;
	}

	public synchronized Set<Integer> getGroupIds() {
		return new LinkedHashSet<>(groups);
	}

	public void addIssue(Issue issue, boolean commit) {
		// The lock is released before commit, because commit takes the root's lock first and then
		// this model's lock.
		synchronized (this) {
			// An issue with an id that is already present replaces the old one but keeps its place
			// in the order.
			issues.put(issue.getId(), issue);
		}
		if (commit)
			commit(true);
	}

	public synchronized void removeIssue(int issueId) {
		// Does not commit; the change reaches the root and the file only through a later commit().
		issues.remove(issueId);
	}

	public void addGroup(int groupId, boolean commit) {
		synchronized (this) {
			groups.add(groupId);
		}
		if (commit)
			commit(true);
	}

	/**
	 * Writes this state (an edit copy's state into its model) and, with notify, posts
	 * evUserIssuesUpdated unless an edit copy left the issues and groups as they were (a download
	 * re-adding its issue would call the issue screen that started it back into another start).
	 * False when the file could not be written.
	 */
	public boolean commit(boolean notify) {
		// A root model commits to itself. For the root, changed stays true, so it always notifies.
		UserIssuesModel2 target = origin != null ? origin : this;
		boolean changed = true;
		// The root's lock is held across the copy and the write, so two commits never interleave
		// their file writes.
		synchronized (target) {
			if (target != this) {
				synchronized (this) {
					// Only the issue ids and the group ids are compared. Example: a copy that
					// re-adds issue 100, already in the root, leaves the key sets equal, so no
					// event is posted even though the Issue object is replaced.
					changed = !target.issues.keySet().equals(issues.keySet()) || !target.groups.equals(groups);
					// The root takes the copy's whole state. When two copies commit, the later
					// one's state is kept in full.
					target.issues.clear();
					target.issues.putAll(issues);
					target.groups.clear();
					target.groups.addAll(groups);
				}
			}
			try {
				target.write();
			} catch (IOException e) {
				// At this point the root in memory already holds the new state; only the file and
				// the event are skipped.
				return false;
			}
		}
		if (notify && changed)
			AppEvents.post("evUserIssuesUpdated", target);
		return true;
	}

	public boolean save(boolean notify) {
		return commit(notify);
	}

	public boolean refresh(boolean notify) {
		return commit(notify);
	}
}
