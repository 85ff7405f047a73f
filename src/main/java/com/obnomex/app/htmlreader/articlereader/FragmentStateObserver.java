/*
 * Forwards each Integer emitted by a LiveData to the fragment's onReadProgressChanged. It holds
 * seven Kotlin Ref boxes from its creator: six ObjectRefs and one IntRef. Because these are shared
 * mutable holders rather than copies, a later write to a box through the creator is visible
 * through the matching field here.
 */
package com.obnomex.app.htmlreader.articlereader;

public final class FragmentStateObserver implements androidx.lifecycle.Observer {
    public final com.obnomex.app.htmlreader.articlereader.HtmlArticleReaderFragment fragment;
    public final kotlin.jvm.internal.Ref.ObjectRef firstRef;
    public final kotlin.jvm.internal.Ref.ObjectRef secondRef;
    public final kotlin.jvm.internal.Ref.ObjectRef thirdRef;
    public final kotlin.jvm.internal.Ref.ObjectRef fourthRef;
    /**
     * The only primitive int box among the seven.
     */
    public final kotlin.jvm.internal.Ref.IntRef fifthRef;
    public final kotlin.jvm.internal.Ref.ObjectRef sixthRef;
    public final kotlin.jvm.internal.Ref.ObjectRef seventhRef;

    public FragmentStateObserver(com.obnomex.app.htmlreader.articlereader.HtmlArticleReaderFragment htmlArticleReaderFragment, kotlin.jvm.internal.Ref.ObjectRef firstRef, kotlin.jvm.internal.Ref.ObjectRef secondRef, kotlin.jvm.internal.Ref.ObjectRef thirdRef, kotlin.jvm.internal.Ref.ObjectRef fourthRef, kotlin.jvm.internal.Ref.IntRef fifthRef, kotlin.jvm.internal.Ref.ObjectRef sixthRef, kotlin.jvm.internal.Ref.ObjectRef seventhRef) {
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
        // Unboxing does not happen here, so a null emission reaches onReadProgressChanged as null;
        // any non-Integer value throws ClassCastException.
        this.fragment.onReadProgressChanged((Integer) obj);
    }
}
