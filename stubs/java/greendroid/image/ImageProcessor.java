/*
 * Stand-in for GreenDroid's greendroid.image.ImageProcessor (GreenDroid is not served by any registry).
 * Turns a loaded bitmap into the bitmap an AsyncImageView shows.
 */
package greendroid.image;

import android.graphics.Bitmap;

public interface ImageProcessor {

	Bitmap processImage(Bitmap bitmap);
}
