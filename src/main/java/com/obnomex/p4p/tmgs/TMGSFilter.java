/*
 * Parcelable search filter with public fields. Copies are made, not shared: Builder turns two
 * flags into accessFilter, and FilterState keeps an untouched original next to an editable copy.
 * Both hand out a new copy on build(), so later edits never reach a filter already built. equals
 * and hashCode look only at the groups mapped to true.
 */
package com.obnomex.p4p.tmgs;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseBooleanArray;

import app.data.util.Bootstrap;

import java.util.Date;
import java.util.Objects;

/**
 * The search filter: access (1 all, 2 bought only, 3 downloaded only), content type (1 all, 2 pdf,
 * 3 html), the selected groups and the date range. A new filter covers everything up to today, so
 * every query can send both dates.
 */
public class TMGSFilter implements Parcelable {
    public int accessFilter = 1;
    public int contentType = 1;
    public SparseBooleanArray groupIds = new SparseBooleanArray();
    /**
     * Date(0) is the start of the epoch, so no start limit applies by default.
     */
    public Date startDate = new Date(0);
    /**
     * Computed when the filter is created, so a filter kept past midnight still ends on the day it
     * was made.
     */
    public Date endDate = Bootstrap.toFilterDate(Bootstrap.currentDate());

    public TMGSFilter() {
    }

    protected TMGSFilter(TMGSFilter other) {
        accessFilter = other.accessFilter;
        contentType = other.contentType;
        // The group map is cloned so edits to one copy never show in the other; the Date objects
        // are shared, not copied.
        groupIds = other.groupIds.clone();
        startDate = other.startDate;
        endDate = other.endDate;
    }

    protected TMGSFilter(Parcel in) {
        accessFilter = in.readInt();
        contentType = in.readInt();
        groupIds = in.readSparseBooleanArray();
        // Long.MIN_VALUE marks a null date, written so by writeToParcel; the reads must keep the
        // same order as the writes.
        long start = in.readLong(), end = in.readLong();
        startDate = start == Long.MIN_VALUE ? null : new Date(start);
        endDate = end == Long.MIN_VALUE ? null : new Date(end);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(accessFilter);
        dest.writeInt(contentType);
        dest.writeSparseBooleanArray(groupIds);
        dest.writeLong(startDate == null ? Long.MIN_VALUE : startDate.getTime());
        dest.writeLong(endDate == null ? Long.MIN_VALUE : endDate.getTime());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TMGSFilter> CREATOR = new Creator<TMGSFilter>() {
        @Override
        public TMGSFilter createFromParcel(Parcel in) {
            return new TMGSFilter(in);
        }

        @Override
        public TMGSFilter[] newArray(int size) {
            return new TMGSFilter[size];
        }
    };

    /** Same settings; a group mapped to false counts as not selected. */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TMGSFilter)) return false;
        TMGSFilter that = (TMGSFilter) o;
        return accessFilter == that.accessFilter && contentType == that.contentType
                && Objects.equals(startDate, that.startDate) && Objects.equals(endDate, that.endDate)
                && selectedGroups().equals(that.selectedGroups());
    }

    @Override
    public int hashCode() {
        // Uses the same set of selected groups as equals, so equal filters hash alike.
        return Objects.hash(accessFilter, contentType, startDate, endDate, selectedGroups());
    }

    private java.util.Set<Integer> selectedGroups() {
        // A TreeSet makes the comparison independent of order: {3: true, 5: false} and {3: true}
        // give the same set {3}.
        java.util.Set<Integer> ids = new java.util.TreeSet<>();
        for (int i = 0; i < groupIds.size(); i++) {
            if (groupIds.valueAt(i)) ids.add(groupIds.keyAt(i));
        }
        return ids;
    }

    /**
     * Builds a filter from flags: onlyDownloaded wins over onlyAccessible. Content type and groups
     * are set on {@link #filter} directly.
     */
    public static class Builder {
        public boolean onlyAccessible;
        public boolean onlyDownloaded;
        public TMGSFilter filter;

        public Builder() {
            this(new TMGSFilter());
        }

        public Builder(TMGSFilter from) {
            // Works on a copy, so changes through the builder leave the filter passed in
            // unchanged.
            filter = new TMGSFilter(from);
            onlyAccessible = from.accessFilter == 2;
            onlyDownloaded = from.accessFilter == 3;
        }

        public Builder setStartDate(Date date) {
            filter.startDate = date;
            return this;
        }

        public Builder setEndDate(Date date) {
            filter.endDate = date;
            return this;
        }

        public TMGSFilter build() {
            TMGSFilter f = new TMGSFilter(filter);
            // Both flags set gives 3; onlyAccessible alone gives 2; neither gives 1.
            f.accessFilter = onlyDownloaded ? 3 : (onlyAccessible ? 2 : 1);
            return f;
        }
    }

    /**
     * The filter as a dialog edits it: the original to compare against and the current copy that
     * the controls change.
     */
    public static class FilterState {
        public final TMGSFilter original;
        public final TMGSFilter current;

        public FilterState() {
            this(new TMGSFilter());
        }

        public FilterState(TMGSFilter filter) {
            // Two separate copies, so the controls can change current while original stays the
            // same for the comparison.
            original = new TMGSFilter(filter);
            current = new TMGSFilter(filter);
        }

        public TMGSFilter build() {
            return new TMGSFilter(current);
        }
    }
}
