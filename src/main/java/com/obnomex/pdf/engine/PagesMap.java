/*
 * Reads a page list from PagesMap.json or content.json, or builds one from page numbers, and
 * writes it back as PagesMap.json with a pageCount and a pages array of number and file. Page is
 * an inner class, so each page resolves its file against the map's folder and looks up its
 * availability on disk each time instead of storing it. getPagesAvailable is what PdfPPDService
 * broadcasts, index for index with getPage.
 */
package com.obnomex.pdf.engine;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The pages of a page-by-page issue folder: each page's number and the file it is read from. A
 * page counts as available once its file is on disk, so the map itself never goes stale after a
 * partial download. Stored as PagesMap.json, in the form of a PDF issue's content.json.
 */
public class PagesMap {

    public static final String FILE_NAME = "PagesMap.json";

    /**
     * Not static, because getFile needs the enclosing map's dir.
     */
    public class Page {
        protected final int number;
        protected final String file;

        Page(int number, String file) {
            this.number = number;
            this.file = file;
        }

        public int getNumber() {
            return number;
        }

        public File getFile() {
            // file is relative to the map's folder, so "5.pdf" in folder d gives d/5.pdf.
            return new File(dir, file);
        }

        public boolean isAvailable() {
            return getFile().isFile();
        }
    }

    protected final File dir;
    protected final Page[] pages;

    protected PagesMap(File dir, JSONObject json) throws JSONException {
        this.dir = dir;
        // Throws when "pages" is missing; load checks has("pages") first, and create always writes
        // it.
        JSONArray arr = json.getJSONArray("pages");
        pages = new Page[arr.length()];
        for (int i = 0; i < pages.length; i++) {
            JSONObject p = arr.getJSONObject(i);
            int no = p.getInt("number");
            // A page without "file" defaults to "<number>.pdf"; pageCount in the JSON is not read,
            // because the array length sets the count.
            pages[i] = new Page(no, p.optString("file", no + ".pdf"));
        }
    }

    /**
     * Reads PagesMap.json of the folder, else the page list of its content.json; null when
     * neither holds one.
     */
    public static PagesMap load(File dir) {
        // PagesMap.json is tried first; if it is unreadable or has no pages list, content.json is
        // tried next.
        for (String name : new String[]{FILE_NAME, "content.json"}) {
            File f = new File(dir, name);
            if (!f.isFile()) {
                continue;
            }
            try {
                JSONObject json = new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
                if (json.has("pages")) {
                    return new PagesMap(dir, json);
                }
            } catch (IOException | JSONException e) {
                // An unreadable file is logged and the next name is tried, so a broken
                // PagesMap.json does not stop the content.json fallback.
                e.printStackTrace();
            }
        }
        return null;
    }

    /** A map of pages numbered as given, each read from "number + extension". */
    public static PagesMap create(File dir, int[] pageNumbers, String extension) {
        try {
            JSONArray arr = new JSONArray();
            for (int no : pageNumbers) {
                // Numbers 1, 2 and 3 with ".pdf" give the files 1.pdf, 2.pdf and 3.pdf; a repeated
                // number is kept as a separate page.
                arr.put(new JSONObject().put("number", no).put("file", no + extension));
            }
            return new PagesMap(dir, new JSONObject().put("pageCount", pageNumbers.length).put("pages", arr));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void save() throws IOException {
        try {
            JSONArray arr = new JSONArray();
            for (Page p : pages) {
                arr.put(new JSONObject().put("number", p.number).put("file", p.file));
            }
            String json = new JSONObject().put("pageCount", pages.length).put("pages", arr).toString();
            // Overwrites the whole file; a failed write throws IOException, which loadPagesMap
            // logs.
            Files.write(new File(dir, FILE_NAME).toPath(), json.getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    public File getDir() {
        return dir;
    }

    public int getPageCount() {
        return pages.length;
    }

    public Page getPage(int idx) {
        // An out-of-range index gives null rather than throwing, which lets runJob skip the index
        // after the last page.
        return idx >= 0 && idx < pages.length ? pages[idx] : null;
    }

    public boolean[] getPagesAvailable() {
        boolean[] r = new boolean[pages.length];
        for (int i = 0; i < pages.length; i++) {
            // Each entry checks the disk, so the array is a snapshot taken at call time.
            r[i] = pages[i].isAvailable();
        }
        return r;
    }
}
