/*
 * Shows a composer panel for writing a post with an optional picture and uploads it as a
 * "SecretUserPost" object. The rocket button reveals three type choices with staggered animations.
 * Picking one stores a numeric type in the root view's tag and shows the composer, which toggles
 * between a small card and a full-screen state through toSmall and toBig. Pictures arrive through
 * EventBus events that set avFile. publish then runs a two-step Queue, first the picture upload
 * and then the post save, and afterwards shrinks the panel and flies the rocket off screen. render
 * must run before any toggle or publish, because it sets common, which every listener and
 * animation reads.
 */
package com.melnetro.secret.pub;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.SaveCallback;
import com.imocca.imocca.R;
import com.melnetro.activity.HeadCropActivity;
import com.melnetro.conf.astro.AstroConf;
import com.melnetro.dao.Secret;
import com.melnetro.event.HeadCropEvent;
import com.melnetro.event.vpic.UserPicEvent;
import com.melnetro.fragment.BaseFragment;
import com.melnetro.secret.data.SecretCommon;
import com.melnetro.secret.wo.util.SecretUtil;
import com.melnetro.task4.Queue;
import com.melnetro.task4.Queue.CallbackAdapter;
import com.melnetro.task4.Task;
import com.melnetro.utils.Toaster;
import com.melnetro.utils.Util;
import com.melnetro.vpic.VPicListActivity;
import com.melnetro.vpic.data.VPicData;
import com.melnetro.widget.sheet.ActionSheetDialog;
import com.melnetro.widget.sheet.ActionSheetDialog.OnSheetItemClickListener;
import com.melnetro.widget.sheet.ActionSheetDialog.SheetItemColor;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Acts as the click listener for the three type-choice views; the four-argument render registers
 * it.
 */
public class SecretPubFragment extends BaseFragment implements OnClickListener {

	RelativeLayout ratioLayout;
	ImageView ivImage;
	EditText etContent;
	View pubView;
	View loading;
	/**
	 * Delays the rocket reset after its flight by 250 ms.
	 */
	Handler mHandler = new Handler();

