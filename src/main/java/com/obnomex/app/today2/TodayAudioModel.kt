package com.obnomex.app.today2

/**
 * Holds an audio entry's required issue and article ids and its optional display texts.
 */
data class TodayAudioModel(
    val issueId:String,
    val articleId:String,
    val interredId:String?,
    val title:String?,
    val subtitle:String?,
    val author:String?,
    val playTime:String?
)
