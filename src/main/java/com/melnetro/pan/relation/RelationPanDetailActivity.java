/*
 * Shows the relation pan currently held in DataManager: a head image, nick, city and name,
 * birthday, ascendant and midheaven signs, and one row per item parsed from the pan's stored
 * result JSON. Tapping any of these fades in an overlay with text from the explan.json asset, and
 * the same texts are stored in PanData under asc, mc and each row index. init loads that asset
 * before the first refreshViews, which reads it. save sends the pan to the server and, on success,
 * stores it locally and posts RelationPanChangedEvent, which this activity receives itself and
 * redraws from.
 */
package com.melnetro.pan.relation;

import android.content.Intent;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.avos.avoscloud.AVUser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.imocca.imocca.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.mob.tools.utils.BitmapHelper;
import com.melnetro.activity.BaseActivity;
import com.melnetro.api.Moka8086;
import com.melnetro.api.pan.create.PanCreateApi;
import com.melnetro.api.pan.create.items.Item;
import com.melnetro.dao.DaoSession;
import com.melnetro.dao.RelationPan;
import com.melnetro.data.DataManager;
import com.melnetro.data.PanData;
import com.melnetro.data.RuntimeData;
import com.melnetro.pan.api.PanSaveApi;
import com.melnetro.pan.relation.event.RelationPanChangedEvent;
import com.melnetro.pan.relation.explan.ExplanActivity;
import com.melnetro.pan.utils.PanUtils;
import com.melnetro.share.beans.ShareActivity;
import com.melnetro.utils.DaoUtil;
import com.melnetro.utils.Toaster;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RelationPanDetailActivity extends BaseActivity implements View.OnClickListener {

	public View btBack;
	public ViewGroup rowLayout;
	public TextView tvTitle,tvThree,tvBirthday,tv1,tv2;
	public RelationPan pan;
	public View loadingLayout;
	public View btShare;
	public ImageView ivHead;
	View btSave;
	View btExplan;
	Map<String,String> textMap = new HashMap<String,String>();
	
	@Override
	public void findViews() {
		setContentView(R.layout.relation_pan_detail_activity);
		btBack = findViewById(R.id.btBack);
		rowLayout = (ViewGroup) findViewById(R.id.rowLayout);
		ivHead = (ImageView) findViewById(R.id.ivHead);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvThree = (TextView) findViewById(R.id.tvThree);
		tvBirthday = (TextView) findViewById(R.id.tvBirthday);
		tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView) findViewById(R.id.tv2);
		btShare = findViewById(R.id.btShare);
		loadingLayout = findViewById(R.id.loading);
		btSave = findViewById(R.id.btSave);
		btExplan = findViewById(R.id.btExplan);
		explanView = findViewById(R.id.explanView);
		tvExplan = (TextView) findViewById(R.id.tvExplan);
	}

	@Override
	public void registerEvents() {
		// Registered here and unregistered in onDestroy, so the activity gets
		// RelationPanChangedEvent only while it exists.
		EventBus.getDefault().register(this);
		btBack.setOnClickListener(this);
		btShare.setOnClickListener(this);
		btSave.setOnClickListener(this);
		btExplan.setOnClickListener(this);
		explanView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The overlay becomes GONE only when the 250 ms fade ends, so it keeps catching
				// taps until then.
				ViewCompat.animate(explanView).alpha(0.0f).setListener(new ViewPropertyAnimatorListenerAdapter(){
					@Override
					public void onAnimationEnd(View view) {
						explanView.setVisibility(View.GONE);
					}
				}).setDuration(250l).start();
			}
		});
	}

	Map<String,Map<String,String>> explanMap;
	
	@Override
	public void init() {
		try (JsonReader reader = new JsonReader(new InputStreamReader(getAssets().open("explan.json")))) {
			Gson gson = new Gson();
			// Outer keys are asc, mc or a row index as a string; inner keys are sign names mapping
			// to explanation text.
			explanMap = gson.fromJson(reader,new TypeToken<Map<String,Map<String,String>>>(){}.getType());
		} catch (IOException e) {
			e.printStackTrace();
		}
		refreshViews();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btBack:
			finish();
			break;
		case R.id.btShare:
			String url = String.format("http://www.app.example:8081/app/mobile/horoscope?xzId=%s&isSee=false", DataManager.getInstance().get(RuntimeData.class).starCode);
			OnekeyShare share = new OnekeyShare();
			try {
				// A snapshot of viewToShare is saved as an image; if that throws, sharing goes on
				// without the image path.
				share.setImagePath(BitmapHelper.saveViewToImage(findViewById(R.id.viewToShare)));
			} catch (Throwable throwable) {
				throwable.printStackTrace();
			}
			// The share setup reaches ShareActivity through static fields, so they are set before
			// it starts.
			ShareActivity.share = share;
			ShareActivity.share_type = 2;
			startActivity(new Intent(getContext(),ShareActivity.class));
			overridePendingTransition(-1,-1);
			break;
		case R.id.btSave:
			save();
			break;
		case R.id.btExplan:
			startActivity(new Intent(getContext(), ExplanActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * EventBus calls this on the main thread for each posted RelationPanChangedEvent, including
	 * the one save posts.
	 */
	public void onEventMainThread(RelationPanChangedEvent ev){
		refreshViews();
	}

	public static String mText;
	private void refreshViews(){
		// The pan is read again on every refresh, so a pan that save replaced in DataManager is
		// the one shown.
		pan = DataManager.getInstance().get(RelationPan.class);
		PanData panData = DataManager.getInstance().get(PanData.class);
		// Only the main pan gets a round image cached in memory and on disk; other pans use the
		// loader's default options.
		if(PanUtils.isMainPan(pan)){
		    DisplayImageOptions options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new CircleBitmapDisplayer())
                .build();
			ImageLoader.getInstance().displayImage(PanUtils.getUri(pan), ivHead, options);
		}else{
			ImageLoader.getInstance().displayImage(PanUtils.getUri(pan), ivHead);
		}
		tvTitle.setText(pan.getNick());
		tvThree.setText(pan.getCity() + " " + pan.getG_name());
		tvBirthday.setText(pan.getBirthday());
		// getR holds the result JSON; its asc and mc sign names select texts from explanMap, and
		// each text goes both to a click handler and to PanData.
		PanCreateApi.Result r = new Gson().fromJson(pan.getR(),PanCreateApi.Result.class);
		String t = explanMap.get("asc").get(r.asc.astro);
		tv1.setText("上升星座：" + r.asc.astro);
		tv1.setOnClickListener(new ExplanClick(t));
		panData.put("asc", t);
		t = explanMap.get("mc").get(r.mc.astro);
		tv2.setText("天顶星座：" + r.mc.astro);
		tv2.setOnClickListener(new ExplanClick(t));
		panData.put("mc", t);
		List<Item> items = r.list();
		rowLayout.removeAllViews();
		for (int i = 0; i < items.size(); i++) {
			Item item = items.get(i);
			View v = LayoutInflater.from(getBaseContext()).inflate(R.layout.pan_detail_item, null);
			ImageView iv = (ImageView) v.findViewById(R.id.ivIcon);
			TextView tvDegress =  (TextView) v.findViewById(R.id.tvDegress);
			TextView tvAstro = (TextView) v.findViewById(R.id.tvAstro);
			TextView tvHouse = (TextView) v.findViewById(R.id.tvHouse);
			iv.setImageResource(item.resId);
			tvAstro.setText(item.astro);
			tvDegress.setText(item.degree);
			tvHouse.setText("第" + item.house + "宫");
			// Row i looks up explanMap under String.valueOf(i): the third row, i = 2, uses
			// explanMap["2"] with its sign name, so explan.json needs an entry for each row index.
			t = explanMap.get(String.valueOf(i)).get(item.astro);
			v.setOnClickListener(new ExplanClick(t));
			panData.put(String.valueOf(i), t);
			// Inflating with a null parent drops the row layout's own size, so each row gets full
			// width and a 30 dip height here, which is 60 pixels at density 2.0.
			rowLayout.addView(v,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30.0f, getResources().getDisplayMetrics())));
		}
	}

	/**
	 * Holds the explanation text fixed when the row is built; each refresh makes new handlers.
	 */
	class ExplanClick implements View.OnClickListener{
		String text;
		public ExplanClick(String t) {
			text = t;
		}
		@Override
		public void onClick(View view) {
			tvExplan.setText(text);
			explanView.setVisibility(View.VISIBLE);
			// Starting from alpha 0 makes the fade run from transparent even if a fade-out left
			// the overlay partly visible.
			ViewCompat.setAlpha(explanView, 0.0f);
			// Setting an empty listener replaces the fade-out's listener, which would otherwise
			// hide the overlay again when this fade-in ends.
			ViewCompat.animate(explanView).alpha(1.0f).setListener(new ViewPropertyAnimatorListenerAdapter(){
			}).setDuration(250l).start();
		}
	}
	
	View explanView;
	TextView tvExplan;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * Copies the pan's stored fields into the request and fills the rest with fixed values; su
	 * needs a signed-in AVUser, and the server's objectId comes back as the pan's id.
	 */
	void save() {
		PanSaveApi api = new PanSaveApi();
		api.uid = "null";
		api.su = AVUser.getCurrentUser().getObjectId();
		api.rel = pan.getRel();
		api.nick = pan.getNick();
		api.g = pan.getG();
		api.c = pan.getC();
		api.y = pan.getY();
		api.m = pan.getM();
		api.d = pan.getD();
		api.hh = pan.getHh();
		api.mm = pan.getMm();
		api.dl = pan.getDl();
		api.loh = pan.getLoh();
		api.lom = pan.getLom();
		api.lah = pan.getLah();
		api.lam = pan.getLam();
		api.r = pan.getR();
		api.tzp = "-1";
		api.tz = "8";
		api.we = "-1";
		api.ns = "1";
		// Unix time in seconds: 1500000123456 ms becomes 1500000123.
		api.t = String.valueOf(System.currentTimeMillis() / 1000);
		Moka8086.getInstance().request(api,new JsonHttpResponseHandler() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					pan.setId(response.getString("objectId"));
					DaoSession session = DaoUtil.getInstance().getDaoSession(); 
					// insertOrReplace writes the pan under its new id, replacing any row that
					// already has that id.
					session.insertOrReplace(pan);
					DataManager.getInstance().put(RelationPan.class, pan);
					// Posting this makes onEventMainThread redraw the screen from the pan just put
					// in DataManager.
					EventBus.getDefault().post(new RelationPanChangedEvent());
				} catch (Exception e) {
					// A response without objectId, or a failed insert, ends here with the same message.
					e.printStackTrace();
					Toaster.getInstance().showCenter(getContext(), "网络异常，请稍候重试～");
				}
			}

			@Override
			public void onFailure(int sc, Header[] h, Throwable t, JSONObject res) {
				Toaster.getInstance().showCenter(getContext(), "网络异常，请稍候重试～");
			}

			@Override
			public void onFailure(int sc, Header[] h, String res, Throwable t) {
				Toaster.getInstance().showCenter(getContext(), "网络异常，请稍候重试～");
			}

		});
	}
	
	@Override
	public void onBackPressed() {
		// Back first closes an open overlay and leaves the screen only when no overlay is shown.
		if(explanView.isShown()){
			explanView.setVisibility(View.GONE);
		}else{
			super.onBackPressed();
		}
	}
	
}
