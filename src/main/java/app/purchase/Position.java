/*
 * Plain data holder for one teaser position; every field is public and mutable, with no checks.
 */
package app.purchase;

/**
 * One teaser position of the platform, filled by PositionList.
 */
public class Position {
	public int positionId;
	public int issuePositionId;
	public String image;
	public String modified;
	public String linkText;
	public int pdfPlace;
	public String url;
	public String subline;
}
