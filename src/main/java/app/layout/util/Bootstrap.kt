/*
 * Collects standalone extension and helper functions used by the layout code. They convert
 * interactive objects and colors from JSON, read window and screen sizes from an Activity, check
 * behavior and event-handler lists for form, pager and tap entries, and read or write files. The
 * functions share no state; several reach the application through App.get() instead of taking a
 * Context. truncateToDay builds a GMT calendar with gmtCalendar and then clears it with
 * clearTimeOfDay.
 */
package app.layout.util

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.WindowInsets

import androidx.core.graphics.ColorUtils

import com.obnomex.p4p.core.App
import com.obnomex.pdf.interactive.InteractiveObject
import com.urbanairship.UALog
import com.urbanairship.android.layout.environment.SharedState
import com.urbanairship.android.layout.environment.State
import com.urbanairship.android.layout.model.PagerNextFallback
import com.urbanairship.android.layout.property.ButtonClickBehaviorType
import com.urbanairship.android.layout.property.firstPagerNextOrNull
import com.urbanairship.android.layout.property.hasStoryNavigationBehavior
import com.urbanairship.android.layout.property.EnableBehaviorType
import com.urbanairship.android.layout.property.EventHandler

import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.io.PrintWriter
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

import org.json.JSONArray

/**
 * A null receiver yields an empty array rather than null, and each object is serialized in list
 * order through its own toJson.
 */
fun List<InteractiveObject>?.toJsonArray(): JSONArray {
    val arr = JSONArray()
    this?.forEach {
        arr.put(it.toJson())
    }
    return arr
}

/**
 * Uses the receiver's current display density, so 16 dp on a density-2.0 screen returns 32.0.
 */
fun Context.dpToPx(dp: Int): Float {
        val r = resources
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), r.getDisplayMetrics())
    }

/**
 * Returns null for a null or empty map, a missing or empty hex value, or an alpha outside 0..1.
 * Alpha defaults to 1.0 when it is absent.
 */
fun com.urbanairship.json.JsonMap?.parseColorJson(): Int? {
    if (this == null || this.isEmpty) {
        return null
    }

    val hex =
        this
            .opt("hex")
            .optString()
    val alpha = this.opt("alpha").getFloat(1.0f)

    if (hex.isEmpty() || alpha > 1.0f || alpha < 0.0f) {
        UALog.w("Invalid Color json: %s", this.toString())
        return null
    }

    // Alpha 1.0 keeps the parsed color as it is; any other alpha is scaled to 0..255 and
    // truncated, so 0.5 gives 127. Color.parseColor throws IllegalArgumentException for a hex
    // string it cannot parse, and nothing here catches it.
    return Color.parseColor(hex).let { color ->
        if (alpha != 1.0f) ColorUtils.setAlphaComponent(color, (alpha * 255f).toInt()) else color
    }
}

/**
 * Returns a new Calendar on each call, set to the current instant in the GMT zone.
 */
fun gmtCalendar(): Calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"))

/**
 * Picks the first action whose behaviors list is non-null and has story navigation behavior, or
 * null when no action does.
 */
fun List<com.urbanairship.android.layout.property.AutomatedAction>.findFirstWithContent(): com.urbanairship.android.layout.property.AutomatedAction? {
    return this.firstOrNull {
        val behaviors = it.behaviors
        behaviors != null && behaviors.hasStoryNavigationBehavior
    }
}

/**
 * A null list counts as having no form action.
 */
fun List<EnableBehaviorType>?.containsFormAction(): Boolean {
    return this?.any {
        it == EnableBehaviorType.FORM_VALIDATION
                || it == EnableBehaviorType.FORM_SUBMISSION
    } ?: false
}

/**
 * Looks the service up from the application each time it is read; nothing is cached.
 */
val notificationManager: NotificationManager
    get() {
        return App
                .get()
                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

/**
 * Maps portrait to 1, landscape to 2 and any other orientation value to 0.
 */
val Context.orientationType: Int
    get() {
        return when (resources.configuration.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> 1
            Configuration.ORIENTATION_LANDSCAPE -> 2
            else -> 0
        }
    }

/**
 * Only ordinals 3 and 4 of the first pager-next behavior map to a fallback; any other ordinal, or
 * no such behavior, gives NONE, so reordering the enum changes the result.
 */
fun List<ButtonClickBehaviorType>.toPagerButtonBehavior() : PagerNextFallback {
    // Matched on the ordinal of the first relevant button behavior
    return when(firstPagerNextOrNull()?.ordinal) {
        3 -> PagerNextFallback.DISMISS
        4 -> PagerNextFallback.FIRST
        else -> PagerNextFallback.NONE
    }
}

/**
 * Resolves the string through the application from App.get() rather than through a caller's
 * Context.
 */
fun getStringResource(resId: Int): String {
        return App.get().getString(resId)
    }

/**
 * The receiver must be an Activity, or the cast fails. Below Android R it returns the default
 * display's full height and ignores ignoreInsets. From R on it uses the current window bounds
 * minus the top and bottom system bar insets, unless ignoreInsets is true. For example, a 2400 px
 * window with 80 px and 48 px bars gives 2272.
 */
fun Context.windowHeight(ignoreInsets: Boolean): Int {
        val displayMetrics = DisplayMetrics()

        val windowMetrics =
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                (this as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)
                return displayMetrics.heightPixels
            } else {
                (this as Activity).windowManager.currentWindowMetrics
            }

        if (ignoreInsets) return windowMetrics.bounds.height()
        val insets = windowMetrics.windowInsets.getInsetsIgnoringVisibility(
            WindowInsets.Type.systemBars())
        return windowMetrics.bounds.height() - insets.top  - insets.bottom
    }

