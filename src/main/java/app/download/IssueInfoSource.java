package app.download;

import app.purchase.Issue;

/**
 * Supplies an issue's expected download size and its folder name.
 */
public interface IssueInfoSource {
	long getSize(Issue issue);
	String getFolderName(Issue issue);
}
