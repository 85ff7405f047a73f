/*
 * Keeps the audio items of each issue in memory, grouped by issue id, together with an archive of
 * items marked as downloaded. Both are saved as one JSON document in an encrypted file named audio
 * in the download storage directory. ContentUpdateTask fetches an issue's list from the server in
 * the background, builds AudioContentItem objects with a catalog-based resolver and stores them.
 * It then swaps matching archive entries, saves, and broadcasts the list locally. Lookups,
 * marking, load and save all lock the one ContentStore object, so the task's writes and callers'
 * reads do not interleave.
 */
package com.obnomex.audio.content;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.purchase.Issue;
import core.lib.pdf.media.MediaCatalog;
import core.lib.pdf.media.MediaCatalogLoader;
import app.userissues.UserIssuesPolicy;

import com.obnomex.audio.media.MediaItem;
import com.obnomex.p4p.core.App;
import com.obnomex.util.FileCrypto;
import com.obnomex.util.HttpLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AudioContentManager extends ContentManager {

    /**
     * Shared state: sections maps an issue id to its items, and archive lists downloaded items.
     * archive stays null until load finds one or an item is first marked as local.
     */
    static class ContentStore
    {
        protected Map<Integer, List<AudioContentItem>> sections;
        protected List<MediaItem> archive;

        public ContentStore()
        {
            super();
            sections = new HashMap<>();
        }
    }

    /** Prefix of the broadcast action used to send received content */
    private String packagePrefix;
    /**
     * Also serves as the lock object for every read and write of the sections and the archive.
     */
    private ContentStore store;
    public AudioContentManager(Context context, String packagePrefix)
    {
        super(context);
        this.packagePrefix = packagePrefix;
        this.store = new ContentStore();
    }

    /**
     * Returns the stored list itself for that issue, or null when no section exists for the id.
     */
    public List<AudioContentItem> getItems(int docId)
    {
        synchronized (store)
        {
            return store.sections.get(docId);
        }
    }

    /**
     * With isLocal true, adds the item to the archive unless it is already there by equals; with
     * false, removes it. When apply is set, the change is saved and, for an Issue parent, local
     * access is granted or dropped. With apply false, the change stays in memory until a later
     * save. Adding an item that is already present does nothing, not even a save.
     */
    @Override
    public void markItemAsDownloaded(MediaItem item, boolean isLocal, boolean apply)
    {
        if(item == null)
            return;

        synchronized (store)
        {
            if(isLocal)
            {
                if(store.archive == null)
                    store.archive = new ArrayList<>();

                if(!store.archive.contains(item))
                {
                    store.archive.add(item);

                    if(apply)
                    {
                        // save is called while this thread holds the store lock; Java monitors are
                        // reentrant, so save's own synchronized block does not wait.
                        save();

                        Object parent = item.getParent();
                        if(parent != null && isIssueAudioHomeIssue(parent)) {
                            addLocalAccess(parent);
                        }
                    }
                }
            }
            else
            {
                if(store.archive != null)
                {
                    store.archive.remove(item);

                    if(apply)
                    {
                        save();

                        Object parent = item.getParent();
                        if(parent != null && isIssueAudioHomeIssue(parent)) {
                            removeLocalAccess(parent);
                        }
                    }
                }
            }
        }
    }

    /**
     * True only for Issue instances; the cast in addLocalAccess relies on this check.
     */
    private boolean isIssueAudioHomeIssue(Object item) {
        if ( item instanceof Issue)
            return true;
        else return false;
    }

    @Override
    protected void addLocalAccess(Object o) {
        if (isIssueAudioHomeIssue(o)) {
            // Registers the issue with the user issues policy when one is configured; without a
            // policy the step is skipped.
            UserIssuesPolicy appAudioComponent = App.getInstance().getUserIssuesPolicy();
            if (appAudioComponent != null) {
                appAudioComponent.addUserIssues(false, (Issue) o);
            }
        }
    }

    @Override
    protected void removeLocalAccess(Object o) {
        boolean isIssue = isIssueAudioHomeIssue(o);
    }

    /**
     * Searches every section first and then the archive, and returns the first case-insensitive
     * match; a null or empty id returns null. Sections are visited in HashMap order, so if two
     * sections hold a match, which one is returned is not fixed.
     */
    @Override
    public MediaItem findItem(String uuid)
    {
        if(uuid == null || uuid.length() == 0)
            return null;

        synchronized (store)
        {
            for(Integer key : store.sections.keySet())
            {
                List<AudioContentItem> items = store.sections.get(key);
                for(AudioContentItem item : items)
                {
                    if(item.matchesId(uuid))
                        return item;
                }
            }

            if(store.archive != null)
            {
                for(MediaItem item : store.archive)
                {
                    // Archive entries are matched by identifier first; AudioContentItem entries
                    // are then also matched by uuid or any article id through matchesId.
                    if(uuid.equalsIgnoreCase(item.getIdentifier()))
                        return item;
                    else if(item instanceof AudioContentItem)
                    {
                        AudioContentItem aitem = (AudioContentItem)item;
                        if(aitem.matchesId(uuid))
                            return item;
                    }
                }
            }

            return null;
        }
    }

    @Override
    public List<MediaItem> getDownloadeditems()
    {
        // Collects items whose isDownloaded is true from the sections and the archive; contains,
        // which uses equals, keeps an item held in both from being listed twice.
        ArrayList<MediaItem> result = new ArrayList<MediaItem>();
        synchronized (store)
        {
            for(Integer key : store.sections.keySet())
            {
                List<AudioContentItem> items = store.sections.get(key);
                for(AudioContentItem item : items)
                {
                    if(item.isDownloaded() && !result.contains(item))
                        result.add(item);
                }
            }

            if(store.archive != null)
            {
                for(MediaItem item : store.archive)
                {
                    if(item.isDownloaded() && !result.contains(item))
                        result.add(item);
                }
            }
        }

        return result;
    }

    @Override
    public boolean load()
    {
        synchronized (store)
        {
            InputStream in = null;
            try
            {
                // The file named audio is opened with the configured storage key. A missing file
                // makes load return false without touching the store.
                File secRoot = new File(App.getInstance().getDownloadStorage().getFilesDir(), "audio");
                if (!secRoot.exists())
                    throw null;
                in = FileCrypto.openInputStream(secRoot, App.getInstance().getConfig().getStorageKey());
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                StringBuilder stringBuilder = new StringBuilder();
                String line = reader.readLine();
                while (line != null) {
                    stringBuilder.append(line);
                    line = reader.readLine();
                }
                reader.close();

                JSONObject json = new JSONObject(stringBuilder.toString());
                // Sections are cleared only after the text has parsed as JSON, so an unreadable or
                // malformed file leaves the previous sections in place. A failure later in the
                // loop leaves the sections rebuilt up to that point.
                store.sections.clear();

                // Example shape: {"data":{"12":[item,...]},"archive":[item,...]}. Each key is an
                // issue id in decimal, and each item is rebuilt with the single-argument
                // AudioContentItem constructor.
                JSONObject _data = json.optJSONObject("data");
                if (_data != null) {
                    Iterator<String> it = _data.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        int id = Integer.parseInt(key);
                        JSONArray _items = _data.optJSONArray(key);
                        List<AudioContentItem> items = new ArrayList<>();
                        for (int i = 0; i < _items.length(); i++) {
                            JSONObject o = _items.optJSONObject(i);
                            AudioContentItem item = new AudioContentItem(o);
                            items.add(item);
                        }
                        // Empty sections are not stored, so getItems returns null for those ids.
                        if (items.size() > 0)
                            store.sections.put(id, items);
                    }
                }

                JSONArray _archive = json.optJSONArray("archive");
                // The archive is replaced only when the key exists; a file without the key keeps
                // the archive that is already in memory.
                if (_archive != null) {
                    store.archive = new ArrayList<>();
                    for (int i = 0; i < _archive.length(); i++) {
                        JSONObject o = _archive.optJSONObject(i);
                        AudioContentItem item = new AudioContentItem(o);
                        store.archive.add(item);
                    }
                }
            }
            catch (Throwable ignored)
            {
                // Any exception or error during opening, reading or parsing ends in false.
                return false;
            }
            finally
            {
                try {
                    in.close();
                } catch (Throwable ignored){}
            }

            return true;
        }

    }

    @Override
    public boolean save()
    {
        // Rewrites the whole document in the shape that load reads, leaving out data or archive
        // when they are empty; any failure returns false.
        synchronized (store)
        {
            OutputStream out=null;
            try {

                File secRoot = new File(App.getInstance().getDownloadStorage().getFilesDir(), "audio");
                out = FileCrypto.openOutputStream(secRoot, App.getInstance().getConfig().getStorageKey());
                PrintWriter writer = new PrintWriter(new OutputStreamWriter(out, "UTF-8"));


                JSONObject json = new JSONObject();

                if(store.sections != null && store.sections.size() > 0)
                {
                    JSONObject _data = new JSONObject();

                    for(Integer key : store.sections.keySet())
                    {
                        JSONArray _items = new JSONArray();
                        List<AudioContentItem> items = store.sections.get(key);
                        for(AudioContentItem item : items)
                            _items.put(item.toJson());

                        _data.put(Integer.toString(key), _items);
                    }

                    json.put("data", _data);
                }

                if(store.archive != null && store.archive.size() > 0)
                {
                    JSONArray _archive = new JSONArray();
                    for(MediaItem item : store.archive)
                        _archive.put(item.toJson());

                    json.put("archive", _archive);
                }

                writer.write(json.toString());
                writer.flush();
                writer.close();

                return true;
            }
            catch (Throwable e)
            {
                return false;
            }finally {
                try {
                    out.close();
                } catch (Throwable ex) {
                }
            }
        }

    }

    ///////////////////////////////////////////////////////////////////////

    class ContentUpdateTask extends AsyncTask<Issue, List<AudioContentItem>, Void>
    {
        /**
         * Created lazily from the first issue whose list downloads successfully, then reused for
         * every later issue in the same run; it is unloaded in onPostExecute.
         */
        private P4PAudioItemContentResolver resolver;

        public ContentUpdateTask(P4PAudioItemContentResolver resolver)
        {
            this.resolver = resolver;
        }

        /**
         * Handles the issues one after another on the background thread. Missing app state,
         * settings or p4pAudio base url ends the whole run. An exception for one issue is
         * swallowed, and the next issue is tried.
         */
        @Override
        protected Void doInBackground(Issue... issues)
        {
            if (issues == null)
                return null;

            for (Issue d : issues) {
                try {
                    int docId = d.getId();
                    if(App.getInstance().getAppState() == null)
                        return null;

                    JSONObject settings = App.getInstance().getAppState().getSettings().getJson();
                    if(settings == null)
                        return null;

                    String url = settings.getString("p4pAudio");
                    if(url == null || url.length() == 0)
                        return null;

                    // Example: base url B, app id A and issue id 12 give B +
                    // "download/list_v2/A/12".
                    String query = url + "download/list_v2/" + App.getInstance().getConfig().getAppId() + "/" + d.getId();
                    List<AudioContentItem> items = new ArrayList<>();
                    HttpLoader.Result<String> result = HttpLoader.get(query);
                    if (result.isSuccess()) {
                        if(resolver == null) {
                            MediaCatalog catalog;
                            try {
                                // If the catalog cannot be loaded, the resolver is built with a
                                // null catalog.
                                catalog = MediaCatalogLoader.load(d.getDownloadInfo().getFile());

                            }
                            catch (Throwable ignored) {
                                catalog = null;
                            }
                            resolver = new P4PAudioItemContentResolver(catalog, d.getId());
                        }

                        JSONArray _items = new JSONArray(result.getBody());
                        for (int i = 0; i < _items.length(); i++) {
                            JSONObject o = _items.optJSONObject(i);
                            AudioContentItem item = new AudioContentItem(o, d, resolver);
                            items.add(item);
                        }

                        // Sorting happens before storing, so the section, the saved file and the
                        // broadcast all see the same order.
                        resolver.sortItems(items);
                        // The section is replaced and archive entries are swapped in one locked
                        // step; save runs afterwards and takes the lock itself.
                        synchronized (store) {
                            store.sections.put(docId, items);
                            replaceArchivedItems(AudioContentManager.this, items);
                        }
                        AudioContentManager.this.save();

                        // Hands the list to onProgressUpdate on the main thread for broadcasting.
                        this.publishProgress(items);
                    }
                } catch (Throwable e) {
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread after doInBackground returns, also when the run ended early.
            // The resolver passed for unloading is null if none was given and no list was
            // downloaded.
            super.onPostExecute(aVoid);

            postEvent("ContentUpdateFinished", null);
            //unloading the resolver
            P4PMediaBrowserService.unloadContentResolver(resolver);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            postEvent("ContentUpdateStarted", null);
        }

        @Override
        protected void onProgressUpdate(List<AudioContentItem>[] values) {
            // Each published list is serialized to a JSON array string and sent as a local
            // broadcast. The action is packagePrefix + ".p4paudio.CONTENT_RECEIVED" and the extra
            // is p4paudio.content. A serialization error drops that list silently.
            super.onProgressUpdate(values);

            if(values != null) {
                for (List<AudioContentItem> item : values) {
                    try {
                        JSONArray result = new JSONArray();
                        for(AudioContentItem obj : item)
                            result.put(obj.toJson());

                        Intent intent = new Intent(packagePrefix + ".p4paudio.CONTENT_RECEIVED");
                        intent.putExtra("p4paudio.content", result.toString());
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                    } catch (Throwable ignored) { }
                }
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////

    static void replaceArchivedItems(AudioContentManager mgr, List<AudioContentItem> items)
    {
        // Expects the store lock to be held, as the update task does, and does not save. Each
        // archived item found in the new list by the archived item's equals is replaced by the new
        // object when it is not an AudioContentItem or when its identifier differs
        // case-insensitively. A single ev_downloads_changed event is posted if anything changed.
        boolean update = false;
        if(mgr.store.archive != null)
        {
            for(int i=0;i < mgr.store.archive.size();i++)
            {
                MediaItem curAr = mgr.store.archive.get(i);
                int pos = items.indexOf(curAr);
                if(pos != -1)
                {
                    MediaItem newAr = items.get(pos);
                    if(curAr instanceof AudioContentItem)
                    {
                        //identifier has changed
                        if(!((AudioContentItem)curAr).getIdentifier().equalsIgnoreCase(newAr.getIdentifier())) {
                            mgr.store.archive.set(i, newAr);
                            update = true;
                        }
                    }
                    else
                    {
                        mgr.store.archive.set(i, newAr);
                        update = true;
                    }
                }
            }

            if(update)
                mgr.postEvent("ev_downloads_changed", null);
        }
    }
}
