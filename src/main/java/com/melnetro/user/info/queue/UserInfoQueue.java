/*
 * Task queue bound to the user-info screen, adding nothing beyond the base constructor.
 */
package com.melnetro.user.info.queue;

import com.melnetro.task.TaskQueue;
import com.melnetro.user.info.UserInfoActivity;

public class UserInfoQueue extends TaskQueue<UserInfoActivity> {

	public UserInfoQueue(UserInfoActivity context) {
		super(context);
	}

}
