/*
 * Shows a guide overlay screen whose only action, its btGuide button, closes it.
 */
package com.melnetro.guide.mask;

import android.view.View;

import com.imocca.imocca.R;
import com.melnetro.activity.BaseActivity;

public class GuideMaskActivity extends BaseActivity {

	View btGuide;
	@Override
	public void findViews() {
		setContentView(R.layout.guide_mask_activity);
		btGuide = findViewById(R.id.btGuide);
	}

	@Override
	public void registerEvents() {
		btGuide.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only closes this activity; nothing is recorded about the guide being seen.
				finish();
			}
		});
	}

	@Override
	public void init() {

	}


}
