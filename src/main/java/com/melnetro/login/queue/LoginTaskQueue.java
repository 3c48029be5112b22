/*
 * Task queue for third-party login that holds the ShareSDK Platform looked up by name and the
 * snsType tag for its tasks. It also lets them toggle the host LoginActivity's loading layout.
 */
package com.melnetro.login.queue;

import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.melnetro.login.LoginActivity;
import com.melnetro.task.TaskQueue;

public class LoginTaskQueue extends TaskQueue<LoginActivity> {

    private Platform plat;
    private String snsType;

    public LoginTaskQueue(LoginActivity host,String platName,String snsType) {
        super(host);
        this.plat= ShareSDK.getPlatform(platName);
        this.snsType=snsType;
        // Clears any stored authorization for this platform before the tasks run; AuthorizeTask
        // reports a missing platform.
        if (plat != null) plat.removeAccount();
    }

    public Platform getPlat() {
        return plat;
    }

    public String getSnsType() {
        return snsType;
    }

    /**
     * getContext returns the LoginActivity host; these touch a view, so they must run on the UI
     * thread, which is why tasks post to runOnUiThread from SDK callbacks.
     */
    public void showLoading(){
        getContext().loadingLayout.setVisibility(View.VISIBLE);
    }

    public void hideLoading(){
        getContext().loadingLayout.setVisibility(View.GONE);
    }

    public void loginFailed(){
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }
}
