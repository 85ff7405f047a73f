/*
 * Article layout kinds; HtmlRessort.parse matches the JSON articleType string against these names
 * exactly.
 */
package com.obnomex.app.h0.html

enum class ArticleType {
    articleMain,
    articleXXL,
    articleXL,
    articleXLSubheadline,
    articleL,
    articleM,
    articleS,
    articleRubrik,
    articleRubrikCentered,
    header,
    articleAdvertisement
}
