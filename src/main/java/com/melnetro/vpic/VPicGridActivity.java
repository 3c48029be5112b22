/*
 * Shows the pictures of the folder chosen in the folder list as a grid and lets the user check
 * them, keeping all selection state in the static VPicData. onCreate reads the current folder
 * through VPicData.getFolder(), so VPicData.folders and folderIndex must already be set when this
 * activity starts. Each tap changes the selection through VPicData and then redraws the whole
 * grid. The add button posts VPicData.picEvent on EventBus and closes; VPicListActivity also
 * receives that event and closes itself.
 */
package com.melnetro.vpic;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.imocca.imocca.R;
import com.melnetro.adapter.VPicGridAdapter;
import com.melnetro.bean.Folder;
import com.melnetro.bean.Picture;
import com.melnetro.vpic.data.VPicData;
import com.melnetro.widget.GridView2;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import de.greenrobot.event.EventBus;

public class VPicGridActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

	private VPicGridAdapter adapter;
	private GridView2 gridView;

	private TextView tvTitle;
	private Folder folder;

	private View btBack, btAdd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.vpic_grid_activity);

		btBack = findViewById(R.id.btBack);
		btAdd = findViewById(R.id.btAdd);
		btBack.setOnClickListener(this);
		btAdd.setOnClickListener(this);

		folder = VPicData.getFolder();
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(folder.name);

		gridView = (GridView2) findViewById(R.id.gridVieww);

		adapter = new VPicGridAdapter(this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		// Image loading pauses while the user drags the grid (pauseOnScroll true) but keeps
		// running during a fling (pauseOnFling false).
		gridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, false));
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Picture pic = VPicData.get(position);

		// With a limit of one, a tap replaces the selection instead of toggling it, so tapping the
		// already checked picture leaves it checked: the list is cleared, then checked() adds it
		// back because 0 < 1.
		if (VPicData.getMaxCheckedCount() == 1) {
			VPicData.clearCheckedPictures();
			VPicData.checked(pic);
			adapter.notifyDataSetChanged();
		} else {
			if (VPicData.isChecked(pic)) {
				VPicData.toggle(pic);
				adapter.notifyDataSetChanged();
			} else {
				// Unchecking always goes through, but a new pick is ignored once isFull() is true;
				// e.g. with MAX_CHECKED 3 and three pictures checked, a fourth tap changes
				// nothing.
				if (!VPicData.isFull()) {
					VPicData.toggle(pic);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btBack:
				finish();
				break;
			case R.id.btAdd:
				// need checked pictures
				if (!VPicData.checkedPictures.isEmpty()) {
					EventBus.getDefault().post(VPicData.picEvent);
					finish();
				}
				break;
		}
	}
}
