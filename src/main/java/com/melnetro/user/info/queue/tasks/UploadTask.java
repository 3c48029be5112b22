/*
 * Uploads the chosen avatar file, if there is one, and stores its URL under the current user's
 * "photo" key, then hands off to the next queued task. With no file it passes straight on. The
 * user record is only changed locally here, so a later step must save it.
 */
package com.melnetro.user.info.queue.tasks;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.SaveCallback;
import com.melnetro.lcloud.LcExceptionHandler;
import com.melnetro.task.Task;
import com.melnetro.user.info.UserInfoActivity;
import com.melnetro.user.info.queue.UserInfoQueue;
import com.melnetro.utils.Toaster;

import java.io.FileNotFoundException;

public class UploadTask extends Task<UserInfoActivity, UserInfoQueue> {

	public UploadTask(UserInfoActivity context) {
		super(context);
	}

	@Override
	public void run() {
		// Loading stays visible across the hand-off, so the next task or an error path must hide
		// it.
		getContext().showLoading();
		if (getContext().photo_file == null) {
			runNextTask();
			return;
		}
		AVFile avFile = null;
		try {
			avFile = AVFile.withFile(getContext().photo_file.getName(),
					getContext().photo_file);
		} catch (FileNotFoundException e) {
			// A missing file ends the chain here: loading is hidden, a centered toast reports that
			// the avatar failed to load, and no further task runs.
			getContext().hideLoading();
			Toaster.getInstance().showCenter(getContext(), "头像文件加载失败");
			return;
		}
		// Final copy so that the anonymous callback can read the uploaded file's URL.
		final AVFile file = avFile;
		avFile.saveInBackground(new SaveCallback() {
			@Override
			public void done(AVException e) {
				if (e != null) {
					getContext().hideLoading();
					LcExceptionHandler.getDefault().handle(getContext(), e);
					return;
				} else {
					AVUser.getCurrentUser().put("photo",
							file.getUrl());
					runNextTask();
				}
			}
		});
	}
}
