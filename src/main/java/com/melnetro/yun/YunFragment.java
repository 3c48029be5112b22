/*
 * Shows the daily horoscope screen for the current star sign. After its views are set up, the
 * fragment registers for sticky EventBus events, and each AstroCommon event stores the sign, adds
 * its icon, name and date range, then builds a query for today's Luck rows. Pull-to-refresh runs
 * that query, picks the row for this sign and adds its text and four scores to the screen. Buttons
 * open sharing, more forecasts, a daily view loaded through DailyQueue, and a secret section whose
 * banner list is fetched first and placed in the session.
 */
package com.melnetro.yun;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.imocca.imocca.R;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.mob.tools.utils.BitmapHelper;
import com.melnetro.astro.AstroActivity;
import com.melnetro.data.AstroList;
import com.melnetro.data.DataManager;
import com.melnetro.data.RuntimeData;
import com.melnetro.event.star.AstroEvent;
import com.melnetro.event.star.subs.AstroCommon;
import com.melnetro.fragment.BaseFragment;
import com.melnetro.lcloud.LcExceptionHandler;
import com.melnetro.main.MainActivity;
import com.melnetro.secret.SecretActivity;
import com.melnetro.share.beans.ShareActivity;
import com.melnetro.star.StarFragment;
import com.melnetro.utils.DateFormatter;
import com.melnetro.utils.Util;
import com.melnetro.widget.MaskLayout;
import com.melnetro.widget.YunshiWidget;
import com.melnetro.yun.daily.DailyActivity;
import com.melnetro.yun.more.YunActivity;
import com.melnetro.yun.queue.daily.DailyQueue;
import com.melnetro.yun.view.CloudView;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class YunFragment extends BaseFragment<MainActivity> implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener {

    /**
     * Set only by the AstroCommon event; onAstroChanged and onRefresh read it.
     */
    AstroList.Astro astro;

    public DateFormatter dateFormatter = new DateFormatter();
    public CloudView cloudView;
    ImageView ivBg;
    public View btShare;
    public View btYunshi;
    public TextView tvDate;
    View btDaily;
    public StarFragment starFragment;
    public MaskLayout mlContent;
    public MaskLayout mlStar;
    public MaskLayout mlStarName;
    public PullToRefreshLayout refreshLayout;
    public MaskLayout mlYunshi;
    /**
     * Built in onAstroChanged and run by onRefresh, so a refresh before the first AstroCommon
     * event would dereference null.
     */
    public AVQuery<AVObject> query;
    public Handler handler = new Handler();
    public View viewToShare;
    Handler mHandler = new Handler();
    View btSecret;

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.yun_fragment, container, false);
    }

    @Override
    public void findViews () {
        ivBg = (ImageView) getView().findViewById(R.id.ivBg);
        btShare = getView().findViewById(R.id.btShare);
        btYunshi = getView().findViewById(R.id.btYunshi);
        tvDate = (TextView) getView().findViewById(R.id.tvDate);
        btDaily = getView().findViewById(R.id.btDaily);
        starFragment = (StarFragment) getChildFragmentManager().findFragmentById(R.id.starFragment);
        refreshLayout = (PullToRefreshLayout) getView().findViewById(R.id.pullView);
        ivLiuDongYun = (ImageView) getView().findViewById(R.id.ivLiuDongYun);
        ivSecretBtRecket = (ImageView) getView().findViewById(R.id.secret_bt_recket);
        mlYunshi = (MaskLayout) getView().findViewById(R.id.mlYunshi);
        mlStar = (MaskLayout) getView().findViewById(R.id.mlStar);
        mlStarName = (MaskLayout) getView().findViewById(R.id.mlStarName);
        mlContent = (MaskLayout) getView().findViewById(R.id.mlContent);
        viewToShare = getView().findViewById(R.id.viewToShare);
        cloudView = (CloudView) getView().findViewById(R.id.cloudView);
        btSecret = getView().findViewById(R.id.btSecret);
    }

    YunshiWidget yunshiWidget;
    ImageView ivLiuDongYun;

    Animation ivLAnimation;
    Animation ivSecretBtAnimationOne;
    Animation ivSecretBtAnimationTwo;
    ImageView ivSecretBtRecket;
    @Override
    public void registerEvents () {
        startAnimation();
        btShare.setOnClickListener(this);
        btYunshi.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        btDaily.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                daily();
            }
        });

        btSecret.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                fetchSecretBanner();
            }
        });
    }


    /**
     * The rocket view loops forever between two animations. When the first one ends, a freshly
     * loaded second one starts, and when that ends the first one starts again. Because the first
     * one's listener stays attached, a new second animation is loaded on each cycle.
     */
    private void startAnimation () {
        ivLAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.yun_anim_1);
        ivLiuDongYun.startAnimation(ivLAnimation);
        ivSecretBtAnimationOne = AnimationUtils.loadAnimation(getContext(),R.anim.secret_anim_1);
        ivSecretBtRecket.startAnimation(ivSecretBtAnimationOne);
        // 两段动画交替播放，形成循环
        ivSecretBtAnimationOne.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart (Animation animation) {

            }

            @Override
            public void onAnimationEnd (Animation animation) {

                ivSecretBtAnimationTwo = AnimationUtils.loadAnimation(getContext(), R.anim.secret_anim_2);
                ivSecretBtRecket.startAnimation(ivSecretBtAnimationTwo);
                ivSecretBtAnimationTwo.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart (Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd (Animation animation) {
                        ivSecretBtRecket.startAnimation(ivSecretBtAnimationOne);
                    }

                    @Override
                    public void onAnimationRepeat (Animation animation) {

                    }
                });

            }

            @Override
            public void onAnimationRepeat (Animation animation) {

            }
        });
    }

    /**
     * Loading is shown before the query and hidden in its callback whatever the outcome. Only
     * banners with isTraditional false are fetched. On success the list goes into the session
     * under "secretBanners" before SecretActivity starts, so it is already there when the activity
     * starts.
     */
    public void fetchSecretBanner () {
        getActivity_().showLoading();
        AVQuery<AVObject> query = new AVQuery<AVObject>("SecretBanner");
        query.whereEqualTo("isTraditional", false);
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done (List<AVObject> list, AVException e) {
                getActivity_().hideLoading();
                if (e != null) {
                    Util.handleErr(getContext(), e);
                } else {
                    getSession().put("secretBanners", list);
                    startActivity(new Intent(getContext(), SecretActivity.class));
                }
            }
        });
    }

    @Override
    public void init () {
        ivBg.setImageResource(R.drawable.jinriyunshibeijing_480x840_new);
        // Registration is posted to the view's queue so that it runs after the view is attached.
        // Because it is sticky, the last AstroCommon event already posted is delivered at once and
        // fills in the screen.
        getView().findViewById(R.id.yunshiL).post(new Runnable() {
            @Override
            public void run () {
                EventBus.getDefault().registerSticky(YunFragment.this);
            }
        });
    }

    @Override
    public void onClick (View v) {
        switch (v.getId()) {
            case R.id.ivStar: {
                // Puts a fresh AstroCommon with code -1 and no sign into the session under the
                // AstroEvent key before the sign picker opens.
                getSession().put(AstroEvent.class, new AstroCommon(-1, null));
                startActivity(new Intent(getContext(), AstroActivity.class));
                getActivity().overridePendingTransition(R.anim.xingzuo_pull_down, R.anim.none);
                break;
            }

            case R.id.btShare: {
                // The link carries the current sign code from RuntimeData and a fixed type of "1".
                // The same link goes into both the text and the share URL.
                String url = String.format("http://www.share.example:8081/app/mlucks/horoscopenom?xzId=%s&isSee=false&type=%s", DataManager.getInstance().get(RuntimeData.class).starCode, "1");
                OnekeyShare share = new OnekeyShare();
                share.setTitle("摩卡星座 运势分享");
                share.setText("这是我的运势 求点评\n" + url);
                // If the snapshot of viewToShare cannot be saved, the error is only printed and
                // sharing goes on without an image.
                try {
                    share.setImagePath(BitmapHelper.saveViewToImage(viewToShare));
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                share.setUrl(url);
                // The configured share and its type are handed to ShareActivity through static
                // fields, so they must be set before the activity starts.
                ShareActivity.share = share;
                ShareActivity.share_type = 4;
                startActivity(new Intent(getContext(), ShareActivity.class));
                getActivity().overridePendingTransition(-1, -1);
                break;
            }

            case R.id.btYunshi:
                startActivity(new Intent(getContext(), YunActivity.class));
                break;
        }
    }

    @Override
    public void onDestroy () {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread because of the method name, so the view changes below
     * do not need a posted runnable.
     */
    public void onEventMainThread (AstroCommon ev) {
        this.astro = ev.astro;
        onAstroChanged();
    }

    @Override
    public void onResume () {
        super.onResume();
        cloudView.onResume();
    }

    private void onAstroChanged () {
        ImageView ivStar = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.common_star, null);
        ivStar.setImageResource(astro.getXingzuo_resId());
        ivStar.setOnClickListener(this);
        mlStar.addView(ivStar);

        TextView tvStarName = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.common_star_name, null);
        tvStarName.setText(String.format("%s %s %s", astro.getXingzuo_date_start(), astro.getXingzuo_name(), astro.getXingzuo_date_end()));
        mlStarName.addView(tvStarName);

        // For example, March 5 shows as "03.05".
        tvDate.setText(dateFormatter.apply("MM.dd").format(new Date()));

        query = new AVQuery<AVObject>("Luck");
        // A result cached within the last day is used before the network is tried. The query
        // matches rows by today's date as yyyy-MM-dd, for example "2024-03-05".
        query.setCachePolicy(AVQuery.CachePolicy.CACHE_ELSE_NETWORK);
        query.setMaxCacheAge(TimeUnit.DAYS.toMillis(1));
        query.whereEqualTo("date", dateFormatter.apply("yyyy-MM-dd").format(new Date()));
        // Which refresh call is made depends on whether a cached result for this query already
        // exists.
        if (query.hasCachedResult()) {
            refreshLayout.forceRefresh();
        } else {
            refreshLayout.autoRefresh();
        }
    }

    boolean isDirty;

    @Override
    public void onRefresh (final PullToRefreshLayout pullToRefreshLayout) {
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done (List<AVObject> list, AVException e) {
                // The pull view is marked as succeeded even when the query fails; failures are
                // reported only through the network-error message.
                refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                if (e == null) {
                    AVObject avObject = null;
                    for (AVObject l : list) {
                        // The first row whose xingzuo text equals the sign code as a string is
                        // used, for example code 3 matches "3". If no row matches, nothing is
                        // added.
                        if (l.getString("xingzuo").equals(String.valueOf(astro.getCode()))) {
                            avObject = l;
                            break;
                        }
                    }
                    if (avObject != null) {
                        TextView tvContent = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.common_content, null);
                        tvContent.setText(avObject.getString("content"));
                        tvContent.setGravity(Gravity.CENTER_VERTICAL);
                        mlContent.addView(tvContent, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

                        yunshiWidget = (YunshiWidget) LayoutInflater.from(getContext()).inflate(R.layout.common_yunshi, null);
                        yunshiWidget.astro = astro;
                        // Scores are stored as strings and parsed here, so a non-numeric value
                        // throws NumberFormatException inside the callback.
                        yunshiWidget.loveScore = Integer.valueOf(avObject.getString("LoveScore"));
                        yunshiWidget.jobScore = Integer.valueOf(avObject.getString("JobScore"));
                        yunshiWidget.healthScore = Integer.valueOf(avObject.getString("HealthScore"));
                        yunshiWidget.moneyScore = Integer.valueOf(avObject.getString("MoneyScore"));
                        // The widget is added through mlYunshi's message queue instead of inside
                        // the query callback.
                        mlYunshi.post(new Runnable() {
                            @Override
                            public void run () {
                                mlYunshi.addView(yunshiWidget);
                            }
                        });
                    }
                } else {
                    LcExceptionHandler.getDefault().showNetworkError(getContext());
                }
            }
        });
    }

    @Override
    public void onLoadMore (PullToRefreshLayout pullToRefreshLayout) {
        // Load-more is finished at once as successful, because there is nothing more to load.
        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
    }

    @Override
    public void onPause () {
        super.onPause();
        cloudView.onPause();
    }

    /**
     * The queue shows loading when it starts and hides it in done(). DailyActivity opens only when
     * done() gets no error; otherwise a network error is shown.
     */
    private void daily () {
        DailyQueue queue = new DailyQueue(getContext()) {
            @Override
            public void onStart () {
                getActivity_().showLoading();
            }

            @Override
            public void done (Throwable e) {
                getActivity_().hideLoading();
                if (e != null) {
                    LcExceptionHandler.getDefault().showNetworkError(getContext());
                } else {
                    startActivity(new Intent(getContext(), DailyActivity.class));
                }
            }
        };
        queue.fetchInBackground();
    }
}
