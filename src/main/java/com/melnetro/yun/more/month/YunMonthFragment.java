/*
 * Shows the month's luck for the user's star sign. When a sticky AstroCommon event arrives from
 * EventBus, it adds the sign's picture and name and builds a query on the LuckMonth class for the
 * current year-month; the pull-to-refresh callback then fills in the text and four scores for the
 * matching sign. init starts the background images and defers the sticky registration.
 * onAstroChanged must run before any refresh, since onRefresh uses the query and astro it sets;
 * onDestroy unregisters from EventBus.
 */
package com.melnetro.yun.more.month;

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

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class YunMonthFragment extends BaseFragment< YunActivity > implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener
{
	/**
	 * Built in onAstroChanged and null until then.
	 */
	public AVQuery< AVObject > query;
	public PullToRefreshLayout refreshLayout;
	public MaskLayout mlYunshi, mlStar, mlStarName, mlContent;
	ImageView ivBg, ivCloud;
	Handler mHandler = new Handler();
	boolean isDirty;
	AstroList.Astro astro;
	YunshiWidget yunshiWidget;

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		// Inflates the week layout; findViews expects it to hold every id looked up there.
		return inflater.inflate( R.layout.yun_week_fragment, container, false );
	}

	@Override
	public void findViews()
	{
		refreshLayout = (PullToRefreshLayout) getView().findViewById( R.id.pullView );
		mlYunshi = (MaskLayout) getView().findViewById( R.id.mlYunshi );
		mlStar = (MaskLayout) getView().findViewById( R.id.mlStar );
		mlStarName = (MaskLayout) getView().findViewById( R.id.mlStarName );
		mlContent = (MaskLayout) getView().findViewById( R.id.mlContent );
		ivBg = (ImageView) getView().findViewById( R.id.ivBg );
		ivCloud = (ImageView) getView().findViewById( R.id.ivCloud );
	}

	@Override
	public void registerEvents()
	{
		refreshLayout.setOnRefreshListener( this );
	}

	@Override
	public void init()
	{
		// Both images are loaded at most 500 by 500 pixels and kept in Glide's disk cache.
		Glide.with( getContext() ).load( R.drawable.jinriyunshibeijing_480x840_new_tomorrow ).diskCacheStrategy( DiskCacheStrategy.ALL ).override( 500, 500 ).into( ivBg );
		Glide.with( getContext() ).load(R.drawable.yun_new).diskCacheStrategy(DiskCacheStrategy.ALL).override(500, 500).into(ivCloud);

		// Registration is posted to the view's message queue, so the sticky AstroCommon is
		// delivered only after init has returned and the views are bound.
		getView().post( new Runnable()
		{
			@Override
			public void run()
			{
				EventBus.getDefault().registerSticky( YunMonthFragment.this );
			}
		} );
	}

	@Override
	public void onClick( View v )
	{
		switch ( v.getId() )
		{
			case R.id.ivStar: // 点击星图
				// Stores a new AstroCommon built with -1 and null in the session under the
				// AstroEvent key before AstroActivity opens.
				getSession().put( AstroEvent.class, new AstroCommon( -1, null ) );
				startActivity( new Intent( getContext(), AstroActivity.class ) );
				getActivity().overridePendingTransition( R.anim.xingzuo_pull_down, R.anim.none );
				break;
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		// Pairs with the sticky registration made in init.
		EventBus.getDefault().unregister( this );
	}

	/**
	 * Called on the main thread for each AstroCommon, including the sticky one delivered at
	 * registration, so views can be changed directly.
	 */
	public void onEventMainThread( AstroCommon ev )
	{
		astro = ev.astro;
		onAstroChanged();
	}

	private void onAstroChanged()
	{
		// star
		ImageView ivStar = (ImageView) LayoutInflater.from( getContext() ).inflate( R.layout.common_star, null );
		Glide.with( getContext() ).load( astro.getXingzuo_resId() ).diskCacheStrategy( DiskCacheStrategy.ALL ).override( 50, 50 ).into( ivStar );
		ivStar.setOnClickListener( this );
		mlStar.addView( ivStar );

		// star name
		TextView tvStarName = (TextView) LayoutInflater.from( getContext() ).inflate( R.layout.common_star_name, null );
		// Shows the start date, sign name and end date, separated by spaces.
		tvStarName.setText( String.format( "%s %s %s", astro.getXingzuo_date_start(), astro.getXingzuo_name(), astro.getXingzuo_date_end() ) );
		mlStarName.addView( tvStarName );

		query = new AVQuery<>( "LuckMonth" );
		// A cached result up to one day old is used before going to the network.
		query.setCachePolicy( AVQuery.CachePolicy.CACHE_ELSE_NETWORK );
		query.setMaxCacheAge( TimeUnit.DAYS.toMillis( 1 ) );
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH counts from 0, so month index 2 becomes "03" and the filter reads the
		// year, a dash, then "03".
		query.whereEqualTo( "date", c.get( Calendar.YEAR ) + "-" + String.format( "%02d", c.get( Calendar.MONTH ) + 1 ) );

		if ( query.hasCachedResult() )
		{
			refreshLayout.forceRefresh();
		}
		else
		{
			refreshLayout.autoRefresh();
		}
	}

	@Override
	public void onRefresh( final PullToRefreshLayout pullToRefreshLayout )
	{
		query.findInBackground( new FindCallback< AVObject >()
		{
			@Override
			public void done( List< AVObject > avObjects, AVException avException )
			{
				// The refresh is finished with SUCCEED before the result is checked, so a failed
				// query ends it the same way.
				refreshLayout.refreshFinish( PullToRefreshLayout.SUCCEED );

				if ( avException == null )
				{
					AVObject luck = null;
					// Takes the first row whose xingzuo string equals the sign code as text, e.g.
					// code 5 matches "5"; with no match nothing is added.
					for ( AVObject temp : avObjects )
					{
						if ( temp.getString( "xingzuo" ).equals( String.valueOf( astro.getCode() ) ) )
						{
							luck = temp;
							break;
						}
					}

					if ( luck != null )
					{
						TextView tvContent = (TextView) LayoutInflater.from( getContext() ).inflate( R.layout.common_content, null );
						tvContent.setText( luck.getString( "content1" ) );
						mlContent.addView( tvContent );

						yunshiWidget = (YunshiWidget) LayoutInflater.from( getContext() ).inflate( R.layout.common_yunshi_2, null );
						yunshiWidget.astro = astro;
						// Scores are stored as strings and parsed here; a non-numeric or missing
						// value throws inside the callback.
						yunshiWidget.loveScore = Integer.valueOf( luck.getString( "LoveScore" ) );
						yunshiWidget.jobScore = Integer.valueOf( luck.getString( "JobScore" ) );
						yunshiWidget.healthScore = Integer.valueOf( luck.getString( "HealthScore" ) );
						yunshiWidget.moneyScore = Integer.valueOf( luck.getString( "MoneyScore" ) );
						mlYunshi.addView( yunshiWidget );

					}
				}
				else
				{
					// Only a non-null exception reports a network error; an empty result just
					// shows nothing.
					LcExceptionHandler.getDefault().showNetworkError( getContext() );
				}
			}
		} );
	}

	@Override
	public void onLoadMore( PullToRefreshLayout pullToRefreshLayout )
	{

	}
}