	SecretCommon common;
	/**
	 * True while the panel is full screen. toBig and toSmall set it, and the panel click and the
	 * initial back listener read it to choose a direction.
	 */
	boolean isBig;
	View root;
	View btClose;
	TextView tvNickname;
	ImageView ivHead;
	Secret secret;
	/**
	 * The picked picture waiting for upload. Null means publish uses a fixed default URL, and a
	 * successful publish sets it back to null.
	 */
	AVFile avFile = null;
	/**
	 * Translation captured when render runs, so the rocket can return there after its fly-away
	 * animation.
	 */
	float rocketOriX;
	float rocketOriY;
	/**
	 * Written by the first queue task in publish and read by the second, which relies on the queue
	 * running them in order.
	 */
	String picture;
	View qingGanQingSu_tv, tuCaoDaHui_tv, woXingWoXiu_tv;
	ImageView btRocket;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.secret_pub_fragment, container, false);
	}

	@Override
	public void findViews() {
		loading = findViewById(R.id.loading);
		root = findViewById(R.id.root);
		pubView = findViewById(R.id.pubView);
		ivImage = (ImageView) findViewById(R.id.ivImage);
		etContent = (EditText) findViewById(R.id.etContent);
		btClose = findViewById(R.id.btClose);
		ratioLayout = (RelativeLayout) findViewById(R.id.ratioLayout);
		tvNickname = (TextView) findViewById(R.id.tvNickname);
		ivHead = (ImageView) findViewById(R.id.ivHead);
	}

	@Override
	public void registerEvents() {
		EventBus.getDefault().register(this);
	}

	@Override
	public void init() {
		secret = SecretUtil.getInfo();
	}

	/**
	 * Sizes the panel to its small state: width is root_width minus 100 and height is 1.2 times
	 * that, centred horizontally. For example, root_width 1080 gives width 980, height 1176 and
	 * leftMargin 50, with a top margin of 97dp.
	 */
	public void render(final ImageView btRocket) {
		this.btRocket =btRocket;
		common = getSession().get(SecretCommon.class);

		rocketOriX = btRocket.getTranslationX();
		rocketOriY = btRocket.getTranslationY();

		int width = common.root_width - 100;
		int height = (int) (width * 1.2);
		LayoutParams params = (LayoutParams) pubView.getLayoutParams();
		params.width = width;
		params.height = height;
		params.leftMargin = (common.root_width - width) / 2;
		params.topMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 97, getResources()
						.getDisplayMetrics());
		pubView.requestLayout();

		// The publish button starts hidden; toBig fades it in and toSmall fades it out.
		common.btPub.setAlpha(0f);
		// Pivot at the centre so the arrow rotation in toBig and toSmall spins it in place.
		common.arrow.setPivotX(common.arrow.getWidth() / 2);
		common.arrow.setPivotY(common.arrow.getHeight() / 2);

		pubView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isBig) {
					toSmall();
				} else {
					toBig();
				}
			}
		});

		// Initial back behaviour. toBig and toSmall later replace this listener with fixed ones
		// for their state.
		common.btBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isBig) {
					toSmall();
				} else {
					getActivity().finish();
				}
			}
		});

		// A touch on the text in the small state expands the panel first. Passing the event back
		// to the EditText's own onTouchEvent keeps cursor placement and the keyboard working.
		etContent.setOnTouchListener(new OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (!isBig) {
						toBig();
					}
				}
				return etContent.onTouchEvent(event);
			}
		});

		// Close and a tap on the root hide the composer without clearing its text or picture.
		btClose.setOnClickListener(new OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				root.setVisibility(View.GONE);
			}
		});
		root.setOnClickListener(new OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				root.setVisibility(View.GONE);
			}
		});

		common.btPub.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AVAnalytics.onEvent(getContext(), "Android_ClickSecretCreate");// 统计秘密发布次数
				publish();
			}
		});

		// Requires a logged-in user. Reloads the identity and then toggles the type choices: it
		// shows them when woXingWoXiu_tv is not visible and hides them otherwise. The type views
		// are only set by the four-argument render, so this path needs that overload.
		btRocket.setOnClickListener(new OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				if (AVUser.getCurrentUser() == null) {
					toast("请先登录");
				} else {
					secret = SecretUtil.getInfo(); // publish writes the identity shown here
					tvNickname.setText(secret.getAstroName());
					ivHead.setImageResource(AstroConf.getResId(secret.getAstroCode()));

					bringPublishTypeView(woXingWoXiu_tv.getVisibility() != View.VISIBLE);
				}
			}
		});



	}

	/**
	 * Offers two sources. The camera path opens HeadCropActivity, whose result this fragment takes
	 * as a HeadCropEvent. The gallery path opens the picture list.
	 */
	public void selectPic() {
		new ActionSheetDialog(getContext())
				.builder()
				.setTitle("选择头像来源")
				.addSheetItem("拍照", SheetItemColor.Blue,
						new OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								startActivity(new Intent(getActivity(),
										HeadCropActivity.class));
							}
						})
				.addSheetItem("从相册选择", SheetItemColor.Blue,
						new OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								// Clears earlier checks and limits selection to one picture,
								// matching getFirstChecked in the UserPicEvent handler.
								VPicData.picEvent = new UserPicEvent();
								VPicData.clearCheckedPictures();
								VPicData.setMaxChecked(1);
								startActivity(new Intent(getActivity(),
										VPicListActivity.class));
							}
						}).show();
	}

	/**
	 * Reverses toBig over 800 ms. The panel goes from full screen (width root_width, top -200,
	 * height root height plus 200) back to card size. The picture margins go from 0 to 10dp, the
	 * publish button alpha from 1 to 0 and the arrow from -90 to 0 degrees. The listener lets a
	 * caller act when the shrink ends, as publish does.
	 */
	public void toSmall(final AnimatorListener listener) {
		isBig = false;
		ivImage.setClickable(false);
		// In the small state, back leaves the screen instead of shrinking.
		common.btBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		Util.softHide(etContent);

		int width = common.root_width - 100;
		int height = (int) (width * 1.2);
		int top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				97, getResources().getDisplayMetrics());
		PropertyValuesHolder ratioHolder = PropertyValuesHolder.ofFloat(
				"ratio", 1.2f, 0.5f);
		PropertyValuesHolder marginHolder = PropertyValuesHolder.ofInt(
				"margin",
				0,
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						10, getResources().getDisplayMetrics()));
		PropertyValuesHolder arrowAlpha = PropertyValuesHolder.ofFloat("alpha",
				1f, 0f);
		PropertyValuesHolder arrowRotate = PropertyValuesHolder.ofInt("rotate",
				-90, 0);
		PropertyValuesHolder topHolder = PropertyValuesHolder.ofInt("top", -200,
				top);
		PropertyValuesHolder widthHolder = PropertyValuesHolder.ofInt("width",
				common.root_width, width);
		PropertyValuesHolder heightHolder = PropertyValuesHolder.ofInt(
				"height", root.getHeight() + 200, height);
		ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(
				ratioHolder, marginHolder, arrowAlpha, arrowRotate, topHolder,
				widthHolder, heightHolder);
		animator.setDuration(800);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float ratio = (Float) animation.getAnimatedValue("ratio");
				int margin = (Integer) animation.getAnimatedValue("margin");
				float alpha = (Float) animation.getAnimatedValue("alpha");
				int rotate = (Integer) animation.getAnimatedValue("rotate");
				int top = (Integer) animation.getAnimatedValue("top");
				int width = (Integer) animation.getAnimatedValue("width");
				int height = (Integer) animation.getAnimatedValue("height");

				// Runs on every frame. leftMargin is recomputed from the current width so the
				// panel stays centred; width 1080 on a 1080 root gives 0.
				LayoutParams params = (LayoutParams) pubView.getLayoutParams();
				params.width = width;
				params.height = height;
				params.topMargin = top;
				params.leftMargin = (common.root_width - width) / 2;
				pubView.requestLayout();

				// The cast assumes ratioLayout sits in a LinearLayout; a different parent would
				// make it throw ClassCastException.
				android.widget.LinearLayout.LayoutParams picParams = (android.widget.LinearLayout.LayoutParams) ratioLayout
						.getLayoutParams();
				picParams.leftMargin = margin;
				picParams.rightMargin = margin;
				ratioLayout.requestLayout();

				common.arrow.setRotation(rotate);
				common.btPub.setAlpha(alpha);
			}
		});
		animator.addListener(listener);
		animator.start();
	}

	/**
	 * Shrinks with an empty listener when nothing needs to follow.
	 */
	public void toSmall() {
		toSmall(new AnimatorListenerAdapter() {

		});
	}

	/**
	 * Only in the big state does tapping the image open the picture chooser, and back then shrinks
	 * rather than finishes.
	 */
	public void toBig() {
		isBig = true;
		ivImage.setClickable(true);
		ivImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectPic();
			}
		});
		common.btBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				toSmall();
			}
		});

		int width = common.root_width - 100;
		int height = (int) (width * 1.2);
		int top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				97, getResources().getDisplayMetrics());
		// Pivot is reset here because the arrow's size may differ from what it was when render
		// ran.
		common.arrow.setPivotX(common.arrow.getWidth() / 2);
		common.arrow.setPivotY(common.arrow.getHeight() / 2);

		PropertyValuesHolder ratioHolder = PropertyValuesHolder.ofFloat(
				"ratio", 0.5f, 1.2f);
		PropertyValuesHolder marginHolder = PropertyValuesHolder.ofInt(
				"margin",
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						10, getResources().getDisplayMetrics()), 0);
		PropertyValuesHolder arrowAlpha = PropertyValuesHolder.ofFloat("alpha",
				0f, 1f);
		PropertyValuesHolder arrowRotate = PropertyValuesHolder.ofInt("rotate",
				0, -90);
		// Top -200 together with height root height plus 200 puts the panel's bottom edge exactly
		// at the root's bottom while the top runs 200 px past the upper edge.
		PropertyValuesHolder topHolder = PropertyValuesHolder.ofInt("top", top,
				-200);
		PropertyValuesHolder widthHolder = PropertyValuesHolder.ofInt("width",
				width, common.root_width);
		PropertyValuesHolder heightHolder = PropertyValuesHolder.ofInt(
				"height", height, root.getHeight() + 200);
		ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(
				ratioHolder, marginHolder, arrowAlpha, arrowRotate, topHolder,
				widthHolder, heightHolder);
		animator.setDuration(800);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float ratio = (Float) animation.getAnimatedValue("ratio");
				int margin = (Integer) animation.getAnimatedValue("margin");
				float alpha = (Float) animation.getAnimatedValue("alpha");
				int rotate = (Integer) animation.getAnimatedValue("rotate");
				int top = (Integer) animation.getAnimatedValue("top");
				int width = (Integer) animation.getAnimatedValue("width");
				int height = (Integer) animation.getAnimatedValue("height");

				LayoutParams params = (LayoutParams) pubView.getLayoutParams();
				params.width = width;
				params.height = height;
				params.topMargin = top;
				params.leftMargin = (common.root_width - width) / 2;
				pubView.requestLayout();

				android.widget.LinearLayout.LayoutParams picParams = (android.widget.LinearLayout.LayoutParams) ratioLayout
						.getLayoutParams();
				picParams.leftMargin = margin;
				picParams.rightMargin = margin;
				ratioLayout.requestLayout();

				common.arrow.setRotation(rotate);
				common.btPub.setAlpha(alpha);
			}
		});
		animator.start();
	}

	/**
	 * EventBus calls this on the main thread for a gallery pick. If the file is missing, avFile
	 * falls back to null so publish uses the default picture, but the preview is still attempted
	 * with the path.
	 */
	public void onEventMainThread(UserPicEvent ev) {
		String path = null;
		try {
			path = VPicData.getFirstChecked().path;
			avFile = AVFile.withFile("test.jpg", new File(path));
		} catch (FileNotFoundException e) {
			avFile = null;
		}
		// Decoding at 300 by 300 keeps the preview bitmap small.
		ImageLoader.getInstance().displayImage("file://" + path, ivImage,
				new ImageSize(300, 300));
	}

	/**
	 * Same flow for a cropped camera picture, taking the path from the event's URI and loading the
	 * preview at full size.
	 */
	public void onEventMainThread(HeadCropEvent ev) {
		String path = null;
		try {
			path = ev.imgUri.getPath();
			avFile = AVFile.withFile("test.jpg", new File(path));
		} catch (FileNotFoundException e) {
			avFile = null;
		}
		ImageLoader.getInstance().displayImage("file://" + path, ivImage);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Balances the register call in registerEvents so the bus drops this fragment.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Rejects empty text before doing any network work. Each queue task moves on by calling
	 * runNext or stops the chain with onFail, so the post is saved only after the picture step
	 * succeeds.
	 */
	public void publish() {
		final String content = etContent.getText().toString();
		if (TextUtils.isEmpty(content)) {
			toast("请输入秘密内容");
			return;
		}

		Queue queue = new Queue();
		queue.addTask(new Task(getContext()) {

			@Override
			public void run() {
				// With no picture, the default URL is used and the queue moves straight to the
				// save.
				if (avFile == null) {
					picture = "http://cdn.example/7dfa53d918956cf0.png";
					getQueue().runNext();
				} else {
					avFile.saveInBackground(new SaveCallback() {

						@Override
						public void done(AVException e) {
							if (e != null) {
								getQueue().onFail(e);
							} else {
								picture = avFile.getUrl();
								getQueue().runNext();
							}
						}
					});
				}
			}
		});
		queue.addTask(new Task(getContext()) {

			@Override
			public void run() {
				AVObject obj = AVObject.create("SecretUserPost");
				obj.put("picture", picture);
				obj.put("content", content);
				// The type is stored only when onClick has tagged root with 1, 2 or 3; otherwise
				// the field is left unset.
				if (root.getTag() != null) {
					obj.put("type", Integer.parseInt(root.getTag().toString()));
				}
				obj.put("secretNick", secret.getAstroName());
				// The avatar code is stored as a string by appending an empty string.
				obj.put("avatarType", secret.getAstroCode()+"");
				obj.put("authorID", AVUser.getCurrentUser().getObjectId());
				obj.saveInBackground(new SaveCallback() {

					@Override
					public void done(AVException e) {
						if (e != null) {
							getQueue().onFail(e);
						} else {
							getQueue().runNext();
						}
					}
				});
			}
		});
		// The loading view covers the whole run. On failure the text and picture stay, so the user
		// can publish again.
		queue.start(new CallbackAdapter() {

			@Override
			public void onStart(Queue queue) {
				loading.setVisibility(View.VISIBLE);
			}

			@Override
			public void done(Queue queue, Throwable e) {
				loading.setVisibility(View.GONE);
				if (e != null) {
					Util.handleErr(getContext(), e);
				} else {
					// On success the input is cleared before the animations, so a second tap
					// during the flight finds empty text.
					avFile = null;
					ivImage.setImageDrawable(null);
					etContent.setText(null);
					toSmall(new AnimatorListenerAdapter() {

						@Override
						public void onAnimationEnd(Animator animation) {
							root.setVisibility(View.GONE);
							// Moving up by screen height plus the rocket's own height takes it
							// fully off screen over 1500 ms, accelerating.
							float screenHeight = getResources()
									.getDisplayMetrics().heightPixels;
							ViewCompat
									.animate(btRocket)
									.translationY(
											-screenHeight - btRocket.getHeight())
									.setDuration(1500)
									.setInterpolator(
											new AccelerateInterpolator())
									.setListener(
											new ViewPropertyAnimatorListenerAdapter() {

												@Override
												public void onAnimationEnd(
														View view) {
													Toaster.getInstance()
															.showCenter(
																	getContext(),
																	"您的秘密已发往星空深处");
													// After the toast, the rocket snaps back to its
													// stored position and normal scale 250 ms later.
													mHandler.postDelayed(
															new Runnable() {

																@Override
																public void run() {
																	ViewCompat
																			.setTranslationX(
																					btRocket,
																					rocketOriX);
																	ViewCompat
																			.setTranslationY(
																					btRocket,
																					rocketOriY);
																	ViewCompat
																			.setScaleX(
																					btRocket,
																					1f);
																	ViewCompat
																			.setScaleY(
																					btRocket,
																					1f);
																}
															}, 250);
												}
											}).start();
						}
					});
				}
			}

		});
	}


	/**
	 * Stores the three type views and makes this fragment their click handler before the common
	 * setup.
	 */
	public void render(final ImageView btRocket,View qingGanQingSu_tv,View tuCaoDaHui_tv,View woXingWoXiu_tv) {
		this.qingGanQingSu_tv = qingGanQingSu_tv;
		this.tuCaoDaHui_tv = tuCaoDaHui_tv;
		this.woXingWoXiu_tv = woXingWoXiu_tv;
		tuCaoDaHui_tv.setOnClickListener(this);
		qingGanQingSu_tv.setOnClickListener(this);
		woXingWoXiu_tv.setOnClickListener(this);
		this.render(btRocket);
	}

	/**
	 * Offsets the delays so the views show in order (tuCaoDaHui at 0, qingGanQingSu at 100,
	 * woXingWoXiu at 200 ms) and hide in reverse. The rocket is re-enabled only by whichever view
	 * finishes last in each direction. With 300 ms animations, it stays disabled about 500 ms.
	 */
	private void bringPublishTypeView(final boolean isShow){
		//让秘密Fragment的btn不可用
		btRocket.setEnabled(false);
		//显示content图层需要考虑延迟效果，逆序显示
		tuCaoDaHui_tv.postDelayed(new Runnable() {
			@Override
			public void run() {
				startAnimInto(tuCaoDaHui_tv, isShow, new Runnable() {
					@Override
					public void run() {
						//隐藏动画完成后
						if (!isShow) {
							btRocket.setEnabled(true);
						}
					}
				});
			}
		}, isShow ? 0 : 200);

		qingGanQingSu_tv.postDelayed(new Runnable() {
			@Override
			public void run() {
				startAnimInto(qingGanQingSu_tv, isShow, new Runnable() {
					@Override
					public void run() {}
				});
			}
		}, 100);

		woXingWoXiu_tv.postDelayed(new Runnable() {
			@Override
			public void run() {
				startAnimInto(woXingWoXiu_tv, isShow, new Runnable() {
					@Override
					public void run() {
						//显示动画全部完成后
						if (isShow) {
							btRocket.setEnabled(true);
						}
					}
				});
			}
		}, isShow ? 200 : 0);
	}


	/**
	 * Each view slides in from its own offset: tuCaoDaHui from 80 px right, woXingWoXiu from 80 px
	 * left, qingGanQingSu from straight below, all starting 40 px lower. Showing animates from the
	 * offset to 0 and alpha from 0 to 1; hiding runs the reverse.
	 */
	private void startAnimInto(final View view,final boolean isShow,final Runnable runnable){
		float startTranslationX = 0;
		float startTranslationY = 40;
		switch (view.getId()){
			case R.id.qingGanQingSu_layout:
				startTranslationX= 0;
				break;
			case R.id.tuCaoDaHui_layout:
				startTranslationX = 80;
				break;
			case R.id.woXingWoXiu_layout:
				startTranslationX = -80;
				break;
		}
		Log.e("xxxxxxxxxxxxxxxx", "this is startTranslationX====" + startTranslationX);
		AnimatorSet set = new AnimatorSet();
		ValueAnimator animX = ObjectAnimator.ofFloat(view, "translationX",
				isShow ? startTranslationX : 0, isShow ? 0 : startTranslationX);
		ValueAnimator animY = ObjectAnimator.ofFloat(view, "translationY",
				isShow ? startTranslationY : 0, isShow ? 0 : startTranslationY);
		ValueAnimator animator = ObjectAnimator.ofFloat(view, "alpha",
				isShow ? 0f : 1f, isShow ? 1f : 0f);

		// 只给XY方向设置插值器，透明度不设。
		animX.setInterpolator(new AnticipateOvershootInterpolator(1));
		// Tension 1 gives a slight pull back at the start and a small overshoot at the end.
		animY.setInterpolator(new AnticipateOvershootInterpolator(1));

		// The set's duration applies to all three child animations.
		set.setDuration(300);
		set.addListener(new AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				// A view becomes visible before fading in and turns INVISIBLE only after fading
				// out. The rocket button uses woXingWoXiu_tv's visibility to choose show or hide.
				if (isShow) {
					view.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (!isShow) {
					view.setVisibility(View.INVISIBLE);
				}
				if(runnable != null){
					runnable.run();
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});
		set.playTogether(animator,animX,animY);

		set.start();
	}

	/**
	 * Maps the chosen view to the type code that publish reads from root's tag: tuCaoDaHui 1,
	 * qingGanQingSu 2, woXingWoXiu 3. An unknown id keeps the previous tag.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.qingGanQingSu_layout:
				root.setTag(2);
				break;
			case R.id.tuCaoDaHui_layout:
				root.setTag(1);
				break;
			case R.id.woXingWoXiu_layout:
				root.setTag(3);
				break;
		}
		//隐藏选择层
		bringPublishTypeView(false);
		//显示正文层
		root.setVisibility(View.VISIBLE);
		// Raises the fragment's view so the composer draws above sibling views.
		getView().bringToFront();
	}


}
