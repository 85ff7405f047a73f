/*
 * Cache contract for bitmaps keyed by URL, plus a separate store of tag objects.
 */
package app.imageloader;

import android.graphics.Bitmap;

public interface ImageCache {

    boolean hasBitmap(String url);

    boolean cacheBitmap(String url, Bitmap bitmap);

    void putTag(String key, Object tag);

    Object getTag(String key);
}
