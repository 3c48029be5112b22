/*
 * Shows the current user's profile and lets the user change the avatar. findViews binds the views,
 * and registerEvents adds click handlers and sticky EventBus subscriptions. The profile refreshes
 * on LoginEvent and UserInfoEvent. A new avatar arrives as UserPicEvent (gallery pick) or
 * HeadCropEvent (crop result). It is uploaded as an AVFile, then its URL is saved to the user's
 * photo field, with loadingLayout shown while this runs.
 */
package com.melnetro.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.SaveCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.imocca.imocca.R;
import com.melnetro.activity.HeadCropActivity;
import com.melnetro.conf.AgeConf;
import com.melnetro.conf.SexConf;
import com.melnetro.conf.astro.AstroConf;
import com.melnetro.data.LikeData;
import com.melnetro.event.HeadCropEvent;
import com.melnetro.event.LoginEvent;
import com.melnetro.event.UserInfoEvent;
import com.melnetro.event.vpic.UserPicEvent;
import com.melnetro.fragment.BaseFragment;
import com.melnetro.main.MainActivity;
import com.melnetro.set.SetActivty;
import com.melnetro.user.info.UserInfoActivity;
import com.melnetro.utils.Toaster;
import com.melnetro.vpic.VPicListActivity;
import com.melnetro.vpic.data.VPicData;
import com.melnetro.widget.sheet.ActionSheetDialog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONArray;
import org.json.JSONException;

