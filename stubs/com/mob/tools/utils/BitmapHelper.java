// Stand-in for Mob tools' BitmapHelper: saves a view's picture or a bitmap as a PNG file in the
// app's cache dir and returns the file's path.
package com.mob.tools.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapHelper {

	/** Draws the view as it is laid out now; a view with no size cannot be drawn (throws). */
	public static String saveViewToImage(View view) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try {
			return saveBitmap(view.getContext(), bitmap);
		} finally {
			bitmap.recycle();
		}
	}

	public static String saveBitmap(Context context, Bitmap bitmap) throws IOException {
		File file = File.createTempFile("share_", ".png", context.getCacheDir());
		FileOutputStream out = new FileOutputStream(file);
		try {
			if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
				throw new IOException("cannot write " + file);
			}
		} finally {
			out.close();
		}
		return file.getAbsolutePath();
	}
}
