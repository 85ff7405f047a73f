/*
 * Loads a catalog of ressorts, media items, sections, podcasts and audio issues from one JSON
 * document and serves copies or filtered views of it. parse lets the base class read the stream,
 * then rebuilds all five lists under the object's monitor. The media list is filled before
 * sections, podcasts and issues, which receive it in their constructors, and the ressort list
 * before the issues. Every getter takes the same monitor and returns a fresh list, so a caller
 * never iterates the live lists while a parse is rebuilding them.
 */
package com.obnomex.app.content.model

import com.obnomex.p4p.core.JsonResource
import org.json.JSONException
import java.io.IOException
import java.io.InputStream

class IssueCatalog : JsonResource() {
    private var ressortList = ArrayList<Ressort>()
    private var sectionList = ArrayList<Section>()
    private var podcastList = ArrayList<Podcast>()
    private var issues = ArrayList<AudioIssue>()
    private var mediaList = ArrayList<AudioItem>()

    @Throws(IOException::class, JSONException::class)
    override fun parse(l: Long, stream: InputStream) {
        super.parse(l, stream)

        // If the base class produced no JSON object, nothing below runs and all lists keep their
        // previous contents.
        val r = json
        if (r != null) {
            synchronized(this) {
                // Any Throwable is rethrown. Lists rebuilt before the failure keep their new
                // contents, the list in progress stays partly filled, and the ones after it keep
                // their old entries.
                try {
                    // Sammeln der Ressorts
                    ressortList.clear()
                    // optJSONArray yields null when the key is missing or not an array, so the
                    // list then stays empty after the clear.
                    val ressortArray = r.optJSONArray(RESSORTS)
                    if (ressortArray != null && ressortArray.length() > 0) {
                        val size = ressortArray.length()
                        for (k in 0 until size) {
                            // optJSONObject returns null for an element that is not an object, and
                            // that null is passed to the constructor unchanged.
                            val ressort = Ressort(ressortArray.optJSONObject(k))
                            ressortList.add(ressort)
                        }
                    }

                    // Sammeln der Medias
                    mediaList.clear()
                    // Medias are rebuilt here, ahead of the sections, podcasts and issues that are
                    // given this list.
                    val mediasArray = r.optJSONArray(MEDIAS)
                    if (mediasArray != null && mediasArray.length() > 0) {
                        val size = mediasArray.length()
                        for (k in 0 until size) {
                            val json = mediasArray.optJSONObject(k)
                            val media = AudioItem(json)
                            mediaList.add(media)
                        }
                    }

                    // Sammel alle Sections
                    sectionList.clear()
                    val sections = r.optJSONArray(SECTIONS)
                    if (sections != null && sections.length() > 0) {
                        val size = sections.length()
                        for (k in 0 until size) {
                            val json = sections.optJSONObject(k)
                            // Each section receives the media list that was rebuilt just above.
                            val section = Section(json, mediaList)
                            sectionList.add(section)
                        }
                    }

                    // Sammel alle Podcasts
                    podcastList.clear()
                    val podcasts = r.optJSONArray(PODCASTS)
                    if (podcasts != null && podcasts.length() > 0) {
                        val size = podcasts.length()
                        for (k in 0 until size) {
                            val json = podcasts.optJSONObject(k)
                            val podcast = Podcast(json, mediaList)
                            podcastList.add(podcast)
                        }
                    }

                    // Sammeln der Issues
                    issues.clear()
                    val issuesArray = r.optJSONArray(ISSUES)
                    if (issuesArray != null && issuesArray.length() > 0) {
                        val size = issuesArray.length()
                        for (k in 0 until size) {
                            val json = issuesArray.optJSONObject(k)
                            // Needs both the ressort and the media list from this same parse,
                            // hence their earlier positions.
                            val ress = AudioIssue(json, mediaList, ressortList)
                            issues.add(ress)
                        }
                    }
                    // Sorted once per parse, so getIssues hands out issues in this order without
                    // sorting again.
                    issues.sortWith(IssueReleaseDateSortComparator.INSTANCE)

                } catch (ex: Throwable) {
                    throw ex
                }
            }
        }
    }


    /**
     * Returns only issues that have a document, in the order set at the end of parse; issues
     * without one are left out.
     */
    fun getIssues(): List<AudioIssue> {
        synchronized(this) {
            val newIssues = ArrayList<AudioIssue>()
            issues.forEach { issue ->
                if (issue.document != null) {
                    newIssues.add(issue)
                }
            }
            return newIssues
        }
    }

    /**
     * Keeps issues that have a document and whose ressorts contain the given one (by equals), then
     * sorts with IssueReleaseDateComparator, which is a different comparator from the one parse
     * applies.
     */
    fun getIssuesByRessort(ressort: Ressort): List<AudioIssue> {
        synchronized(this) {
            val issueList = ArrayList<AudioIssue>()
            issues.forEach { issue ->
                if (issue.document != null) {
                    if (issue.ressorts.contains(ressort)) {
                        issueList.add(issue)
                    }
                }
            }
            issueList.sortWith(IssueReleaseDateComparator.INSTANCE)
            return issueList
        }
    }

    /**
     * Linear scan that returns the first media whose id matches, or null if none does.
     */
    fun findMedia(id: String): AudioItem? {
        synchronized(this) {
            mediaList.forEach { media ->
                if (media.id == id) {
                    // forEach is inline, so this return leaves findMedia itself rather than only
                    // the lambda.
                    return media
                }
            }
            return null
        }
    }


    /**
     * Returns a copy of the internal list, taken under the lock. A later parse does not change
     * the copy a caller may still hold.
     */
    fun getSections(): List<Section> {
        synchronized(this) {
            return ArrayList(sectionList)
        }
    }

    /**
     * Same copy-under-lock behaviour as getSections, as are getMedias and getRessorts below.
     */
    fun getPodcasts(): List<Podcast> {
        synchronized(this) {
            return ArrayList(podcastList)
        }
    }

    fun getMedias(): List<AudioItem> {
        synchronized(this) {
            return ArrayList(mediaList)
        }
    }


    fun getRessorts(): List<Ressort> {
        synchronized(this) {
            return ArrayList(ressortList)
        }
    }


    /**
     * Top-level keys of the catalog JSON, each naming the array that fills one list.
     */
    companion object {
        const val RESSORTS: String = "ressorts"
        const val ISSUES: String = "issues"
        const val SECTIONS: String = "sections"
        const val MEDIAS: String = "medias"
        const val PODCASTS: String = "podcasts"
    }
}
