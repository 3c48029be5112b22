package com.melnetro.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import cn.sharesdk.R;

import com.avos.avoscloud.AVBroadcastReceiver;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.AVUser;
import com.melnetro.app.ImoccaApplication;
import com.melnetro.app.Session;
import com.melnetro.data.AstroList;
import com.melnetro.data.FaxianData;
import com.melnetro.faxian.detail.FaxianDetailActivity;
import com.melnetro.main.MainActivity;
import com.melnetro.secret.wo.SecretWoActivity;
import com.melnetro.splash.SplashActivity;

import org.json.JSONObject;

/**
 * Turns an incoming push payload into a status-bar notification.
 */
public class PushReceiver extends AVBroadcastReceiver {
	String message;
	@Override
	public void onReceive(Context context, Intent intent) {
		// Any failure, such as missing extras, bad JSON or a missing key, drops the push without a
		// notification.
		try {
			Session session = ((ImoccaApplication)AVOSCloud.applicationContext).getSession();
			String msg = intent.getExtras().getString("com.avos.avoscloud.Data");
			JSONObject object = new JSONObject(msg);
			// getString throws when a key is absent, so alert, type and info are all required even
			// for types that ignore info.
			message = object.getString("alert");
			String type = object.getString("type");
			String info = object.getString("info");
		
			Intent openIntent = null;
			// Type "0" opens a web link directly, and a tap on the notification opens it again.
			if("0".equals(type)) {
				Intent viewIntent = new Intent(Intent.ACTION_VIEW);
				Uri content_url = Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=com.imocca.imocca");   
				viewIntent.setData(content_url);
				viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				AVOSCloud.applicationContext.startActivity(viewIntent);
				openIntent = viewIntent;
			}else if("2".equals(type)){
				// The session's FaxianData is pointed at the pushed id before the detail screen is
				// opened.
				FaxianData fd = session.get(FaxianData.class);
				fd.justId = true;
				fd.objectId = info;
				openIntent = new Intent(AVOSCloud.applicationContext, FaxianDetailActivity.class);
			}else if("3".equals(type)){
				openIntent = new Intent(AVOSCloud.applicationContext, SecretWoActivity.class);
			}else if("99".equals(type)){
				if(AVUser.getCurrentUser() == null){
					message = PushTextProvider.getFirst();
				}else{
					AstroList.Astro astro = MainActivity.userAstro();
					message = PushTextProvider.random(astro.getXingzuo_name());
				}
				openIntent = new Intent(AVOSCloud.applicationContext, SplashActivity.class);
			}
			else{
				openIntent = new Intent(AVOSCloud.applicationContext, SplashActivity.class);
			}
			// Request code 0 with FLAG_UPDATE_CURRENT means every push reuses one PendingIntent
			// and overwrites its target.
			PendingIntent pi = PendingIntent.getActivity(AVOSCloud.applicationContext, 0, openIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			// Use NotificationCompat.Builder to set up our notification.
			NotificationCompat.Builder builder = new NotificationCompat.Builder(AVOSCloud.applicationContext);
			
			//icon appears in device notification bar and right hand corner of notification
	        builder.setSmallIcon(com.imocca.imocca.R.drawable.imocca);

	        // Content title, which appears in large type at the top of the notification
	        builder.setContentTitle(AVOSCloud.applicationContext.getResources().getString(R.string.app_name));
	       
	        // Content text, which appears in smaller text below the title
	        builder.setContentText(message);

	        builder.setTicker(message);
	        
	        
	        builder.setContentIntent(pi);
	        // Dismisses the notification when it is tapped.
	        builder.setAutoCancel(true);
	        // Get an instance of the Notification manager
	        NotificationManager mNotifyMgr = (NotificationManager) AVOSCloud.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);

			// Post a notification to be shown in the status bar, stream, etc.
			int mNotificationId = 10086;
			// A fixed id makes each push replace the previous notification instead of stacking.
			mNotifyMgr.notify(mNotificationId, builder.build());
	    }catch(Exception e){}
	}

}
