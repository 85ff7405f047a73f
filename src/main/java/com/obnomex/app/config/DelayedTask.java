/*
 * Holds a session, two lists and an AppInitializer so that AppInitializer.onDataSourcesDone can
 * run later with exactly these arguments, on whatever thread runs this Runnable.
 */
package com.obnomex.app.config;

import lib.p4p.core.model.AppData;

import java.util.List;

public final class DelayedTask implements Runnable {
					
	public final AppData session;
	public final List entries;
	public final AppInitializer handler;
	public final List paths;

	public DelayedTask(AppData session, List entries, AppInitializer handler, List paths) {
		this.session = session;
		this.entries = entries;
		this.handler = handler;
		this.paths = paths;
	}

	@Override
	public final void run() {
		AppInitializer.onDataSourcesDone(session, entries, handler, paths);
	}

}
