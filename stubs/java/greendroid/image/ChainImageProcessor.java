/*
 * Stand-in for GreenDroid's greendroid.image.ChainImageProcessor (GreenDroid is not served by any registry).
 * Runs several ImageProcessors one after the other, each on the result of the previous one.
 */
package greendroid.image;

import android.graphics.Bitmap;

public class ChainImageProcessor implements ImageProcessor {

	private final ImageProcessor[] mProcessors;

	public ChainImageProcessor(ImageProcessor... processors) {
		mProcessors = processors;
	}

	public Bitmap processImage(Bitmap bitmap) {
		for (ImageProcessor processor : mProcessors) {
			if (bitmap == null) {
				break;
			}
			bitmap = processor.processImage(bitmap);
		}
		return bitmap;
	}
}
