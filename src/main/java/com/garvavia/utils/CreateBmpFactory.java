package com.garvavia.utils;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picks a picture from the album or the camera for a fragment, and reads it back sampled down.
 */
public class CreateBmpFactory {
	public static final int GALLERY = 1, CAMERA = 2;
	private static final int MAX_SIDE = 400;
	private FragmentActivity activity;
	private Fragment fragment;

	public CreateBmpFactory(FragmentActivity activity, Fragment fragment) {
		this.activity = activity;
		this.fragment = fragment;
	}

	public void OpenGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		fragment.startActivityForResult(intent, GALLERY);
	}

	public void OpenCamera() {
		// Without EXTRA_OUTPUT the camera answers with the photo itself in the "data" extra.
		fragment.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA);
	}

	public String getBitmapFilePath(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK) {
			return null;
		}
		if (requestCode == CAMERA) {
			Bitmap photo = data == null ? null : (Bitmap) data.getParcelableExtra("data");
			return photo == null ? null : save(photo);
		}
		Uri uri = data == null ? null : data.getData();
		if (requestCode != GALLERY || uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = activity.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	private static String save(Bitmap photo) {
		File file = new File(Environment.getExternalStorageDirectory(), "head_camera.jpg");
		try {
			writeJpeg(photo, file, 100);
			return file.getPath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	static void writeJpeg(Bitmap bmp, File file, int quality) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		try {
			bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
		} finally {
			out.close();
		}
	}

	public Bitmap getBitmapByOpt(String path) {
		return decode(path);
	}

	static Bitmap decode(String path) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opt);
		int sample = 1;
		while (Math.max(opt.outWidth, opt.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		opt.inJustDecodeBounds = false;
		opt.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opt);
	}
}
