/*
 * Edits the signed-in AVUser's profile through a form. init copies the stored user fields into an
 * Info holder, and setViewsByInfo fills the form and preselects the sex and hobby buttons from it.
 * The date picker, location picker, button handlers and the picture list then write the user's
 * choices back into Info or photo_file. submit checks the fields in order, copies Info onto the
 * user, and runs an UploadTask and then a SubmitTask through a UserInfoQueue. registerEvents and
 * init use the view fields that findViews assigns, so findViews has to run first.
 */
package com.melnetro.user.info;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVUser;
import com.imocca.imocca.R;
import com.melnetro.activity.BaseFragmentActivity;
import com.melnetro.conf.astro.AstroConf;
import com.melnetro.event.vpic.UserInfoPicEvent;
import com.melnetro.user.info.data.Info;
import com.melnetro.user.info.queue.UserInfoQueue;
import com.melnetro.user.info.queue.tasks.SubmitTask;
import com.melnetro.user.info.queue.tasks.UploadTask;
import com.melnetro.utils.MathUtil;
import com.melnetro.utils.Toaster;
import com.melnetro.vpic.VPicListActivity;
import com.melnetro.vpic.data.VPicData;
import com.melnetro.widget.sheet.ActionSheetDialog;
import com.melnetro.widget.sheet.button.ButtonGroup;
import com.melnetro.widget.sheet.button.MuitiButtonGroup;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.peldetia.meitu.wheelviewdemo.widget.DateTimePicker;
import com.peldetia.meitu.wheelviewdemo.widget.LocationPicker;
import com.peldetia.meitu.wheelviewdemo.widget.location.data.Location;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Date;

public class UserInfoActivity extends BaseFragmentActivity implements View.OnClickListener{
	
	
	public String photo_url;
	public ImageView ivPhoto;
	public View btBack;
	public ImageView ivHead;
	public View ivAlbum;
	public View btMale,btFemale;
	public TextView tvBirthday;
	public TextView tvAddress;
	public View btSubmit;
	public DateTimePicker dateTimePicker;
	public LocationPicker locationPicker;
	public EditText etUsername;
	public View loadingLayout;
	public EditText etFeel;
	public TextView tvCity;
	
	public View btSheying,btYuedu,btDianying,btYouxi,btLvxing,btYinyue,btMeishi,btYundong;
	
	/**
	 * Avatar picked in this session; it stays null until a UserInfoPicEvent arrives, and submit
	 * accepts null only when the user already has a real stored photo.
	 */
	public File photo_file;
	
	/**
	 * Working copy of the profile, filled by createInfoByUser and updated by the pickers and
	 * button handlers; submit copies it onto the AVUser.
	 */
	public Info info;
	public MuitiButtonGroup likeGroup;
	public ButtonGroup sexGroup;
	
	@Override
	public void findViews() {
		setContentView(R.layout.user_info_activity);
		btBack = findViewById(R.id.btBack);
		ivHead = (ImageView)findViewById(R.id.ivHead);
		ivAlbum = findViewById(R.id.ivAlbum);
		btMale = findViewById(R.id.btMale);
		btFemale = findViewById(R.id.btFemale);
		tvBirthday = (TextView)findViewById(R.id.tvBirthday);
		tvAddress = (TextView)findViewById(R.id.tvCity);
		
		btSubmit = findViewById(R.id.btSubmit);
		dateTimePicker = (DateTimePicker)findViewById(R.id.dateTimePicker);
		etUsername = (EditText)findViewById(R.id.etUsername);
		
		loadingLayout = findViewById(R.id.loading);
		
		etFeel = (EditText)findViewById(R.id.etFeel);
		tvCity = (TextView)findViewById(R.id.tvCity);
		locationPicker = (LocationPicker)findViewById(R.id.locationPicker);
		
		btSheying = findViewById(R.id.btSheying);
		btYuedu = findViewById(R.id.btYuedu);
		btDianying = findViewById(R.id.btDianying);
		btYouxi = findViewById(R.id.btYouxi);
		btLvxing = findViewById(R.id.btLvxing);
		btYinyue = findViewById(R.id.btYinyue);
		btMeishi = findViewById(R.id.btMeishi);
		btYundong = findViewById(R.id.btYundong);
	}
	
