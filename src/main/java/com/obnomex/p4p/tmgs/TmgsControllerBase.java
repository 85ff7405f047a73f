/*
 * Abstract base for an app-specific controller of the search, topic monitor and bookmarks screens.
 * Subclasses supply the data generators (place ranges, searchable groups, downloaded issues,
 * per-issue access) and the app identity and image loading. The final getters call each generator
 * lazily, once, and cache the result in fields. destroyCache clears these caches so the next
 * getter call regenerates them. The show* methods place the screen fragments into a container
 * through a FragmentManager, reusing an instance already registered under the same tag.
 */
package com.obnomex.p4p.tmgs;

import android.app.Activity;
import android.os.Bundle;
import android.util.SparseArray;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.purchase.Issue;
import app.purchase.IssueGroup;
import app.data.util.Bootstrap;

import com.obnomex.p4p.core.App;
import com.obnomex.p4p.core.P4PBaseActivity;
import com.obnomex.p4p.core.P4PBaseFragment;

import de.zeit.print.android.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

public abstract class TmgsControllerBase {
    /**
     * Local session flag; isAppSessionStarted also accepts an active session reported by the app
     * state.
     */
    private boolean mAppSessionStarted = false;
    protected TmgsBookmarksIO mBookmarksIO;

    protected TmgsFragmentFactory mFragmentFactory;

    /**
     * Place ranges keyed by QueryType ordinal; filled per type on demand by getPdfPlaceRanges.
     */
    protected SparseArray<JSONArray> mGroupRangesCache;
    protected List<IssueGroup> mSearchableGroupsCache;

    protected List<Issue> mAccessibleIssuesCache;
    /**
     * Derived from mAccessibleIssuesCache, so both are cleared together in destroyCache.
     */
    protected SparseArray<Issue> mAccessibleIssuesByIdCache;
    protected List<Issue> mDownloadedIssuesCache;

    /**
     * Search date bounds, set through genMaxSearchDate/genMinSearchDate and cleared by
     * destroyCache.
     */
    protected Date mCurrMaxSearchDateCache;
    protected Date mCurrMinSearchDateCache;

    public boolean isAppSessionStarted () {
        return mAppSessionStarted || App.get().getAppState().isSessionActive();
    }

    public void appSessionStarted () {

        // The topic monitor load is triggered only when app state exists, but the flag is set
        // either way.
        if (App.get().getAppState() != null) {
            TmgsManager.get().loadTopicMonitorOnStart(false);
        }
        mAppSessionStarted = true;
    }

    public void appSessionEnded () {
        mAppSessionStarted = false;
    }

    public TmgsFragmentFactory getFragmentFactory () {
        // Created once; subclasses override createFragmentFactory to supply their own fragments.
        if (mFragmentFactory == null) {
            mFragmentFactory = createFragmentFactory();
        }
        return mFragmentFactory;
    }

    public TmgsFragmentFactory createFragmentFactory () {
        return new TmgsFragmentFactory();
    }

    public boolean contentTypeFilterEnabled () {
        return false;
    }

    /**
     * Clears only the data caches; the fragment factory and bookmarks IO are kept. Every cleared
     * value is regenerated by its getter on next use, so data changes made before this call are
     * picked up.
     */
    public void destroyCache () {

        mGroupRangesCache = null;
        mSearchableGroupsCache = null;
        mAccessibleIssuesCache = null;
        mAccessibleIssuesByIdCache = null;
        mDownloadedIssuesCache = null;

        mCurrMaxSearchDateCache = null;
        mCurrMinSearchDateCache = null;

    }

    protected int getLayoutFullscreenContainer () {
        return R.id.main_full_screen_container;
    }

    protected int getLayoutMainContainer () {
        return R.id.main_container;
    }

    /**
     * Returns a new TMGSFilter built with its no-argument constructor.
     */
    public TMGSFilter getDefaultFilter () {

        new TMGSFilter();

        TMGSFilter defaultFilter = new TMGSFilter();

        Bootstrap.toFilterDate(Bootstrap.currentDate());

        return defaultFilter;
    }

