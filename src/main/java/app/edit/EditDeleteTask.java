/*
 * Deletes the items selected in edit mode on a background thread and hands the result back to its
 * EditModeController. It walks the list once. Issues and issue groups are removed from an editable
 * user-issues model and their downloads are deleted, bookmarks are removed from a bookmarks
 * builder, and the controller measures any other item. It then passes both models and the byte
 * total to performDelete, and afterwards posts the end of the delete-in-progress state even when a
 * step has thrown.
 */
package app.edit;

import app.purchase.Issue;
import app.purchase.IssueGroup;
import app.bookmarks.BookmarkItem;
import app.bookmarks.BookmarksModelBuilder;
import app.core.reader.model.userissues.UserIssuesModel2;

import com.obnomex.events.AppEvents;
import com.obnomex.p4p.core.App;

import java.util.List;

class EditDeleteTask implements Runnable {
    final EditModeController editMode;
    /**
     * This is the controller's selection list as passed in by commitDelete, and it is read by
     * index.
     */
    final List items;

    EditDeleteTask(EditModeController ctrl, List itemsForDelete) {
        this.editMode = ctrl;
        items = itemsForDelete;
    }

    @Override
    public void run() {
        try {
            UserIssuesModel2 model = null;
            BookmarksModelBuilder bookmarkModel = null;
            // Running total of freed download sizes, for example two issues of 10 and 15 bytes
            // give 25.
            long dbytes = 0;

            for (int i = 0; i < items.size(); i++) {
                Object o = items.get(i);
                if (o instanceof Issue) {
                    // The editable model is created on the first issue only, so a delete of
                    // bookmarks alone passes a null model to performDelete.
                    if (model == null) model = App.get().getUserIssuesPolicy().getUserIssuesModel().edit();
                    Issue issue = (Issue) o;
                    model.removeIssue(issue.getId());
                    dbytes += issue.getDownloadInfo().getSize();
                    issue.getDownloadInfo().delete();
                }
                else if (o instanceof IssueGroup) {
                    if (model == null) model = App.get().getUserIssuesPolicy().getUserIssuesModel().edit();
                    IssueGroup group = (IssueGroup) o;
                    List<Issue> removedIssues = group.getIssues();
                    for (Issue issue : removedIssues) {
                        model.removeIssue(issue.getId());
                        dbytes += issue.getDownloadInfo().getSize();
                        issue.getDownloadInfo().delete();
                    }
                }
                else if (o instanceof BookmarkItem) {
                    // The bookmarks builder is created lazily in the same way, and stays null when
                    // no bookmark was selected.
                    if (bookmarkModel == null) bookmarkModel = App.get().getBookmarkStore().getBookmarksModel().toBuilder();
                    bookmarkModel.removeItem((BookmarkItem) o);
                }
                else {
                    // Items of other types are measured by the controller, and the value from
                    // getDeleteCount is added to the same total.
                    dbytes += editMode.getDeleteCount(o);
                }
            }

            editMode.performDelete(model, bookmarkModel, dbytes);
        } catch (Throwable ex) {}

        // This FALSE is posted outside the try and pairs with the TRUE that commitDelete posts
        // before it starts this task.
        AppEvents.post("evEditModeDeleteInProgress", Boolean.FALSE);
    }
}
