/*
 * Comparators for sorting issues: newest date first, then product name, then group position and
 * name, combined in DEFAULT_ORDER.
 */
package app.purchase;

import com.obnomex.util.TextSort;

import java.util.Comparator;

public class SubscriptionComparators {

	public static Comparator<Issue> BY_DATE = new Comparator<Issue>() {
		@Override
		public int compare(final Issue lhs, final Issue rhs) {
			// The arguments are swapped so that later dates sort first.
			return rhs.getDate().compareTo(lhs.getDate());
		}
	};

	static {
		// Static initializers run in textual order, so this call happens after BY_DATE is set and
		// before the comparators below.
		TextSort.getComparator();
	}

	public static Comparator<Issue> BY_PRODUCT_NAME = new Comparator<Issue>() {
		@Override
		public int compare(final Issue lhs, final Issue rhs) {
			return TextSort.getComparator().compare(lhs.getGroup().getDetails().name, rhs.getGroup().getDetails().name);
		}
	};
	public static Comparator<Issue> BY_POSITION = new Comparator<Issue>() {
		@Override
		public int compare(final Issue lhs, final Issue rhs) {
			// Only the sign of position counts: groups with a negative position sort before those
			// at zero or above. Otherwise group names decide, and the positions themselves are
			// never compared.
			if (lhs.getGroup().position >= 0 && rhs.getGroup().position < 0) {
				return 1;
			} else if (rhs.getGroup().position >= 0 && lhs.getGroup().position < 0) {
				return -1;
			} else {
				return TextSort.getComparator().compare(lhs.getGroup().name, rhs.getGroup().name);
			}
		}
	};

	public static final Comparator<Issue> DEFAULT_ORDER = new Comparator<Issue>() {
		@Override
		public int compare(final Issue lhs, final Issue rhs) {
			int result = BY_DATE.compare(lhs, rhs);

			if (result == 0)
				result = BY_PRODUCT_NAME.compare(lhs, rhs);
			if (result == 0)
				return BY_POSITION.compare(lhs, rhs);

			return result;
		}
	};
}
