/*
 * Orders issues, given directly or inside an IssueWrapper, by their group's name through
 * GroupComparator.TITLE_ORDER.
 */
package app.purchase;

import java.util.Comparator;

public class IssueComparators {

	public static final Comparator<Object> BY_REGION = new Comparator<Object>() {
		@Override
		public int compare(final Object lhs, final Object rhs) {
			// Any other object type throws ClassCastException here.
			final Issue l = lhs instanceof Issue ? (Issue) lhs : ((IssueWrapper) lhs).issue;
			final Issue r = rhs instanceof Issue ? (Issue) rhs : ((IssueWrapper) rhs).issue;

			return GroupComparator.TITLE_ORDER.compare(l.getGroup(), r.getGroup());
		}
	};

}
