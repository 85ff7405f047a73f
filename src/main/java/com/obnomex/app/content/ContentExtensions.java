/*
 * Static helpers that derive display data from an Issue and configure WebViews showing its
 * content. getDownloadState combines access rights with the download task's numeric status,
 * getSections parses the issue's JSON sections property into IssueSection objects with
 * device-dependent image choices, and getAudioCmsId reads one property. The WebView helpers match
 * force-dark to the view's night mode and pass a root font size to a script on the loaded page. No
 * state is kept between calls.
 */
package com.obnomex.app.content;

import android.util.Size;
import android.webkit.WebView;

import androidx.webkit.WebViewFeature;
import androidx.webkit.WebSettingsCompat;

import app.download.DownloadTask;
import app.purchase.Issue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obnomex.app.issue.DownloadState;
import com.obnomex.app.issue.IssueSection;
import com.obnomex.p4p.core.App;

import common.base.Marker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ContentExtensions implements Marker {

    /**
     * Returns the issue's audioCmsId property, or null when the issue has none.
     */
    public static final String getAudioCmsId(Issue issue) {
        String audioCmsId = issue.getProperty("audioCmsId");
        if (audioCmsId != null) {
            return audioCmsId;
        }
        return null;
    }

    /**
     * Access is checked before the task, so an issue without access reports STATE_NO_ACCESS even
     * if its content is already on the device.
     */
    public static final DownloadState getDownloadState(Issue issue) {
        if (!issue.hasAccess()) {
            return DownloadState.STATE_NO_ACCESS;
        }
        DownloadTask task = issue.getDownloadTask();
        DownloadState ret = DownloadState.STATE_DOWNLOADABLE;
        // Having no task counts as downloadable, the same as status 0.
        if (task == null) {
            return ret;
        }
        switch (task.getStatus()) {
            case 0:
                return ret;
            case 1:
                return DownloadState.STATE_DOWNLOADING;
            case 2:
                return DownloadState.STATE_DOWNLOAD_QUEUED;
            case 3:
                // Status 3 maps to STATE_DOWNLOADED unless getUpdate returns something, in which
                // case STATE_UPDATE_AVAIL wins.
                return issue.getUpdate() != null ? DownloadState.STATE_UPDATE_AVAIL : DownloadState.STATE_DOWNLOADED;
            case 4:
                return DownloadState.STATE_PARTIAL_DOWNLOADED;
            // A status outside 0 to 4 maps to STATE_UNDEFINED rather than throwing.
            default:
                return DownloadState.STATE_UNDEFINED;
        }
    }

    public static final void applyForceDark(WebView webView) {
        // When the WebView lacks force-dark support, its settings are left untouched in both
        // modes.
        if (WebViewFeature.isFeatureSupported("FORCE_DARK")) {
            // The mode is read from the WebView's own context configuration, so the view follows
            // whatever uiMode that context carries.
            boolean darkMode = (webView.getContext().getResources().getConfiguration().uiMode & 48) == 32;
            if (darkMode) {
                WebSettingsCompat.setForceDark(webView.getSettings(), 2);
                // A strategy is set only in dark mode, and only when separately supported, while
                // light mode just turns force-dark off.
                if (WebViewFeature.isFeatureSupported("FORCE_DARK_STRATEGY")) {
                    WebSettingsCompat.setForceDarkStrategy(webView.getSettings(), 1);
                }
            } else {
                WebSettingsCompat.setForceDark(webView.getSettings(), 0);
            }
        }
    }

    public static final void setRootFontSize(WebView webView, int size) {
        // The size is divided by ten after a float cast. For example, 16 gives 1.6 and the URL
        // javascript:window.ZAPP.setRootFontSize(1.6); while 10 gives 1.0. The page must define
        // that function, and loadUrl returns nothing to report whether it ran.
        double res = (float) size / 10.0;
        webView.loadUrl("javascript:window.ZAPP.setRootFontSize(" + res + ");");
    }

    /**
     * Returns an empty list when the property is missing. The whole parse sits in one try, so the
     * first section that throws ends parsing and the list keeps only the sections before it.
     */
    public static final List<IssueSection> getSections(Issue issue) {
        List<IssueSection> sections = new ArrayList<>();
        String jSonSections = issue.getProperty("sections");
        if (jSonSections != null) {
            try {
                JsonParser parser = new JsonParser();
                JsonElement e = parser.parse(jSonSections);
                Iterator iterator = e.getAsJsonArray().iterator();
                while (iterator.hasNext()) {
                    JsonElement item = (JsonElement) iterator.next();
                    JsonObject curElement = item.getAsJsonObject();
                    // id, name and path are required, and a missing one throws and stops parsing
                    // as described above. The numeric id becomes text through Number.toString, so
                    // an id written as 7 becomes "7".
                    String id = curElement.getAsJsonPrimitive("id").getAsNumber().toString();
                    String sectionName = curElement.getAsJsonObject().getAsJsonPrimitive("name").getAsString();
                    // images is optional, and every lookup below first checks it for null so
                    // sections without images still parse with default values.
                    JsonObject images = curElement.getAsJsonObject().getAsJsonObject("images");

                    String mainImagePath;
                    Number mainImageWidth;
                    Number mainImageHeight;
                    String mainAltImagePath;
                    Number mainAltImageWidth;
                    Number mainAltImageHeight;

                    String secondImagePath;
                    Number secondImageWidth;
                    Number secondImageHeight;
                    String secondAltImagePath;
                    Number secondAltImageWidth;
                    Number secondAltImageHeight;

                    // tablets use the tablet images first, phones the phone images
                    if (App.get().isTablet()) {
                        // On tablets the main slot reads the tablet and tabletAlt objects and the
                        // second slot reads phone and phoneAlt. In each imageSize array, index 0
                        // supplies the width and index 1 the height. A missing object, path or
                        // size leaves that value null.
                        mainImagePath = images != null && images.getAsJsonObject("tablet") != null && images.getAsJsonObject("tablet").getAsJsonPrimitive("imagePath") != null ? images.getAsJsonObject("tablet").getAsJsonPrimitive("imagePath").getAsString() : null;
                        mainImageWidth = images != null && images.getAsJsonObject("tablet") != null
                                && images.getAsJsonObject("tablet").getAsJsonArray("imageSize") != null && images.getAsJsonObject("tablet").getAsJsonArray("imageSize").get(0) != null
                                ? images.getAsJsonObject("tablet").getAsJsonArray("imageSize").get(0).getAsNumber() : null;
                        mainImageHeight = images != null && images.getAsJsonObject("tablet") != null
                                && images.getAsJsonObject("tablet").getAsJsonArray("imageSize") != null && images.getAsJsonObject("tablet").getAsJsonArray("imageSize").get(1) != null
                                ? images.getAsJsonObject("tablet").getAsJsonArray("imageSize").get(1).getAsNumber() : null;
                        mainAltImagePath = images != null && images.getAsJsonObject("tabletAlt") != null && images.getAsJsonObject("tabletAlt").getAsJsonPrimitive("imagePath") != null ? images.getAsJsonObject("tabletAlt").getAsJsonPrimitive("imagePath").getAsString() : null;
                        mainAltImageWidth = images != null && images.getAsJsonObject("tabletAlt") != null && images.getAsJsonObject("tabletAlt").getAsJsonArray("imageSize") != null
                                && images.getAsJsonObject("tabletAlt").getAsJsonArray("imageSize").get(0) != null ? images.getAsJsonObject("tabletAlt").getAsJsonArray("imageSize").get(0).getAsNumber() : null;
                        mainAltImageHeight = images != null && images.getAsJsonObject("tabletAlt") != null && images.getAsJsonObject("tabletAlt").getAsJsonArray("imageSize") != null
                                && images.getAsJsonObject("tabletAlt").getAsJsonArray("imageSize").get(1) != null ? images.getAsJsonObject("tabletAlt").getAsJsonArray("imageSize").get(1).getAsNumber() : null;

                        // The phone variant fills the second slot here, so a section parsed on a
                        // tablet still carries the phone images.
                        secondImagePath = images != null && images.getAsJsonObject("phone") != null && images.getAsJsonObject("phone").getAsJsonPrimitive("imagePath") != null ? images.getAsJsonObject("phone").getAsJsonPrimitive("imagePath").getAsString() : null;
                        secondImageWidth = images != null && images.getAsJsonObject("phone") != null && images.getAsJsonObject("phone").getAsJsonArray("imageSize") != null
                                && images.getAsJsonObject("phone").getAsJsonArray("imageSize").get(0) != null ? images.getAsJsonObject("phone").getAsJsonArray("imageSize").get(0).getAsNumber() : null;
                        secondImageHeight = images != null && images.getAsJsonObject("phone") != null && images.getAsJsonObject("phone").getAsJsonArray("imageSize") != null
                                && images.getAsJsonObject("phone").getAsJsonArray("imageSize").get(1) != null ? images.getAsJsonObject("phone").getAsJsonArray("imageSize").get(1).getAsNumber() : null;
                        secondAltImagePath = images != null && images.getAsJsonObject("phoneAlt") != null && images.getAsJsonObject("phoneAlt").getAsJsonPrimitive("imagePath") != null ? images.getAsJsonObject("phoneAlt").getAsJsonPrimitive("imagePath").getAsString() : null;
                        secondAltImageWidth = images != null && images.getAsJsonObject("phoneAlt") != null && images.getAsJsonObject("phoneAlt").getAsJsonArray("imageSize") != null
                                && images.getAsJsonObject("phoneAlt").getAsJsonArray("imageSize").get(0) != null ? images.getAsJsonObject("phoneAlt").getAsJsonArray("imageSize").get(0).getAsNumber() : null;
                        secondAltImageHeight = images != null && images.getAsJsonObject("phoneAlt") != null && images.getAsJsonObject("phoneAlt").getAsJsonArray("imageSize") != null
                                && images.getAsJsonObject("phoneAlt").getAsJsonArray("imageSize").get(1) != null ? images.getAsJsonObject("phoneAlt").getAsJsonArray("imageSize").get(1).getAsNumber() : null;
                    } else {
                        // On phones the main slot reads phone and phoneAlt and the second slot
                        // reads phone2 and phone2Alt, so the tablet entries are never read.
                        mainImagePath = images != null && images.getAsJsonObject("phone") != null && images.getAsJsonObject("phone").getAsJsonPrimitive("imagePath") != null ? images.getAsJsonObject("phone").getAsJsonPrimitive("imagePath").getAsString() : null;
                        mainImageWidth = images != null && images.getAsJsonObject("phone") != null && images.getAsJsonObject("phone").getAsJsonArray("imageSize") != null
                                && images.getAsJsonObject("phone").getAsJsonArray("imageSize").get(0) != null ? images.getAsJsonObject("phone").getAsJsonArray("imageSize").get(0).getAsNumber() : null;
                        mainImageHeight = images != null && images.getAsJsonObject("phone") != null && images.getAsJsonObject("phone").getAsJsonArray("imageSize") != null
                                && images.getAsJsonObject("phone").getAsJsonArray("imageSize").get(1) != null ? images.getAsJsonObject("phone").getAsJsonArray("imageSize").get(1).getAsNumber() : null;
                        mainAltImagePath = images != null && images.getAsJsonObject("phoneAlt") != null && images.getAsJsonObject("phoneAlt").getAsJsonPrimitive("imagePath") != null ? images.getAsJsonObject("phoneAlt").getAsJsonPrimitive("imagePath").getAsString() : null;
                        mainAltImageWidth = images != null && images.getAsJsonObject("phoneAlt") != null && images.getAsJsonObject("phoneAlt").getAsJsonArray("imageSize") != null
                                && images.getAsJsonObject("phoneAlt").getAsJsonArray("imageSize").get(0) != null ? images.getAsJsonObject("phoneAlt").getAsJsonArray("imageSize").get(0).getAsNumber() : null;
                        mainAltImageHeight = images != null && images.getAsJsonObject("phoneAlt") != null && images.getAsJsonObject("phoneAlt").getAsJsonArray("imageSize") != null
                                && images.getAsJsonObject("phoneAlt").getAsJsonArray("imageSize").get(1) != null ? images.getAsJsonObject("phoneAlt").getAsJsonArray("imageSize").get(1).getAsNumber() : null;

                        secondImagePath = images != null && images.getAsJsonObject("phone2") != null && images.getAsJsonObject("phone2").getAsJsonPrimitive("imagePath") != null ? images.getAsJsonObject("phone2").getAsJsonPrimitive("imagePath").getAsString() : null;
                        secondImageWidth = images != null && images.getAsJsonObject("phone2") != null && images.getAsJsonObject("phone2").getAsJsonArray("imageSize") != null
                                && images.getAsJsonObject("phone2").getAsJsonArray("imageSize").get(0) != null ? images.getAsJsonObject("phone2").getAsJsonArray("imageSize").get(0).getAsNumber() : null;
                        secondImageHeight = images != null && images.getAsJsonObject("phone2") != null && images.getAsJsonObject("phone2").getAsJsonArray("imageSize") != null
                                && images.getAsJsonObject("phone2").getAsJsonArray("imageSize").get(1) != null ? images.getAsJsonObject("phone2").getAsJsonArray("imageSize").get(1).getAsNumber() : null;
                        secondAltImagePath = images != null && images.getAsJsonObject("phone2Alt") != null && images.getAsJsonObject("phone2Alt").getAsJsonPrimitive("imagePath") != null ? images.getAsJsonObject("phone2Alt").getAsJsonPrimitive("imagePath").getAsString() : null;
                        secondAltImageWidth = images != null && images.getAsJsonObject("phone2Alt") != null && images.getAsJsonObject("phone2Alt").getAsJsonArray("imageSize") != null
                                && images.getAsJsonObject("phone2Alt").getAsJsonArray("imageSize").get(0) != null ? images.getAsJsonObject("phone2Alt").getAsJsonArray("imageSize").get(0).getAsNumber() : null;
                        secondAltImageHeight = images != null && images.getAsJsonObject("phone2Alt") != null && images.getAsJsonObject("phone2Alt").getAsJsonArray("imageSize") != null
                                && images.getAsJsonObject("phone2Alt").getAsJsonArray("imageSize").get(1) != null ? images.getAsJsonObject("phone2Alt").getAsJsonArray("imageSize").get(1).getAsNumber() : null;
                    }

                    // Only the main path is defaulted to an empty string, while the alternate and
                    // second paths stay null when absent.
                    mainImagePath = mainImagePath == null ? "" : mainImagePath;
                    // fallback size for the main image
                    if (mainImageWidth == null || mainImageHeight == null) {
                        // Both dimensions are replaced if either one is missing. For example,
                        // width 700 with no height yields 634 by 826, never 700 by 826.
                        mainImageWidth = 634;
                        mainImageHeight = 826;
                    }

                    // An optional Size needs both dimensions, and one missing gives null. intValue
                    // drops fractions, so 412.8 becomes 412.
                    Size mainAltImageSize = mainAltImageWidth == null || mainAltImageHeight == null ? null : new Size(mainAltImageWidth.intValue(), mainAltImageHeight.intValue());
                    Size secondImageSize = secondImageWidth == null || secondImageHeight == null ? null : new Size(secondImageWidth.intValue(), secondImageHeight.intValue());
                    Size secondAltImageSize = secondAltImageWidth == null || secondAltImageHeight == null ? null : new Size(secondAltImageWidth.intValue(), secondAltImageHeight.intValue());

                    // The folder path is required like id and name. IssueSection always receives a
                    // non-null main Size, while the other three sizes may be null.
                    String sectionFolderPath = curElement.getAsJsonObject().getAsJsonPrimitive("path").getAsString();
                    sections.add(new IssueSection(
                            id, sectionName, mainImagePath, new Size(mainImageWidth.intValue(), mainImageHeight.intValue()),
                            mainAltImagePath, mainAltImageSize, secondImagePath, secondImageSize,
                            secondAltImagePath, secondAltImageSize,
                            sectionFolderPath
                    ));
                }
            } catch (Exception ignored) {
            }
        }

        // Returns the possibly partial list, and parse errors are never reported to the caller.
        return sections;
    }
}