/**
 * Normal and large screens both map to 2, small to 1, extra-large to 3, and an undefined size to
 * 0.
 */
val Context.screenSizeClass: Int
        get() {
            val screenLayout = resources.configuration.screenLayout
            return when (screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) {
                Configuration.SCREENLAYOUT_SIZE_SMALL -> 1
                Configuration.SCREENLAYOUT_SIZE_NORMAL, Configuration.SCREENLAYOUT_SIZE_LARGE -> {
                    2
                }

                Configuration.SCREENLAYOUT_SIZE_XLARGE -> 3
                else -> 0
            }
        }

/**
 * Mirrors windowHeight for width: the receiver must be an Activity, and from Android R on the left
 * and right system bar insets are subtracted unless ignoreInsets is true.
 */
fun Context.windowWidth(ignoreInsets: Boolean): Int {
        val displayMetrics = DisplayMetrics()

        val windowMetrics =
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                (this as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)
                return displayMetrics.widthPixels
            } else {
                (this as Activity).windowManager.currentWindowMetrics
            }
        if (ignoreInsets) return windowMetrics.bounds.width()
        val insets = windowMetrics.windowInsets.getInsetsIgnoringVisibility(
                WindowInsets.Type.systemBars())
        return windowMetrics.bounds.width() - insets.left - insets.right
    }

/**
 * A null list gives false.
 */
fun List<EventHandler>?.hasFormInput(): Boolean {
    return this?.any { it.type == EventHandler.Type.FORM_INPUT } ?: false
}

fun List<EnableBehaviorType>?.containsPagerAction(): Boolean {
    return this?.any {
        it == EnableBehaviorType.PAGER_NEXT
                || it == EnableBehaviorType.PAGER_PREVIOUS
    } ?: false
}

/**
 * A null list gives false.
 */
fun List<EventHandler>?.hasTapInput(): Boolean {
    return this?.any { it.type == EventHandler.Type.TAP } ?: false
}

/**
 * Runs block only for non-null, non-empty text; a string of spaces still runs it.
 */
fun ifNotEmpty(text: String?, block: (String) -> Unit) {
    if (!text.isNullOrEmpty()) block(text)
}

/**
 * Looks the identifier up in the current form state snapshot, and a missing entry or a value that
 * is not FormData gives null. The cast to T is unchecked, so asking for the wrong FormData subtype
 * fails only where the caller uses the result.
 */
@Suppress("UNCHECKED_CAST")
public fun <T : com.urbanairship.android.layout.reporting.FormData<*>> SharedState<State.Form>.findReportingElement(identifier: String): T? {
    val element = changes.value.data[identifier]
    return if (element is com.urbanairship.android.layout.reporting.FormData<*>) element as T else null
}

/**
 * A null string, a non-integer, a string with surrounding spaces or a value outside Int range all
 * return default.
 */
inline fun String?.parseIntOrDefault(default: Int): Int {
    return this?.toIntOrNull() ?: default
}

/**
 * Reads the file line by line; if reading fails midway, the lines read so far are returned.
 */
fun File.readFileText(charset: String): String? {
    var reader: BufferedReader? = null
    var result: StringBuilder? = null
    try {
        reader = BufferedReader(InputStreamReader(FileInputStream(this), charset))
        // The first line starts the builder without a leading newline, and later lines are joined
        // with one newline, so a final line terminator is not kept. If opening the file or the
        // first read fails, result stays null and null is returned.
        result = StringBuilder(reader.readLine())
        var line = reader.readLine()
        while (line != null) {
            result.append('\n')
            result.append(line)
            line = reader.readLine()
        }
    } catch (t: Throwable) {
        t.printStackTrace()
    } finally {
        try {
            // Errors while closing are ignored so that they cannot replace the text already read.
            reader?.close()
        } catch (t: Throwable) {
        }
    }
    return result?.toString()
}

/**
 * Sets the time of day portion of a calendar to zero.
 */
fun Calendar.clearTimeOfDay(): Calendar = apply {
    set(Calendar.HOUR_OF_DAY, 0)
    set(Calendar.MINUTE, 0)
    set(Calendar.SECOND, 0)
    set(Calendar.MILLISECOND, 0)
}

/**
 * Truncates a Date to just hours, minutes, seconds, and milliseconds cleared
 */
fun Date.truncateToDay(): Date {
    // The clearing happens in GMT, so the result is midnight GMT of the date's GMT day, not local
    // midnight.
    return gmtCalendar().apply {
        timeInMillis = this@truncateToDay.time
        clearTimeOfDay()
    }.time
}

fun File.writeJsonToFile(source: InteractiveObject): Boolean {
    return try {
        // No spec data counts as success: nothing is written and any existing file is left as it
        // is.
        val obj = source.getSpecData() ?: return true
        PrintWriter(OutputStreamWriter(FileOutputStream(this))).apply {
            print(obj.toString())
            flush()
            close()
        }
        true
    } catch (t: Throwable) {
        t.printStackTrace()
        false
    }
}