	@Override
	public void registerEvents() {
		btBack.setOnClickListener(this);
		ivHead.setOnClickListener(this);
		tvBirthday.setOnClickListener(this);
		btSubmit.setOnClickListener(this);
		tvCity.setOnClickListener(this);
		ivAlbum.setOnClickListener(this);
		// Needed for onEventMainThread to receive the picture event; onDestroy removes the
		// registration.
		EventBus.getDefault().register(this);
	}
	
	@Override
	public void init() {
		// createInfoByUser must come first, because setViewsByInfo reads every field from info.
		createInfoByUser();
		setViewsByInfo();
	}
	
	private void createInfoByUser() {
		info = new Info();
		String feel = AVUser.getCurrentUser().getString("feel");
		// only load the stored profile when the feel is not the default placeholder text
		if(!TextUtils.equals(feel,getString(R.string.feel))){
			AVUser user = AVUser.getCurrentUser();
			info.photo = user.getString("photo");
			info.username = user.getString("username");
			info.sexCode  = user.getString("sex");
			info.birthday = user.getString("birthday");
			info.city = user.getString("city");
			info.lah = user.getString("latitudeH");
			info.lam = user.getString("latitudeM");
			info.loh = user.getString("longitudeH");
			info.lom = user.getString("longitudeM");
			info.feel = user.getString("feel");
			info.hh = user.getString("bornHour");
			info.mm = user.getString("bornMinute");
			// Kept as a JSON array; setViewsByInfo matches hobbies against its string form.
			info.like = user.getJSONArray("like");
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btBack:
			finish();
			break;
		case R.id.ivHead:
		case R.id.ivAlbum:
			// Both sheet items run the same setup: they clear earlier checks and allow one
			// picture, so getFirstChecked in onEventMainThread sees only the new choice.
			new ActionSheetDialog(getContext()).builder()
			.setTitle("选择头像来源")
			.addSheetItem("拍照",ActionSheetDialog.SheetItemColor.Blue,new ActionSheetDialog.OnSheetItemClickListener() {@Override
			public void onClick(int which) {
				VPicData.picEvent = new UserInfoPicEvent();
				VPicData.clearCheckedPictures();
				VPicData.setMaxChecked(1);
				startActivity(new Intent(getContext(),VPicListActivity.class));
			}})
			.addSheetItem("从相册选择",ActionSheetDialog.SheetItemColor.Blue,new ActionSheetDialog.OnSheetItemClickListener() {@Override
			public void onClick(int which) {
				VPicData.picEvent = new UserInfoPicEvent();
				VPicData.clearCheckedPictures();
				VPicData.setMaxChecked(1);
				startActivity(new Intent(getContext(),VPicListActivity.class));
			}})
			.show();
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
		}
	}
	
	private void showBirthdayPicker() {
		dateTimePicker.setCallback(new DateTimePicker.Callback() {
			@Override
			public void callback(Date date, String year, String month, String day,String hour,String minute) {
				tvBirthday.setText(year+"-"+month+"-"+day+" "+hour+":"+minute);
				// The label shows the time, but birthday keeps only the date, and the hour and
				// minute go to hh and mm; setViewsByInfo rebuilds the same label from those parts.
				info.birthday = year+"-"+month+"-"+day;
				info.y = year;
				info.m = month;
				info.d = day;
				info.hh = hour;
				info.mm = minute;
			}});
		dateTimePicker.show();
		
	}
	
	private void showCityPicker() {
		locationPicker.setCallback(new LocationPicker.Callback() {
			@Override
			public void callback(Location location) {
				tvCity.setText(location.getCity());
				info.city = location.getCity();
				// split coordinates into whole degrees and minutes
				info.lah = String.valueOf(MathUtil.intVal(location.getLat()));
				// The int cast truncates the minutes, e.g. a fractional part of 0.99 gives 59.4,
				// which is stored as "59".
				info.lam = String.valueOf((int) (MathUtil.floorVal(location.getLat())*60));
				info.loh =  String.valueOf(MathUtil.intVal(location.getLon()));
				info.lom = String.valueOf((int) (MathUtil.floorVal(location.getLon())*60));

			}
		});
		locationPicker.show();
		
	}
	
