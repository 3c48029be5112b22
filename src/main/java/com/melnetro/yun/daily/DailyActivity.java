/*
 * Shows the day's picture, text, date, weekday and two luck lines read from the DailyData held by
 * DataManager, and lets the user hide the title bar or share a snapshot of the page. findViews
 * binds the views that registerEvents and init use, so it has to run before them. init reads both
 * AVObjects of DailyData, which must already be filled, or the first getter call on them throws.
 */
package com.melnetro.yun.daily;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.imocca.imocca.R;
import com.mob.tools.utils.BitmapHelper;
import com.melnetro.activity.BaseActivity;
import com.melnetro.data.DataManager;
import com.melnetro.share.beans.ShareActivity;
import com.melnetro.utils.DateUtil;
import com.melnetro.yun.daily.data.DailyData;

import java.text.SimpleDateFormat;

public class DailyActivity extends BaseActivity
{
	View btBack;
	ImageView ivImage;
	TextView tvContent, tvDate, tvWeek, tvOk, tvNo;
	View btShare, titleLayout;

	@Override
	public void findViews()
	{
		setContentView( R.layout.daily_activity );

		btBack = findViewById( R.id.btBack );
		ivImage = (ImageView) findViewById( R.id.ivImage );
		tvContent = (TextView) findViewById( R.id.tvContent );
		tvDate = (TextView) findViewById( R.id.tvDate );
		tvWeek = (TextView) findViewById( R.id.tvWeek );
		tvOk = (TextView) findViewById( R.id.tvOk );
		tvNo = (TextView) findViewById( R.id.tvNo );
		btShare = findViewById( R.id.btShare );
		titleLayout = findViewById( R.id.title_layout );
	}

	@Override
	public void registerEvents()
	{
		btBack.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				finish();
			}
		} );

		btShare.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				OnekeyShare share = new OnekeyShare();

				try
				{
					// saveViewToImage writes the viewToShare subtree to an image file and returns
					// its path; any failure is only printed, and the share goes on with no image
					// set.
					share.setImagePath( BitmapHelper.saveViewToImage( findViewById( R.id.viewToShare ) ) );
				}
				catch ( Throwable e )
				{
					e.printStackTrace();
				}

				// ShareActivity picks up the prepared share from these static fields, so they are
				// set before it is started.
				ShareActivity.share = share;
				ShareActivity.share_type = 2;
				startActivity( new Intent( getContext(), ShareActivity.class ) );
				overridePendingTransition( -1, -1 );
			}
		} );

		ivImage.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				// Tapping the picture toggles the title bar between VISIBLE and GONE; GONE also
				// frees the space it takes in the layout.
				if ( titleLayout.getVisibility() == View.VISIBLE )
				{
					titleLayout.setVisibility( View.GONE );
				}
				else
				{
					titleLayout.setVisibility( View.VISIBLE );
				}
			}
		} );
	}

	@Override
	public void init()
	{
		DailyData data = DataManager.getInstance().get( DailyData.class );
		AVObject dailyObject = data.dailyObject;
		AVObject luckObject = data.luckObject;

		// The picture is the "pic" file of the daily object, and Glide keeps both the source and
		// the resized image in its disk cache.
		AVFile picFile = dailyObject.getAVFile( "pic" );
		Glide.with( getContext() ).load( picFile.getUrl() ).diskCacheStrategy( DiskCacheStrategy.ALL ).into( ivImage );

		// Formats today as zero-padded month.day, e.g. the fifth day of the third month gives
		// "03.05".
		SimpleDateFormat sdf = new SimpleDateFormat( "MM.dd" );
		tvDate.setText( sdf.format( System.currentTimeMillis() ) );
		tvWeek.setText( DateUtil.getDayOfWeek() );
		tvContent.setText( dailyObject.getString( "content" ) );
		// Slashes in the fetched luck text become spaces, e.g. "a/b" shows as "a b", while the
		// fixed prefix keeps its own slash; if getString returns null, replace throws.
		tvOk.setText( "宜 / " + luckObject.getString( "ok" ).replace( "/", " " ) );
		tvNo.setText( "忌 / " + luckObject.getString( "no" ).replace( "/", " " ) );
	}
}
