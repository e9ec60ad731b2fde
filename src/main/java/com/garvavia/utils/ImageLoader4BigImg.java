package com.garvavia.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Loads big pictures scaled down to fit width x height.
 */
public class ImageLoader4BigImg extends ImageLoader {
	private int mWidth;
	private int mHeight;

	public ImageLoader4BigImg(Context context, int width, int height) {
		super(context);
		this.mWidth = width;
		this.mHeight = height;
	}

	@Override
	protected Bitmap decode(byte[] data) {
		Bitmap bitmap = super.decode(data);
		if (bitmap == null) {
			return null;
		}
		float scale = Math.min((float) mWidth / bitmap.getWidth(), (float) mHeight / bitmap.getHeight());
		if (scale >= 1) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
				Math.max(1, (int) (bitmap.getHeight() * scale)), true);
	}
}
