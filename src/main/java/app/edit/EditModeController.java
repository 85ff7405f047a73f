/*
 * Tracks an edit session over a list of items: which items the user has marked for deletion, and a
 * stack of list snapshots that show the list after each change. startEditMode seeds the stack with
 * a copy of the list, markDeleted pushes the item onto the selection along with a filtered
 * snapshot, and commitDelete ends the session and runs an EditDeleteTask on the app executor. Each
 * state change posts "evEditModeStateChanged" with the controller. startEditMode has to run first,
 * because the selection and the stack are null until then.
 */
package app.edit;

import app.purchase.Issue;
import app.purchase.IssueGroup;
import app.bookmarks.BookmarkItem;
import app.bookmarks.BookmarksModelBuilder;
import app.core.reader.model.userissues.UserIssuesModel2;

import com.obnomex.events.AppEvents;
import com.obnomex.p4p.core.App;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

public class EditModeController {

    protected boolean readOnly = false;
    protected boolean editing = false;
    protected List<Object> items;
    /**
     * Each entry is a whole list, and the top entry is the list as currently shown.
     */
    protected Stack<List<Object>> undoStack;
    /**
     * Holds the items in the order they were marked.
     */
    protected Stack<Object> selection;

    public EditModeController(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void startEditMode(List<Object> items) {
        this.items = items;
        this.undoStack = new Stack<>();
        this.selection = new Stack<>();
        // The base snapshot is a copy, so later pushes and filtering never change the caller's
        // list.
        this.undoStack.push(new ArrayList<>(items));
        editing = true;

        AppEvents.post("evEditModeStateChanged", this);
    }


    public void stopEditMode() {
        if (!editing) return;
        editing = false;
        AppEvents.post("evEditModeStateChanged", this);
    }

    public void commitDelete() {
        editing = false;
        // The selection itself, not a copy, goes to the task.
        final List itemsToDelete = selection;
        if (!itemsToDelete.isEmpty()) {
            AppEvents.post("evEditModeDeleteInProgress", Boolean.TRUE);
            EditDeleteTask task = new EditDeleteTask(this, itemsToDelete);
            App.get().getExecutor().execute(task);
        }
        // The state change is posted even when nothing was selected and no task was started.
        AppEvents.post("evEditModeStateChanged", this);
    }

    public int getSelectedCount() {
        return selection.size();
    }

    public boolean isSelected(Object o) {
        return selection.contains(o);
    }

    public void deselect(Object o) {
        if (readOnly) return;
        if (selection.contains(o)) {
            selection.remove(o);
        }

        // A copy of the top snapshot is pushed even when o was not selected, so each call adds one
        // level to the stack without putting o back into the view.
        List<Object> undoCache = new ArrayList<>();
        undoCache.addAll(undoStack.peek());
        undoStack.push(undoCache);
        AppEvents.post("evEditModeStateChanged", this);
    }

    public boolean isEditing() {
        return editing;
    }

    public void markDeleted(Object o) {

        selection.push(o);

        List<Object> itemsForUndo = new ArrayList<>();
        List<Object> _items;

        // Outside edit mode the filtering starts from the full items list rather than from the
        // latest snapshot.
        if (editing) {
            _items = undoStack.peek();
        }
        else {
            _items = items;
        }

        // An issue is dropped both as a top-level entry and from inside each group. Every group is
        // rebuilt through the IssueGroup copy constructor and kept even if it ends up empty.
        if (o instanceof Issue) {
            int id = ((Issue) o).getId();

            for (Object xo : _items) {
                if (xo instanceof Issue) {
                    if (id != ((Issue) xo).getId()) {
                        itemsForUndo.add(xo);
                    }
                }
                else if (xo instanceof IssueGroup) {
                    IssueGroup newGroup = new IssueGroup((IssueGroup) xo);
                    Iterator<Issue> iterator = newGroup.getIssues().iterator();
                    while (iterator.hasNext()) {
                        Issue issue = iterator.next();
                        if (issue.getId() == id) {
                            iterator.remove();
                            // Only the first issue with a matching id is removed from each group.
                            break;
                        }
                    }
                    itemsForUndo.add(newGroup);
                }
                else {
                    itemsForUndo.add(xo);
                }
            }
        }
        else if (o instanceof IssueGroup) {
            // Groups are matched by group id, so a different instance with the same id is dropped
            // too.
            long groupId = ((IssueGroup) o).getGroupId();

            for (Object xo : _items) {

                if (xo instanceof IssueGroup) {
                    if (((IssueGroup) xo).getGroupId() != groupId) {
                        itemsForUndo.add(xo);
                    }
                }
                else {
                    itemsForUndo.add(xo);
                }
            }
        }
        else if (o instanceof BookmarkItem) {
            BookmarkItem bh = (BookmarkItem) o;

            for (Object xo : _items) {
                if (xo instanceof BookmarkItem) {
                    // Bookmarks are matched by timestamp, so every bookmark sharing that timestamp
                    // is dropped.
                    if (((BookmarkItem) xo).getTimestamp() != bh.getTimestamp()) {
                        itemsForUndo.add(xo);
                    }
                }
                else {
                    itemsForUndo.add(xo);
                }
            }
        }
        undoStack.push(itemsForUndo);

        AppEvents.post("evEditModeStateChanged", this);
    }

    protected void performDelete(UserIssuesModel2 model, BookmarksModelBuilder bookmarkModel, long dbytes) {
        throw null;
    }

    protected long getDeleteCount(Object o) {
        throw null;
    }
}
