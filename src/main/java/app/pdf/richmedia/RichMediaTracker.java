/*
 * Sends a "rich_media" tracking event when HTML or embedded media in the PDF reader is opened or
 * closed. Subclasses supply the issue id and the resort text. trackRichMedia collects the media
 * id, the URL, the position, the rmId and the first resort found among the page's article items,
 * and passes them to AppTracker.
 */
package app.pdf.richmedia;

import core.lib.pdf.media.MediaCatalog;
import app.core.tracking.AppTracker;

import com.obnomex.pdf.PdfReaderActivity;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class RichMediaTracker {
    public abstract int getIssueId(MediaCatalog.MediaItem item);
    public abstract String getResort(MediaCatalog.ArticleMediaItem articleItem);


    /**
     * The reader is held weakly so that the tracker does not keep it alive, which means get() can
     * return null.
     */
    protected WeakReference<PdfReaderActivity> activityRef;

    public RichMediaTracker(PdfReaderActivity activity) {
        activityRef = new WeakReference<PdfReaderActivity>(activity);
    }

    /**
     * Returns false without tracking for other item types, a null media id or empty content, and
     * returns true once the event has been sent.
     */
    public boolean trackRichMedia(MediaCatalog.MediaItem item, boolean open) {
        if (!(item instanceof  MediaCatalog.HtmlMediaItem || item instanceof MediaCatalog.EmbedMediaItem))
            return false;

        String uid = item.getMediaId();
        if (uid == null) return false;

        String url = item.getContent();
        if (url == null || url.length() == 0) return false;

        int pageno = item.getPosition();

        int rmid = -1;
        // rmid stays -1 when the item has no JSON or the JSON has no "rmId" key.
        if (item.getJson() != null)
            rmid = item.getJson().optInt("rmId", -1);

        int issueId = getIssueId(item);

        String resort = null;
        //take the resort from the first article item on the page that has one
        if (activityRef.get() != null) {
            List<MediaCatalog.MediaItem> pageItems = activityRef.get().getPdfMediaForPage(item.getPage());
            if (pageItems != null) {
                for (MediaCatalog.MediaItem pageItem : pageItems) {
                    if (pageItem instanceof MediaCatalog.ArticleMediaItem) {
                        resort = (getResort((MediaCatalog.ArticleMediaItem) pageItem));
                        if (resort != null && resort.length() > 0) {
                            break;
                        }
                    }
                }
            }
        }
        // Replacing null with an empty string keeps toUpperCase from failing and sends an empty
        // resort instead of null.
        if (resort == null)
            resort = "";
        resort = resort.toUpperCase();


        // Integer division truncates to whole seconds, for example 12345678 ms becomes 12345.
        long now = (long) (System.currentTimeMillis() / 1000); //seconds
        int type = 0;
        // The open flag is sent as 0 for open and 1 for close, and the event type is always 0.
        AppTracker.getInstance().trackEvent("rich_media", uid, issueId, resort, pageno, now, open ? 0 : 1, type, url, rmid);

        return true;
    }
}
