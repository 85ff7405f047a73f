/*
 * Implements the app's ImageLoader with Glide. preload puts a bitmap into the app's own
 * ImageCache: on a worker thread it waits for the result, and on the main thread it goes through a
 * target. load and loadWithCallback show images straight in views. All three sign requests with
 * String.valueOf(tag), so a null tag becomes the key "null".
 */
package com.obnomex.p4p.policies.images.glide;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.obnomex.p4p.core.App;

import app.imageloader.ImageCache;
import app.imageloader.ImageLoadCallback;
import app.imageloader.ImageLoader;

/**
 * The app's images through Glide; the tag keys the cached copy, so a new tag (e.g. a new issue
 * version) loads the image again.
 */
public class GlideImagesPolicy extends ImageLoader {

	/** Loads the bitmap into the cache; off the main thread the call waits for it. */
	@Override
	public void preload(String url, Object tag, ImageCache cache) {
		RequestBuilder<Bitmap> req = Glide.with(App.get()).asBitmap().load(url).signature(new ObjectKey(String.valueOf(tag)));
		// Glide does not allow waiting on submit().get() on the main thread, so that thread takes
		// the asynchronous path below.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			try {
				// A failed or interrupted load is logged only, and the cache stays unchanged.
				store(cache, url, tag, req.submit().get());
			} catch (Exception e) {
				App.log("GlideImagesPolicy", "preload of " + url + " failed: " + e);
			}
			return;
		}
		req.into(new CustomTarget<Bitmap>() {
			@Override
			public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
				store(cache, url, tag, bitmap);
			}

			@Override
			public void onLoadCleared(@Nullable Drawable placeholder) {
				// the bitmap was handed to the cache, which keeps its own reference
			}
		});
	}

	private static void store(ImageCache cache, String url, Object tag, Bitmap bitmap) {
		// The tag is recorded only when the cache accepted the bitmap, so a stored tag always
		// comes with a cached bitmap.
		if (cache.cacheBitmap(url, bitmap))
			cache.putTag(url, tag);
	}

	@Override
	public void load(Activity act, String url, Object tag, ImageView into) {
		// Glide.with(act) ties the request to the activity's lifecycle, so it stops when the
		// activity is destroyed.
		Glide.with(act).load(url).signature(new ObjectKey(String.valueOf(tag))).into(into);
	}

	/**
	 * The callback sees the loaded drawable (null on failure) first; when it returns true it has
	 * shown it itself.
	 */
	@Override
	public void loadWithCallback(Activity act, String uri, Object tag, ImageView into, int fallbackResId, ImageLoadCallback callback) {
		RequestBuilder<Drawable> req = Glide.with(act).load(uri).signature(new ObjectKey(String.valueOf(tag)));
		// -1 means no fallback image; any other id is shown when the load fails.
		if (fallbackResId != -1)
			req = req.error(fallbackResId);
		req.listener(new RequestListener<Drawable>() {
			@Override
			public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
				// A null callback, or one that returns false, lets Glide go on and show the
				// fallback itself.
				return callback != null && callback.onDrawableLoaded(null, into);
			}

			@Override
			public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
				return callback != null && callback.onDrawableLoaded(resource, into);
			}
		}).into(into);
	}
}
