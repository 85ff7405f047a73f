package com.obnomex.app.htmlreader.articlereader;

/**
 * Hands seven references plus each value to the handler in constructor order. The fifth has a
 * different type. Reordering the six same-typed ones still compiles, so order must be kept by
 * hand.
 */
public final class FragmentStateObserver implements androidx.lifecycle.Observer {
    public final com.obnomex.app.htmlreader.articlereader.HtmlArticleReaderFragment fragment;
    public final kotlin.r.b.u firstRef;
    public final kotlin.r.b.u secondRef;
    public final kotlin.r.b.u thirdRef;
    public final kotlin.r.b.u fourthRef;
    public final kotlin.r.b.s fifthRef;
    public final kotlin.r.b.u sixthRef;
    public final kotlin.r.b.u seventhRef;

    public FragmentStateObserver(com.obnomex.app.htmlreader.articlereader.HtmlArticleReaderFragment htmlArticleReaderFragment, kotlin.r.b.u firstRef, kotlin.r.b.u secondRef, kotlin.r.b.u thirdRef, kotlin.r.b.u fourthRef, kotlin.r.b.s fifthRef, kotlin.r.b.u sixthRef, kotlin.r.b.u seventhRef) {
        this.fragment = htmlArticleReaderFragment;
        this.firstRef = firstRef;
        this.secondRef = secondRef;
        this.thirdRef = thirdRef;
        this.fourthRef = fourthRef;
        this.fifthRef = fifthRef;
        this.sixthRef = sixthRef;
        this.seventhRef = seventhRef;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        com.obnomex.app.htmlreader.articlereader.HtmlArticleReaderFragment.subscribeUiState$lambda$19(this.fragment, this.firstRef, this.secondRef, this.thirdRef, this.fourthRef, this.fifthRef, this.sixthRef, this.seventhRef, (Integer) obj);
    }
}
