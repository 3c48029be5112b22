/*
 * Feeds a grid with one square Cell per picture of the open folder, reading the list and each
 * picture's checked state from VPicData's static methods on every call. getView reuses a recycled
 * Cell and starts an ImageLoader load only when that cell's file URI changes. It then sets the
 * dimming and the check mark from VPicData.isChecked each time, so a change in the checked set
 * shows once the grid redraws.
 */
package com.melnetro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnetro.bean.CheckablePicture;
import com.melnetro.vpic.VPicGridActivity;
import com.melnetro.vpic.data.VPicData;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

/**
 * The pictures of the open folder (VPicData) as square cells; a checked picture is dimmed and
 * carries a check mark.
 */
public class VPicGridAdapter extends HostAdapter<VPicGridActivity> {

	/**
	 * ImageLoader is asked for thumbnails of about 200 by 200 pixels whatever the cell's shown
	 * size; CENTER_CROP then fills the square.
	 */
	private static final int THUMB_SIZE = 200;

	public VPicGridAdapter(VPicGridActivity host) {
		super(host);
	}

	@Override
	public int getCount() {
		return VPicData.getPictures().size();
	}

	@Override
	public CheckablePicture getItem(int position) {
		return VPicData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Cell cell = convertView == null ? new Cell(getHost()) : (Cell) convertView;
		CheckablePicture pic = getItem(position);
		// The cell remembers the URI it last loaded, so a recycled cell that already shows the
		// same file skips a new load.
		if (!("file://" + pic.path).equals(cell.uri)) {
			cell.uri = "file://" + pic.path;
			ImageLoader.getInstance().displayImage(cell.uri, cell.ivImage, new ImageSize(THUMB_SIZE, THUMB_SIZE));
		}
		// Checked state is set on every call, outside the URI check, because a cell that keeps its
		// picture may still have changed its check.
		boolean checked = VPicData.isChecked(pic);
		cell.ivImage.setAlpha(checked ? 0.6f : 1f);
		cell.tvCheck.setVisibility(checked ? View.VISIBLE : View.GONE);
		return cell;
	}

	/** A square cell: the picture and, when checked, a round check mark at its top right. */
	static class Cell extends FrameLayout {
		final ImageView ivImage;
		final TextView tvCheck;
		String uri;

		Cell(Context context) {
			super(context);
			ivImage = new ImageView(context);
			ivImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			addView(ivImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

			// 24dp in pixels for this screen, for example 72px at density 3; the mark is inset
			// from the top right corner by a quarter of that.
			int side = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(Color.parseColor("#52C4F2"));
			tvCheck = new TextView(context);
			tvCheck.setText("\u2713");
			tvCheck.setTextColor(Color.WHITE);
			tvCheck.setGravity(Gravity.CENTER);
			tvCheck.setBackgroundDrawable(dot);
			LayoutParams lp = new LayoutParams(side, side, Gravity.TOP | Gravity.RIGHT);
			lp.topMargin = lp.rightMargin = side / 4;
			addView(tvCheck, lp);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Passing the width spec as the height too makes every cell as tall as it is wide, so
			// the grid's column width sets the square.
			super.onMeasure(widthMeasureSpec, widthMeasureSpec);
		}
	}
}
