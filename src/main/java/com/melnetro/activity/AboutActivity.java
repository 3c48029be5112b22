/*
 * Shows the about text from the docs/about.txt asset in a TextView, with a back button that closes
 * the screen.
 */
package com.melnetro.activity;

import android.view.View;
import android.widget.TextView;

import com.imocca.imocca.R;
import com.melnetro.utils.StringUtil;

import java.io.IOException;

/**
 * 关于我们
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener{
	
	public View btBack;
	public TextView tvContent;

	@Override
	public void findViews() {
		setContentView(R.layout.set_about_activity);
		
		btBack = findViewById(R.id.btBack);
		tvContent = (TextView) findViewById(R.id.tvContent);
	}  

	@Override
	public void registerEvents() {
		btBack.setOnClickListener(this);
	}

	@Override
	public void init() {
		String str;
		try {
			// If the asset cannot be opened or read, the trace is printed and the text view is
			// left unchanged.
			str = StringUtil.read(getAssets().open("docs/about.txt"), null);
			tvContent.setText(str);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the back button is registered, so other ids fall through.
		case R.id.btBack:
			finish();
			break;
		default:
			break;
		}
	}
}
