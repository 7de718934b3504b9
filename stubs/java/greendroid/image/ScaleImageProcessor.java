/*
 * Stand-in for GreenDroid's greendroid.image.ScaleImageProcessor (GreenDroid is not served by any registry).
 * Scales the bitmap to fit a width x height box, keeping its aspect ratio. With CENTER_INSIDE (what the
 * app asks for) a bitmap that already fits is left as it is; with the other scale types it is fitted to the box.
 */
package greendroid.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class ScaleImageProcessor implements ImageProcessor {

	private final int mWidth;
	private final int mHeight;
	private final ImageView.ScaleType mScaleType;

	public ScaleImageProcessor(int width, int height, ImageView.ScaleType scaleType) {
		mWidth = width;
		mHeight = height;
		mScaleType = scaleType;
	}

	public Bitmap processImage(Bitmap bitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		if (w <= 0 || h <= 0 || mWidth <= 0 || mHeight <= 0) {
			return bitmap;
		}
		float scale = Math.min((float) mWidth / w, (float) mHeight / h);
		if (scale == 1f || (mScaleType == ImageView.ScaleType.CENTER_INSIDE && scale > 1f)) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)), true);
	}
}
