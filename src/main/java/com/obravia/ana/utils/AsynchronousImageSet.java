/*
 * Walks a view tree depth-first, detaching and recycling the bitmap of each AsyncImageView it
 * finds; nested ViewGroups are handled by recursion.
 */
package com.obravia.ana.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import greendroid.widget.AsyncImageView;

public class AsynchronousImageSet {

	/**
	 * Frees the downloaded bitmaps of every AsyncImageView under root (before the screen is left).
	 */
	public static void recycleAsyncImageViews(ViewGroup root) {
		if (root == null) {
			return;
		}
		for (int i = 0; i < root.getChildCount(); i++) {
			View child = root.getChildAt(i);
			if (child instanceof AsyncImageView) {
				AsyncImageView imageView = (AsyncImageView) child;
				Bitmap bitmap = imageView.getmBitmap();
				if (bitmap != null) {
					// The view drops its drawable and its bitmap reference before recycle is
					// called, so it never tries to draw a recycled bitmap.
					imageView.setImageDrawable(null);
					imageView.setmBitmap(null);
					// recycle is skipped when the bitmap is already recycled.
					if (!bitmap.isRecycled()) {
						bitmap.recycle();
					}
				}
			} else if (child instanceof ViewGroup) {
				recycleAsyncImageViews((ViewGroup) child);
			}
		}
	}
}
