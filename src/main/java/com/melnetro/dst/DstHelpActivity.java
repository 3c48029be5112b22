package com.melnetro.dst;

import android.view.View;

import com.imocca.imocca.R;
import com.melnetro.activity.BaseActivity;

/**
 * 夏令时说明：what daylight saving time is and when it applied, for the chart's DST choice.
 */
public class DstHelpActivity extends BaseActivity implements View.OnClickListener {

	public View btBack;

	@Override
	public void findViews() {
		setContentView(R.layout.dst_help_activity);
		btBack = findViewById(R.id.btBack);
	}

	@Override
	public void registerEvents() {
		btBack.setOnClickListener(this);
	}

	@Override
	public void init() {
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