    public TMGSFilter getDefaultBookmarksFilter () {

        new TMGSFilter();

        TMGSFilter defaultFilter = new TMGSFilter();

        Bootstrap.toFilterDate(Bootstrap.currentDate());

        return defaultFilter;
    }

    public String getFilterDateSetParam () {
        // Default set of selectable filter date choices, passed on as one comma-separated string;
        // subclasses may override it.
        return "0,0d,1d,2d,1w,2w,4w";
    }

    public String getSelectableDateRangeLimitParam () {
        return null;
    }

    public Date getMinSelectableDate () {
        return null;
    }

    public boolean disableIssuesFilter (Fragment fragment, TmgsFilterPopup.Listener filterListener) {
        return false;
    }

    public abstract boolean articleClicked (P4PBaseFragment fragment, TmgsArticleRef article);

    public abstract boolean onBookmarkClicked (P4PBaseFragment fragment, TmgsTopicEntry entry);

    public TmgsFragment getSearchFragment (P4PBaseActivity a) {
        // Looks up the tag that showSearchFragment uses, so a fragment already attached is reused
        // rather than duplicated; the cast assumes anything under that tag is a
        // TmgsSearchFragment.
        TmgsSearchFragment f = (TmgsSearchFragment) a.getSupportFragmentManager().findFragmentByTag("TMGSSearchFragment");
        if (f == null) {
            // the controller's factory supplies the app's own fragment
            f = getFragmentFactory().createSearchFragment();
        }
        return f;
    }

    public TmgsFragment getTopicMonitorFragment (P4PBaseActivity a) {
        // Unlike search and bookmarks, this fragment is created directly; the factory call only
        // ensures the factory exists.
        TmgsTopicMonitorFragment f = (TmgsTopicMonitorFragment) a.getSupportFragmentManager().findFragmentByTag("TMGSTopicMonitorFragment");
        if (f == null) {
            // makes sure the factory exists
            getFragmentFactory();
            f = new TmgsTopicMonitorFragment();
        }
        return f;
    }

    public TmgsFragment getBookmarksFragment (P4PBaseActivity a) {
        TmgsBookmarksFragment f = (TmgsBookmarksFragment) a.getSupportFragmentManager().findFragmentByTag("TMGSBookmarksFragment");
        if (f == null) {
            // the controller's factory supplies the app's own fragment
            f = getFragmentFactory().createBookmarksFragment();
        }
        return f;
    }

    public void onSearchFragmentBackPressed (TmgsFragment f, P4PBaseActivity a) {
        // commitAllowingStateLoss lets the removal go through even after the activity has saved
        // its state, where a plain commit would throw.
        FragmentTransaction ft = a.getSupportFragmentManager().beginTransaction();
        ft.remove(f);
        ft.commitAllowingStateLoss();
    }

    public void showTopicMonitorFragment () {
        showTopicMonitorFragment(App.get().getCurrentActivity(), getLayoutMainContainer());
    }

    public void showTopicMonitorFragment (P4PBaseActivity a, int frameContainerId) {
        showTopicMonitorFragment(a, frameContainerId, false);
    }

    /**
     * Does nothing when the container already shows a topic monitor. With canGoBack the
     * replacement is put on the back stack, so Back restores the previous content; otherwise it
     * cannot be undone by Back.
     */
    public void showTopicMonitorFragment (P4PBaseActivity a, int frameContainerId, boolean canGoBack) {
        if (a == null) return;
        if (!(a.getSupportFragmentManager().findFragmentById(frameContainerId) instanceof TmgsTopicMonitorFragment)) {
            FragmentTransaction ft;
            if (canGoBack) {
                ft = a.getSupportFragmentManager().beginTransaction();
                ft.replace(frameContainerId, getTopicMonitorFragment(a), "TMGSTopicMonitorFragment");
                ft.addToBackStack("TMGSTopicMonitorFragment");
                ft.commit();
            } else {
                ft = a.getSupportFragmentManager().beginTransaction();
                ft.replace(frameContainerId, getTopicMonitorFragment(a), "TMGSTopicMonitorFragment");
                ft.commit();
            }
        }
    }

