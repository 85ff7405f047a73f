/*
 * Builds the paths of the article-view templates under the app's files folder; nothing is created
 * or checked on disk here.
 */
package com.obnomex.pdf;

import com.obnomex.p4p.core.App;

import core.lib.pdf.media.ArticleHtmlRenderer;

import java.io.File;

/** Where the PDF side keeps its files: the article-view templates, one folder per group. */
public class PdfFiles {

    public static File getTemplatesDir() {
        return new File(App.get().getFilesDir(), "avTemplates");
    }

    public static File getTemplateFile(int groupId) {
        // Group 7 gives avTemplates/7/ followed by the renderer's TEMPLATE_FILE name, so the group
        // id is the folder name.
        return new File(new File(getTemplatesDir(), String.valueOf(groupId)), ArticleHtmlRenderer.TEMPLATE_FILE);
    }

    public static File getDefaultTemplateFile() {
        return new File(new File(getTemplatesDir(), "default"), ArticleHtmlRenderer.TEMPLATE_FILE);
    }
}
