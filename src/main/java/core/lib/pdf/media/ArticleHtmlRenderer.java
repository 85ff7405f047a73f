/*
 * Reads the template once and, per article, fills its placeholders with the title, the clamped
 * zoom label and the article file's text. buildHtml gives the page as a string; render loads it
 * with the media folder as base URL.
 */
package core.lib.pdf.media;

import android.webkit.WebView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Shows an article of the media catalog through the group's article-view template
 * (template.html): %TITLE%, %ZOOM% (the font size's zoom label) and %ARTICLE% (the article's HTML
 * file from the media folder) are filled in; links resolve against the media folder.
 */
public class ArticleHtmlRenderer {

    public static final String TEMPLATE_FILE = "template.html";

    protected final String template;
    protected final File mediaDir;
    protected final String[] zoomLabels;
    protected int fontIdx;

    /**
     * A missing or unreadable template throws IOException here, so a built renderer holds a
     * template.
     */
    public ArticleHtmlRenderer(File templateDir, File mediaDir, String[] zoomLabels, int fontIdx) throws IOException {
        this.template = read(new File(templateDir, TEMPLATE_FILE));
        this.mediaDir = mediaDir;
        this.zoomLabels = zoomLabels;
        this.fontIdx = fontIdx;
    }

    public File getMediaDir() {
        return mediaDir;
    }

    public String buildHtml(MediaCatalog.ArticleMediaItem item, int fontIdx) throws IOException {
        // Clamps to the labels' range and keeps the result: with five labels, 7 becomes 4 and -1
        // becomes 0.
        this.fontIdx = Math.max(0, Math.min(fontIdx, zoomLabels.length - 1));
        String title = item.getMetaValue("title");
        // The article text goes in last, so placeholders inside it stay untouched; a missing title
        // becomes empty.
        return template.replace("%TITLE%", title != null ? title : "")
                .replace("%ZOOM%", zoomLabels[this.fontIdx])
                .replace("%ARTICLE%", read(new File(mediaDir, item.getContent())));
    }

    public void render(MediaCatalog.ArticleMediaItem item, WebView webView, int fontIdx) throws IOException {
        webView.loadDataWithBaseURL(mediaDir.toURI().toString(), buildHtml(item, fontIdx), "text/html", "utf-8", null);
    }

    protected static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }
}
