/*
 * Fetches a picture by URL on a new thread and hands it to a listener on the main thread, checking
 * MemoryCache first. Both DisplayImage variants go through load; the one without a listener just
 * sets the bitmap on the view. One shared instance is kept, created on the first request.
 */
package com.rd.ayd.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads pictures from the server off the main thread and shows them in an ImageView, keeping
 * them in MemoryCache.
 */
public class ImageLoader {
	private static ImageLoader instance;
	private final Handler handler = new Handler(Looper.getMainLooper());

	/** Told on the main thread when a picture has been loaded. */
	public interface OnImageLoaderListener {
		void onFinishedImageLoader(ImageView imageView, Bitmap bitmap);
	}

	/**
	 * context is not used; synchronized keeps two first callers from creating two instances.
	 */
	public static synchronized ImageLoader getInstances(Context context) {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	/** Shows the picture in imageView; with cache it is kept for the next time. */
	public void DisplayImage(String url, final ImageView imageView, final boolean cache) {
		load(url, imageView, cache, new OnImageLoaderListener() {
			@Override
			public void onFinishedImageLoader(ImageView iv, Bitmap bitmap) {
				iv.setImageBitmap(bitmap);
			}
		});
	}

	/** Hands the loaded picture to listener. */
	public void DisplayImage(String url, ImageView imageView, OnImageLoaderListener listener) {
		load(url, imageView, true, listener);
	}

	private void load(final String url, final ImageView imageView, final boolean cache,
			final OnImageLoaderListener listener) {
		Bitmap bitmap = MemoryCache.cache.get(url);
		if (bitmap != null) {
			// A cache hit is delivered at once on the calling thread, without a new thread.
			listener.onFinishedImageLoader(imageView, bitmap);
			return;
		}
		new Thread() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap loaded = BitmapFactory.decodeStream(in);
					in.close();
					if (loaded == null) {
						// A reply that does not decode as a picture ends here: nothing is cached
						// and the listener is not called.
						return;
					}
					if (cache) {
						// Cached before delivery, so a request made from then on is served from
						// the cache.
						MemoryCache.cache.put(url, loaded);
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.onFinishedImageLoader(imageView, loaded);
						}
					});
				} catch (Exception e) {
					// Network and read failures are only logged; the listener is not called.
					e.printStackTrace();
				}
			}
		}.start();
	}

	public void clearCache() {
		MemoryCache.cache.clear();
	}
}