public class UserFragment2 extends BaseFragment<MainActivity> implements
		View.OnClickListener {
	ImageView ivUserBg, ivUserWave;
	public ImageView ivHead;
	public TextView tvAstro, tvSex, tvAge, tvCity, tvBirthday, tvTitle, tvTime,
			tvFeel;
	public View btSetup, loadingLayout;
	public ImageView ivLike1, ivLike2, ivLike3, ivLike4;
	/**
	 * Exactly four slots, matched by index to the entries of the user's like array.
	 */
	public ImageView[] ivLikes;
	public LikeData likeData;

	/**
	 * Shared listener attached to each field shown as unknown; it opens the profile editor.
	 */
	public View.OnClickListener toInfoListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			startActivity(new Intent(v.getContext(),UserInfoActivity.class));
		}
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.user_fragment2, container, false);
	}

	@Override
	public void findViews() {
		tvTitle = (TextView) getView().findViewById(R.id.tvTitle);
		ivUserBg = (ImageView) getView().findViewById(R.id.ivUserBg);
		ivUserWave = (ImageView) getView().findViewById(R.id.ivUserWave);

		ivHead = (ImageView) getView().findViewById(R.id.ivHead);
		tvAstro = (TextView) getView().findViewById(R.id.tvAstro);
		tvSex = (TextView) getView().findViewById(R.id.tvSex);
		tvAge = (TextView) getView().findViewById(R.id.tvAge);
		tvCity = (TextView) getView().findViewById(R.id.tvCity);
		tvBirthday = (TextView) getView().findViewById(R.id.tvBirthday);
		tvTime = (TextView) getView().findViewById(R.id.tvTime);
		
		btSetup = getView().findViewById(R.id.btSetup);
		loadingLayout = getView().findViewById(R.id.loading);
		ivLike1 = (ImageView) getView().findViewById(R.id.ivLike1);
		ivLike2 = (ImageView) getView().findViewById(R.id.ivLike2);
		ivLike3 = (ImageView) getView().findViewById(R.id.ivLike3);
		ivLike4 = (ImageView) getView().findViewById(R.id.ivLike4);
		ivLikes = new ImageView[] { ivLike1, ivLike2, ivLike3, ivLike4 };
		tvFeel=(TextView) getView().findViewById(R.id.tvFeel);
	}

	@Override
	public void registerEvents() {
		ivHead.setOnClickListener(this);
		tvCity.setOnClickListener(this);
		tvBirthday.setOnClickListener(this);
		btSetup.setOnClickListener(this);
		// Sticky registration also delivers the latest sticky event of each subscribed type right
		// away, so views can fill even if that event was posted earlier.
		EventBus.getDefault().registerSticky(this);
	}

	@Override
	public void init() {
		// Static images load through Glide with full disk caching; the wave is sized to 80x80.
		Glide.with(getContext()).load(R.drawable.user_bg)
				.diskCacheStrategy(DiskCacheStrategy.ALL).into(ivUserBg);

		Glide.with(getContext()).load(R.drawable.user_wave)
				.diskCacheStrategy(DiskCacheStrategy.ALL).override(80, 80)
				.into(ivUserWave);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivHead:

			new ActionSheetDialog(getContext())
					.builder()
					.setTitle("选择头像来源")
					.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
							new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									startActivity(new Intent(getActivity(),
											HeadCropActivity.class));
								}
							})
					.addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue,
							new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {

									// Prepares the shared VPicData for a single pick tagged as
									// UserPicEvent before the picker opens.
									VPicData.picEvent = new UserPicEvent();
									VPicData.clearCheckedPictures();
									VPicData.setMaxChecked(1);
									startActivity(new Intent(getActivity(),
											VPicListActivity.class));

								}
							}).show();

			break;
		case R.id.tvCity:
		// City and birthday taps always open the profile editor, whether or not the value is
		// known.
		case R.id.tvBirthday:
			startActivity(new Intent(getContext(), UserInfoActivity.class));
			break;
		case R.id.btSetup:
			startActivity(new Intent(getContext(), SetActivty.class));
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	public void onEventMainThread(LoginEvent ev) {
		updateUserInfoViews();
	}

	public void onEventMainThread(UserInfoEvent ev) {
		updateUserInfoViews();
	}

	private void updateUserInfoViews() {
		AVUser user = AVUser.getCurrentUser();
		tvTitle.setText(user.getString("username"));
		Glide.with(getContext()).load(user.getString("photo")).into(ivHead);
		tvAstro.setText(AstroConf.getName(user.getString("xingzuo")));
		tvSex.setText(SexConf.get(user.getString("sex")));

		try {
			// Age comes from the birthday string; any exception is printed and the old age text
			// stays.
			tvAge.setText("" + AgeConf.getAgeByBirthday(user.getString("birthday")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String feel=AVUser.getCurrentUser().getString("feel");
		if(!TextUtils.isEmpty(feel)){
			tvFeel.setText(feel);
		}else{
			tvFeel.setText("未知 点击完善个人资料");
			// Added only when the field is empty and never removed, so the field stays clickable
			// after it is filled.
			tvFeel.setOnClickListener(toInfoListener);
		}
		
		String birthday=AVUser.getCurrentUser().getString("birthday");
		if(!TextUtils.isEmpty(birthday)){
			// Shows only the text before the first space, dropping any time part.
			tvBirthday.setText(birthday.split(" ")[0]);
		}else{
			tvBirthday.setText("未知 点击完善个人资料");
			tvBirthday.setOnClickListener(toInfoListener);
		}
		
		String hour=AVUser.getCurrentUser().getString("bornHour");
		String minute=AVUser.getCurrentUser().getString("bornMinute");
		String time=hour+":"+minute;
		// A null part becomes the text "null" when concatenated; for example, "8" and null give
		// "8:null", which shows as unknown.
		if(!time.contains("null")){
			tvTime.setText(time);
		}else{
			tvTime.setText("未知 点击完善个人资料");
			tvTime.setOnClickListener(toInfoListener);
		}
		
		String city=AVUser.getCurrentUser().getString("city");
		if(!TextUtils.isEmpty(city)){
			tvCity.setText(city);
		}else{
			tvCity.setText("未知 点击完善个人资料");
			tvCity.setOnClickListener(toInfoListener);
		}


		// Clears all four slots first, so icons from an earlier refresh do not stay when the like
		// list shrinks.
		ivLike1.setImageDrawable(null);
		ivLike2.setImageDrawable(null);
		ivLike3.setImageDrawable(null);
		ivLike4.setImageDrawable(null);

		JSONArray likeArr = AVUser.getCurrentUser().getJSONArray("like");
		if (likeArr != null) {
			likeData = new LikeData();
			for (int i = 0; i < likeArr.length(); i++) {
				try {
					// LikeData maps each like string to a drawable; a JSON read failure skips only
					// that slot.
					int resId = likeData.getResId(likeArr.getString(i));
					ivLikes[i].setImageResource(resId);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	/**
	 * Shared by both upload handlers and setPhoto, which reloads the head view from the URL of the
	 * most recently created file.
	 */
	AVFile avFile = null;

	public void onEventMainThread(UserPicEvent ev) {
		// Uploads only while this fragment's user-visible hint is set.
		if (getUserVisibleHint()) {
			loadingLayout.setVisibility(View.VISIBLE);

			try {
				// Uses the first checked picture under a fixed name; a missing file hides the
				// spinner and shows the upload-failed toast.
				avFile = AVFile.withFile("test.jpg",
						new File(VPicData.getFirstChecked().path));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				loadingLayout.setVisibility(View.GONE);
				Toaster.getInstance().showCenter(getContext(), "上传失败");
				return;
			}

			avFile.saveInBackground(new SaveCallback() {

				@Override
				public void done(AVException e) {
					System.out.println(avFile);
					if (e != null) {
						loadingLayout.setVisibility(View.GONE);
						Toaster.getInstance()
								.showCenter(getContext(), "上传失败");
					} else {
						// On success the spinner stays up; setPhoto hides it after the user is
						// saved.
						setPhoto(avFile.getUrl());
					}
				}
			});

		}
	}

	public void onEventMainThread(HeadCropEvent ev) {
		if (getUserVisibleHint()) {
			loadingLayout.setVisibility(View.VISIBLE);

			try {
				// Same flow as the gallery handler, but the file path comes from the crop event's
				// URI.
				String path = ev.imgUri.getPath();
				avFile = AVFile.withFile("test.jpg", new File(path));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				loadingLayout.setVisibility(View.GONE);
				Toaster.getInstance().showCenter(getContext(), "上传失败");
				return;
			}

			avFile.saveInBackground(new SaveCallback() {

				@Override
				public void done(AVException e) {
					if (e != null) {
						loadingLayout.setVisibility(View.GONE);
						Toaster.getInstance()
								.showCenter(getContext(), "上传失败");
					} else {
						setPhoto(avFile.getUrl());
					}
				}
			});

		}
	}

	private void setPhoto(String url) {
		AVUser user = AVUser.getCurrentUser();
		user.put("photo", url);
		// Saving the photo field finishes the change; the spinner hides either way, and on success
		// the head view reloads from avFile's URL.
		user.saveInBackground(new SaveCallback() {

			@Override
			public void done(AVException e) {
				loadingLayout.setVisibility(View.GONE);
				if (e != null) {
					Toaster.getInstance().showCenter(getContext(),
							"头像设置失败");
				} else {
					Glide.with(getContext()).load(avFile.getUrl())
							.into(ivHead);
					Toaster.getInstance().showCenter(getContext(),
							"头像设置成功");
				}

			}
		});
	}
}
