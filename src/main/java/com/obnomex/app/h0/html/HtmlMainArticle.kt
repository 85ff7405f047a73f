/*
 * Paths, image size and heading texts of a main article; every field is nullable.
 */
package com.obnomex.app.h0.html

data class HtmlMainArticle(val articleId: String?,
                           val articlePath: String?,
                           val imagePath: String?,
                           val imageWidth: Int?,
                           val imageHeight: Int?,
                           val heading: String?,
                           val title: String?,
                           val subtitle: String?)
