package com.garvavia.utils;

import android.content.Context;

/**
 * The loader of the home page's pictures (carousel, subjects).
 */
public class ImageLoaderHomeShow extends ImageLoader {

	public ImageLoaderHomeShow(Context context) {
		super(context);
	}
}