	private void setViewsByInfo(){
		// With no stored photo the avatar view stays hidden until a picture is picked.
		if(TextUtils.isEmpty(info.photo)){
			ivHead.setVisibility(View.GONE);
		}else{
			ivHead.setVisibility(View.VISIBLE);
			DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true)
						.displayer(new CircleBitmapDisplayer(Color.parseColor("#c8c7cc"),1)).build();
			ImageLoader.getInstance().displayImage(info.photo, ivHead, options);
		}
		if(!TextUtils.isEmpty(info.username)){
			// append adds after any text already in the field rather than replacing it.
			etUsername.append(info.username);
		}
		sexGroup = new ButtonGroup();
		{
			sexGroup.add(btMale, new ButtonGroup.EventsHandler(){
				@Override
				public void onButtonSelect(View button) {
					info.sexCode = "1";
				}});
			sexGroup.add(btFemale, new ButtonGroup.EventsHandler() {
				@Override
				public void onButtonSelect(View button) {
					info.sexCode = "2";
				}});
		}
		// Any non-empty code other than "1" selects female, and an empty code defaults to male, so
		// a sex button is always clicked here.
		if(!TextUtils.isEmpty(info.sexCode)){
			if(!"1".equals(info.sexCode)){
				btFemale.performClick();
			}else{
				btMale.performClick();
			}
		}else{
			btMale.performClick();
		}
		if(!TextUtils.isEmpty(info.birthday)){
			tvBirthday.append(info.birthday);
			// If hh or mm is null, string concatenation yields text containing "null" (e.g. "8"
			// and null give "8null"), so the time part is left off.
			if(!(info.hh+""+info.mm).contains("null"))
			tvBirthday.append(" "+info.hh+":"+info.mm);
		}
		if(!TextUtils.isEmpty(info.city)){
			tvCity.append(info.city);
		}
		if(!TextUtils.isEmpty(info.feel)){
			etFeel.append(info.feel);
		}
		
