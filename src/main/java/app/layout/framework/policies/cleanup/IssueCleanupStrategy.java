package app.layout.framework.policies.cleanup;

/**
 * The app's rule for removing downloaded issues; an app without one (BaseApp returns null) keeps
 * every download until the reader deletes it.
 */
public interface IssueCleanupStrategy {
}
