package com.obnomex.app.today2

/**
 * Holds a game tile's phone and tablet images, their optional sizes, a title and a link.
 */
data class TodayGameModel(
    val imagePath:String,
    val imageWidth : Int?,
    val imageHeight : Int?,
    val imagePathTablet:String,
    val imageWidthTablet : Int?,
    val imageHeightTablet : Int?,
    val title:String?,
    val openLink:String?
)