    public void showSearchFragment () {
        showSearchFragment(App.get().getCurrentActivity(),
                getLayoutFullscreenContainer(),
                false,
                null);
    }

    public void showBookmarksFragment (P4PBaseActivity a, int frameContainerId) {
        if (a == null) return;
        // Skips the transaction if the container already holds a bookmarks fragment, so repeated
        // calls do not rebuild it.
        if (!(a.getSupportFragmentManager()
                .findFragmentById(frameContainerId) instanceof TmgsBookmarksFragment)) {
            FragmentTransaction ft = a.getSupportFragmentManager().beginTransaction();
            ft.replace(frameContainerId,
                    getBookmarksFragment(a),
                    "TMGSBookmarksFragment");
            ft.commit();
        }
    }

    /**
     * Places the bookmarks fragment inside a parent fragment's child manager. The activity is used
     * only to find an existing tagged instance in the activity's own manager.
     */
    public void showBookmarksFragment (P4PBaseActivity a, P4PBaseFragment fragment, int frameContainerId) {
        if (fragment == null) return;
        FragmentManager fm = fragment.getChildFragmentManager();
        if (!(fm.findFragmentById(frameContainerId) instanceof TmgsBookmarksFragment)) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(frameContainerId,
                    getBookmarksFragment(a),
                    "TMGSBookmarksFragment");
            ft.commit();
        }
    }

    public void showSearchFragmentToAddTopic (String phraseToFillIn) {
        // The manager's last search query is cleared before the search screen opens in add-topic
        // mode with the given phrase.
        TmgsManager.get().resetLastSearchQuery();
        showSearchFragment(App.get().getCurrentActivity(),
                getLayoutFullscreenContainer(),
                true,
                phraseToFillIn);
    }

    /**
     * When a new search fragment is added, it gets fresh arguments holding the add-topic flag and
     * the optional phrase. When one is already shown, only the flag on its existing arguments is
     * updated and the phrase is ignored. Those arguments are the ones set when it was added here.
     */
    public void showSearchFragment (P4PBaseActivity a, int frameContainerId,
            boolean calledToCreateTopic, String phraseToFillIn) {
        if (a == null) return;
        Fragment frag = a.getSupportFragmentManager().findFragmentById(frameContainerId);
        if (!(frag instanceof TmgsSearchFragment)) {
            Fragment f = getSearchFragment(a);
            Bundle b = new Bundle();
            b.putBoolean("CALLED_TO_ADD_TOPIC", calledToCreateTopic);
            if (phraseToFillIn != null) {
                b.putString("PHRASE_TO_FILL_IN", phraseToFillIn);
            }
            f.setArguments(b);
            FragmentTransaction ft = a.getSupportFragmentManager().beginTransaction();
            ft.replace(frameContainerId, f, "TMGSSearchFragment");
            ft.commit();
        } else {
            frag.getArguments().putBoolean("CALLED_TO_ADD_TOPIC", calledToCreateTopic);
        }
    }

    public boolean isThemenMonitorActive () {
        return true;
    }

    public boolean useTopicSuggestions () {
        return false;
    }

    public boolean showExtendedGroupName () {
        try {
            // True only when the setting is exactly 0. A missing key gives -1 and so false, and
            // any failure reading the settings also gives false.
            return App.get().getAppState().getSettings().getJson().optInt("GSHideGrNaBIsNa", -1) == 0;
        } catch (Throwable e) {
            return false;
        }
    }

    public boolean useTopicPushSubscriptions () {
        return false;
    }

    public boolean useTopicUnreadIndicator () {
        return false;
    }

    public abstract boolean noNetworkForTMGSAction ();

    public abstract void loadImage (Fragment f, String url, String filename, ImageView view);

    public abstract void loadImage (Activity a, String url, String filename, ImageView view);

    public boolean isSmartphone () {
        return App.get().isPhone();
    }

    public int getMaxTopicDisplayedCharCount () {
        // Fixed default limit; subclasses may override it.
        return 22;
    }

    public int getMinSearchPhraseLength () {
        return App.get().getResources().getInteger(R.integer.p4p_tmgs_min_search_phrase_length);
    }

    public int getMaxSearchPhraseLength () {
        return App.get().getResources().getInteger(R.integer.p4p_tmgs_max_search_phrase_length);
    }

    public int getResultsPagingItemsCount () {
        // Fixed default page size for results.
        return 20;
    }

    public String getUDID () {
        try {
            // Returns null if any link in the user-id chain throws.
            return App.get().getUserIdPolicy().getUserId().getUdid();
        } catch (Throwable e) {
            return null;
        }
    }

    public String getApplicationId () {
        return App.get().getAppState().getAppIdentifier();
    }

    public abstract String getAppId ();

    public abstract String getSsoid ();

    public abstract String tmgsGetAPIBaseUrl ();
    /**
     * Checks by id against the cached id index. Returns false when that index is null or has no
     * entry for docId.
     */
    public boolean isIssueAccessible (int docId) {
        SparseArray<Issue> idIndexedIssues = getAccessibleDocumentsById();
        if (idIndexedIssues == null) return false;
        return idIndexedIssues.get(docId) != null;
    }

    public abstract boolean isIssueAccessible (Issue issue);

    protected abstract JSONArray genPdfPlaceRanges (TmgsQuery.QueryType type);

    protected abstract List<IssueGroup> genSearchableGroups ();

    /**
     * Default implementation returns all searchable groups.
     * May be overridden to only return the groups needed for the 'type'.
     */
    public List<IssueGroup> getSearchableGroups (TmgsQuery.QueryType type) {
        return getSearchableGroups();
    }

    public boolean isUserSelectedGroup (IssueGroup group) {
        return false;
    }

    public String[] getValidKeysForTMGSContent () {
        return null;
    }

    /**
     * Walks every searchable group (a null type reaches the default, type-independent lookup) and
     * keeps the issues the subclass marks as accessible. Groups whose issue list is null are
     * skipped. An issue listed in two groups is added twice.
     */
    protected List<Issue> genAccessibleDocuments () {
        ArrayList<Issue> accessible = new ArrayList<Issue>();
        List<IssueGroup> groups = getSearchableGroups(null);
        for (int g = 0; g < groups.size(); g++) {
            List<Issue> groupIssues = groups.get(g).getIssues();
            if (groupIssues == null) continue;
            for (int n = 0; n < groupIssues.size(); n++) {
                Issue issue = groupIssues.get(n);
                if (isIssueAccessible(issue)) {
                    accessible.add(issue);
                }
            }
        }
        return accessible;
    }

    protected abstract List<Issue> genDownloadedIssues ();

    /**
     * Takes the latest release date over the downloaded issues and all searchable group issues,
     * then normalises and caches it via Bootstrap.toSearchDate. Example: downloaded issues from
     * days 3 and 5 and a group issue from day 7 give day 7. With no issues at all, null is passed
     * to toSearchDate.
     */
    public Date genMaxSearchDate () {
        if (mCurrMaxSearchDateCache != null) return mCurrMaxSearchDateCache;
        Date maxSearchDate = null;
        List<Issue> downIssues = getDownloadedIssues();
        if (downIssues != null) {
            for (Issue issue : downIssues) {
                // The first issue seen seeds the value; each later one replaces it only if
                // released strictly later.
                if (maxSearchDate == null || issue.getReleaseDate().after(maxSearchDate)) {
                    maxSearchDate = issue.getReleaseDate();
                }
            }
        }
        List<IssueGroup> groups = getSearchableGroups(null);
        List<Issue> websiteIssues;
        for (IssueGroup grp : groups) {
            websiteIssues = grp.getIssues();
            if (websiteIssues == null) continue;
            for (Issue issue : websiteIssues) {
                if (maxSearchDate == null || issue.getReleaseDate().after(maxSearchDate)) {
                    maxSearchDate = issue.getReleaseDate();
                }
            }
        }
        mCurrMaxSearchDateCache = Bootstrap.toSearchDate(maxSearchDate);
        return mCurrMaxSearchDateCache;
    }

    /**
     * Mirror of genMaxSearchDate using the earliest release date; with days 3, 5 and 7 it yields
     * day 3.
     */
    public Date genMinSearchDate () {
        if (mCurrMinSearchDateCache != null) return mCurrMinSearchDateCache;
        Date minSearchDate = null;
        List<Issue> downIssues = getDownloadedIssues();
        if (downIssues != null) {
            for (Issue issue : downIssues) {
                if (minSearchDate == null || issue.getReleaseDate().before(minSearchDate)) {
                    minSearchDate = issue.getReleaseDate();
                }
            }
        }
        List<IssueGroup> groups = getSearchableGroups(null);
        List<Issue> tzIssues;
        for (IssueGroup grp : groups) {
            tzIssues = grp.getIssues();
            if (tzIssues == null) continue;
            for (Issue issue : tzIssues) {
                if (minSearchDate == null || issue.getReleaseDate().before(minSearchDate)) {
                    minSearchDate = issue.getReleaseDate();
                }
            }
        }
        mCurrMinSearchDateCache = Bootstrap.toSearchDate(minSearchDate);
        return mCurrMinSearchDateCache;
    }

    /**
     * @return place ranges, generated once per query type and cached
     */
    public final JSONArray getPdfPlaceRanges (TmgsQuery.QueryType type) {
        // type must be non-null, since its ordinal is the cache key. A generator that returns null
        // is not treated as cached, so it runs again on the next call.
        if (mGroupRangesCache == null) {
            mGroupRangesCache = new SparseArray<JSONArray>();
        }
        if (mGroupRangesCache.get(type.ordinal()) == null) {
            mGroupRangesCache.put(type.ordinal(), genPdfPlaceRanges(type));
        }
        return mGroupRangesCache.get(type.ordinal());
    }

    /**
     * If generation throws, the current date is returned but not cached, so the next call retries
     * generation.
     */
    public final Date getMaxSearchDate () {
        if (mCurrMaxSearchDateCache == null) {
            try {
                mCurrMaxSearchDateCache = genMaxSearchDate();
            } catch (Throwable t) {
                return App.get().getCurrentDate();
            }
        }
        return mCurrMaxSearchDateCache;
    }

    public final Date getMinSearchDate () {
        if (mCurrMinSearchDateCache == null) {
            try {
                mCurrMinSearchDateCache = genMinSearchDate();
            } catch (Throwable t) {
                return App.get().getCurrentDate();
            }
        }
        return mCurrMinSearchDateCache;
    }

    /**
     * A null result from genSearchableGroups is not cached and triggers regeneration on the next
     * call.
     */
    public final List<IssueGroup> getSearchableGroups () {
        if (mSearchableGroupsCache == null) {
            mSearchableGroupsCache = genSearchableGroups();
        }
        return mSearchableGroupsCache;
    }

    public final List<Issue> getAccessibleDocuments () {
        if (mAccessibleIssuesCache == null) {
            mAccessibleIssuesCache = genAccessibleDocuments();
        }
        return mAccessibleIssuesCache;
    }

    /**
     * Built once from the accessible list; if an id occurs more than once, the last issue with
     * that id wins.
     */
    public final SparseArray<Issue> getAccessibleDocumentsById () {
        if (mAccessibleIssuesByIdCache == null) {
            SparseArray<Issue> docsById = new SparseArray<Issue>();
            for (Issue i : getAccessibleDocuments()) {
                docsById.put(i.getId(), i);
            }
            mAccessibleIssuesByIdCache = docsById;
        }
        return mAccessibleIssuesByIdCache;
    }

    public final List<Issue> getDownloadedIssues () {
        if (mDownloadedIssuesCache == null) {
            mDownloadedIssuesCache = genDownloadedIssues();
        }
        return mDownloadedIssuesCache;
    }

    /**
     * Returns whatever a subclass stored in mBookmarksIO, or null if none did.
     */
    public TmgsBookmarksIO getBookmarksIO () {
        return mBookmarksIO;
    }
}
