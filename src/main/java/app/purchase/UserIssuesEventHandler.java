/*
 * Collects evUserIssuesUpdated events from the app event bus. When the number of the user's issue
 * groups changes, it starts a download job for each group template that is not yet cached.
 */
package app.purchase;

import app.core.reader.model.userissues.UserIssuesModel2;
import com.obnomex.events.EventAccumulator;
import com.obnomex.events.EventBus;
import com.obnomex.p4p.core.App;

import java.util.List;

public class UserIssuesEventHandler extends EventAccumulator {

	protected int mLastGroupsToCheckSize = 0;

	public UserIssuesEventHandler() {
		super(App.get().getEventBus(), 2000L, "evUserIssuesUpdated");
	}

	@Override
	protected void processAccumulatedEvents(List<EventBus.Event> events) {
		synchronized (this) {
			// processingStarted and processingDone bracket every exit, including the early return.
			processingStarted();

			UserIssuesModel2 model = App.get().getUserIssuesPolicy().getUserIssuesModel();
			List<IssueGroup> groups = model.loadGroups(null);

			// Only a change in the group count triggers work: 3 groups followed by 3 again is
			// skipped. The sequence 3, then 0, then 3 runs again, because the zero is still
			// stored.
			boolean groupsChanged = groups.size() > 0 && groups.size() != mLastGroupsToCheckSize;
			mLastGroupsToCheckSize = groups.size();
			if (!groupsChanged) {
				processingDone();
				return;
			}

			for (IssueGroup group : groups) {
				AvTemplate template = null;
				// A group whose template cannot be built is skipped without stopping the loop.
				try {
					if (group.templateUrl != null && group.templateHash != null) {
						template = new AvTemplateFile(group);
					}
				} catch (Throwable ignore) {

				}

				if (template != null) {
					if (!template.isCached()) {
						template.getJob().start();
					}

				}

			}
			processingDone();
		}

	}
}
