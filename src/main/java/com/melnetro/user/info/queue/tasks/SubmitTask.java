/*
 * Saves the current cloud user's pending changes in the background, then closes the screen on
 * success or reports the error and leaves the screen open on failure.
 */
package com.melnetro.user.info.queue.tasks;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.SaveCallback;
import com.melnetro.event.UserInfoEvent;
import com.melnetro.lcloud.LcExceptionHandler;
import com.melnetro.task.Task;
import com.melnetro.user.info.UserInfoActivity;
import com.melnetro.user.info.queue.UserInfoQueue;

import de.greenrobot.event.EventBus;

public class SubmitTask extends Task<UserInfoActivity, UserInfoQueue> {

	public SubmitTask(UserInfoActivity context) {
		super(context);
	}

	@Override
	public void run() {
		AVUser.getCurrentUser().saveInBackground(new SaveCallback() {
			@Override
			public void done(AVException e) {
				// Hidden first so that the loading indicator shown earlier is cleared on both
				// outcomes.
				getContext().hideLoading();
				if (e != null) {
					LcExceptionHandler.getDefault().handle(getContext(), e);
					return;
				}
				// A sticky post stays on the bus, so subscribers that register after this screen
				// finishes still receive the update.
				EventBus.getDefault().postSticky(new UserInfoEvent());
				getContext().finish();
			}
		});
	}

}
