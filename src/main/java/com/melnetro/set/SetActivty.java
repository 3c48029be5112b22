/*
 * Settings screen that closes on back, opens the profile, feedback, agreement, about and password
 * screens, and logs out after a confirmation dialog. findViews must run before registerEvents,
 * because registerEvents attaches listeners to the views it looks up. The screen stays registered
 * on EventBus from registerEvents until onDestroy, and it finishes itself when a UserInfoEvent or
 * LogoutEvent arrives.
 */
package com.melnetro.set;

import android.content.Intent;
import android.view.View;

import com.avos.avoscloud.AVUser;
import com.imocca.imocca.R;
import com.melnetro.activity.AboutActivity;
import com.melnetro.activity.AgreementActivity;
import com.melnetro.activity.BaseActivity;
import com.melnetro.event.LoginEvent;
import com.melnetro.event.LogoutEvent;
import com.melnetro.event.UserInfoEvent;
import com.melnetro.feedback.ThreadActivity;
import com.melnetro.login.LoginActivity;
import com.melnetro.pwd.PwdActivity;
import com.melnetro.user.info.UserInfoActivity;
import com.melnetro.widget.sheet.AlertDialog;

import de.greenrobot.event.EventBus;

public class SetActivty extends BaseActivity implements View.OnClickListener{
public View btBack,btProfile,btAbout,btPassword,btFeedback,btAgreement,btLogout;
	@Override
	public void findViews() {
		// The layout has to be set first, or the findViewById calls below have no views to search.
		setContentView(R.layout.set_activity);	
		btBack=findViewById(R.id.btBack);
		btProfile=findViewById(R.id.btProfile);
		btFeedback=findViewById(R.id.btFeedback);
		btAgreement=findViewById(R.id.btAgreement);
		btAbout=findViewById(R.id.btAbout);
		btPassword=findViewById(R.id.btPassword);
		btLogout=findViewById(R.id.btLogout);
	}

	@Override
	public void registerEvents() {
		btBack.setOnClickListener(this);
		btProfile.setOnClickListener(this);
		btFeedback.setOnClickListener(this);
		btAgreement.setOnClickListener(this);
		btAbout.setOnClickListener(this);
		btPassword.setOnClickListener(this);
		btLogout.setOnClickListener(this);
		// Paired with the unregister in onDestroy so the bus does not keep delivering to a
		// destroyed screen.
		EventBus.getDefault().register(this);
	}

	@Override
	public void init() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btBack:
			finish();
			break;
		case R.id.btProfile:
			startActivity( new Intent(this,UserInfoActivity.class));
			break;
		case R.id.btFeedback:
			startActivity( new Intent(this,ThreadActivity.class));
			break;
		case R.id.btAgreement:
			startActivity( new Intent(this,AgreementActivity.class));
			break;
		case R.id.btAbout:
			startActivity( new Intent(this,AboutActivity.class));
			break;
		case R.id.btPassword:
			startActivity( new Intent(this,PwdActivity.class));
			break;
		case R.id.btLogout:
	        // setCancelable(false) forces an explicit choice, and the negative listener is left
	        // empty.
	        new AlertDialog(this).builder().setCancelable(false).setTitle("提示")
			        .setMsg("退出当前用户？")
			        .setNegativeButton("取消", new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
						}
					})
			        .setPositiveButton("登出账号", new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							AVUser.logOut();
							// Sticky login and user-info events are dropped so subscribers
							// registering later do not receive the logged-out user's state. The
							// LogoutEvent also reaches this screen's own handler, which finishes
							// it.
							EventBus.getDefault().removeStickyEvent(LoginEvent.class);
							EventBus.getDefault().removeStickyEvent(UserInfoEvent.class);
							EventBus.getDefault().post(new LogoutEvent());
							startActivity(new Intent(SetActivty.this,LoginActivity.class) );
						}
					}).show();
			break;
		}
	}
	
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	/**
	 * Closes the screen whenever user info is posted, for example after a profile change.
	 */
	public void onEventMainThread(UserInfoEvent ev){
		finish();
	}
	public void onEventMainThread(LogoutEvent ev){
		finish();
	}

}
