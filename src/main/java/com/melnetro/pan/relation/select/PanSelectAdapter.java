/*
 * Feeds a ListView with RelationPan rows. Each row shows the pan's nick, an image loaded from the
 * app assets and a divider below it. The adapter reads the list it was given, so a caller that
 * changes that list and calls notifyDataSetChanged sees the change.
 */
package com.melnetro.pan.relation.select;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.imocca.imocca.R;
import com.melnetro.dao.RelationPan;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PanSelectAdapter extends BaseAdapter {

	private Context context;
	private List<RelationPan> pans;

	public PanSelectAdapter(Context context, List<RelationPan> pans) {
		this.context = context;
		this.pans = pans;
	}

	@Override
	public int getCount() {
		return pans.size();
	}

	@Override
	public RelationPan getItem(int position) {
		return pans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * True only for the final index. With an empty list the target is -1, so no position matches.
	 */
	public boolean isLast(int position){
		return position == pans.size() - 1;
	}
	
	@Override
	public View getView(int position, View v, ViewGroup vg) {

		// Recycled rows are reused as they are, and every field is set again below, so values from
		// an earlier row do not remain.
		if (v == null) {
			v = LayoutInflater.from(context).inflate(R.layout.pan_select_item,
					null);
		}

		RelationPan pan = getItem(position);

		TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
		ImageView ivImage = (ImageView) v.findViewById(R.id.ivImage);
		View divider = v.findViewById(R.id.divider);

		ImageLoader.getInstance().displayImage(
				"assets://" + pan.getRel_path1(), ivImage);
		tvTitle.setText(pan.getNick());
		// With three items, position 2 hides the divider and positions 0 and 1 show it.
		divider.setVisibility(isLast(position) ? View.GONE : View.VISIBLE);

		return v;
	}

}
