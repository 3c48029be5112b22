/*
 * Shows a three-page swipeable guide and records in the local database that the guide has been
 * seen. init marks the stored App row as guided right away, then inflates the pages and hands them
 * to a ViewPager through a small adapter. The last page's button opens the main screen and closes
 * the guide.
 */
package com.melnetro.guide;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.imocca.imocca.R;
import com.melnetro.activity.BaseActivity;
import com.melnetro.dao.App;
import com.melnetro.dao.DaoSession;
import com.melnetro.main.MainActivity;
import com.melnetro.utils.DaoUtil;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {

	private ViewPager viewPager;
	private static float MIN_SCALE = 0.85f;
	private static float MIN_ALPHA = 0.5f;

	@Override
	public void findViews() {
		setContentView(R.layout.guide_activity);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
	}

	@Override
	public void registerEvents() {

	}
	private List<View> views;
	@Override
	public void init() {
		DaoSession session = DaoUtil.getInstance().getDaoSession();
		// Expects exactly one App row; with no row, app is null and the next line throws.
		App app = session.getAppDao().queryBuilder().unique();
		// The flag is saved on entry, before the user reaches the last page, so leaving the guide
		// early still counts as guided.
		app.setIsGuided(true);
		session.update(app);
		views = new ArrayList<View>();
		// Pages are inflated with no parent because the adapter adds them to the pager's container
		// itself.
		View v1 = LayoutInflater.from(getContext()).inflate(R.layout.guide_v1,
				null);
		View v2 = LayoutInflater.from(getContext()).inflate(R.layout.guide_v2,
				null);
		View v3 = LayoutInflater.from(getContext()).inflate(R.layout.guide_v3,
				null);
		
		View btNext = v3.findViewById(R.id.btNext);
		btNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// finish removes the guide from the back stack, so back from the main screen does
				// not return here.
				startActivity(new Intent(getContext(), MainActivity.class));
				finish();
			}
		});
		views.add(v1);
		views.add(v2);
		views.add(v3);
		viewPager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself, so identity comparison is enough
				// to match pages to keys.
				return view == object;
			}
			
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View view = views.get(position);
				container.addView(view);
				return view;
			}
			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				container.removeView((View) object);
			}
		});
	}

}
