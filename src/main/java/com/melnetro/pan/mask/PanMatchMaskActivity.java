/*
 * Records in the stored App entry that the pan match mask has been shown, and closes with a
 * fade-out when the guide button is tapped. init reads the single App row, sets the flag and
 * writes the row back.
 */
package com.melnetro.pan.mask;

import android.view.View;

import com.imocca.imocca.R;
import com.melnetro.activity.BaseActivity;
import com.melnetro.dao.App;
import com.melnetro.dao.DaoSession;
import com.melnetro.utils.DaoUtil;

public class PanMatchMaskActivity extends BaseActivity {

	View btGuide;
	
	@Override
	public void findViews() {
		setContentView(R.layout.pan_match_mask_activity);
		btGuide = findViewById(R.id.btGuide);
	}

	@Override
	public void registerEvents() {
		btGuide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(-1, android.R.anim.fade_out);
			}
		});
	}

	@Override
	public void init() {
		DaoSession daoSession = DaoUtil.getInstance().getDaoSession();
		App app = daoSession.getAppDao().queryBuilder().unique();
		app.setIsPanMatchMasked(true);
		daoSession.update(app);
	}
	

}
