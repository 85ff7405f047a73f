package lib.p4p.core.policies.userissues;

/**
 * The app's own part of the engine (BaseApp.createAppComponent); callers cast it to the app's
 * class for what it provides.
 */
public abstract class AppComponent {
}
