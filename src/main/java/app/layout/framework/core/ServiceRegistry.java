/*
 * Holds one static factory. A get() before any register() installs the default, and a later
 * register() replaces it for later calls.
 */
package app.layout.framework.core;

/**
 * Where the app registers the factory its services come from (BaseApp.initServices).
 */
public final class ServiceRegistry {
	private static DefaultServiceFactory factory;

	private ServiceRegistry() {
	}

	public static void register(DefaultServiceFactory f) {
		factory = f;
	}

	/** The registered factory, the default one when the app registered none. */
	public static DefaultServiceFactory get() {
		if (factory == null)
			factory = new DefaultServiceFactory();
		return factory;
	}
}
