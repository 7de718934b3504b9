/*
 * Stand-in for GreenDroid's greendroid.image.MaskImageProcessor (GreenDroid is not served by any registry).
 * Masks the bitmap with a rounded rectangle of the given corner radius (0: a plain rectangle), giving an
 * ARGB_8888 bitmap whose corners are transparent.
 */
package greendroid.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

public class MaskImageProcessor implements ImageProcessor {

	private final float mRadius;

	public MaskImageProcessor(float radius) {
		mRadius = radius;
	}

	public Bitmap processImage(Bitmap bitmap) {
		Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(0xFF000000);
		canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), mRadius, mRadius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return result;
	}
}
