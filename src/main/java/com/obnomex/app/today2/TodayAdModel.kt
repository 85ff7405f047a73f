/*
 * Holds an ad's phone and tablet image paths, their optional sizes and an optional link.
 */
package com.obnomex.app.today2

data class TodayAdModel(
    val imagePath:String,
    val imageWidth : Int?,
    val imageHeight : Int?,
    val imagePathTablet:String,
    val imageWidthTablet : Int?,
    val imageHeightTablet : Int?,
    val openLink:String?
)
