package app.download;

import app.purchase.Issue;

/**
 * Returns the issue's own estimated size, folder name and ZIP, unchanged.
 */
public class DefaultIssueInfoSource implements IssueInfoSource {
	@Override
	public long getSize(Issue issue) {
		return issue.getEstimatedSize();
	}
	@Override
	public String getFolderName(Issue issue) {
		return issue.getFolderName();
	}
	@Override
	public String getIssueZip(Issue issue) {
		return issue.getIssueZip();
	}
}
