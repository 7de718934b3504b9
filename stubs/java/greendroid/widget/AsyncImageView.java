/*
 * Stand-in for GreenDroid's greendroid.widget.AsyncImageView (GreenDroid is not served by any registry).
 * An ImageView that downloads the image at its URL on a background thread (java.net.URL + BitmapFactory),
 * runs it through its ImageProcessor and shows it on the main thread. Until then it shows its default
 * image (the android:src of the layout, if any). While paused (a list being flung) it waits to start the download.
 * There is no shared cache: the app recycles the bitmaps it gets from getmBitmap().
 */
package greendroid.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import greendroid.image.ImageProcessor;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncImageView extends ImageView {

	private static final ExecutorService sExecutor = Executors.newFixedThreadPool(3);

	private String mUrl;
	private Bitmap mBitmap;
	private Drawable mDefaultDrawable;
	private ImageProcessor mImageProcessor;
	private int mInDensity;
	private boolean mPaused;
	private boolean mLoading;

	public AsyncImageView(Context context) {
		this(context, null);
	}

	public AsyncImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// GreenDroid's own AsyncImageView also reads its XML attributes (url, defaultSrc,
		// inDensity). This stub reads none of them and takes only the default image, from
		// android:src.
		mDefaultDrawable = getDrawable();
	}

	/**
	 * Shows the image at this URL (the default image until it is downloaded).
	 */
	public void setUrl(String url) {
		if (mBitmap != null && url != null && url.equals(mUrl)) {
			return;
		}
		mUrl = url;
		mBitmap = null;
		mLoading = false;
		setImageDrawable(mDefaultDrawable);
		if (!mPaused) {
			load();
		}
	}

	/**
	 * While paused no download starts; unpausing starts the one that is due.
	 */
	public void setPaused(boolean paused) {
		mPaused = paused;
		if (!paused) {
			load();
		}
	}

	public void setImageProcessor(ImageProcessor imageProcessor) {
		mImageProcessor = imageProcessor;
	}

	/**
	 * Density the downloaded bitmaps are taken to have (scaled to the screen's); 0 leaves them unscaled.
	 */
	public void setInDensity(int inDensity) {
		mInDensity = inDensity;
	}

	/**
	 * The bitmap shown for the current URL, or null while it is not loaded.
	 */
	public Bitmap getmBitmap() {
		return mBitmap;
	}

	public void setmBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
	}

	private void load() {
		if (mUrl == null || mUrl.length() == 0 || mBitmap != null || mLoading) {
			return;
		}
		mLoading = true;
		final String url = mUrl;
		final ImageProcessor processor = mImageProcessor;
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		final BitmapFactory.Options options = new BitmapFactory.Options();
		if (mInDensity != 0) {
			options.inDensity = mInDensity;
			options.inTargetDensity = getResources().getDisplayMetrics().densityDpi;
			options.inScaled = true;
		} else {
			options.inScaled = false;
		}
		sExecutor.execute(new Runnable() {
			public void run() {
				Bitmap bitmap = null;
				try {
					URLConnection connection = new URL(url).openConnection();
					connection.setConnectTimeout(15000);
					connection.setReadTimeout(30000);
					InputStream in = connection.getInputStream();
					try {
						bitmap = BitmapFactory.decodeStream(in, null, options);
					} finally {
						in.close();
					}
					if (bitmap != null && processor != null) {
						bitmap = processor.processImage(bitmap);
					}
				} catch (Exception e) {
					bitmap = null;
				}
				final Bitmap result = bitmap;
				mainHandler.post(new Runnable() {
					public void run() {
						if (!url.equals(mUrl)) {
							return;
						}
						mLoading = false;
						if (result != null) {
							mBitmap = result;
							setImageBitmap(result);
						}
					}
				});
			}
		});
	}
}
