/*
 * Immutable result of one start-up pass, assembled through the Builder and then wrapped by
 * AppConfig, which indexes the data sources by key and counts only State.FULL as ready.
 */
package com.obnomex.p4p.core;

import java.util.ArrayList;
import java.util.List;

import lib.p4p.core.model.AppData;

/**
 * What one start-up pass loaded: the app data and its data sources.
 */
public class InitResult {
	/** A fast pass reads the disk cache only, a full pass asks the server. */
	public enum State { FAST, FULL }

	private final AppData appData;
	private final List<FeedResult<FeedResult.FeedData>> dataSources;
	private final State state;

	private InitResult(Builder b) {
		appData = b.appData;
		// Without data sources the result holds an empty list, so AppConfig's loop never meets
		// null; unset app data and state stay null.
		dataSources = b.dataSources != null ? b.dataSources : new ArrayList<>();
		state = b.state;
	}

	public AppData getAppData() {
		return appData;
	}

	public List<FeedResult<FeedResult.FeedData>> getDataSources() {
		return dataSources;
	}

	public State getState() {
		return state;
	}

	public static class Builder {
		private AppData appData;
		private List<FeedResult<FeedResult.FeedData>> dataSources;
		private State state;

		public Builder setAppData(AppData appData) {
			this.appData = appData;
			return this;
		}

		public Builder setDataSources(List<FeedResult<FeedResult.FeedData>> dataSources) {
			this.dataSources = dataSources;
			return this;
		}

		public Builder setState(State state) {
			this.state = state;
			return this;
		}

		/**
		 * Each build gives a new result that shares the builder's list.
		 */
		public InitResult build() {
			return new InitResult(this);
		}
	}
}
