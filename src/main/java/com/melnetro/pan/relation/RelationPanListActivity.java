/*
 * Shows the locally stored relation pans whose uid or su equals the signed-in user's object id,
 * and lets the user add, open, modify or delete them. findViews, registerEvents and init wire the
 * layout, the listeners and the swipe list. refreshList queries the DAO into the items list that
 * PanListAdapter also holds, so changing items and calling notifyDataSetChanged redraws the rows.
 * Pans are handed to other screens by putting them into DataManager under RelationPan.class before
 * startActivity. A RelationPanChangedEvent from the event bus triggers a reload, and the
 * subscription is dropped in onDestroy.
 */
package com.melnetro.pan.relation;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;

import com.avos.avoscloud.AVUser;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.imocca.imocca.R;
import com.melnetro.activity.BaseActivity;
import com.melnetro.dao.RelationPan;
import com.melnetro.dao.RelationPanDao;
import com.melnetro.data.DataManager;
import com.melnetro.pan.relation.adapter.PanListAdapter;
import com.melnetro.pan.relation.create.RelationPanCreateActivity;
import com.melnetro.pan.relation.event.RelationPanChangedEvent;
import com.melnetro.pan.relation.modify.RelationPanModifyActivity;
import com.melnetro.pan.user.modify.UserPanModifyActivity;
import com.melnetro.utils.DaoUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RelationPanListActivity extends BaseActivity implements View.OnClickListener {

	public View btBack;
	public SwipeMenuListView listView;
	public View btAdd;
	/**
	 * The adapter holds this same list by reference. refreshList and the delete action change it
	 * in place rather than replacing it, so the adapter keeps seeing their changes.
	 */
	public List<RelationPan> items = new ArrayList<RelationPan>();
	public PanListAdapter adapter;

	@Override
	public void findViews() {
		setContentView(R.layout.pan_list_activity);
		btBack = findViewById(R.id.btBack);
		listView = (SwipeMenuListView) findViewById(R.id.listView);
		btAdd = findViewById(R.id.btAdd);
	}

	@Override
	public void registerEvents() {
		btBack.setOnClickListener(this);
		btAdd.setOnClickListener(this);
		EventBus.getDefault().register(this);
	}

	@Override
	public void init() {
		// setListView must run first because it creates adapter, and refreshList calls
		// notifyDataSetChanged on it.
		setListView();
		refreshList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btBack:
			finish();
			break;
		case R.id.btAdd:
			// A new pan with only c filled from a string resource is placed in DataManager, where
			// RelationPanCreateActivity reads it back as the object it edits.
			RelationPan pan = new RelationPan();
			pan.setC(getString(R.string.c));
			DataManager.getInstance().put(RelationPan.class, pan);
			startActivity(new Intent(this, RelationPanCreateActivity.class));
			break;
		}
	}

	public void onEventMainThread(RelationPanChangedEvent ev) {
		refreshList();
	}

	private void refreshList() {
		// This needs a signed-in user, because getObjectId is called on the result of
		// AVUser.getCurrentUser().
		List<RelationPan> tmpList = DaoUtil.getInstance().getDaoSession().getRelationPanDao().queryBuilder().whereOr(RelationPanDao.Properties.Uid.eq(AVUser.getCurrentUser().getObjectId()), RelationPanDao.Properties.Su.eq(AVUser.getCurrentUser().getObjectId()))
				.orderDesc(RelationPanDao.Properties.T).list();
		// the user's own pans (with a uid) come first
		Collections.sort(tmpList, new Comparator<RelationPan>() {

			@Override
			public int compare(RelationPan l, RelationPan r) {
				// Collections.sort is stable, so returning 0 within a group keeps the T-descending
				// order from the query. For example, the query order B(no uid, T=5), A(uid, T=3),
				// C(uid, T=1) comes out as A, C, B.
				boolean lOwn = !TextUtils.isEmpty(l.getUid());
				boolean rOwn = !TextUtils.isEmpty(r.getUid());
				if (lOwn == rOwn) {
					return 0;
				}
				return lOwn ? -1 : 1;
			}
		});
		items.clear();
		if (tmpList != null) {
			items.addAll(tmpList);
		}
		adapter.notifyDataSetChanged();
	}

	private void setListView() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// View types come from PanListAdapter: type 0 marks a pan with a uid and gets only
				// a modify item, and any other type gets modify then delete. The order in which
				// items are added here fixes the index values that onMenuItemClick handles.
				switch (menu.getViewType()) {
				case 0:
					menu0(menu);
					break;
				default:
					menu1(menu);
				}

			}

			void menu0(SwipeMenu menu) {
				SwipeMenuItem modifyItem = new SwipeMenuItem(getApplicationContext());
				modifyItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9, 0xCE)));
				// Converts 90 dp to pixels for the current display, for example 270 px at density
				// 3.0.
				modifyItem.setWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, getResources().getDisplayMetrics()));
				modifyItem.setTitle("修改");
				modifyItem.setTitleSize(16);
				modifyItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(modifyItem);
			}

			void menu1(SwipeMenu menu) {
				SwipeMenuItem modifyItem = new SwipeMenuItem(getApplicationContext());
				modifyItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9, 0xCE)));
				modifyItem.setWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, getResources().getDisplayMetrics()));
				modifyItem.setTitle("修改");
				modifyItem.setTitleSize(16);
				modifyItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(modifyItem);

				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
				deleteItem.setWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, getResources().getDisplayMetrics()));
				deleteItem.setTitle("删除");
				deleteItem.setTitleSize(16);
				deleteItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(deleteItem);

			}
		};
		listView.setOpenInterpolator(new LinearInterpolator());
		listView.setCloseInterpolator(new LinearInterpolator());
		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				RelationPan pan = items.get(position);
				// Derives the row's type again so that index is read against the same item layout
				// that menu0 or menu1 built for this row.
				int type = listView.getAdapter().getItemViewType(position);
				switch (type) {
				case 0:
					// Rows with a uid have only index 0, which opens UserPanModifyActivity. Other
					// rows open RelationPanModifyActivity at index 0 and delete at index 1.
					switch (index) {
					case 0:
						DataManager.getInstance().put(RelationPan.class, pan);
						startActivity(new Intent(getContext(), UserPanModifyActivity.class));
						break;
					}
					break;
				default:

					switch (index) {
					case 0:
						DataManager.getInstance().put(RelationPan.class, pan);
						startActivity(new Intent(getContext(), RelationPanModifyActivity.class));
						break;
					case 1:
						// The row is removed from the in-memory list and redrawn before the
						// database delete, so the list updates at once. Only rows without a uid
						// offer this item.
						items.remove(pan);
						adapter.notifyDataSetChanged();
						DaoUtil.getInstance().getDaoSession().getRelationPanDao().delete(pan);
						break;
					}
				}
				return false;
			}

		});
		listView.setMenuCreator(creator);
		adapter = new PanListAdapter(this, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// A row tap hands the pan to RelationPanDetailActivity through DataManager in the
				// same way as the menu actions.
				DataManager.getInstance().put(RelationPan.class, items.get(position));
				startActivity(new Intent(getContext(), RelationPanDetailActivity.class));
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the subscription made in registerEvents, so the bus no longer holds this
		// activity.
		EventBus.getDefault().unregister(this);
	}
}
