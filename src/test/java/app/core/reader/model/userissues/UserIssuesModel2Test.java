/*
 * Checks that changes on an edit copy stay invisible to the original model until commit. It also
 * checks that a fresh model on the same file reads the committed issues back, with each issue's
 * group and with removals persisted.
 */
package app.core.reader.model.userissues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.purchase.ContentStore;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The reader's issues change only on commit and are read back from disk with their group. */
@RunWith(RobolectricTestRunner.class)
public class UserIssuesModel2Test {
	@Test
	public void editsAreKeptOnDiskAfterCommit() throws Exception {
		ContentStore store = ContentStore.parse(new JSONObject("{\"groups\":[{\"id\":3,\"issues\":["
				+ "{\"id\":100,\"releaseDate\":\"2025-01-09\"},{\"id\":101,\"releaseDate\":\"2025-01-02\"}]}]}"));
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "ui-test.json");
		UserIssuesModel2 model = new UserIssuesModel2(file);

		UserIssuesModel2 edit = model.edit();
		edit.addIssue(store.getIssue(100), false);
		edit.addIssue(store.getIssue(101), false);
		// The edit copy already holds issue 100, but the model it came from does not.
		assertNull(model.findIssue(100));
		edit.commit(true);

		// A new instance reads only the file, so these checks see what commit wrote, not in-memory
		// state.
		UserIssuesModel2 reloaded = new UserIssuesModel2(file);
		assertEquals(2, reloaded.getUserIssues(null).size());
		// 3 is the id of the group that held issue 100 in the parsed store.
		assertEquals(3, reloaded.findIssue(100).getGroupId());

		edit = reloaded.edit();
		edit.removeIssue(100);
		edit.commit(true);
		assertNull(new UserIssuesModel2(file).findIssue(100));
		// Only issue 101 remains after the removal is committed.
		assertEquals(1, new UserIssuesModel2(file).getUserIssues(null).size());
	}
}
