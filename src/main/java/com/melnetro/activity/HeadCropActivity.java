package com.melnetro.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.melnetro.event.HeadCropEvent;
import com.melnetro.utils.Toaster;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import de.greenrobot.event.EventBus;

/**
 * 拍照裁剪头像：takes a picture with the camera app (which hands it back in the result's "data"
 * extra), cuts the centre square out of it (no larger than SIZE), saves that as a JPEG file and
 * posts HeadCropEvent with the file's Uri, then finishes. Cancelling finishes with no event.
 */
public class HeadCropActivity extends Activity {

	private static final int REQUEST_CAPTURE = 1;
	private static final int SIZE = 300;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// recreated while the camera is open: its result still comes to onActivityResult
		if (savedInstanceState != null) {
			return;
		}
		try {
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAPTURE);
		} catch (ActivityNotFoundException e) {
			Toaster.getInstance().showCenter(this, "没有可用的相机");
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK) {
			Bitmap picture = data == null ? null : (Bitmap) data.getParcelableExtra("data");
			try {
				if (picture == null) {
					throw new IOException("the camera gave no picture");
				}
				File out = new File(getFilesDir(), "head_crop.jpg");
				save(crop(picture), out);
				EventBus.getDefault().post(new HeadCropEvent(Uri.fromFile(out)));
			} catch (IOException e) {
				e.printStackTrace();
				Toaster.getInstance().showCenter(this, "头像文件加载失败");
			}
		}
		finish();
	}

	/** The centre square, scaled down to SIZE when larger. */
	private Bitmap crop(Bitmap picture) {
		int side = Math.min(picture.getWidth(), picture.getHeight());
		Matrix matrix = new Matrix();
		if (side > SIZE) {
			matrix.postScale((float) SIZE / side, (float) SIZE / side);
		}
		return Bitmap.createBitmap(picture, (picture.getWidth() - side) / 2,
				(picture.getHeight() - side) / 2, side, side, matrix, true);
	}

	private void save(Bitmap head, File out) throws IOException {
		FileOutputStream os = new FileOutputStream(out);
		try {
			head.compress(Bitmap.CompressFormat.JPEG, 90, os);
		} finally {
			os.close();
		}
	}
}
