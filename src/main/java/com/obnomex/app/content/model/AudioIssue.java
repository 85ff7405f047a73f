/*
 * Builds an audio issue from catalog JSON by linking the listed item and ressort ids to AudioItem
 * and Ressort objects that were parsed earlier, then grouping the items by ressort. Download
 * progress and state come from asking the app's audio download manager about each item. Access
 * goes through the matching purchase Issue, which is found by CMS id in the content store or in
 * the user's issues and cached weakly. Registering for the app init event lets that cache be reset
 * when the event fires.
 */
package com.obnomex.app.content.model;

import app.purchase.Issue;
import app.purchase.IssueGroup;

import com.obnomex.app.config.AudioDownloadProvider;
import com.obnomex.app.content.ContentExtensions;
import com.obnomex.app.issue.DownloadState;
import com.obnomex.audio.content.DownloadManager;
import com.obnomex.events.AppEvents;
import com.obnomex.events.UiEventListener;
import com.obnomex.p4p.core.App;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AudioIssue implements UiEventListener {

    /**
     * Ressorts in the order their first item appears in the JSON; mItemsMap holds the items of
     * each.
     */
    private List<Ressort> mRessorts;
    private Map<Ressort, List<AudioItem>> mItemsMap;
    private int mIssueId;
    private Date mReleaseDate;
    private String mArtworkUrl;
    /**
     * Weak cache of the Issue found by getDocument(); uiEvent() clears it, and it is looked up
     * again once cleared or collected.
     */
    private WeakReference<Issue> mDocument;
    /**
     * Set through setDownloadingFullIssue(); getState() can report STATE_DOWNLOADING only while
     * this is true.
     */
    private boolean mDownloadingFullIssue;

    public AudioIssue(JSONObject data, Collection<AudioItem> items, Collection<Ressort> ressorts) {
        mDownloadingFullIssue = false;
        // A missing id becomes -1, which getDocument() then compares against parsed CMS ids.
        mIssueId = data.optInt("id", -1);

        String artworkUrl = data.optString("imageUrl");
        // Empty strings and the literal text "null" leave mArtworkUrl null.
        if (artworkUrl != null && artworkUrl.length() > 0 && !artworkUrl.equalsIgnoreCase("null"))
            mArtworkUrl = artworkUrl;

        // A missing releaseDate becomes the epoch (0 ms), so the date is never null and the
        // release date comparators can rely on it.
        mReleaseDate = new Date(data.optLong("releaseDate", 0));
        mItemsMap = new HashMap<Ressort, List<AudioItem>>();
        mRessorts = new ArrayList<Ressort>();
        JSONArray itemsArray = data.optJSONArray("items");
        if (itemsArray != null && itemsArray.length() > 0) {
            for (int i = 0; i < itemsArray.length(); i++) {
                JSONObject obj = itemsArray.optJSONObject(i);
                if (obj == null) {
                    continue;
                }

                int itemId = obj.optInt("id", -1);
                int ressortId = obj.optInt("ressort", -1);

                AudioItem item = null;
                // Items are matched by string id, so JSON id 7 matches the AudioItem whose getId()
                // is "7"; an entry without an id looks for "-1".
                for (AudioItem i2 : items) {
                    if (i2.getId().equals(String.valueOf(itemId))) {
                        item = i2;
                        break;
                    }
                }

                Ressort ressort = null;
                for (Ressort r : ressorts) {
                    if (r.getId() == ressortId) {
                        ressort = r;
                        break;
                    }
                }

                // Entries whose item or ressort is not in the supplied collections are dropped
                // without notice.
                if (ressort == null || item == null) continue;

                List<AudioItem> ressortItems = mItemsMap.get(ressort);
                // The first item of a ressort creates its list and appends the ressort to
                // mRessorts, which fixes the ressort order; an item listed twice is added twice.
                if (ressortItems == null) {
                    ressortItems = new ArrayList<AudioItem>();
                    mItemsMap.put(ressort, ressortItems);
                    mRessorts.add(ressort);
                }
                ressortItems.add(item);
            }
        }
        // Registering here makes uiEvent() reset the cached document when the app init event
        // fires.
        AppEvents.addListener("evAppInitDone", this);
    }

    /**
     * Order follows the HashMap key set, not mRessorts, and each call returns a new list.
     */
    public List<AudioItem> getAllItems() {
        List<AudioItem> list = new ArrayList<AudioItem>();
        for (Ressort r : mItemsMap.keySet()) {
            list.addAll(mItemsMap.get(r));
        }
        return list;
    }

    public int getIssueId() {
        return mIssueId;
    }

    public Date getReleaseDate() {
        return mReleaseDate;
    }

    public String getArtworkUrl() {
        return mArtworkUrl;
    }

    /**
     * Each item's progress is requested with that item's own size as the scale, summed, and
     * divided by the total size, so larger items weigh more. For example, sizes 100 and 300
     * reported at 50 and 300 give (350 * of) / 400, which is 87 for of = 100. No items or a zero
     * total size give 0.
     */
    public int getDownloadProgress(int of) {
        long total = 0;
        long progress = 0;
        for (AudioItem item : getAllItems()) {
            long itemsize = item.getSize();
            progress += getDownloadManager().getDownloadProgress(item, (int)itemsize);
            total += itemsize;
        }

        if (total == 0) return 0;
        return (int)((progress * of) / total);

    }

    /**
     * The notification factory must be an AudioDownloadProvider, otherwise the cast throws.
     */
    private DownloadManager getDownloadManager() {
        return ((AudioDownloadProvider)App.get().getAutoDownloadNotificationFactory()).getAudioDownloadManager(App.get());
    }

    /**
     * An issue with no items counts as fully downloaded.
     */
    public boolean isFullyDownloaded() {
        for (Ressort r : mItemsMap.keySet()) {
            List<AudioItem> items = mItemsMap.get(r);
            for (AudioItem item : items) {
                if (!item.isDownloaded()) {
                    return false;
                }
            }
        }
        return true;
    }

    public boolean hasAccess() {
        return App.get().getDocAccessService().hasDocAccess(this.getDocument());
    }

    /**
     * Without access it stops at STATE_NO_ACCESS. Otherwise it starts at STATE_DOWNLOADED and
     * returns STATE_DOWNLOADING at once only during a full-issue download. Each updated or missing
     * item overwrites the state, so the result follows whichever flagged item the map order visits
     * last. An issue with no items stays STATE_DOWNLOADED.
     */
    public DownloadState getState() {
        if (!hasAccess()) {
            return DownloadState.STATE_NO_ACCESS;
        }
        DownloadState state = DownloadState.STATE_DOWNLOADED;

        DownloadManager dm = getDownloadManager();
        for (AudioItem item : getAllItems()) {
            if (mDownloadingFullIssue && dm.isItemDownloading(item))
                return DownloadState.STATE_DOWNLOADING;
            if (dm.isItemUpdated(item)) state = DownloadState.STATE_UPDATE_AVAIL;
            if (!dm.isItemDownloaded(item)) state = DownloadState.STATE_DOWNLOADABLE;
        }
        return state;
    }

    /**
     * List.contains goes through AudioItem.equals, so items match by id.
     */
    public boolean containsItem(AudioItem item) {
        for (Ressort r : mItemsMap.keySet()) {
            List<AudioItem> items = mItemsMap.get(r);
            if (items.contains(item)) return true;
        }
        return false;
    }

    /**
     * Returns null when no ressort holds the item.
     */
    public Ressort getRessortForItem(AudioItem item) {
        for (Ressort r : mItemsMap.keySet()) {
            List<AudioItem> items = mItemsMap.get(r);
            if (items.contains(item)) return r;
        }
        return null;
    }

    /**
     * Returns the internal list, so changes made by callers alter this issue.
     */
    public List<Ressort> getRessorts() {
        return mRessorts;
    }

    /**
     * Null for a ressort that is not in this issue; otherwise the internal list.
     */
    public List<AudioItem> getItemsForRessort(Ressort ressort) {
        return mItemsMap.get(ressort);
    }

    /**
     * Searches the content store's groups first, then the user issues model. Each issue's audio
     * CMS id is parsed as an integer and compared with mIssueId, and issues without one are
     * skipped. A match is cached weakly. Returns null if neither source is available or nothing
     * matches.
     */
    public Issue getDocument() {
        if (mDocument != null && mDocument.get() != null) return mDocument.get();

        if (App.get().getContentStore() == null || App.get().getContentStore() == null
                || App.get().getContentStore().getGroups() == null) return null;

        for (IssueGroup ug : App.get().getContentStore().getGroups()) {
            if (ug.getIssues() == null) continue;
            for (Issue i : ug.getIssues()) {
                if (ContentExtensions.getAudioCmsId(i) == null) continue;
                if (Integer.parseInt(ContentExtensions.getAudioCmsId(i)) == mIssueId) {
                    mDocument = new WeakReference<>(i);
                    return i;
                }

            }
        }

        if (App.get().getUserIssuesPolicy() == null
                || App.get().getUserIssuesPolicy().getUserIssuesModel() == null) return null;

        for (Issue i : (ArrayList<Issue>) (ArrayList) App.get().getUserIssuesPolicy().getUserIssuesModel().getIssues(null)) {
            if (ContentExtensions.getAudioCmsId(i) == null) continue;
            if (Integer.parseInt(ContentExtensions.getAudioCmsId(i)) == mIssueId) {
                mDocument = new WeakReference<>(i);
                return i;
            }
        }

        return null;
    }

    /**
     * Returns true only when the flag really changes, which lets callers tell a real change from a
     * repeated call.
     */
    public boolean setDownloadingFullIssue(boolean mDownloadingFullIssue) {
        if (this.mDownloadingFullIssue != mDownloadingFullIssue) {
            this.mDownloadingFullIssue = mDownloadingFullIssue;
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(), "<AudioIssue: id=%d, date=%s>", mIssueId, mReleaseDate.toString());
    }

    /**
     * Any event delivered here drops the cached document, so the next getDocument() searches
     * again; the event is always reported as handled.
     */
    @Override
    public boolean uiEvent(String event, Object obj) {
        mDocument = null;
        return true;
    }

    /**
     * Issues are equal when their ids match; all other fields are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AudioIssue)) return false;
        return ((AudioIssue)o).getIssueId() == this.getIssueId();
    }

}
