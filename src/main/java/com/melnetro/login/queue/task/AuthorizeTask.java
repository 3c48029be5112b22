/*
 * First login task: makes sure the platform holds a valid authorization with a user id, asking
 * ShareSDK to authorize if not, and only then advances the queue. It shows loading on start. A
 * missing platform, an error or a cancel hides loading and stops the chain, because runNextTask is
 * not called on those paths. Listener callbacks hop to the UI thread because they touch views and
 * drive the queue.
 */
package com.melnetro.login.queue.task;

import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.melnetro.login.LoginActivity;
import com.melnetro.login.queue.LoginTaskQueue;
import com.melnetro.task.Task;
import com.melnetro.utils.Toaster;

import java.util.HashMap;

public class AuthorizeTask extends Task<LoginActivity,LoginTaskQueue> {

    public AuthorizeTask(LoginActivity loginActivity) {
        super(loginActivity);
    }

    @Override
    public void run() {
        getQueue().showLoading();
        Platform plat=getQueue().getPlat();
        if(getQueue().getPlat() == null){
            getQueue().hideLoading();
            Toaster.getInstance().showCenter(getContext(),"该平台暂时不可用");
        }else if(plat.isAuthValid() && !TextUtils.isEmpty(plat.getDb().getUserId())){
            getQueue().runNextTask();
        }else{
            // Registered before showUser so that the authorization result is delivered to this
            // listener.
            plat.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    getContext().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getQueue().runNextTask();
                        }
                    });
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    getContext().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getQueue().hideLoading();
                            // Errors are matched by simple class name; only these three WeChat
                            // exceptions produce a message, and any other error just hides
                            // loading.
                            String expName = throwable.getClass().getSimpleName();
                            if ("WechatClientNotExistException".equals(expName)
                                    || "WechatTimelineNotSupportedException".equals(expName)
                                    || "WechatFavoriteNotSupportedException".equals(expName))
                                Toaster.getInstance().showCenter(getContext(),"请先安装微信客户端");
                        }
                    });
                }

                @Override
                public void onCancel(Platform platform, int i) {
                    getContext().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getQueue().hideLoading();
                        }
                    });

                }
            });
            plat.SSOSetting(false);
            // Starts the platform request; the outcome arrives only through the listener set
            // above.
            plat.showUser(null);
        }
    }
}
