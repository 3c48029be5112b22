/*
 * Last login task: fills in profile fields of the current cloud user once, when its "xingzuo"
 * field is empty. It uses gender, name and icon from the platform's stored data plus fixed
 * defaults, then saves in the background. Both branches end by hiding loading, posting a sticky
 * LoginEvent and finishing the LoginActivity. A save error instead goes to LcExceptionHandler and
 * the screen stays open.
 */
package com.melnetro.login.queue.task;

import android.text.TextUtils;

import cn.sharesdk.framework.PlatformDb;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.SaveCallback;
import com.imocca.imocca.R;
import com.melnetro.data.DataManager;
import com.melnetro.event.LoginEvent;
import com.melnetro.lcloud.LcExceptionHandler;
import com.melnetro.login.LoginActivity;
import com.melnetro.login.queue.LoginTaskQueue;
import com.melnetro.task.Task;

import de.greenrobot.event.EventBus;

public class DefaultInfoTask extends Task<LoginActivity, LoginTaskQueue> {

    public DefaultInfoTask(LoginActivity loginActivity) {
        super(loginActivity);
    }

    @Override
    public void run() {
        AVUser avUser = AVUser.getCurrentUser();
        // An empty "xingzuo" marks a profile that was never filled; the save sets it to "3", so
        // later logins take the else branch and keep the profile as it is. A null user also goes
        // to the else branch.
        if (avUser != null && TextUtils.isEmpty(avUser.getString("xingzuo"))) {
            PlatformDb platDb = getQueue().getPlat().getDb();
            // A gender equal to "男" gives sex "1"; any other value, null included, gives "2".
            if (TextUtils.equals("男", platDb.getUserGender())) {
                avUser.put("sex", "1");
            } else {
                avUser.put("sex", "2");
            }
            avUser.put("username", platDb.getUserName());
            avUser.put("photo", platDb.getUserIcon());

            avUser.put("city", "中国");
            avUser.put("longitudeH", "116");
            avUser.put("longitudeM", "27");
            avUser.put("latitudeH", "39");
            avUser.put("latitudeM", "55");
            avUser.put("feel", getContext().getString(R.string.feel));
            avUser.put("birthday", "1990-03-21");
            avUser.put("bornHour", "12");
            avUser.put("bornMinute", "30");
            avUser.put("xingzuo", "3");
            avUser.put("like", new String[]{"音乐", "美食"});
            avUser.saveInBackground(new SaveCallback() {
                @Override
                public void done(AVException e) {
                    getQueue().hideLoading();
                    if (e != null) {
                        // getContext() here is the LoginActivity, whose own getContext() supplies
                        // the Context the handler needs.
                        LcExceptionHandler.getDefault().handle(getContext().getContext(), e);
                    } else {
                        EventBus.getDefault().postSticky(DataManager.getInstance().get(LoginEvent.class));
                        getContext().finish();
                    }
                }
            });
        } else {
            getQueue().hideLoading();
            EventBus.getDefault().postSticky(DataManager.getInstance().get(LoginEvent.class));
            getContext().finish();
        }


    }
}
