/*
 * Lists the signed-in user's saved relation pans, newest first, and hands the tapped one to
 * listeners of PanSelectedEvent. Rows come from a greenDAO query into the items list that the
 * adapter shares. A RelationPanChangedEvent reloads them while the screen is registered. findViews
 * must run before registerEvents, and setListView before refreshList, since each uses fields that
 * the earlier step sets.
 */
package com.melnetro.pan.relation.select;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.avos.avoscloud.AVUser;
import com.imocca.imocca.R;
import com.melnetro.activity.BaseActivity;
import com.melnetro.dao.RelationPan;
import com.melnetro.dao.RelationPanDao;
import com.melnetro.data.DataManager;
import com.melnetro.pan.events.PanSelectedEvent;
import com.melnetro.pan.relation.create.RelationPanCreateActivity;
import com.melnetro.pan.relation.event.RelationPanChangedEvent;
import com.melnetro.utils.DaoUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class RelationSelectActivity extends BaseActivity implements
		View.OnClickListener {

	@Override
	public void findViews() {
		setContentView(R.layout.pan_select_activity);
		btBack = findViewById(R.id.btBack);
		listView = (ListView) findViewById(R.id.listView);
	}

	@Override
	public void registerEvents() {
		EventBus.getDefault().register(this);
		btBack.setOnClickListener(this);
	}

	@Override
	public void init() {
		setListView();
		refreshList();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btBack:
			finish();
			break;
		// For btAdd, a blank RelationPan with only c set is placed in DataManager, and then the
		// create screen is started.
		case R.id.btAdd:
			RelationPan pan = new RelationPan();
			pan.setC(getString(R.string.c));
			DataManager.getInstance().put(RelationPan.class, pan);
			startActivity(new Intent(this, RelationPanCreateActivity.class));
			break;
		}
	}
	
	/**
	 * EventBus calls this on the main thread because of the onEventMainThread name, so the list
	 * and adapter can be touched directly.
	 */
	public void onEventMainThread(RelationPanChangedEvent evt){
		refreshList();
	}

	private void refreshList() {

		// Keeps rows whose Su equals the signed-in user's object id, ordered by T descending.
		List<RelationPan> tmpList = DaoUtil.getInstance().getDaoSession()
				.getRelationPanDao().queryBuilder()
				.where(RelationPanDao.Properties.Su.eq(AVUser.getCurrentUser().getObjectId()))
				.orderDesc(RelationPanDao.Properties.T).list();

		// The list is cleared and refilled in place rather than replaced, because the adapter
		// holds this same instance. A null result leaves it empty.
		items.clear();
		if (tmpList != null) {
			items.addAll(tmpList);
		}
		adapter.notifyDataSetChanged();
	}

	private void setListView() {
		adapter = new PanSelectAdapter(this, items);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped pan is posted first, and then the screen closes.
				RelationPan pan = items.get(position);
				EventBus.getDefault().post(new PanSelectedEvent(pan));
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in registerEvents, so the destroyed activity stops getting
		// events.
		EventBus.getDefault().unregister(this);
	}
	
	public View btBack;
	public PanSelectAdapter adapter;
	public ListView listView;
	public List<RelationPan> items=new ArrayList<RelationPan>();
}
