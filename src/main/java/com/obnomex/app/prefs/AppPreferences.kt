/*
 * Wraps the app's private SharedPreferences file. A few settings are cached in properties that
 * write back on each set, while the data-tracking flag is read fresh every time. The font size is
 * also published as LiveData: init seeds it, and both the fontSize setter and the
 * "ev_font_updated" event, which this object registers for on construction, update it. String
 * lists are stored as JSON through Gson.
 */
package com.obnomex.app.prefs

import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.obnomex.events.AppEvents
import com.obnomex.events.UiEventListener

class AppPreferences(context: Context) : UiEventListener {
    private val preferences: SharedPreferences = context.getSharedPreferences(
            context.packageName
                + "_preferences", Context.MODE_PRIVATE)

    /**
     * These values are set with setValue, which must run on the main thread, so construction, the
     * fontSize setter and the event handler must run there too.
     */
    private val _fontSizeData = MutableLiveData<Int>()
    val fontSizeData: LiveData<Int> = _fontSizeData

    // Values are read once on creation; setters keep and store them
    var boardingDone: Boolean = preferences.getBoolean("boarding_done", false)
        set(value) { field = value; preferences.edit().putBoolean("boarding_done", value).apply() }

    var darkModeInfoShown: Boolean = preferences.getBoolean("dark_mode_info_popup_status", false)
        set(value) { field = value; preferences.edit().putBoolean("dark_mode_info_popup_status", value).apply() }

    var fontSize: Int = preferences.getInt("font_size", 10)
        set(value) {
            field = value
            _fontSizeData.value = value
            preferences.edit().putInt("font_size", value).apply()
        }

    var searchPhrases: String? = preferences.getString("search_phrases", "")
        set(value) { field = value; preferences.edit().putString("search_phrases", value).apply() }

    /**
     * Read from the preferences each time, so setDataTrackingEnabled shows at once.
     */
    val dataTrackingEnabled: Boolean get() = preferences.getBoolean("data_enabled", true)

    init {
        AppEvents.addListener("ev_font_updated", this)
        initFontSize()
    }

    private fun initFontSize() {
        _fontSizeData.value = fontSize
    }

    fun getArrayList(key: String?): ArrayList<String> {
        val gson = Gson()
        // A missing key gives a new empty list. Otherwise the stored JSON array is parsed with a
        // TypeToken, so Gson keeps the generic element type.
        val json = preferences.getString(key, null) ?: return ArrayList()
        val type = object : TypeToken<ArrayList<String?>?>() {}.type
        return gson.fromJson(json, type)
    }

    fun saveArrayList(list: ArrayList<String>?, key: String?){
        val editor = preferences.edit()
        val gson = Gson()
        val json = gson.toJson(list)
        editor.putString(key, json)
        editor.apply()
    }

    fun setDataTrackingEnabled(enabled: Boolean) {
        preferences.edit().putBoolean("data_enabled", enabled).apply()
    }

    override fun uiEvent(message: String?, data: Any?): Boolean {
        when(message) {
            "ev_font_updated" -> {
                // Only the LiveData changes: the fontSize field and the stored value stay as they
                // were, so fontSize and fontSizeData can differ until the setter runs. Every
                // message, matched or not, returns true.
                _fontSizeData.value = data as Int
            }
        }
        return true
    }
}
