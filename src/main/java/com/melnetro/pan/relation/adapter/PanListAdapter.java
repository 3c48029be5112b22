/*
 * Adapts a list of RelationPan rows for a ListView and splits them into two view types by whether
 * uid is empty. getView dispatches on getItemViewType to one of two builders that fill the same
 * item layout with a title from nick, an image loaded through ImageLoader and a divider hidden on
 * the last row. The list is held by reference, so its owner changes it and calls
 * notifyDataSetChanged.
 */
package com.melnetro.pan.relation.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.imocca.imocca.R;
import com.melnetro.dao.RelationPan;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class PanListAdapter extends BaseAdapter {
	private Context context;
	private List<RelationPan> pans;

	public PanListAdapter(Context context, List<RelationPan> pans) {
		this.context = context;
		this.pans = pans;
	}

	public int getCount() {
		return pans.size();
	}

	public RelationPan getItem(int position) {
		return pans.get(position);
	}

	@Override
	public int getItemViewType(int position) {
		RelationPan pan = getItem(position);
		// Returns type 0 for a non-empty uid and type 1 for a null or empty one. The list
		// activity's swipe menus and menu clicks key off these same values.
		return TextUtils.isEmpty(pan.getUid()) ? 1 : 0;
	}

	@Override
	public int getViewTypeCount() {
		// Two types let the ListView keep a separate set of recycled views for each type, so the
		// convertView passed to each builder comes from a row of the same type.
		return 2;
	}

	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when rows are removed.
		return position;
	}

	public boolean isLast(int position) {
		// With 3 rows, only position 2 returns true, which hides the divider under the final row.
		return position == pans.size() - 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		int type = getItemViewType(position);
		switch(type){
		case 0:
			view = getUserPanView(position, convertView, parent);
			break;
		default:
			view = getRelationPanView(position, convertView, parent);
		}
		return view;
	}

	View getUserPanView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.user_dangan_item, null);
		}
		RelationPan pan = getItem(position);
		TextView tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
		ImageView ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
		View divider = convertView.findViewById(R.id.divider);
		DisplayImageOptions options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(15)).build();// 这里的值越大，圆弧越大
		// Loads rel_path as given and resets the image first, so a recycled view does not keep
		// showing the previous row's picture; results are cached in memory and on disk.
		ImageLoader.getInstance().displayImage(pan.getRel_path(), ivImage, options);
		tvTitle.setText(pan.getNick());
		divider.setVisibility(isLast(position) ? View.GONE : View.VISIBLE);
		return convertView;
	}

	View getRelationPanView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.user_dangan_item, null);
		}
		RelationPan pan = getItem(position);
		TextView tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
		ImageView ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
		View divider = convertView.findViewById(R.id.divider);
		ImageLoader.getInstance().displayImage("assets://" + pan.getRel_path1(), ivImage);
		tvTitle.setText(pan.getNick());
		divider.setVisibility(isLast(position) ? View.GONE : View.VISIBLE);
		return convertView;
	}
}
