/*
 * Abstract image loader: preload fetches a URL into a given cache, load puts an image into a view,
 * and loadWithCallback adds a fallback resource and a callback.
 */
package app.imageloader;

import android.app.Activity;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void preload(String url, Object tag, ImageCache cache);

    public abstract void load(Activity act, String url, Object tag, ImageView into);

    public abstract void loadWithCallback(Activity act, String uri, Object tag, ImageView into, int fallbackResId, ImageLoadCallback callback);
}
