/*
 * Callback notified when a drawable loads for an ImageView, and asked whether that view already
 * holds it.
 */
package app.imageloader;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public interface ImageLoadCallback {

    public boolean onDrawableLoaded(Drawable drawable, ImageView view);

    public boolean isLoadedInto(ImageView view);

}
