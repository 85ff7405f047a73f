/*
 * Builds an issue folder from a content.json page list and some page files, then checks three
 * things. PagesMap.load marks each page by whether its file exists. A PdfDocument opened after
 * save(), with content.json deleted, follows page files that appear later. A folder whose
 * content.json has no page list gives neither a map nor a factory document.
 */
package com.obnomex.pdf.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obnomex.pdf.PdfDocumentFactory;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PagesMapTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Files.write creates the file, or truncates one that exists, and writes the string as UTF-8.
     */
    private static void write(File f, String s) throws IOException {
        Files.write(f.toPath(), s.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void pageStatesFollowThePagesOnDisk() throws Exception {
        File dir = tmp.newFolder("2402");
        write(new File(dir, "content.json"), "{\"pageCount\":3,\"pages\":[{\"number\":1,\"file\":\"1.pdf\"},{\"number\":2,\"file\":\"2.pdf\"},{\"number\":3,\"file\":\"3.pdf\"}]}");
        // Only 1.pdf and 3.pdf exist, so the zero-based availability reads true, false, true.
        write(new File(dir, "1.pdf"), "%PDF");
        write(new File(dir, "3.pdf"), "%PDF");

        PagesMap map = PagesMap.load(dir);
        assertEquals(3, map.getPageCount());
        assertArrayEquals(new boolean[]{true, false, true}, map.getPagesAvailable());
        // Index 3 lies one past the three pages, which are indexed 0 to 2; isPageAvailable(1)
        // below tracks 2.pdf, which shows this.
        assertNull(map.getPage(3));

        map.save();
        // With content.json gone, the document has to work from what save() wrote into the folder.
        new File(dir, "content.json").delete();
        PdfDocument doc = new PdfDocument(dir);
        assertFalse(doc.isPageAvailable(1));
        // a page that arrives later counts without reopening the map
        write(new File(dir, "2.pdf"), "%PDF");
        assertTrue(doc.isPageAvailable(1));
        assertArrayEquals(new int[]{1, 2, 3}, doc.getPageNumbers());
    }

    @Test
    public void htmlIssueFolderIsNoPdfDocument() throws Exception {
        File dir = tmp.newFolder("2401");
        write(new File(dir, "content.json"), "{\"ressorts\":[{\"title\":\"Politik\",\"path\":\"politik.html\",\"pageNumber\":\"1\"}]}");

        assertNull(PagesMap.load(dir));
        // the factory answers null, so an app factory can read the folder otherwise
        assertNull(new PdfDocumentFactory().createDocument(dir));
    }
}
