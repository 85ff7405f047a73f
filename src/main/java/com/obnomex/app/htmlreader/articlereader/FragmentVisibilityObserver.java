/*
 * Forwards each Boolean emitted by a LiveData to the fragment's onScrolledIntoArticle. It also
 * stores two Kotlin ObjectRef boxes from its creator. These are shared mutable holders, so their
 * contents can change after construction.
 */
package com.obnomex.app.htmlreader.articlereader;

public final class FragmentVisibilityObserver implements androidx.lifecycle.Observer {
    public final com.obnomex.app.htmlreader.articlereader.HtmlArticleReaderFragment fragment;
    public final kotlin.jvm.internal.Ref.ObjectRef firstRef;
    public final kotlin.jvm.internal.Ref.ObjectRef secondRef;

    public FragmentVisibilityObserver(com.obnomex.app.htmlreader.articlereader.HtmlArticleReaderFragment htmlArticleReaderFragment, kotlin.jvm.internal.Ref.ObjectRef firstRef, kotlin.jvm.internal.Ref.ObjectRef secondRef) {
        this.fragment = htmlArticleReaderFragment;
        this.firstRef = firstRef;
        this.secondRef = secondRef;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // A null emission passes the cast unchanged and reaches the fragment as null.
        this.fragment.onScrolledIntoArticle((Boolean) obj);
    }
}
