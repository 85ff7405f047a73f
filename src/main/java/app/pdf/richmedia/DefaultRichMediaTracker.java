/*
 * Supplies the issue id and resort text that RichMediaTracker attaches to rich-media events,
 * preferring the open reader's issue over the item's own.
 */
package app.pdf.richmedia;

import core.lib.pdf.media.MediaCatalog;

import com.obnomex.pdf.PdfReaderActivity;

public class DefaultRichMediaTracker extends RichMediaTracker {
    public DefaultRichMediaTracker(PdfReaderActivity activity) {
        super(activity);
    }

    @Override
    public int getIssueId(MediaCatalog.MediaItem item) {
        // A positive issue id from the reader wins. An article item's positive id comes next, and
        // -1 is returned when neither is positive.
        if (activityRef.get() != null && activityRef.get().getIssueId() > 0)
            return activityRef.get().getIssueId();

        if (item instanceof MediaCatalog.ArticleMediaItem) {
            int issueId = ((MediaCatalog.ArticleMediaItem) item).getIssueId();
            if (issueId > 0)
                return issueId;
        }

        return -1;
    }

    @Override
    public String getResort(MediaCatalog.ArticleMediaItem articleItem) {
        // Metadata keys are tried in order and the first non-empty value wins. The final
        // "category" value is returned as it is, which may be null or empty.
        String resort = articleItem.getMetaValue("resortTracking");
        if (resort != null && resort.length() > 0)
            return resort;

        resort = articleItem.getMetaValue("resort");
        if (resort != null && resort.length() > 0)
            return resort;

        resort = articleItem.getMetaValue("subheadline");
        if (resort != null && resort.length() > 0)
            return resort;

        resort = articleItem.getMetaValue("ressort");
        if (resort != null && resort.length() > 0)
            return resort;

        resort = articleItem.getMetaValue("category");

        return resort;
    }
}
