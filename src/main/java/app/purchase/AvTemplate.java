/*
 * A cached template plus a job that fetches it.
 */
package app.purchase;

/**
 * An article-view template a group's PDF articles are rendered with; fetched once per hash.
 */
public interface AvTemplate {
	interface Job {
		void start();
	}

	boolean isCached();

	Job getJob();
}
