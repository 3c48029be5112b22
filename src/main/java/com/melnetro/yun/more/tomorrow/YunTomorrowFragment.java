/*
 * Shows tomorrow's horoscope text and four scores for the zodiac sign carried by a sticky
 * AstroCommon event, read from the cloud "Luck" class. findViews, registerEvents and init wire the
 * layout, the refresh listener and the images, and init queues the sticky EventBus registration.
 * The latest AstroCommon then reaches onEventMainThread, which stores the sign, fills the sign
 * icon and name, and builds the query for tomorrow's date. The pull-to-refresh callback onRefresh
 * runs that query and adds the matching row's text and score widget. The astro and query fields
 * are shared between these steps, so onRefresh relies on onAstroChanged having run first.
 */
package com.melnetro.yun.more.tomorrow;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.imocca.imocca.R;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.melnetro.astro.AstroActivity;
import com.melnetro.data.AstroList;
import com.melnetro.event.star.AstroEvent;
import com.melnetro.event.star.subs.AstroCommon;
import com.melnetro.fragment.BaseFragment;
import com.melnetro.lcloud.LcExceptionHandler;
import com.melnetro.widget.MaskLayout;
import com.melnetro.widget.YunshiWidget;
import com.melnetro.yun.more.YunActivity;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class YunTomorrowFragment extends BaseFragment<YunActivity> implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener {
    public PullToRefreshLayout refreshLayout;
    public MaskLayout mlYunshi;
    public MaskLayout mlStar;
    public MaskLayout mlStarName;
    public MaskLayout mlContent;

    Handler mHandler = new Handler();
    ImageView ivBg;
    ImageView ivCloud;

    public AVQuery<AVObject> query;

    boolean isDirty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates yun_week_fragment, the same layout as the weekly fragment, so both depend on
        // the same view ids looked up in findViews.
        return inflater.inflate(R.layout.yun_week_fragment, container, false);
    }

    @Override
    public void findViews() {
        refreshLayout = (PullToRefreshLayout) getView().findViewById(R.id.pullView);
        mlYunshi = (MaskLayout) getView().findViewById(R.id.mlYunshi);
        mlStar = (MaskLayout) getView().findViewById(R.id.mlStar);
        mlStarName = (MaskLayout) getView().findViewById(R.id.mlStarName);
        mlContent = (MaskLayout) getView().findViewById(R.id.mlContent);
        ivBg = (ImageView) getView().findViewById(R.id.ivBg);
        ivCloud = (ImageView) getView().findViewById(R.id.ivCloud);
    }

    @Override
    public void registerEvents() {
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void init() {
        // Both background images go through Glide with all cache levels enabled and are downscaled
        // to at most 500 by 500 pixels.
        Glide.with(getContext()).load(R.drawable.jinriyunshibeijing_480x840_new_tomorrow).diskCacheStrategy(DiskCacheStrategy.ALL).override(500,500).into(ivBg);
        Glide.with(getContext()).load(R.drawable.yun_new).diskCacheStrategy(DiskCacheStrategy.ALL).override(500, 500).into(ivCloud);

        // Registration is posted to the view's message queue, so a stored sticky AstroCommon is
        // delivered only after init has returned; registerSticky passes that last event straight
        // to onEventMainThread.
        getView().post(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().registerSticky(YunTomorrowFragment.this);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivStar:
                // Before AstroActivity starts, the session holds an AstroCommon with code -1 and
                // no sign under the AstroEvent key; the new screen enters with a pull-down
                // animation and the old one leaves with none.
                getSession().put(AstroEvent.class, new AstroCommon(-1, null));
                startActivity(new Intent(getContext(), AstroActivity.class));
                getActivity().overridePendingTransition(R.anim.xingzuo_pull_down, R.anim.none);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the bus from calling this fragment once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    AstroList.Astro astro;

    /**
     * EventBus calls this on the main thread for each posted AstroCommon, including the sticky one
     * replayed at registration, so the view updates below need no thread switch.
     */
    public void onEventMainThread(AstroCommon ev){
        astro = ev.astro;
        onAstroChanged();
    }


    YunshiWidget yunshiWidget;

    private void onAstroChanged() {
        // 星座图片
        ImageView ivStar = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.common_star, null);
        // The icon is scaled to 50 by 50 and given this fragment as click listener; onClick reacts
        // only if common_star gives the view the ivStar id.
        Glide.with(getContext()).load(astro.getXingzuo_resId()).diskCacheStrategy(DiskCacheStrategy.ALL).override(50, 50).into(ivStar);
        ivStar.setOnClickListener(this);
        mlStar.addView(ivStar);

        // 星座文字
        TextView tvStarName = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.common_star_name, null);
        // Label text is start date, name and end date separated by single spaces.
        tvStarName.setText(String.format("%s %s %s", astro.getXingzuo_date_start(), astro.getXingzuo_name(), astro.getXingzuo_date_end()));
        mlStarName.addView(tvStarName);

        query = new AVQuery<AVObject>("Luck");
        // A cached result younger than one day is used first; the network is queried only when
        // there is none.
        query.setCachePolicy(AVQuery.CachePolicy.CACHE_ELSE_NETWORK);
        query.setMaxCacheAge(TimeUnit.DAYS.toMillis(1));
        Calendar c = Calendar.getInstance();
        // Adding one day rolls over month and year, so the last day of a month yields the first
        // day of the next; the yyyy-MM-dd key uses the device's default time zone.
        c.add(Calendar.DATE, 1);
        query.whereEqualTo("date", new SimpleDateFormat("yyyy-MM-dd").format(c.getTimeInMillis()));
        if (query.hasCachedResult())
            refreshLayout.forceRefresh();
        else refreshLayout.autoRefresh();
    }

    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        // Uses the query built in onAstroChanged; the result fills the content and score
        // containers.
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                // The indicator is closed with SUCCEED before the error check, so it ends the same
                // way whether or not the fetch failed.
                refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                if (e == null) {
                    AVObject res = null;
                    for (AVObject temp : list) {
                        // Rows hold the sign as a decimal string, so a code of 3 matches xingzuo
                        // "3"; the first match wins.
                        if (temp.getString("xingzuo").equals(String.valueOf(astro.getCode()))) {
                            res = temp;
                            break;
                        }
                    }
                    // With no matching row nothing is added.
                    if (null != res) {
                        // 文案
                        TextView tvContent = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.common_content, null);
                        tvContent.setText(res.getString("content"));
                        mlContent.addView(tvContent);

                        // 运势
                        yunshiWidget = (YunshiWidget) LayoutInflater.from(getContext()).inflate(R.layout.common_yunshi_2, null);
                        yunshiWidget.astro = astro;
                        // Each score column holds a numeric string parsed by Integer.valueOf; a
                        // value that is not a number throws before the widget is added.
                        yunshiWidget.loveScore = Integer.valueOf(res.getString("LoveScore"));
                        yunshiWidget.jobScore = Integer.valueOf(res.getString("JobScore"));
                        yunshiWidget.healthScore = Integer.valueOf(res.getString("HealthScore"));
                        yunshiWidget.moneyScore = Integer.valueOf(res.getString("MoneyScore"));
                        mlYunshi.addView(yunshiWidget);
                    }
                } else
                    LcExceptionHandler.getDefault().showNetworkError(getContext());
            }
        });
    }

    /**
     * Loading more is not supported; only the pull-down refresh fetches data.
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // do nothing
    }

}
