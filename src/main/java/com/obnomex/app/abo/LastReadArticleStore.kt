/*
 * Persists one last-read article location in SharedPreferences as a JSON string, together with an
 * issue id and a place flag that records which kind of model was saved. Saving takes either an
 * HtmlArticle (place 0) or a TodayArticleModel (place 1) and writes both under the same JSON keys,
 * so getLastReadArticle can rebuild an HtmlArticle from either. The issue id is stored separately
 * through setLastReadIssueId, and hasLastRead needs both that id and a readable article. A
 * separate LiveData holds an article pushed through setLastReadArticle and is not tied to the
 * stored preferences.
 */
package com.obnomex.app.abo

import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.obnomex.app.h0.html.HtmlArticle
import com.obnomex.app.today2.TodayArticleModel
import org.json.JSONObject
import app.download.DownloadStorage

public class LastReadArticleStore(storagePolicy: DownloadStorage, sharedPreferences: SharedPreferences)
{
    private val prefs : SharedPreferences
    /**
     * Only setLastReadArticle writes here; saving or clearing the stored article does not update
     * it.
     */
    private val lastReadMutable = MutableLiveData<HtmlArticle>()
    public val lastReadArticleLive : LiveData<HtmlArticle>
    /**
     * False by default; while false, isLastReadArticle returns false for any id.
     */
    private var highlightEnabled: Boolean = false

    init
    {
        lastReadArticleLive = lastReadMutable
        this.prefs = sharedPreferences
    }

    /**
     * Returns -1 when no id has been stored, or after clear.
     */
    public fun getLastReadIssueId(): Int
    {
        return prefs.getInt("spLastReadIssueId", -1);
    }

    public fun getLastReadArticlePlace(): Int
    {
        return prefs.getInt("spLastReadArticlePlace", -1);
    }

    /**
     * Parses the stored JSON on every call. A missing string key gives null, a missing image size
     * (read as -1) becomes null, and a missing issue or group id stays -1. Any parse or
     * construction failure returns null, so corrupt data reads as no last-read article.
     */
    public fun getLastReadArticle(): HtmlArticle?
    {
        val lastReadJson = prefs.getString("spLastReadArticle", null)

        if (lastReadJson != null)
        {
            try
            {
                val json = JSONObject(lastReadJson)
                val imageW: Int? = json.optInt("imageWidth", -1).let {
                    if (it == -1) null else it
                }
                val imageH: Int? = json.optInt("imageHeight", -1).let {
                    if (it == -1) null else it
                }

                val article = HtmlArticle(
                    json.optString("articleId", null),
                    json.optString("interredId", null),
                    json.optString("articleSimplePath", null),
                    json.optString("articlePath", null),
                    null,
                    json.optString("imagePath", null),
                    imageW,
                    imageH,
                    json.optString("heading", null),
                    json.optString("title", null),
                    json.optString("subtitle", null),
                    json.optString("author", null),
                    json.optString("readTime", null),
                    json.optString("ressortName", null),
                    json.optString("subressortName", null),
                    json.optInt("issueId", -1),
                    json.optInt("issueGroupId", -1)
                )

                return article
            } catch (e: Throwable)
            {
                return null
            }
        }

        return null
    }

    /**
     * saveLastRead never writes the issue id, so this stays false until setLastReadIssueId stores
     * a value other than -1.
     */
    public fun hasLastRead(): Boolean
    {
        return getLastReadArticle() != null && getLastReadIssueId() != -1;
    }

    public fun isLastReadArticle(articleId: String?): Boolean
    {
        if (articleId != null && highlightEnabled)
        {
            val lastRead: HtmlArticle? = getLastReadArticle();
            return articleId == (lastRead?.articleId)
        }

        return false;
    }

    /**
     * Per SharedPreferences.Editor, a null string removes the key. apply updates the in-memory
     * values at once and writes to disk in the background.
     */
    private fun persistLatestReadLocationToPreferences(jsonString: String?)
    {
        prefs.edit().putString("spLastReadArticle", jsonString).apply();
    }

