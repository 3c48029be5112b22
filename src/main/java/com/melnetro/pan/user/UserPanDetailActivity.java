/*
 * Shows the user's own chart, held in DataManager as a UserPan: title, round avatar, city and sex
 * label, birthday, and one row per chart item decoded from the pan's JSON result. refreshViews
 * rebuilds all of this from DataManager. It runs at init and again on each UserPanChangedEvent, so
 * edits made elsewhere show up. Modify hands the matching stored RelationPan to the edit screen.
 * Share snapshots the chart view and passes it through static fields on ShareActivity. findViews
 * must run before registerEvents and init, because both use the views it looks up.
 */
package com.melnetro.pan.user;

import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.avos.avoscloud.AVUser;
import com.google.gson.Gson;
import com.imocca.imocca.R;
import com.mob.tools.utils.BitmapHelper;
import com.melnetro.activity.BaseActivity;
import com.melnetro.api.pan.create.PanCreateApi;
import com.melnetro.api.pan.create.items.Item;
import com.melnetro.dao.RelationPan;
import com.melnetro.dao.UserPan;
import com.melnetro.data.DataManager;
import com.melnetro.data.RuntimeData;
import com.melnetro.pan.user.event.UserPanChangedEvent;
import com.melnetro.pan.user.modify.UserPanModifyActivity;
import com.melnetro.share.beans.ShareActivity;
import com.melnetro.utils.DaoUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import de.greenrobot.event.EventBus;

import java.util.List;

public class UserPanDetailActivity extends BaseActivity implements
		View.OnClickListener {

	@Override
	public void findViews() {
		setContentView(R.layout.user_pan_detail_activity);
		btBack = findViewById(R.id.btBack);
		btModify = findViewById(R.id.btModify);
		rowLayout = (ViewGroup) findViewById(R.id.rowLayout);
		ivHead = (ImageView) findViewById(R.id.ivHead);
		tvBirthday = (TextView) findViewById(R.id.tvBirthday);
		tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView) findViewById(R.id.tv2);
		btShare=findViewById(R.id.btShare);
		loadingLayout=findViewById(R.id.loading);
		viewToShare=findViewById(R.id.viewToShare);
		tvTitle=(TextView)findViewById(R.id.tvTitle);
		tvThree=(TextView)findViewById(R.id.tvThree);
	}

	@Override
	public void registerEvents() {

		btBack.setOnClickListener(this);
		btModify.setOnClickListener(this);
		btShare.setOnClickListener(this);
		
		EventBus.getDefault().register(this);

	}

	@Override
	public void init() {
		refreshViews();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btBack:
			finish();
			break;
		case R.id.btModify:
			// The modify screen edits the RelationPan held by DataManager: the stored own chart.
			DataManager.getInstance().put(RelationPan.class, DaoUtil.getInstance().getDaoSession().getRelationPanDao().load(pan.getId()));
			startActivity(new Intent(getContext(), UserPanModifyActivity.class));
			break;
		case R.id.btShare:
			// The share link carries the star code from RuntimeData in its query.
			String url=String.format("http://www.horoscope-app.example:8081/app/mobile/horoscope?xzId=%s&isSee=false", DataManager.getInstance().get(RuntimeData.class).starCode);
			OnekeyShare share = new OnekeyShare();  
			// If saving the snapshot throws, the error is printed and sharing goes on without an
			// image path.
			try {
				// share a snapshot of the visible chart
				share.setImagePath(BitmapHelper.saveViewToImage(findViewById(R.id.viewToShare)));  
				
			} catch (Throwable t) {
				t.printStackTrace();
			}
			// ShareActivity reads these static fields, so they are set before it is started.
			ShareActivity.share = share; 
			ShareActivity.share_type = 2; 
			startActivity(new Intent(getContext(), ShareActivity.class)); 
			overridePendingTransition(-1, -1); 
			break;
		}
	}

	public void onEventMainThread(UserPanChangedEvent evt) {
		
		refreshViews();
	}

	private void refreshViews() {
		// The UserPan is read again on each refresh, and btModify later uses its id.
		pan = DataManager.getInstance().get(UserPan.class);
		
		tvTitle.setText(pan.getNick());

		// The avatar is cached in memory and on disk and drawn as a circle with a light grey
		// stroke of width 1.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.displayer(new CircleBitmapDisplayer(Color.parseColor("#c8c7cc"), 1))
				.build();

		ImageLoader.getInstance().displayImage(
				AVUser.getCurrentUser().getString("photo"), ivHead, options);
		tvThree.setText(pan.getCity()+" "+pan.getG_name());
		tvBirthday.setText(pan.getBirthday());

		// R holds the JSON of a PanCreateApi.Result. Its asc and mc entries give the two signs
		// shown above the rows.
		PanCreateApi.Result result = new Gson().fromJson(pan.getR(),
				PanCreateApi.Result.class);

		tv1.setText("上升星座："+result.asc.astro);
		tv2.setText("天顶星座："+result.mc.astro);

		List<Item> items = result.list();
		// Old rows are removed first, so repeated refreshes do not stack duplicates.
		rowLayout.removeAllViews();
		
		for (Item i : items) {

			View v = LayoutInflater.from(getBaseContext()).inflate(
					R.layout.pan_detail_item, null);

			ImageView ivIcon = (ImageView) v.findViewById(R.id.ivIcon);
			TextView tvDegress = (TextView) v.findViewById(R.id.tvDegress);
			TextView tvAstro = (TextView) v.findViewById(R.id.tvAstro);
			TextView tvHouse = (TextView) v.findViewById(R.id.tvHouse);

			ivIcon.setImageResource(i.resId);
			tvDegress.setText(i.degree);
			tvAstro.setText(i.astro);
			// The house number is placed inside a fixed label.
			tvHouse.setText("第"+i.house+"宫");

			// Each row is full width and 30dp tall, converted to pixels for the screen. At density
			// 2.0 that is 60 px.
			rowLayout.addView(v, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, (int) TypedValue
							.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,
									getResources().getDisplayMetrics())));
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the register call made in registerEvents.
		EventBus.getDefault().unregister(this);
	}

	
	public View btBack,btModify,btShare;
	/**
	 * Set by refreshViews and read by the modify button for its id.
	 */
	public UserPan pan;
	public ImageView ivHead;
	public TextView tvBirthday, tv1, tv2,tvTitle,tvThree;
	public ViewGroup rowLayout;
	public View loadingLayout,viewToShare;
}
