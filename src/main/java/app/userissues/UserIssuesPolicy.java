/*
 * Lazily opens the reader's issues model from a fixed JSON file in the files directory. Issues are
 * added through an edit that is committed once.
 */
package app.userissues;

import app.core.reader.model.userissues.UserIssuesModel2;
import app.purchase.Issue;

import com.obnomex.p4p.core.App;

import java.io.File;

/**
 * Keeps the reader's issues: an issue becomes the reader's when it is opened, bought or
 * downloaded. The model is stored in the app's files directory.
 */
public class UserIssuesPolicy {
	private UserIssuesModel2 model;

	public synchronized UserIssuesModel2 getUserIssuesModel() {
		// Synchronized so concurrent first calls share one model.
		if (model == null)
			model = new UserIssuesModel2(new File(App.get().getFilesDir(), "userIssues.json"));
		return model;
	}

	/**
	 * Adds the issues in one commit; with notify, evUserIssuesUpdated tells the screens.
	 */
	public void addUserIssues(boolean notify, Issue... issues) {
		UserIssuesModel2 edit = getUserIssuesModel().edit();
		for (Issue issue : issues)
			edit.addIssue(issue, false);
		// One commit covers all issues; with no issues, the empty edit is still committed.
		edit.commit(notify);
	}
}
