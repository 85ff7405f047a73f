/*
 * Forwards each Integer emitted by a LiveData to the fragment's onReadProgressChanged. It also
 * holds four Kotlin ObjectRef boxes given by whoever creates it. These are shared mutable holders,
 * so the creator and this observer see the same boxes, not snapshots of their contents.
 */
package com.obnomex.app.htmlreader.articlereader;

public final class FragmentIntegerObserver implements androidx.lifecycle.Observer {
    public final com.obnomex.app.htmlreader.articlereader.HtmlArticleReaderFragment fragment;
    /**
     * Each Ref wraps a mutable element field; a write made through the box after construction is
     * visible through this field too.
     */
    public final kotlin.jvm.internal.Ref.ObjectRef firstRef;
    public final kotlin.jvm.internal.Ref.ObjectRef secondRef;
    public final kotlin.jvm.internal.Ref.ObjectRef thirdRef;
    public final kotlin.jvm.internal.Ref.ObjectRef fourthRef;

    public FragmentIntegerObserver(com.obnomex.app.htmlreader.articlereader.HtmlArticleReaderFragment htmlArticleReaderFragment, kotlin.jvm.internal.Ref.ObjectRef firstRef, kotlin.jvm.internal.Ref.ObjectRef secondRef, kotlin.jvm.internal.Ref.ObjectRef thirdRef, kotlin.jvm.internal.Ref.ObjectRef fourthRef) {
        this.fragment = htmlArticleReaderFragment;
        this.firstRef = firstRef;
        this.secondRef = secondRef;
        this.thirdRef = thirdRef;
        this.fourthRef = fourthRef;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // A non-Integer value throws ClassCastException here, while null passes the cast and
        // reaches onReadProgressChanged as null.
        this.fragment.onReadProgressChanged((Integer) obj);
    }
}
