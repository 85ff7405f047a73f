/*
 * A stateless mapping function that turns an HtmlMainArticle into its image path; one shared
 * instance serves every caller.
 */
package com.obnomex.app.htmlreader;

import com.obnomex.app.h0.html.HtmlMainArticle;

public final class ValueMapper implements androidx.arch.core.util.Function<Object, Object> {

    public static final ValueMapper INSTANCE = new ValueMapper();


    private ValueMapper() {
    }

    public final Object apply(Object value) {
        // A null input throws NullPointerException at getImagePath, and any other type throws
        // ClassCastException.
        HtmlMainArticle article = (HtmlMainArticle) value;
        return article.getImagePath();
    }
}
