/*
 * Holds one process-wide synced user; each CloudStub compares its own user with it on every call,
 * under the class lock that setSyncedUser also takes.
 */
package download.stub;

import java.util.Objects;

/**
 * The user a cloud sync is for. A stub stands for a user whose data the cloud does not hold
 * yet: none was synced, or another user was, so the sync has to start again for this one.
 */
public final class CloudStubs {
	private static Object sSyncedUser;

	private CloudStubs() {
	}

	public static synchronized void setSyncedUser(Object userId) {
		sSyncedUser = userId;
	}

	public static final class CloudStub {
		private final Object userId;

		public CloudStub(Object userId) {
			this.userId = userId;
		}

		public boolean isStubbed() {
			synchronized (CloudStubs.class) {
				// Equal users, both null included, mean not stubbed; a later setSyncedUser changes
				// the answer.
				return !Objects.equals(userId, sSyncedUser);
			}
		}

		@Override
		public String toString() {
			return "user " + userId;
		}
	}
}
