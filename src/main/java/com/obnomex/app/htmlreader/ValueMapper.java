package com.obnomex.app.htmlreader;

import com.obnomex.app.h0.html.HtmlMainArticle;

/**
 * Stateless mapper from an HtmlMainArticle to its image path, so one shared instance is enough.
 */
public final class ValueMapper implements b.b.a.c.a {

    public static final ValueMapper INSTANCE = new ValueMapper();


    private ValueMapper() {
    }

    public final Object a(Object value) {
        HtmlMainArticle article = (HtmlMainArticle) value;
        return article.getImagePath();
    }
}
