/*
 * Second login task: logs into the cloud user service with the token, expiry time and user id that
 * authorization stored on the platform, plus the queue's snsType. Success goes back to the UI
 * thread to run the next task; failure hides loading and shows the handler's message, which ends
 * the chain.
 */
package com.melnetro.login.queue.task;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.LogInCallback;
import com.melnetro.lcloud.LcExceptionHandler;
import com.melnetro.login.LoginActivity;
import com.melnetro.login.queue.LoginTaskQueue;
import com.melnetro.task.Task;

public class PlatLoginTask extends Task<LoginActivity,LoginTaskQueue> {

    public PlatLoginTask(LoginActivity loginActivity) {
        super(loginActivity);
    }

    @Override
    public void run() {
        // Relies on AuthorizeTask having left a token and user id in the platform's store; the
        // expiry is sent as its decimal string, so 7200 becomes "7200".
        AVUser.AVThirdPartyUserAuth auth=new AVUser.AVThirdPartyUserAuth(getQueue().getPlat().getDb().getToken(),String.valueOf(getQueue().getPlat().getDb().getExpiresTime()),getQueue().getSnsType(),getQueue().getPlat().getDb().getUserId());
        AVUser.loginWithAuthData(auth,new LogInCallback<AVUser>() {
            @Override
            public void done(AVUser avUser, AVException e) {
                // On failure runNextTask is never called, so DefaultInfoTask does not run.
                if(e != null){
                    getQueue().hideLoading();
                    LcExceptionHandler.getDefault().handle(getContext().getContext(),e);
                }else{
                    getContext().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getQueue().runNextTask();
                        }
                    });
                }
            }
        });
    }
}
