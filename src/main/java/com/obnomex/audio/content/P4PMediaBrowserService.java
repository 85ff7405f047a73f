/*
 * Base media browser service that supplies a TTS playback tracker, an AudioContentManager for the
 * application id, and a real or no-op downloader depending on supportsDownload. A static list
 * holds content resolvers that callers register before sending intents. onStartCommand handles two
 * actions, matched by suffix. UPDATE_DOCUMENT looks up the issue for a document id and runs a
 * content update on the app executor with the matching resolver. GET_ITEMS sends the document's
 * items as a JSON array in a local broadcast. Every intent, handled or not, is then passed to the
 * superclass.
 */
package com.obnomex.audio.content;

import android.content.Context;
import android.content.Intent;
import android.support.v4.media.MediaMetadataCompat;

import app.purchase.Issue;

import com.obnomex.audio.content.tracking.PlaybackTracker;
import com.obnomex.audio.content.tracking.TtsPlaybackTracker;
import com.obnomex.audio.media.BaseMediaBrowserService;
import com.obnomex.audio.media.MediaItem;
import com.obnomex.p4p.core.App;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public abstract class P4PMediaBrowserService extends BaseMediaBrowserService {

    /**
     * Matched with endsWith, so an intent action can carry any prefix before these suffixes.
     */
    public static final String P4P_MEDIA_BROWSER_UPDATE_DOCUMENT = ".p4pmediabrowser.action.UPDATE_DOCUMENT";
    public static final String P4P_MEDIA_BROWSER_GET_ITEMS = ".p4pmediabrowser.action.GET_ITEMS";

    public static final String EXTRA_DOCUMENT_ID = "documentId";
    public static final String EXTRA_CONTENT_RESOLVER_ID = "contentResolverId";

    public static final String METADATA_KEY_ARTICLE_ID = "android.media.metadata.ARTICLE_ID";


    /**
     * Static, so it is shared by every service instance. Because resolvers compare by id, loading
     * two with the same id keeps only the first.
     */
    private static List<P4PAudioItemContentResolver> resolvers = new ArrayList<>();

    /**
     * The returned id is the value to put in EXTRA_CONTENT_RESOLVER_ID so that onStartCommand can
     * find this resolver.
     */
    public static String loadContentResolver(P4PAudioItemContentResolver resolver) {
        if (!resolvers.contains(resolver)) {
            resolvers.add(resolver);
        }
        return resolver.getResolverId();
    }

    /**
     * Removal uses equals, so any resolver with the same id is removed.
     */
    public static void unloadContentResolver(P4PAudioItemContentResolver resolver) {
        resolvers.remove(resolver);
    }

    protected abstract boolean supportsDownload();
    protected abstract String getApplicationId();

    @Override
    public PlaybackTracker createTimeTracker(BaseMediaBrowserService mediaBrowserService) {
        return new TtsPlaybackTracker(mediaBrowserService);
    }

    @Override
    public ContentManager createContentManager(Context context) {
        return new AudioContentManager(context, getApplicationId());
    }

    @Override
    public ContentDownloadManager createContentDownloadManager(Context context) {
        if (supportsDownload()) {
            return new DownloadManager(context, getContentManager());
        } else {
            return new NoopDownloader(context, getContentManager());
        }
    }

    @Override
    public void customizeMetadata(MediaMetadataCompat.Builder builder, MediaItem mi) {
        super.customizeMetadata(builder, mi);
        // The article id is added only for AudioContentItem, taken from its identifier.
        if (mi instanceof AudioContentItem) {
            builder.putString(METADATA_KEY_ARTICLE_ID, ((AudioContentItem) mi).getIdentifier());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getAction() != null && intent.getAction().endsWith(P4P_MEDIA_BROWSER_UPDATE_DOCUMENT)) {
            // The lookup ignores case. A missing or unknown id leaves resolver null, and the
            // update still runs with that null.
            String resolverId = intent.getExtras().getString(EXTRA_CONTENT_RESOLVER_ID);
            P4PAudioItemContentResolver resolver = null;
            if (resolverId != null) {
                for (P4PAudioItemContentResolver res : resolvers) {
                    if (res.getResolverId().equalsIgnoreCase(resolverId)) {
                        resolver = res;
                        break;
                    }
                }
            }
            // The default of -1 marks a missing id. Any id of 0 or above is processed.
            int didToUpdate = intent.getExtras().getInt(EXTRA_DOCUMENT_ID, -1);
            if (didToUpdate > -1) {
                AudioContentManager contentManager = (AudioContentManager)getContentManager();
                Issue toLoad = null;
                // The content store is searched first, then the user issues model, with
                // each manager checked for null. The update runs only if an issue is found.
                if (App.getInstance().getContentStore() != null) {
                    toLoad = App.getInstance().getContentStore().getIssue(didToUpdate);
                }
                if (toLoad == null && App.getInstance().getUserIssuesPolicy() != null && App.getInstance().getUserIssuesPolicy().getUserIssuesModel() != null) {
                    toLoad = App.getInstance().getUserIssuesPolicy().getUserIssuesModel().getIssue(didToUpdate);
                }
                if (toLoad != null) {
                    // Runs asynchronously on the app executor, as an inner task of the content
                    // manager, and uses the resolver found above.
                    contentManager.new ContentUpdateTask(resolver).executeOnExecutor(App.getInstance().getExecutor(), toLoad);
                }
            }
        } else if (intent != null && intent.getAction() != null && intent.getAction().endsWith(P4P_MEDIA_BROWSER_GET_ITEMS)) {
            int didToLoad = intent.getExtras().getInt(EXTRA_DOCUMENT_ID, -1);
            if (didToLoad > -1) {
                AudioContentManager contentManager = (AudioContentManager)getContentManager();
                // If the manager returns null, no broadcast is sent.
                List<AudioContentItem> contentItems = contentManager.getItems(didToLoad);
                if (contentItems != null) {
                    try {
                        JSONArray result = new JSONArray();
                        for (AudioContentItem item : contentItems) {
                            result.put(item.toJson());
                        }
                        // The action ends with the suffix that P4PAudioContentReceiver checks, and
                        // the JSON goes in the extra that it reads.
                        Intent resultIntent = new Intent(getApplicationId() + ".p4paudio.CONTENT_RECEIVED");
                        resultIntent.putExtra("p4paudio.content", result.toString());
                        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).sendBroadcast(resultIntent);
                    } catch (Throwable e) {
                        //ignore
                    }
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
