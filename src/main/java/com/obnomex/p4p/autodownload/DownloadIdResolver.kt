/*
 * Collects the document ids to download from the "download" object of an optional JSON config. It
 * combines the explicit document ids with the latest document of each listed place group, and
 * returns them without duplicates as an int array.
 */
package com.obnomex.p4p.autodownload

import com.obnomex.p4p.core.App
import org.json.JSONArray
import org.json.JSONObject

open class DownloadIdResolver(
    private val json: JSONObject?,
    val enabled: Boolean = true
) {

    /**
     * Entries that cannot be read as ints are logged and skipped, so [1, "x", 3] yields [1, 3].
     */
    private fun parseIds(array: JSONArray): List<Int> = mutableListOf<Int>().apply {
        for (i in 0 until array.length()) {
            try {
                this.add(array.getInt(i))
            } catch (ex: Throwable) {
                ex.printStackTrace()
            }
        }
    }

    open fun getDownloadIds(): IntArray {
        // A set drops duplicates, so an id listed directly and also reached through a place
        // appears once. A null json or missing keys give an empty array.
        return buildSet {
            addAll(
                json?.optJSONObject("download")?.optJSONArray("pdfDocumentIds")?.let(::parseIds) ?: emptyList()
            )
            // Place ids resolve to the latest document of the matching group
            json?.optJSONObject("download")?.optJSONArray("pdfPlaceIds")?.let(::parseIds)?.forEach {
                App.get().getAppState()?.getPdfPlaces()?.findGroupById(it)?.getLatestDoc()?.let { id ->
                    add(id.getId())
                }
            }
        }.toIntArray()
    }
}