    /**
     * Removes the article and resets the issue id to -1, but leaves the place flag, so
     * hasReadAudio keeps its last answer.
     */
    public fun clear()
    {
        persistLatestReadLocationToPreferences(null);
        setLastReadIssueId(-1);
    }

    /**
     * Always returns Unit. If building the JSON throws, null is persisted, which removes any
     * earlier article while the place flag is still set to 0. articleType goes through a string
     * template, so a null type is saved as the text null.
     */
    public fun saveLastRead(article: HtmlArticle): Unit?
    {
        val json = try {
            JsonObject().apply {
                addProperty("articleId", article.articleId)
                addProperty("interredId", article.interredId)
                addProperty("articleSimplePath", article.articleSimplePath)
                addProperty("articlePath", article.articlePath)
                addProperty("articleType", "${article.articleType}")
                addProperty("imagePath", article.imagePath)
                addProperty("imageWidth", article.imageWidth)
                addProperty("imageHeight", article.imageHeight)
                addProperty("heading", article.heading)
                addProperty("title", article.title)
                addProperty("subtitle", article.subtitle)
                addProperty("author", article.author)
                addProperty("readTime", article.readTime)
                addProperty("ressortName", article.ressortName)
                addProperty("subressortName", article.subressortName)
                addProperty("issueId", article.issueId)
                addProperty("issueGroupId", article.issueGroupId)
            }
        }
        catch (e: Throwable)
        {
            null
        }

        persistLatestReadLocationToPreferences(json?.toString())
        prefs.edit().putInt("spLastReadArticlePlace", 0).apply()
        return Unit
    }

    /**
     * Returns null and writes nothing for a null article. The model's ressort and subressort go
     * under the HtmlArticle key names, and articleSimplePath and articleType are stored as null.
     * The group id is always -1, and a missing issue id becomes -1.
     */
    public fun saveLastRead(article: TodayArticleModel?): Unit?
    {
        if (article != null)
        {
            val json = try {
                JsonObject().apply {
                    addProperty("articleId", article.articleId)
                    addProperty("interredId", article.interredId)
                    addProperty("articleSimplePath", null as String?)
                    addProperty("articlePath", article.articlePath)
                    addProperty("articleType", null as String?)
                    addProperty("imagePath", article.imagePath)
                    addProperty("imageWidth", article.imageWidth)
                    addProperty("imageHeight", article.imageHeight)
                    addProperty("heading", article.heading)
                    addProperty("title", article.title)
                    addProperty("subtitle", article.subtitle)
                    addProperty("author", article.author)
                    addProperty("readTime", article.readTime)
                    addProperty("ressortName", article.ressort)
                    addProperty("subressortName", article.subressort)
                    addProperty("issueId", article.issueId?.toInt() ?: -1)
                    addProperty("issueGroupId", -1)
                }
            }
            catch (e: Throwable)
            {
                null
            }

            persistLatestReadLocationToPreferences(json?.toString())
            prefs.edit().putInt("spLastReadArticlePlace", 1).apply()
            return Unit
        }

        return null
    }

    /**
     * True only when the last save came from the TodayArticleModel overload, which writes place 1;
     * before any save, the default of -1 gives false.
     */
    public fun hasReadAudio(): Boolean
    {
        return prefs.getInt("spLastReadArticlePlace", -1) == 1;
    }

    public fun enableHighlightArticle(value: Boolean)
    {
        highlightEnabled = value
    }

    public fun setLastReadIssueId(issueId: Int)
    {
        prefs.edit().putInt("spLastReadIssueId", issueId).apply()
    }

    /**
     * Only pushes the article to observers; nothing is written to preferences.
     */
    public fun setLastReadArticle(article: HtmlArticle)
    {
        lastReadMutable.setValue(article)
    }
}
