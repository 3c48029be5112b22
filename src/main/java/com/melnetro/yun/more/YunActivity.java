/*
 * Hosts three pages (tomorrow, week, month) in a ViewPager, keeps a ButtonGroup of tab buttons in
 * step with the page shown, and shares a snapshot with a link built from the current page. Page
 * changes flow through onPageSelected, which updates share_link_type, the button group and a
 * sticky PageEvent on EventBus. findViews wires the pager listener, init fills the pager and the
 * group, and onClick handles back and share.
 */
package com.melnetro.yun.more;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.imocca.imocca.R;
import com.mob.tools.utils.BitmapHelper;
import com.melnetro.activity.BaseFragmentActivity;
import com.melnetro.data.DataManager;
import com.melnetro.data.RuntimeData;
import com.melnetro.share.beans.ShareActivity;
import com.melnetro.widget.sheet.button.ButtonGroup;
import com.melnetro.yun.more.events.PageEvent;
import com.melnetro.yun.more.month.YunMonthFragment;
import com.melnetro.yun.more.tomorrow.YunTomorrowFragment;
import com.melnetro.yun.more.week.YunWeekFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class YunActivity extends BaseFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener
{
	public ViewPager viewPager;
	public View btBack, btTomorrow, btWeek, btMonth, btShare, viewToShare;
	/**
	 * A page's pager position equals its index in this list, which the button handlers and
	 * onPageSelected rely on.
	 */
	public List< Fragment > fragments = new ArrayList<>();

	@Override
	public void findViews()
	{
		setContentView( R.layout.yun_activity );

		viewPager = (ViewPager) findViewById( R.id.viewPager );
		btBack = findViewById( R.id.btBack );
		btTomorrow = findViewById( R.id.btTomorrow );
		btWeek = findViewById( R.id.btWeek );
		btMonth = findViewById( R.id.btMonth );
		btShare = findViewById( R.id.btShare );
		viewToShare = findViewById( R.id.viewToShare );

		viewPager.addOnPageChangeListener( this );
	}

	@Override
	public void registerEvents()
	{
		btBack.setOnClickListener( this );
		btShare.setOnClickListener( this );
	}

	@Override
	public void init()
	{
		fragments.add( new YunTomorrowFragment() );
		fragments.add( new YunWeekFragment() );
		fragments.add( new YunMonthFragment() );
		// A limit of 3 with three pages keeps every fragment alive while off screen, so none is
		// destroyed and rebuilt on swipes.
		viewPager.setOffscreenPageLimit( 3 );

		viewPager.setAdapter( new FragmentPagerAdapter( getSupportFragmentManager() )
		{
			@Override
			public Fragment getItem( int position )
			{
				return fragments.get( position );
			}

			@Override
			public int getCount()
			{
				return fragments.size();
			}
		} );

		// Each button is paired with a handler that moves the pager to that button's index, 0 to
		// 2.
		btnGroup = new ButtonGroup();
		btnGroup.add( btTomorrow, new ButtonGroup.EventsHandler()
		{
			@Override
			public void onButtonSelect( View button )
			{
				viewPager.setCurrentItem( 0 );
			}
		} );

		btnGroup.add( btWeek, new ButtonGroup.EventsHandler()
		{
			@Override
			public void onButtonSelect( View button )
			{
				viewPager.setCurrentItem( 1 );
			}
		} );

		btnGroup.add( btMonth, new ButtonGroup.EventsHandler()
		{
			@Override
			public void onButtonSelect( View button )
			{
				viewPager.setCurrentItem( 2 );
			}
		} );

		// Runs the tomorrow button's click in code once all three buttons are in the group.
		btTomorrow.performClick();
	}

	/**
	 * Declared here but first assigned in init; onPageSelected uses it, so it needs init to have
	 * run.
	 */
	ButtonGroup btnGroup;

	@Override
	public void onClick( View v )
	{
		switch ( v.getId() )
		{
			case R.id.btBack:
				finish();
				break;

			case R.id.btShare:
				// The link carries the star code from RuntimeData and the type of the page shown.
				String url = String.format( "http://www.horoscope-app.example:8081/imocca/mlucks/horoscopenom?xzId=%s&isSee=false&type=%s",
						DataManager.getInstance().get( RuntimeData.class ).starCode, share_link_type );

				// The text puts the link after a line break, and the same link is set as both the
				// URL and the title URL.
				OnekeyShare share = new OnekeyShare();
				share.setText( "这是我的运势 求点评\n" + url );
				share.setUrl( url );
				share.setTitleUrl( url );

				try
				{
					// On a failed snapshot the error is only printed and the share opens without
					// an image.
					share.setImagePath( BitmapHelper.saveViewToImage( viewToShare ) );
				}
				catch ( Throwable e )
				{
					e.printStackTrace();
				}

				// ShareActivity reads the share from these static fields after it starts, so they
				// are set first.
				ShareActivity.share = share;
				ShareActivity.share_type = 4;
				startActivity( new Intent( getContext(), ShareActivity.class ) );
				overridePendingTransition( -1, -1 );

				break;
		}
	}

	/**
	 * "2" matches page 0, the page shown first; page 1 sets "3" and page 2 "4".
	 */
	String share_link_type = "2";

	@Override
	public void onPageScrolled( int position, float positionOffset, int positionOffsetPixels )
	{

	}

	@Override
	public void onPageSelected( int position )
	{
		// Maps the position to share_link_type, e.g. selecting the week page (1) makes the next
		// shared link carry type "3"; any other position leaves it unchanged.
		if ( position == 0 )
		{
			share_link_type = "2";
		}
		else if ( position == 1 )
		{
			share_link_type = "3";
		}
		else if ( position == 2 )
		{
			share_link_type = "4";
		}

		// Keeps the selected button in line with a page reached by swiping.
		btnGroup.selectSilence( position );

		// Posted sticky, so a subscriber that registers later still receives the last page
		// selected.
		EventBus.getDefault().postSticky( new PageEvent( position ) );
	}

	@Override
	public void onPageScrollStateChanged( int state )
	{
	}

	public int getCurrentPage()
	{
		// Reads the live pager position rather than share_link_type.
		return viewPager.getCurrentItem();
	}
}
