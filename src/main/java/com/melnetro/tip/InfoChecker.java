/*
 * Checks the current user's profile and sends the user to fix it, at most once per flag. One check
 * sends a user with an unverified phone to the code screen. The other sends a user whose feel
 * field still equals the default string to the profile editor. Each returns true when it
 * redirected. RuntimeData flags stop each prompt from repeating.
 */
package com.melnetro.tip;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.avos.avoscloud.AVUser;
import com.imocca.imocca.R;
import com.melnetro.data.DataManager;
import com.melnetro.data.RegisterData;
import com.melnetro.data.RuntimeData;
import com.melnetro.register.RegisterCodeActivity;
import com.melnetro.user.info.UserInfoActivity;
import com.melnetro.utils.Toaster;

public class InfoChecker {
	private Context context;
	private RuntimeData data;
	private Handler handler=new Handler();
	public InfoChecker(Context context) {
		this.context=context;
		data=DataManager.getInstance().get(RuntimeData.class);
		
	}
	public Context getContext() {
		return context;
	}
	public boolean isCodeCheckIntercepted(){
		boolean intercepted=true;
		String phone=AVUser.getCurrentUser().getMobilePhoneNumber();
		if(!TextUtils.isEmpty(phone)&&!AVUser.getCurrentUser().isMobilePhoneVerified()&&!data.isCodeTipped){
			// The flag is set before redirecting, so every later call returns false.
			data.isCodeTipped=true;
			 handler.post(new Runnable() {
				
				@Override
				public void run() {
					Toaster.getInstance().showCenter(getContext(), "您可能还没验证手机号");
				}
			});
			
			// A fresh RegisterData holding the phone replaces any earlier one in DataManager
			// before the code screen starts.
			RegisterData regData= DataManager.getInstance().put(RegisterData.class, new RegisterData());
			regData.phone=phone;
			context.startActivity(new Intent(getContext(),RegisterCodeActivity.class));
		}else{
			intercepted=false;
		}
			return intercepted;
	}
	
	public boolean isInfoCheckIntercepted(){
		boolean intercepted=true;
		if(TextUtils.equals(AVUser.getCurrentUser().getString("feel"),getContext().getString(R.string.feel))&&!data.isInfoTipped){
			data.isInfoTipped=true;
			// Unlike the code check, the activity start here is also posted, so it happens after
			// this method has already returned true.
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					Toaster.getInstance().showCenter(getContext(),"你可能还没有完善资料");
					getContext().startActivity(new Intent(getContext(),UserInfoActivity.class));
				}
			});
			
		}else{
			intercepted=false;
		}

		return intercepted;
	}
	
	
}
