/*
 * Orders issue groups alphabetically by name, using the shared TextSort comparator.
 */
package app.purchase;

import com.obnomex.util.TextSort;

import java.util.Comparator;

public class GroupComparator {
    public static Comparator<IssueGroup> TITLE_ORDER = new Comparator<IssueGroup>() {
        @Override
        public int compare(final IssueGroup lhs, final IssueGroup rhs) {
            return TextSort.getComparator().compare(lhs.name, rhs.name);
        }
    };
}
