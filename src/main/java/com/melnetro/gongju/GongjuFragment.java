/*
 * Builds the tools tab: four clickable entries and a bottom image slide up from below the screen
 * one after another, and each click leads to another screen. Once the views are found, init waits
 * 100 ms, computes top margins from the usable height, applies them, and then starts the staggered
 * slide-in animations. The first two entries need a logged-in user and first run a UserPanCreator,
 * with the shared loading view shown until its done callback. The fourth entry loads SecretBanner
 * records from the cloud backend, stores them in the session and opens the secret screen.
 */
package com.melnetro.gongju;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.FrameLayout;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.imocca.imocca.R;
import com.melnetro.fragment.BaseFragment;
import com.melnetro.lcloud.LcExceptionHandler;
import com.melnetro.login.LoginActivity;
import com.melnetro.match.MatchActivity;
import com.melnetro.pan.relation.RelationPanListActivity;
import com.melnetro.pan.user.UserPanCreator;
import com.melnetro.peidui.PeiduiActivity;
import com.melnetro.secret.SecretActivity;
import com.melnetro.utils.Util;

import java.util.List;

public class GongjuFragment extends BaseFragment implements
		View.OnClickListener {

	private View mimixingkong;

	private View xingzuopeidui_geren;
	private View xingzuopeidui_xingzuo;
	private View zhizuoxingpan;
	public AVQuery<AVObject> query;
	/**
	 * Overlay shown between UserPanCreator's onStart and done callbacks, so the user sees a
	 * pending request.
	 */
	View loading;
	private View bottom_imageview;
	/**
	 * Screen height minus a 50 dp strip, in pixels; it is both the slide-in start offset and the
	 * basis of the entry margins, so it stays 0 until findViews runs.
	 */
	int height;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.gongju_fragment, container, false);

	}

	@Override
	public void findViews() {
		final float scale = this.getResources().getDisplayMetrics().density;
		// Converts 50 dp to pixels, rounding by the + 0.5f: at density 2 and 1920 px that is 1920
		// - 100.5 = 1819.5, cast to 1819.
		height = (int) (getContext().getResources().getDisplayMetrics().heightPixels-(50 * scale + 0.5f));
		loading = getView().findViewById(R.id.loading);
		zhizuoxingpan = findViewById(R.id.zhizuoxingpan);
		xingzuopeidui_geren = findViewById(R.id.xingzuopeidui_geren);
		xingzuopeidui_xingzuo = findViewById(R.id.xingzuopeidui_xingzuo);
		mimixingkong = findViewById(R.id.mimixingkong);
		bottom_imageview = findViewById(R.id.bottom_imageview);

	}

	/**
	 * Makes the view visible and slides it from height pixels below its place back to 0 over 2 s;
	 * the 0.1 tension gives only a slight pull-back and overshoot.
	 */
	public void showViewAnim(final View view) {
		view.setVisibility(View.VISIBLE);
		ValueAnimator anim = ObjectAnimator.ofFloat(view, "translationY",
				height, 0f);
		anim.setDuration(2000);
		anim.setInterpolator(new AnticipateOvershootInterpolator(.1f));
		anim.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				view.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
		anim.start();
	}

	private void showView() {

		// All steps post on one view with delays 1.5 s apart while each animation runs 2 s, so
		// each slide-in starts before the previous one ends.
		zhizuoxingpan.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The parent container of each entry is animated, so the entry moves together with
				// whatever shares its container.
				showViewAnim((View) zhizuoxingpan.getParent());
			}
		}, 0);
		zhizuoxingpan.postDelayed(new Runnable() {
			@Override
			public void run() {
				showViewAnim((View) xingzuopeidui_geren.getParent());
			}
		}, 1500);
		zhizuoxingpan.postDelayed(new Runnable() {
			@Override
			public void run() {
				showViewAnim((View) xingzuopeidui_xingzuo.getParent());
			}
		}, 3000);
		zhizuoxingpan.postDelayed(new Runnable() {
			@Override
			public void run() {
				showViewAnim((View) mimixingkong.getParent());
			}
		}, 4500);
		zhizuoxingpan.postDelayed(new Runnable() {
			@Override
			public void run() {
				showViewAnim(bottom_imageview);
			}
		}, 6000);
	}
	private int margintop1;
	private int margintop2;
	private int margintop3;
	private int margintop4;
	/**
	 * Splits height into fifths so the four entries sit at 1/5 to 4/5 of it; with height 1819,
	 * margintop1 is 363 and the others are multiples of it (726, 1089, 1452), not height*k/5.
	 */
	private void getMarginTopValue(){
		margintop1 = height/5;
		margintop2 = margintop1*2;
		margintop3 = margintop1*3;
		margintop4 = margintop1*4;
	}
	private void initViewMarginTop(){
		// Assumes each entry's parent is a FrameLayout; any other parent makes this cast throw
		// ClassCastException.
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)zhizuoxingpan.getLayoutParams();
		layoutParams.topMargin = margintop1;
		zhizuoxingpan.requestLayout();
		FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams)xingzuopeidui_geren.getLayoutParams();
		layoutParams2.topMargin = margintop2;
		xingzuopeidui_geren.requestLayout();
		FrameLayout.LayoutParams layoutParams3 = (FrameLayout.LayoutParams)xingzuopeidui_xingzuo.getLayoutParams();
		layoutParams3.topMargin = margintop3;
		xingzuopeidui_xingzuo.requestLayout();
		FrameLayout.LayoutParams layoutParams4 = (FrameLayout.LayoutParams)mimixingkong.getLayoutParams();
		layoutParams4.topMargin = margintop4;
		mimixingkong.requestLayout();
	}
	@Override
	public void registerEvents() {
		zhizuoxingpan.setOnClickListener(this);
		xingzuopeidui_geren.setOnClickListener(this);
		xingzuopeidui_xingzuo.setOnClickListener(this);
		mimixingkong.setOnClickListener(this);
	}

	@Override
	public void init() {
		// The margins must be computed before they are applied, and both before showView, or the
		// entries would slide into place with zero margins.
		bottom_imageview.postDelayed(new Runnable() {
			@Override
			public void run() {
				getMarginTopValue();
				initViewMarginTop();
				showView();
			}
		}, 100);
	}

	/**
	 * Without a current user it opens login instead; otherwise loading shows while the creator
	 * works, and the relation list opens only if done reports no error.
	 */
	void panList() {
		if (AVUser.getCurrentUser() == null) {
			startActivity(new Intent(getContext(), LoginActivity.class));
		} else {
			UserPanCreator creator = new UserPanCreator(getContext()) {

				@Override
				public void onStart() {
					loading.setVisibility(View.VISIBLE);
				}

				@Override
				public void done(Throwable e) {
					// Loading is hidden before the result is checked, so it clears on both success
					// and failure.
					loading.setVisibility(View.GONE);
					if (e != null) {
						LcExceptionHandler.getDefault().showNetworkError(getContext());
					} else {
						startActivity(new Intent(getContext(),
								RelationPanListActivity.class));
					}
				}
			};

			creator.create();
		}
	}

	void panMatch() {
		if (AVUser.getCurrentUser() == null) {
			startActivity(new Intent(getContext(), LoginActivity.class));
		} else {
			UserPanCreator creator = new UserPanCreator(getContext()) {

				@Override
				public void onStart() {
					loading.setVisibility(View.VISIBLE);
				}

				@Override
				public void done(Throwable e) {
					loading.setVisibility(View.GONE);
					if (e != null) {
						LcExceptionHandler.getDefault().showNetworkError(getContext());
					} else {
						startActivity(new Intent(getContext(),
								MatchActivity.class));
					}
				}
			};

			creator.create();
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id; the third entry opens its screen at once, with neither a login
		// check nor loading shown.
		switch (v.getId()) {
		case R.id.zhizuoxingpan:
			panList();
			break;
		case R.id.xingzuopeidui_geren:
			panMatch();
			break;
		case R.id.xingzuopeidui_xingzuo:
			startActivity(new Intent(getContext(), PeiduiActivity.class));
			break;
		case R.id.mimixingkong:
			fetchSecretBanner();
			break;
		}
	}

	public void fetchSecretBanner() {
		// Fetches only SecretBanner objects whose isTraditional is false; any error goes to
		// Util.handleErr and the secret screen is not opened.
		AVQuery<AVObject> query = new AVQuery<AVObject>("SecretBanner");
		query.whereEqualTo("isTraditional", false);
		query.findInBackground(new FindCallback<AVObject>() {
			public void done(List<AVObject> avObjects, AVException e) {
				if (e != null) {
					Util.handleErr(getContext(), e);
				} else {
					// The list is put into the session before SecretActivity is started.
					getSession().put("secretBanners", avObjects);
					startActivity(new Intent(getContext(), SecretActivity.class));
				}
			}
		});
	}

}
