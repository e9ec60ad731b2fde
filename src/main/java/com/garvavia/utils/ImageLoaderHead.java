package com.garvavia.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Makes the small JPEG copy of a head picture that is uploaded.
 */
public class ImageLoaderHead {
	private Context context;

	public ImageLoaderHead(Context context) {
		this.context = context;
	}

	public FileInputStream decodeFileYasuo(File file) throws IOException {
		Bitmap bmp = CreateBmpFactory.decode(file.getPath());
		if (bmp == null) {
			throw new IOException("not a picture: " + file);
		}
		File out = new File(context.getCacheDir(), "head_upload.jpg");
		CreateBmpFactory.writeJpeg(bmp, out, 80);
		return new FileInputStream(out);
	}
}
