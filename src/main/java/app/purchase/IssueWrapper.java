/*
 * Boxes one fixed issue; the reference is final and never replaced.
 */
package app.purchase;

/**
 * An issue carried in a list of other items (IssueComparators orders both alike).
 */
public class IssueWrapper {
	public final Issue issue;

	public IssueWrapper(Issue issue) {
		this.issue = issue;
	}
}
