/*
 * Lazily creates one process-wide holder of a Volley RequestQueue and an ImageLoader that shares
 * the queue. The queue is built from the application context, so it does not hold on to the
 * activity that first asked for it. The image cache keeps bitmaps in memory by URL.
 */
package com.obravia.ana.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * The app's single Volley RequestQueue, and an ImageLoader with a memory cache on top of it.
 */
public class VolleyHelper {

	private static VolleyHelper instance;
	private RequestQueue requestQueue;
	private ImageLoader imageLoader;

	private VolleyHelper(Context context) {
		requestQueue = Volley.newRequestQueue(context.getApplicationContext());
		imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
			// LruCache counts entries here, not bytes, since sizeOf is not overridden, so at most
			// 20 bitmaps are kept and the least recently used one is evicted first.
			private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);

			@Override
			public Bitmap getBitmap(String url) {
				return cache.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				cache.put(url, bitmap);
			}
		});
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance; the context is only
	 * used on that first call.
	 */
	public static synchronized VolleyHelper getInstance(Context context) {
		if (instance == null) {
			instance = new VolleyHelper(context);
		}
		return instance;
	}

	public RequestQueue getRequestQueue() {
		return requestQueue;
	}

	public <T> void addToRequestQueue(Request<T> request) {
		requestQueue.add(request);
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}
}
