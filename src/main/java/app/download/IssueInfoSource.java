package app.download;

import app.purchase.Issue;

/**
 * Supplies an issue's expected download size, its folder name and the ZIP to fetch.
 */
public interface IssueInfoSource {
	long getSize(Issue issue);
	String getFolderName(Issue issue);
	String getIssueZip(Issue issue);
}
