/*
 * Lazily created singleton that shows messages as a toast centered on screen. The toast uses a
 * custom layout, and the message goes into that layout's text view.
 */
package com.melnetro.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.imocca.imocca.R;

public class Toaster {
	private static Toaster toaster;

	public static Toaster getInstance() {
		if (toaster == null) {
			toaster = new Toaster();
		}
		return toaster;
	}

	public void showCenter(Context context, String text) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View contentView = inflater.inflate(R.layout.toast, null);
		TextView tv = (TextView) contentView.findViewById(R.id.tvText);
		tv.setText(text);
		// A new Toast is built on each call, so earlier toasts are neither reused nor cancelled.
		Toast toast = new Toast(context);
		toast.setView(contentView);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
