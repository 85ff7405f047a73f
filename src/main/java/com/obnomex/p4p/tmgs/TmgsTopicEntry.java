/*
 * Holds one topic or bookmark entry, identified by type, document, place, page, article id and
 * timestamp. It can be built from an issue page, from a parsed article reference, or from raw
 * values. Its hash is computed once at construction and stored for later use.
 */
package com.obnomex.p4p.tmgs;

import app.purchase.Issue;
import common.enums.util.EnumHashes;

import java.util.Objects;

public class TmgsTopicEntry {
    protected int type;
    protected Object tag;
    protected String articleId;
    protected String note, issueName;

    protected int pageIndex;
    protected int documentId = -1;
    protected int pdfPlaceId = -1;
    protected int hash;
    protected long timestamp;
    protected Issue issue;

    protected TmgsArticleRef article; // may be null

    public TmgsTopicEntry (int type, Issue issue, int pageIndex, long ts, String note) {
        this.issue = issue;
        this.documentId = issue.getId();
        this.pdfPlaceId = issue.getPlaceId();
        this.pageIndex = pageIndex;
        this.type = type;
        this.timestamp = ts;
        this.note = note;
        this.issueName = issue.getName();
        // Computed from the fields as set at this point; later changes to those fields are not
        // reflected in hash.
        hash = Math.abs(hashCode());
    }

    public TmgsTopicEntry (TmgsArticleRef articleRef) {
        article = articleRef;
        articleId = article.articleId;
        documentId = article.documentId;
        pdfPlaceId = article.pdfPlaceId;
        // Entries made from article references get type 3 and a timestamp in seconds, derived from
        // the manager's milliseconds divided by 1000.
        type = 3;
        timestamp = TmgsManager.get().getTimestampMillis() / 1000;
        hash = Math.abs(hashCode());
    }

    public TmgsTopicEntry (int type, int documentId, String articleId, int pdfPlaceId, long timestamp) {
        this.documentId = documentId;
        this.articleId = articleId;
        this.pdfPlaceId = pdfPlaceId;
        this.type = type;
        this.timestamp = timestamp;
        hash = Math.abs(hashCode());
    }

    public String getArticleId () {
        return articleId;
    }

    public String getPageLabel () {
        return issue == null ? null : issue.getPageTitle(pageIndex);
    }

    public int getPdfPlaceId () {
        return pdfPlaceId;
    }

    public int getDocumentId () {
        // Prefers the article's document id, then the issue's id, then the stored field.
        return (article != null) ? article.documentId : ((issue != null) ? issue.getId() : documentId);
    }

    public Object getTag () {
        return tag;
    }

    public void setTag (Object tag) {
        this.tag = tag;
    }

    @Override
    public boolean equals (Object o) {
        if (this == o) return true;
        // Requires the exact class, so subclass instances never equal base instances. Tag, note,
        // issue name, issue and article take no part in equality.
        if (o == null || TmgsTopicEntry.class != o.getClass()) return false;
        TmgsTopicEntry that = (TmgsTopicEntry) o;
        return pageIndex == that.pageIndex && documentId == that.documentId && pdfPlaceId == that.pdfPlaceId && timestamp == that.timestamp && Objects.equals(articleId, that.articleId) && type == that.type;

    }

    @Override
    public int hashCode () {
        // Folds the same six fields that equals compares, using the usual multiply-by-31 chain.
        // Example of the first two steps with pageIndex 2 and documentId 5: H = 31*1+2 = 33, then
        // 31*33+5 = 1028.
        long[] lb = new long[6];
        lb[0] = pageIndex;
        lb[1] = (long) documentId;
        lb[2] = (long) pdfPlaceId;
        lb[3] = (long) timestamp;
        lb[4] = articleId == null ? 0 : articleId.hashCode();
        lb[5] = EnumHashes.hashOf(type);

        long H = 1L;
        for (long lee : lb) {
            H = 31L * H + lee;
        }
        // The int mask widens to a long with all bits set, and the int cast then keeps the low 32
        // bits of H.
        return (int) (0xFFFFFFFF & H);
    }
}
