/*
 * Represents one audio track of an issue as a MediaItem built from JSON, either from a server list
 * entry tied to a known issue or from the saved form that toJson produces. When the JSON has no
 * title, the item looks for a matching article in the issue's media catalog through
 * P4PAudioItemContentResolver. It then copies the title, subtitle, teaser, ressort and artwork
 * path from that article. The parent issue is looked up by document id, first in the content store
 * and then in the user issues model, both during construction and lazily in getParent.
 * getIdentifier and matchesId let managers find an item by article id, by uuid or by a value
 * derived from the url.
 */
package com.obnomex.audio.content;

import android.net.Uri;

import app.purchase.Issue;
import core.lib.pdf.media.MediaCatalog;
import core.lib.pdf.media.MediaCatalogLoader;

import com.obnomex.audio.media.MediaItem;
import com.obnomex.p4p.core.App;
import com.obnomex.util.IdGenerator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AudioContentItem implements MediaItem {

    /**
     * Shared parser for dateModified strings in getModifiedDate; a string that does not fit this
     * pattern gives a null date rather than an error.
     */
    public final static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'H:m:ss", Locale.getDefault());

    protected String uuid;
    protected int id;
    protected Issue parent;
    protected int docId;
    protected String docName;
    protected Date docDate;
    protected List<String> articleIds;
    protected String url;
    protected Uri uri;
    protected String title;
    protected String subtitle;
    protected String teaser;
    protected String ressort;
    protected long duration;
    protected String artworkUrl;
    /**
     * Stored as received and written back unchanged by toJson; it is parsed only when
     * getModifiedDate is called.
     */
    private String dateModified;

    /**
     * Rebuilds an item from the shape that toJson writes, which is how saved sections and archive
     * entries are reloaded. No parent issue is passed in, so one is searched for only when the
     * title is missing.
     */
    public AudioContentItem(JSONObject o){
        id = o.optInt("id",-1);
        uuid = o.optString("uuid",null);
        url = o.optString("url");
        uri = Uri.parse(url);
        parent = null;


        // Accepts either docId or documentId; -1 means that neither key held a number.
        docId =  o.optInt("docId", -1);
        if(docId == -1)
            docId =  o.optInt("documentId", -1);

        docName = o.optString("docName");

        // docDate is in epoch milliseconds; 0 or a missing key leaves the date null, which matches
        // toJson leaving out a null date.
        long ldt = o.optLong("docDate",0);
        docDate = ldt != 0 ? new Date(ldt) : null;
        articleIds = new ArrayList<>();
        JSONArray _aids = o.optJSONArray("articleIds");
        if(_aids != null && _aids.length() > 0)
        {
            for(int i=0;i < _aids.length();i++)
            {
                String aid = _aids.optString(i);
                if(aid != null)
                    articleIds.add(aid);
            }
        }

        title = o.optString("title");
        subtitle = o.optString("subtitle");
        teaser = o.optString("teaser");
        ressort = o.optString("ressort");
        artworkUrl = o.optString("artworkUrl");
        duration = o.optLong("duration",0);
        dateModified = o.optString("dateModified",null);
        //if we do not have the title stored, we try to resolve it..
        if(title == null || title.length() == 0)
        {
            if(App.getInstance().getContentStore() != null) {

                //first trying to get issue from IssueManager
                parent = App.getInstance().getContentStore().getIssue(docId);
            }

            if(parent == null && App.getInstance().getUserIssuesPolicy() != null) {
                //try locally available issues
                parent = App.getInstance().getUserIssuesPolicy().getUserIssuesModel().findIssue(docId);
            }

            // Without an issue there is no catalog to resolve against, so the title and the other
            // texts stay as they were read from the JSON.
            if(parent != null) {
                MediaCatalog catalog;
                try {
                    // If the catalog file cannot be read, a catalog for the same file is built
                    // directly, so that a resolver can still be created.
                    catalog = MediaCatalogLoader.load(parent.getDownloadInfo().getFile());
                } catch (java.io.IOException e) {
                    catalog = new MediaCatalog(parent.getDownloadInfo().getFile(), null, -1);
                }
                P4PAudioItemContentResolver resolver = new P4PAudioItemContentResolver(catalog, parent.getId());
                // getIdentifier can run here because articleIds, uuid and url are already filled;
                // it picks the first non-empty article id, then the uuid, then the url-derived id.
                String articleId = this.getIdentifier();
                resolveArticle(resolver, articleId);
            }
        }
    }

    /**
     * Builds an item from one server list entry for the given issue, whose id, name and date are
     * used as the document fields; parent must not be null. Article ids come from
     * identityCollection, else from articleIds, else from a single articleId. When the JSON title
     * is empty, the resolver fills the texts from the first id it knows.
     */
    public AudioContentItem(JSONObject o, Issue parent, P4PAudioItemContentResolver resolver){
        id = o.optInt("id",-1);
        uuid = o.optString("uuid",null);
        url = o.optString("url");
        uri = Uri.parse(url);
        this.parent = parent;

        docId = parent.getId();
        docName = parent.getName();
        docDate = parent.getDate();

        title = o.optString("title");
        subtitle = o.optString("subtitle");
        teaser = o.optString("teaser");
        ressort = o.optString("ressort");
        artworkUrl = o.optString("artworkUrl");
        dateModified = o.optString("dateModified");
        duration = o.optLong("duration",0);

        articleIds = new ArrayList<>();
        // Once this is true no further article is looked up, so the first matching id wins; a
        // title present in the JSON skips the lookup altogether.
        boolean resolved = title != null && title.length() != 0;

        JSONArray _cids = o.optJSONArray("identityCollection");
        JSONArray _aids = o.optJSONArray("articleIds");
        // identityCollection takes priority: when the key is present, articleIds and articleId are
        // ignored, even if the collection is empty.
        if(_cids != null)
        {
            //items with an identity collection
            for(int i=0;i < _cids.length();i++)
            {
                JSONObject co = _cids.optJSONObject(i);
                if(co != null)
                {
                    String articleId = co.optString("articleId", null);
                    // Entries without a non-empty articleId are skipped, both for the id list and
                    // for resolving.
                    if(articleId != null && articleId.length() > 0)
                    {
                        articleIds.add(articleId);
                        if(!resolved && resolver != null)
                            resolved = resolveArticle(resolver, articleId);
                    }
                }
            }
        }
        else if(_aids != null && _aids.length() > 0)
        {
            //items with several article ids
            for(int i=0;i < _aids.length();i++)
            {
                String articleId = _aids.optString(i);
                if(articleId != null) {
                    articleIds.add(articleId);
                    if(!resolved && resolver != null)
                        resolved = resolveArticle(resolver, articleId);
                }
            }
        }
        else
        {
            //items with a single article id
            String articleId = o.optString("articleId",null);
            if(articleId != null)
            {
                articleIds.add(articleId);
                if(!resolved && resolver != null)
                    resolved = resolveArticle(resolver, articleId);
            }
        }
    }

    /**
     * Scans the resolver's items for a case-insensitive id match and copies that item's texts and
     * image path into this item, overwriting the earlier values. Returns false when nothing
     * matches, and the fields are then left unchanged.
     */
    private boolean resolveArticle(P4PAudioItemContentResolver resolver, String articleId)
    {
        List<P4PAudioItemContentResolver.ContentItem> items = resolver.getItems();
        for(P4PAudioItemContentResolver.ContentItem item: items)
        {
            if(item.getId().equalsIgnoreCase(articleId))
            {
                title = item.getTitle();
                subtitle = item.getSubtitle();
                teaser = item.getTeaser();
                ressort = item.getResort();
                artworkUrl = item.getImagePath();
                return true;
            }
        }

        return false;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public long getStartOffset() {
        return -1;
    }

    @Override
    public boolean isDownloaded() {
        return false;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public CharSequence getDocName() {
        return docName;
    }

    @Override
    public boolean isPremium() {
        return false;
    }

    @Override
    public Uri getIconUri() {
        return null;
    }

    @Override
    public Object getParent() {
        // The lookup runs only while parent is null, and a found issue is cached; a failed search
        // is tried again on the next call.
        if(parent == null)
        {
            //first trying to get issue from IssueManager
            if(App.getInstance().getContentStore() != null)
                parent = App.getInstance().getContentStore().getIssue(docId);

            if(parent == null && App.getInstance().getUserIssuesPolicy() != null) {
                //try locally available issues
                parent = App.getInstance().getUserIssuesPolicy().getUserIssuesModel().findIssue(docId);
            }
        }

        return parent;
    }

    @Override
    public CharSequence getTitle() {
        return title;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject o = new JSONObject();
        if(id != -1)
            o.put("id", id);

        if(uuid != null)
            o.put("uuid", uuid);

        o.put("url", url);

        o.put("docId", docId);
        if(docName != null)
            o.put("docName", docName);

        if(docDate != null)
            o.put("docDate", docDate.getTime());

        JSONArray _aids = new JSONArray();
        for(String aid : articleIds)
            _aids.put(aid);

        // An empty list is left out; reloading then yields an empty articleIds list.
        if(_aids.length() > 0)
            o.put("articleIds", _aids);

        o.put("duration", duration);

        if(title != null)
            o.put("title", title);
        if(subtitle != null)
            o.put("subtitle", subtitle);
        if(teaser != null)
            o.put("teaser", teaser);
        if(ressort != null)
            o.put("ressort", ressort);
        if(artworkUrl != null)
            o.put("artworkUrl", artworkUrl);

        if(dateModified != null)
            o.put("dateModified", dateModified);

        return o;
    }

    @Override
    public CharSequence getSubtitle() {
        return subtitle;
    }

    @Override
    public CharSequence getTeaser() {
        return teaser;
    }

    @Override
    public CharSequence getRessort() {
        return ressort;
    }

    @Override
    public Date getDocDate() {
        return docDate;
    }

    @Override
    public Date getModifiedDate() {

        Date result = null;
        if(dateModified == null)
            return result;
        try {
            // A string that fails to parse gives null, the same result as a missing one.
            result = dateFormat.parse(dateModified);
        } catch (ParseException e) {
        }
        return result;
    }

    @Override
    public String getArtworkUrl() {
        return artworkUrl;
    }

    @Override
    public String getIdentifier() {
        for(String aid : articleIds)
        {
            if(aid.length() > 0)
                return aid;
        }

        if(uuid != null)
            return uuid;

        return IdGenerator.fromUrl(url);
    }

    @Override
    public String getUrlFileName() {
        // Example: a url whose path ends in /audio/track.mp3 gives track.mp3.
        return uri.getLastPathSegment();
    }

    /**
     * Compares case-insensitively against the uuid and then each article id. A null argument
     * returns false, and a null own uuid never matches the uuid test.
     */
    public boolean matchesId(String uuid)
    {
        if(uuid == null)
            return false;

        if(uuid.equalsIgnoreCase(this.uuid))
            return true;

        for(String aid : articleIds)
        {
            if(aid.equalsIgnoreCase(uuid))
                return true;
        }

        return false;
    }
}
