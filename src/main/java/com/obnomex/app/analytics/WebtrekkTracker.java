/*
 * Builds two kinds of Firebase Analytics event, "Klick" and "Pagecall", as Bundles of string
 * parameters and logs them through AnalyticsHelper.getAnalytics. Nearly every value passes through
 * sanitizeParam, which reduces text to lowercase ASCII with single underscores between words. Both
 * events add the customer and ever IDs stored in app preferences. Page calls also cache the screen
 * size, user agent and a date formatter in static fields on first use, and split the content
 * category into grouping fields. formatWeekDate is a separate helper that renders an issue's week
 * label, or its release date when no week label can be used.
 */
package com.obnomex.app.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.purchase.Issue;
import app.purchase.Subscription;

import com.obnomex.p4p.core.App;

import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class WebtrekkTracker {

    /**
     * Created by the first page call that has a publication date, and reused after that.
     */
    private static SimpleDateFormat dateFormat = null;
    /**
     * Longer side first, then shorter; null until measured, and left null after a failure so the
     * next page call tries again.
     */
    private static int[] screenSize = null;
    /**
     * Sanitized default WebView user agent, built once on the first page call; null when that
     * fails, so it is retried on the next call.
     */
    private static String userAgent = null;

    private static String sanitize(String param) {
        return sanitizeParam(param, false);
    }

    /**
     * Null gives an empty string. Otherwise it lowercases in the default locale, splits accented
     * letters into a base letter and a mark, and drops all non-ASCII characters. It then turns
     * each run of disallowed characters into one underscore and trims underscores and hyphens at
     * both ends. With doNotRemoveSeparator, the characters / | ? # = & are kept as well. Example
     * without it: "Über Uns!" becomes "über uns!", then "uber uns!", then "uber_uns_", then
     * "uber_uns".
     */
    private static String sanitizeParam(String param, boolean doNotRemoveSeparator) {
        if (param == null) {
            return "";
        }
        param = param.toLowerCase(Locale.getDefault());
        param = Normalizer.normalize(param, Normalizer.Form.NFD);
        param = param.replaceAll("[^\\p{ASCII}]", "");
        if (doNotRemoveSeparator) {
            param = param.replaceAll("[^a-zA-Z0-9./|?#=&]+", "_");
        } else {
            param = param.replaceAll("[^a-zA-Z0-9.]+", "_");
        }
        while (param.contains("__")) {
            param = param.replace("__", "_");
        }
        while (param.startsWith("_")) {
            param = param.substring(1);
        }
        while (param.endsWith("_")) {
            param = param.substring(0, param.length() - 1);
        }
        while (param.startsWith("-")) {
            param = param.substring(1);
        }
        while (param.endsWith("-")) {
            param = param.substring(0, param.length() - 1);
        }
        return param;
    }

    /**
     * Uses the issue week only when it splits on the slash into exactly two parts. The week
     * replaces ww and the year replaces yyyy or yy in the format, and app tracking cuts a
     * four-digit year to its last two digits. Example: week "12/2023", format "ww/yyyy" and app
     * tracking on give "12/23". In every other case the format is applied to the release date as a
     * SimpleDateFormat pattern with the German locale.
     */
    public static String formatWeekDate(Issue issue, String format, boolean isAppTracking) {
        String weekDate = issue.getIssueWeek();
        String result = null;
        if (weekDate != null && weekDate.length() > 0) {
            String[] parts = weekDate.split("/");
            if (parts != null && parts.length == 2) {
                try {
                    String week = parts[0].trim();
                    String year = parts[1].trim();
                    if (isAppTracking && year.length() == 4) {
                        year = year.substring(2);
                    }
                    // yyyy is replaced before yy because the reverse order would write the year
                    // twice: format "yyyy" with year "23" would become "2323".
                    result = format.replace("ww", week).replace("yyyy", year).replace("yy", year);
                } catch (Throwable localThrowable) {
                    result = null;
                }
            }
        }
        if (result == null) {
            result = new SimpleDateFormat(format, Locale.GERMAN).format(issue.getReleaseDate());
        }
        return result;
    }

    /**
     * The tag name and content ID keep URL separators. The optional params are positional, with
     * indexes 0 to 5 filling ck4 to ck9, and null or empty entries are skipped without shifting
     * the rest. Example: params ("phone", null, "top") give only ck4_breakpoint "phone" and
     * ck6_row "top".
     */
    public static void trackClick(String tagname, String cpV10, String... params) {
        Bundle localBundle = new Bundle();

        localBundle.putString("element", sanitizeParam(tagname, true));

        if (params.length > 0 && params[0] != null && params[0].length() > 0) {
            localBundle.putString("ck4_breakpoint", sanitize(params[0]));
        }
        if (params.length > 1 && params[1] != null && params[1].length() > 0) {
            localBundle.putString("ck5_location", sanitize(params[1]));
        }
        if (params.length > 2 && params[2] != null && params[2].length() > 0) {
            localBundle.putString("ck6_row", sanitize(params[2]));
        }
        if (params.length > 3 && params[3] != null && params[3].length() > 0) {
            localBundle.putString("ck7_line", sanitize(params[3]));
        }
        if (params.length > 4 && params[4] != null && params[4].length() > 0) {
            localBundle.putString("ck8_subline", sanitize(params[4]));
        }
        if (params.length > 5 && params[5] != null && params[5].length() > 0) {
            localBundle.putString("ck9_identifier", sanitize(params[5]));
        }

        // Customer and ever IDs come from app preferences and are added only when non-empty;
        // trackPageCall reads them the same way.
        SharedPreferences prefs = App.get().getPreferences();
        String customerId = prefs.getString("webtrekkCustomerId", null);
        if (customerId != null && customerId.length() > 0) {
            localBundle.putString("customerID", sanitize(customerId));
        }
        String everId = prefs.getString("webtrekkEverId", null);
        if (everId != null && everId.length() > 0) {
            localBundle.putString("everID", sanitize(everId));
        }

        if (cpV10 != null && cpV10.length() > 0) {
            localBundle.putString("contentID", sanitizeParam(cpV10, true));
        }

        AnalyticsHelper.getAnalytics().logEvent("Klick", localBundle);
    }



    public static void trackPageCall(Activity activity, String contentCategory, String pageName, Date articlePublicationDate) {
        Context context = activity;

        // Real metrics include the system bars. Sorting the sides makes the value independent of
        // orientation, so a 1080 by 2340 portrait screen and its landscape form both give
        // 2340x1080.
        if (screenSize == null) {
            try {
                // A null activity falls back to the application context for the window service.
                if (context == null) {
                    context = App.get();
                }
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                DisplayMetrics metrics = new DisplayMetrics();
                display.getMetrics(metrics);
                display.getRealMetrics(metrics);
                screenSize = new int[2];
                if (metrics.widthPixels > metrics.heightPixels) {
                    screenSize[0] = metrics.widthPixels;
                    screenSize[1] = metrics.heightPixels;
                } else {
                    screenSize[0] = metrics.heightPixels;
                    screenSize[1] = metrics.widthPixels;
                }
            } catch (Throwable localThrowable) {
                screenSize = null;
            }
        }

        if (userAgent == null) {
            try {
                WebView webView = new WebView(App.get());
                WebSettings settings = webView.getSettings();
                userAgent = sanitize(settings.getUserAgentString());
            } catch (Throwable localThrowable1) {
                userAgent = null;
            }
        }

        Bundle localBundle = new Bundle();
        localBundle.putString("contentID", sanitizeParam(contentCategory, true));

        // contentCategory must not be null here, because split is called on it directly. Only the
        // part before the first pipe is split on dots; fields 0, 4, 1 and 5 fill area, sitetyp,
        // ressort and sourcetype, and fields 2 and 3 are not sent. Example:
        // "news.sport.a.b.article.feed|x" gives news, article, sport and feed.
        String[] contentCategories = contentCategory.split(Pattern.quote("|"));
        String[] parts = null;
        if (contentCategories != null && contentCategories.length > 0 && contentCategories[0] != null) {
            parts = contentCategories[0].split(Pattern.quote("."));
        }
        if (parts != null) {
            if (parts.length > 0 && parts[0] != null && parts[0].length() > 0) {
                localBundle.putString("cg1_area", sanitize(parts[0]));
            }
            if (parts.length > 4 && parts[4] != null && parts[4].length() > 0) {
                localBundle.putString("cg2_sitetyp", sanitize(parts[4]));
            }
            if (parts.length > 1 && parts[1] != null && parts[1].length() > 0) {
                localBundle.putString("cg3_ressort", sanitize(parts[1]));
            }
            if (parts.length > 5 && parts[5] != null && parts[5].length() > 0) {
                localBundle.putString("cg4_sourcetype", sanitize(parts[5]));
            }
        }
        if (articlePublicationDate != null) {
            if (dateFormat == null) {
                dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            }
            localBundle.putString("cg9_firstpublished", dateFormat.format(articlePublicationDate));
        }

        if (pageName != null && pageName.length() > 0) {
            localBundle.putString("cp37_title_article", sanitize(pageName));
        }

        SharedPreferences prefs = App.get().getPreferences();
        String customerId = prefs.getString("webtrekkCustomerId", null);
        if (customerId != null && customerId.length() > 0) {
            localBundle.putString("customerID", sanitize(customerId));
        }
        String everId = prefs.getString("webtrekkEverId", null);
        if (everId != null && everId.length() > 0) {
            localBundle.putString("everID", sanitize(everId));
        }

        localBundle.putString("cp12_devicedetection", "mobile.sample_app.android");

        // Counts as logged in when at least one external subscription is reported; a null or empty
        // list counts as not logged in.
        String loginstate = "angemeldet";
        List<Subscription> subs = App.get().getDocAccessService().getAllExternalAbos();
        if (subs == null || subs.isEmpty()) {
            loginstate = "nicht_angemeldet";
        }
        localBundle.putString("cp23_loginstate", loginstate);


        // Separators are not kept, so "maker;Model-1" is sent as "maker_model_1".
        localBundle.putString("device", sanitize(Build.MANUFACTURER + ";" + Build.MODEL));
        localBundle.putString("os", sanitize("Android%20" + Build.VERSION.RELEASE));

        if (userAgent != null && userAgent.length() > 0) {
            localBundle.putString("browser", userAgent);
        }
        if (screenSize != null) {
            localBundle.putString("screen_size", screenSize[0] + "x" + screenSize[1]);
        }

        localBundle.putString("timestamp", System.currentTimeMillis() + "");
        // Night mode is read from the application resources rather than the activity, and is sent
        // under the beta key.
        boolean nightmode = (App.get().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        localBundle.putString("beta", nightmode ? "dark" : "light");

        AnalyticsHelper.getAnalytics().logEvent("Pagecall", localBundle);
    }
}
