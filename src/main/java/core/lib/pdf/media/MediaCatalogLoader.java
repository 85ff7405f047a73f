/*
 * Turns an issue folder's content.json into a MediaCatalog from its "media" array and optional
 * "pageCount".
 */
package core.lib.pdf.media;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Reads the media catalog of an issue folder from the "media" array of its content.json. */
public class MediaCatalogLoader {

    /** An issue without media (or without content.json) has an empty catalog. */
    public static MediaCatalog load(File mediaDir) throws IOException {
        File f = new File(mediaDir, "content.json");
        if (!f.isFile()) {
            // A null array with -1 gives zero items and zero pages.
            return new MediaCatalog(mediaDir, null, -1);
        }
        try {
            JSONObject json = new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
            // Without pageCount the pages are counted from the items; read errors pass through,
            // and malformed JSON becomes an IOException naming the folder.
            return new MediaCatalog(mediaDir, json.optJSONArray("media"), json.optInt("pageCount", -1));
        } catch (org.json.JSONException e) {
            throw new IOException("bad content.json in " + mediaDir, e);
        }
    }
}
