package com.melnetro.push;

import android.text.TextUtils;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVPush;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.GetCallback;
import com.avos.avoscloud.SendCallback;
import com.melnetro.task4.Queue;
import com.melnetro.task4.Task;

/**
 * Sends a push to one user's devices in two queued tasks. The first fetches the user record by id
 * and stores its deviceToken on the queue. The second reads that token and sends data.asMap() to
 * iOS and Android installations that have it. Every branch calls runNext, so the queue keeps going
 * after a failed fetch or send.
 */
public class PushManager {

	public static void push(final Data data) {
		Queue queue = new Queue();
		queue.addTask(new Task() {
			@Override
			public void run() {
				AVObject avObject = AVObject.createWithoutData("_User", data.getUserId());
				avObject.fetchInBackground(new GetCallback<AVObject>() {
					@Override
					public void done(AVObject user, AVException e) {
						if(e != null){
							// A failed lookup stores an empty token and still moves on; the
							// send step then sends nothing.
							getQueue().put("deviceToken", "");
						}else{
							getQueue().put("deviceToken", user.getString("deviceToken"));
						}
						getQueue().runNext();
					}
				});
			}
		});
		queue.addTask(new Task() {
			@Override
			public void run() {
				String deviceToken = getQueue().getString("deviceToken");
				// No token names no device: a query on it would match every installation without one.
				if (TextUtils.isEmpty(deviceToken)) {
					getQueue().runNext();
					return;
				}
				AVPush push = new AVPush();
		        push.setPushToIOS(true) ;
		        push.setPushToAndroid(true);
		        push.setData(data.asMap());
		        // Narrows the push to installations whose deviceToken equals the user's.
		        AVQuery<AVInstallation> query = AVInstallation.getQuery();
		        query.whereEqualTo("deviceToken", deviceToken);
				push.setQuery(query);
				push.sendInBackground(new SendCallback() {
					@Override
					public void done(AVException e) {
						getQueue().runNext();
					}
				});
			}
		});
		// The outcome is dropped; the caller learns of no success or failure.
		queue.start(new Queue.CallbackAdapter() {
			@Override
			public void done(Queue queue, Throwable e) {
			}
		});
	}
}
