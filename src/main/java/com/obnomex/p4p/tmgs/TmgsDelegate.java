/*
 * Ties the TMGS controller to the platform app. Settings, user id, issue access, the issue opener
 * and Glide come from App. Clicks on hits are narrowed to a TmgsHost before the app's handler sees
 * them, and bookmark clicks open the issue at its page. The query inputs are built from the app's
 * searchable groups: date ranges per group and the downloaded issues.
 */
package com.obnomex.p4p.tmgs;

import android.app.Activity;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import app.purchase.Issue;
import app.purchase.IssueGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.signature.ObjectKey;
import com.obnomex.p4p.core.App;
import com.obnomex.p4p.core.P4PBaseActivity;
import com.obnomex.p4p.core.P4PBaseFragment;
import com.obnomex.p4p.core.TmgsHost;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The controller as the platform app runs it: the service URL comes from the platform settings,
 * the user from the user id, access from the issues' access rule, and issues open through the
 * app's issue opener. The app supplies its searchable groups and what a click on a hit does.
 */
public abstract class TmgsDelegate extends TmgsControllerBase {

    @Override
    public final boolean articleClicked(P4PBaseFragment fragment, TmgsArticleRef article) {
        // A fragment that is not a TmgsHost reaches the app's handler as null, so subclasses must
        // accept a null host.
        return articleClicked(fragment instanceof TmgsHost ? (TmgsHost) fragment : null, article);
    }

    public abstract boolean articleClicked(TmgsHost host, TmgsArticleRef article);

    /** Opens the issue at the bookmarked page, or offers it for sale when there is no access. */
    @Override
    public boolean onBookmarkClicked(P4PBaseFragment fragment, TmgsTopicEntry entry) {
        Issue issue = entry.issue;
        P4PBaseActivity activity = App.get().getCurrentActivity();
        if (issue == null || activity == null) {
            return false;
        }
        // Without access, openIssue gets only the issue and the fragment; the bookmarked page
        // index is used only when the issue is accessible.
        if (!isIssueAccessible(issue)) {
            return App.get().getIssueOpener().openIssue(issue, fragment);
        }
        return App.get().getIssueOpener().openIssueByType(activity, issue, entry.pageIndex, false, fragment, null);
    }

    @Override
    public void loadImage(Fragment f, String url, String filename, ImageView view) {
        load(Glide.with(f), url, filename, view);
    }

    @Override
    public void loadImage(Activity a, String url, String filename, ImageView view) {
        load(Glide.with(a), url, filename, view);
    }

    /**
     * Both loadImage variants funnel here, so the Glide request is bound to the lifecycle of the
     * given fragment or activity.
     */
    private static void load(RequestManager glide, String url, String filename, ImageView view) {
        RequestBuilder<android.graphics.drawable.Drawable> req = glide.load(url);
        // The file name keys the cached image, so a new image under the same URL is loaded anew.
        if (filename != null) {
            // With a null file name only the URL keys the cache, so an image replaced under the
            // same URL may still show from cache.
            req = req.signature(new ObjectKey(filename));
        }
        req.into(view);
    }

    @Override
    public String getAppId() {
        return getApplicationId();
    }

    /** The login session of the user, null when not logged in. */
    @Override
    public String getSsoid() {
        try {
            // Any failure along the chain, such as no user id yet, is caught and reported as null,
            // the same as no session.
            return App.get().getUserIdPolicy().getUserId().getSsoId();
        } catch (Throwable e) {
            return null;
        }
    }

    /** From the platform settings; null until the app data is loaded. */
    @Override
    public String tmgsGetAPIBaseUrl() {
        try {
            // optString with a null fallback returns null when the key is missing.
            // TmgsManager.getApiUrl treats null and empty alike as no service.
            return App.get().getAppState().getSettings().getJson().optString("tmgsApiBaseUrl", null);
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public boolean isIssueAccessible(Issue issue) {
        return issue.hasAccess();
    }

    /** Per searchable group the dates of its oldest and newest issue. */
    @Override
    protected JSONArray genPdfPlaceRanges(TmgsQuery.QueryType type) {
        // The start and end of each range are plain day dates, with no time part.
        SimpleDateFormat sdf = new com.obnomex.util.AppDateFormat("yyyy-MM-dd");
        JSONArray ranges = new JSONArray();
        try {
            for (IssueGroup group : getSearchableGroups(type)) {
                Date first = null, last = null;
                for (Issue issue : group.getIssues()) {
                    Date d = issue.getReleaseDate();
                    if (d == null) continue;
                    // One pass keeps both the earliest and the latest date. For dates D2, D1, D3
                    // with D1 earliest and D3 latest, first ends at D1 and last at D3.
                    if (first == null || d.before(first)) first = d;
                    if (last == null || d.after(last)) last = d;
                }
                // first and last are set together on the first dated issue, so a non-null first
                // means last is non-null too.
                if (first != null) {
                    ranges.put(new JSONObject().put("pdfPlaceId", group.id)
                            .put(TmgsQuery.K_DATE_START, sdf.format(first))
                            .put(TmgsQuery.K_DATE_END, sdf.format(last)));
                }
            }
        } catch (JSONException e) {
            // One failed put discards the whole array and returns null, not just the ranges built
            // so far.
            return null;
        }
        return ranges;
    }

    @Override
    protected List<Issue> genDownloadedIssues() {
        List<Issue> downloaded = new ArrayList<>();
        // This calls getSearchableGroups with no query type, unlike genPdfPlaceRanges. An issue
        // found in two groups is added twice.
        for (IssueGroup group : getSearchableGroups()) {
            for (Issue issue : group.getIssues()) {
                if (issue.isDownloaded()) {
                    downloaded.add(issue);
                }
            }
        }
        return downloaded;
    }
}
