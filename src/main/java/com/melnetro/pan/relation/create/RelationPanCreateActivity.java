/*
 * A form screen that fills in a RelationPan taken from DataManager and submits it. setViews binds
 * the pan to the fields and presets two button groups. The birthday and city pickers, the relation
 * picker in GuanxiFragment and the button handlers each write their choice into the pan and
 * refresh the matching view. A RelationEvent from the event bus carries the chosen relation.
 * submit checks the required fields and either reopens a picker or shows a toast for the first one
 * missing, or else sets su and starts a CreateQueue with a FetchTask.
 */
package com.melnetro.pan.relation.create;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVUser;
import com.imocca.imocca.R;
import com.melnetro.activity.BaseFragmentActivity;
import com.melnetro.dao.RelationPan;
import com.melnetro.data.DataManager;
import com.melnetro.dst.DstHelpActivity;
import com.melnetro.event.RelationEvent;
import com.melnetro.pan.relation.create.queue.CreateQueue;
import com.melnetro.pan.relation.create.queue.tasks.FetchTask;
import com.melnetro.pan.relation.fragment.GuanxiFragment;
import com.melnetro.utils.MathUtil;
import com.melnetro.utils.Toaster;
import com.melnetro.widget.sheet.button.ButtonGroup;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.peldetia.meitu.wheelviewdemo.widget.DateTimePicker;
import com.peldetia.meitu.wheelviewdemo.widget.LocationPicker;
import com.peldetia.meitu.wheelviewdemo.widget.location.data.Location;

import de.greenrobot.event.EventBus;

import java.util.Date;

public class RelationPanCreateActivity extends BaseFragmentActivity implements View.OnClickListener {

	public View btBack;
	public View btSubmit;
	public DateTimePicker dateTimePicker;
	public TextView tvBirthday;
	public TextView tvCity;
	public LocationPicker cityPicker;
	public EditText etUsername;
	public View btSummerYes, btSummerNo;
	public View btMale, btFemale;
	ButtonGroup summerBtnGroup, sexBtnGroup;
	public GuanxiFragment relationFragment;
	public View btDstHelp;
	public ImageView ivGuanxi;
	public View loadingLayout;
	public TextView tvTitle;

	@Override
	public void findViews() {
		setContentView(R.layout.relation_pan_create_activity);
		btBack = findViewById(R.id.btBack);
		ivGuanxi = (ImageView) findViewById(R.id.ivHead);
		btDstHelp = findViewById(R.id.btDstHelp);
		btSubmit = findViewById(R.id.btSubmit);
		dateTimePicker = (DateTimePicker) findViewById(R.id.dateTimePicker);
		tvBirthday = (TextView) findViewById(R.id.tvBirthday);
		relationFragment = (GuanxiFragment) getSupportFragmentManager().findFragmentById(R.id.guanxiFragment);
		btSummerYes = findViewById(R.id.btSummerYes);
		btSummerNo = findViewById(R.id.btSummerNo);
		btMale = findViewById(R.id.btMale);
		btFemale = findViewById(R.id.btFemale);
		loadingLayout = findViewById(R.id.loading);
		etUsername = (EditText) findViewById(R.id.etUsername);
		tvCity = (TextView) findViewById(R.id.tvCity);
		cityPicker = (LocationPicker) findViewById(R.id.locationPicker);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
	}

	@Override
	public void registerEvents() {
		btBack.setOnClickListener(this);
		ivGuanxi.setOnClickListener(this);
		btDstHelp.setOnClickListener(this);
		btSubmit.setOnClickListener(this);
		tvBirthday.setOnClickListener(this);
		tvCity.setOnClickListener(this);
		// Sticky registration also delivers the most recent RelationEvent that was posted before
		// this activity subscribed. onDestroy removes the registration.
		EventBus.getDefault().registerSticky(this);
	}

