/*
 * Presents a panel of share targets that slides up on open and slides down before any exit.
 * Tapping a target looks up the ShareSDK platform and registers this activity as its listener.
 * Only after the slide-down ends does it hand that target to the static OnekeyShare instance, show
 * it and finish. Cancel reuses the same slide-down and just finishes. Platform errors come back
 * through onError, which shows a centered toast for two kinds of failure.
 */
package com.melnetro.share.beans;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;
import cn.sharesdk.wechat.utils.WechatFavoriteNotSupportedException;
import cn.sharesdk.wechat.utils.WechatTimelineNotSupportedException;

import com.imocca.imocca.R;
import com.melnetro.utils.Toaster;

import java.util.HashMap;

public class ShareActivity extends Activity implements PlatformActionListener {
	private View btCancel;
	private View btSina;
	private View panel;
	private Animation showAnim;
	private Animation hideAnim;
	/**
	 * Looked up anew on each tap; registering this activity as its listener routes that platform's
	 * errors to onError.
	 */
	private Platform mPlat;
	public static Bitmap imageData;
	/**
	 * Applied to the share params of every share started from this screen, through the customize
	 * callback set in share().
	 */
	public static int share_type;
	/**
	 * Read without a null check when the slide-down ends in share(), so it must be assigned before
	 * a target button can be tapped.
	 */
	public static OnekeyShare share;
	private View btWechat;
	private View btQQ;
	private View btWechatFriend;
	private View btWechatFavriate;
	private View btQZone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViews();
		bindEvents();
		loadAnimations();
		showPanel();
	}

	/**
	 * 找到View
	 */
	private void findViews() {
		setContentView(R.layout.share);
		btCancel = findViewById(R.id.btCancel);
		panel = findViewById(R.id.cardView);
		btSina = findViewById(R.id.btSina);
		btWechat = findViewById(R.id.btWechat);
		btWechatFriend = findViewById(R.id.btWechatFriend);
		btWechatFavriate = findViewById(R.id.btWechatFavriate);
		btQQ = findViewById(R.id.btQQ);
		btQZone = findViewById(R.id.btQZone);
	}

	/**
	 * 绑定点击事件
	 */
	private void bindEvents() {
		btCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// hideAnim is one shared Animation, so each tap replaces its listener; the last
				// listener set decides whether the slide-down only closes the screen or starts a
				// share.
				hideAnim.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						finish();
					}
				});
				panel.startAnimation(hideAnim);
			}
		});
		btSina.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				share(SinaWeibo.NAME);
			}
		});
		btWechat.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				share(Wechat.NAME);
			}
		});
		btWechatFriend.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				share(WechatMoments.NAME);
			}
		});
		btWechatFavriate.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				share(WechatFavorite.NAME);
			}
		});
		btQQ.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				share(QQ.NAME);
			}
		});
		btQZone.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				share(QZone.NAME);
			}
		});
	}

	// 加载动画
	private void loadAnimations() {
		showAnim = AnimationUtils.loadAnimation(this, R.anim.share_pull_up);
		hideAnim = AnimationUtils.loadAnimation(this, R.anim.share_pull_down);
		// Cancel and every share button install their own listener before starting hideAnim,
		// replacing this empty one.
		hideAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
	}

	// 显示面板
	private void showPanel() {
		panel.startAnimation(showAnim);
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {

	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		// A SinaWeibo failure of any kind gets a toast; other platforms get one only when the
		// throwable is one of the three WeChat client exceptions, and every other error stays
		// silent.
		if (platform.getName().equals(SinaWeibo.NAME)) {
			// Posted to the UI thread so the toast is shown from the main thread, whichever thread
			// delivers the callback.
			this.runOnUiThread(new Runnable() {
				public void run() {
					Toaster.getInstance().showCenter(
							ShareActivity.this,
							"\u5fae\u535a\u672a\u5b89\u88c5\u6216\u7248\u672c\u8fc7\u4f4e");
				}

			});
		} else if (t instanceof WechatClientNotExistException
				|| t instanceof WechatFavoriteNotSupportedException
				|| t instanceof WechatTimelineNotSupportedException) {
			this.runOnUiThread(new Runnable() {
				public void run() {
					Toaster.getInstance().showCenter(
							ShareActivity.this,
							"\u5fae\u4fe1\u672a\u5b89\u88c5\u6216\u7248\u672c\u8fc7\u4f4e");
				}

			});
		}
	}

	@Override
	public void onCancel(Platform platform, int action) {
	}

	private void share(final String plat) {
		mPlat = ShareSDK.getPlatform(plat);
		mPlat.setPlatformActionListener(this);
		hideAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Deferred to the end of the slide-down so the OnekeyShare UI appears only after
				// the panel has left the screen.
				share.setPlatform(plat);
				share.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
					@Override
					public void onShare(Platform platform, Platform.ShareParams params) {
						// The callback runs when the share is made, so share_type is read then,
						// not when the button was tapped.
						params.setShareType(share_type);
					}
				});
				share.show(ShareActivity.this);

				finish();
				// Zero for both resources turns off the exit transition, so closing this screen
				// does not animate over the share UI just shown.
				overridePendingTransition(0, 0);
			}
		});
		panel.startAnimation(hideAnim);
	}
}