		// Returning true on ACTION_UP for an unselected button while four are selected stops a
		// fifth hobby from being picked. Selected buttons fall through, so they can still be
		// deselected.
		likeGroup = new MuitiButtonGroup(){
			@Override
			public boolean onGlobalTouch(View v,MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_UP:
					if(v.isSelected()) break;
					if(getSelectedButtons().size()==4){
						Toaster.getInstance().showCenter(getContext(), "爱好最多只能选4个哦");
						return true;
					}
					break;
				}
				return false;
			}};
		likeGroup.add(btSheying, new MuitiButtonGroup.EventsHandler());
		likeGroup.add(btYuedu, new MuitiButtonGroup.EventsHandler());
		likeGroup.add(btDianying, new MuitiButtonGroup.EventsHandler());
		likeGroup.add(btYouxi, new MuitiButtonGroup.EventsHandler());
		likeGroup.add(btLvxing, new MuitiButtonGroup.EventsHandler());
		likeGroup.add(btYinyue, new MuitiButtonGroup.EventsHandler());
		likeGroup.add(btMeishi, new MuitiButtonGroup.EventsHandler());
		likeGroup.add(btYundong, new MuitiButtonGroup.EventsHandler());
		if(info.like!=null){
			// Substring tests on the array's text select a button if its label appears anywhere in
			// it. performClick sends no touch event, so the four-hobby limit in onGlobalTouch does
			// not apply while restoring.
			String like = info.like.toString();
			if(like.contains("摄影")){
				btSheying.performClick();
			}
			if(like.contains("阅读")){
				btYuedu.performClick();
			}
			if(like.contains("电影")){
				btDianying.performClick();
			}
			if(like.contains("游戏")){
				btYouxi.performClick();
			}
			if(like.contains("旅行")){
				btLvxing.performClick();
			}
			if(like.contains("音乐")){
				btYinyue.performClick();
			}
			if(like.contains("美食")){
				btMeishi.performClick();
			}
			if(like.contains("运动")){
				btYundong.performClick();
			}
		}
	}

	/**
	 * Checks run in a fixed order and return at the first failure, so the user is prompted for one
	 * missing field at a time.
	 */
	public void submit() {
		//getCurrentUser
		AVUser user = AVUser.getCurrentUser();
		String userPhoto = user.getString("photo");
		//1.1.处理头像
		if((TextUtils.isEmpty(userPhoto)||TextUtils.equals(userPhoto,getString(R.string.photo))) && photo_file==null){
			Toaster.getInstance().showCenter(getContext(), "请选择您的头像");
			ivHead.performClick();
			return;
		}
		//1.2.处理用户名
		info.username = etUsername.getText().toString();
		if(TextUtils.isEmpty(info.username)){
			Toaster.getInstance().showCenter(getContext(), "用户名不能为空");
			return;
		}
		//1.3.处理生日
		if(TextUtils.isEmpty(info.birthday)){
			// A missing birthday or city opens its picker instead of showing a toast; submit must
			// be pressed again after choosing.
			showBirthdayPicker();
			return;
		}
		//1.4.处理城市
		if(TextUtils.isEmpty(info.city)){
			showCityPicker();
			return;
		}
		//1.5.处理感觉
		info.feel = etFeel.getText().toString();
		if(TextUtils.isEmpty(info.feel)){
			Toaster.getInstance().showCenter(getContext(), "还没有填写心情 随便写点什么吧");
			return;
		}
		//1.6.处理喜好
		info.feel = etFeel.getText().toString();
		if(TextUtils.isEmpty(info.feel)){
			Toaster.getInstance().showCenter(getContext(), "还没有填写心情 随便写点什么吧");
			return;
		}
		if(likeGroup.getSelectedButtons().isEmpty()){
			Toaster.getInstance().showCenter(getContext(), "选几个兴趣爱好吧～");
			return;
		}
		//2.提交
		user.put("username", info.username);
		user.put("sex", info.sexCode);
		user.put("birthday", info.birthday);
		user.put("bornHour", info.hh);
		user.put("bornMinute", info.mm);
		user.put("city", info.city);
		user.put("latitudeH", info.lah);
		user.put("latitudeM", info.lam);
		user.put("longitudeH", info.loh);
		user.put("longitudeM", info.lom);
		user.put("feel", info.feel);
		// Derived from the date-only birthday string, so the born hour and minute do not affect
		// it.
		user.put("xingzuo", AstroConf.getCodeByBirthday(info.birthday));
		user.put("like", likeGroup.getSelectedButtonTags());
		// Tasks run in the order they are added, and runNextTask starts the first; both tasks
		// receive this activity, which gives them access to photo_file, info and the loading
		// methods.
		UserInfoQueue queue = new UserInfoQueue(this);
		queue.add(new UploadTask(this));
		queue.add(new SubmitTask(this));
		queue.runNextTask();
		
	}
	
	
	/**
	 * Public so that holders of this activity, such as the queue tasks, can hide the loading
	 * overlay.
	 */
	public void hideLoading(){
		loadingLayout.setVisibility(View.GONE);
	}
	
	public void showLoading(){
		loadingLayout.setVisibility(View.VISIBLE);
	}
	
	public void onEventMainThread(UserInfoPicEvent ev) throws FileNotFoundException{
		photo_file = new File(VPicData.getFirstChecked().path);
		DisplayImageOptions options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
					.displayer(new CircleBitmapDisplayer(Color.parseColor("#c8c7cc"),1)).build();
		ImageLoader.getInstance().displayImage("file://"+photo_file.getAbsolutePath(), ivHead, options);
		// Shown explicitly because setViewsByInfo hides the view when there was no stored photo.
		ivHead.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in registerEvents, so the bus stops delivering events to a
		// destroyed activity.
		EventBus.getDefault().unregister(this);
	}
	
}