	@Override
	public void init() {
		setViews();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btBack:
			finish();
			break;
		case R.id.ivHead:
			showRelPicker();
			break;
		case R.id.btSubmit:
			submit();
			break;
		case R.id.tvBirthday:
			showBirthdayPicker();
			break;
		case R.id.tvCity:
			showCityPicker();
			break;
		case R.id.btDstHelp:
			startActivity(new Intent(this, DstHelpActivity.class));
		}
	}

	void updateBirthdayViews() {
		tvBirthday.setText(pan.getBirthday());
	}

	void updateCityViews() {
		tvCity.setText(pan.getCity());
	}

	private void showBirthdayPicker() {
		dateTimePicker.setCallback(new DateTimePicker.Callback() {

			@Override
			public void callback(Date date, String year, String month, String day, String hour, String minute) {
				pan.setY(year);
				pan.setM(month);
				pan.setD(day);

				pan.setHh(hour);
				pan.setMm(minute);

				// Joins the picker's strings as they are, so 1990, 05, 12, 08, 30 gives
				// "1990-05-12 08:30". submit only checks that birthday is non-empty.
				pan.setBirthday(year + "-" + month + "-" + day + " " + hour + ":" + minute);
				updateBirthdayViews();
			}
		});
		dateTimePicker.show();
	}

	private void showCityPicker() {
		cityPicker.setCallback(new LocationPicker.Callback() {

			@Override
			public void callback(Location location) {
				pan.setCity(location.getCity());
				// lah and loh take MathUtil.intVal of each coordinate. lam and lom multiply
				// MathUtil.floorVal of it by 60 and cast to int, which truncates toward zero: a
				// result of 0.755 gives 45.3 and then 45.
				pan.setLah(String.valueOf(MathUtil.intVal(location.getLat())));
				pan.setLam(String.valueOf((int) (MathUtil.floorVal(location.getLat()) * 60.0)));
				pan.setLoh(String.valueOf(MathUtil.intVal(location.getLon())));
				pan.setLom(String.valueOf((int) (MathUtil.floorVal(location.getLon()) * 60.0)));
				updateCityViews();
			}
		});
		cityPicker.show();
	}

	public void showRelPicker() {
		relationFragment.showPicker();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	public void onEventMainThread(RelationEvent ev) {
		// Copies the relation's code and both image paths into the pan. The list adapter later
		// shows rel_path1 from assets for rows without a uid.
		pan.setRel(ev.getRelation().code);
		pan.setRel_path(ev.getRelation().path);
		pan.setRel_path1(ev.getRelation().path1);
		updateRelationViews();
	}

	void updateRelationViews() {
		// The header image loads rel_path from the app's assets.
		ImageLoader.getInstance().displayImage("assets://" + pan.getRel_path(), ivGuanxi);
	}

	/**
	 * Set by setViews from DataManager, and every handler dereferences it. So setViews must run
	 * before any handler, and a RelationPan must be in DataManager before launch, as the list
	 * screen's add button ensures.
	 */
	RelationPan pan;

	void setViews() {
		pan = DataManager.getInstance().get(RelationPan.class);

		updateRelationViews();
		etUsername.setText(pan.getNick());
		updateBirthdayViews();
		tvCity.setText(pan.getCity());

		summerBtnGroup = new ButtonGroup();
		summerBtnGroup.add(btSummerYes, new ButtonGroup.EventsHandler() {

			@Override
			public void onButtonSelect(View button) {
				pan.setDl("1");
			}
		});
		summerBtnGroup.add(btSummerNo, new ButtonGroup.EventsHandler() {

			@Override
			public void onButtonSelect(View button) {
				pan.setDl("0");
			}
		});
		// An empty value or "0" selects btSummerNo, and anything else selects btSummerYes.
		// performClick goes through the button's click listener, so the initial choice is handled
		// the same way as a tap.
		if (TextUtils.isEmpty(pan.getDl()) || "0".equals(pan.getDl())) {
			btSummerNo.performClick();
		} else {
			btSummerYes.performClick();
		}

		// 1为男 2为女
		sexBtnGroup = new ButtonGroup();
		sexBtnGroup.add(btMale, new ButtonGroup.EventsHandler() {

			@Override
			public void onButtonSelect(View button) {
				pan.setG("1");
				pan.setG_name("男");
			}
		});
		sexBtnGroup.add(btFemale, new ButtonGroup.EventsHandler() {

			@Override
			public void onButtonSelect(View button) {
				pan.setG("2");
				pan.setG_name("女");
			}
		});
		// An empty value or "1" selects btMale, and any other value selects btFemale.
		if (TextUtils.isEmpty(pan.getG()) || "1".equals(pan.getG())) {
			btMale.performClick();
		} else {
			btFemale.performClick();
		}
	}

	public void showLoading() {
		// Shows the loading overlay. hideLoading uses GONE, so the overlay then takes no layout
		// space.
		loadingLayout.setVisibility(View.VISIBLE);
	}

	public void hideLoading() {
		loadingLayout.setVisibility(View.GONE);
	}

	void submit() {
		// Checks run in a fixed order and stop at the first missing value: relation, nick, g and
		// g_name, birthday, city. A missing relation, birthday or city reopens its picker instead
		// of showing a message.
		if (TextUtils.isEmpty(pan.getRel())) {
			showRelPicker();
		} else {
			// The nick is copied from the EditText only here, so typed text is not in the pan
			// until submit runs.
			pan.setNick(etUsername.getText().toString());
			if (TextUtils.isEmpty(pan.getNick())) {
				Toaster.getInstance().showCenter(this, "用户名不能为空");
			} else if (TextUtils.isEmpty(pan.getG()) || TextUtils.isEmpty(pan.getG_name())) {
				Toaster.getInstance().showCenter(this, "请选择您的性别");
			} else if (TextUtils.isEmpty(pan.getBirthday())) {
				showBirthdayPicker();
			} else if (TextUtils.isEmpty(pan.getCity())) {
				showCityPicker();
			} else {
				// su becomes the current user's object id, which is one of the two fields the list
				// screen's query matches, so a stored pan with it appears in that list.
				pan.setSu(AVUser.getCurrentUser().getObjectId());
				CreateQueue queue = new CreateQueue(this);
				queue.add(new FetchTask(this));
				queue.start();
			}
		}
	}
}
