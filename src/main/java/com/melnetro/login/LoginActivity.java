/*
 * Login screen offering phone-and-password login against the cloud user service, and third-party
 * login through QQ, Weibo and WeChat. findViews binds the widgets, registerEvents wires every
 * button to onClick and subscribes to EventBus, and onDestroy unsubscribes. Phone login validates
 * the input, then locks the button and shows loading while the background call runs. On success it
 * resets two tip flags, posts a sticky LoginEvent and closes. Platform login builds a
 * LoginTaskQueue of authorize, platform-login and default-info tasks that run one after another,
 * and a RegisterEvent also closes the screen.
 */
package com.melnetro.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.LogInCallback;
import com.imocca.imocca.R;
import com.melnetro.activity.BaseActivity;
import com.melnetro.data.DataManager;
import com.melnetro.data.RuntimeData;
import com.melnetro.event.LoginEvent;
import com.melnetro.event.RegisterEvent;
import com.melnetro.lcloud.LcExceptionHandler;
import com.melnetro.login.queue.LoginTaskQueue;
import com.melnetro.login.queue.task.AuthorizeTask;
import com.melnetro.login.queue.task.DefaultInfoTask;
import com.melnetro.login.queue.task.PlatLoginTask;
import com.melnetro.pwd.PwdActivity;
import com.melnetro.register.RegisterActivity;
import com.melnetro.utils.Toaster;

import de.greenrobot.event.EventBus;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * phone and pwd hold the last values read from the inputs by login.
     */
    public String phone;
    public String pwd;
    public EditText etMobile;
    public EditText etPwd;

    public View btLogin;
    /**
     * Public so LoginTaskQueue and its tasks can show and hide the loading overlay during platform
     * login.
     */
    public View loadingLayout;

    public View btPwd;
    public View btRegister;
    public View btBack;

    public View btQQ;
    public View btWeibo;
    public View btWechat;

    @Override
    public void findViews() {
        setContentView(R.layout.login_activity);
        btBack = findViewById(R.id.btBack);
        btLogin = findViewById(R.id.btLogin);
        etPwd = (EditText) findViewById(R.id.etPwd);
        etMobile = (EditText) findViewById(R.id.etMobile);
        loadingLayout = findViewById(R.id.loading);

        btPwd = findViewById(R.id.btPwd);
        btRegister = findViewById(R.id.btRegister);
        btQQ = findViewById(R.id.btQQ);
        btWeibo = findViewById(R.id.btWeibo);
        btWechat = findViewById(R.id.btWechat);
    }

    /**
     * Needs findViews to have run first, since each listener is set on a view it assigns; an
     * unassigned view would throw here.
     */
    @Override
    public void registerEvents() {
        btBack.setOnClickListener(this);
        btLogin.setOnClickListener(this);

        btPwd.setOnClickListener(this);
        btRegister.setOnClickListener(this);

        btQQ.setOnClickListener(this);
        btWeibo.setOnClickListener(this);
        btWechat.setOnClickListener(this);

        // Paired with unregister in onDestroy; events arrive at onEventMainThread below.
        EventBus.getDefault().register(this);
    }

    @Override
    public void init() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btBack:
                finish();
                break;
            case R.id.btLogin:
                login();
                break;
            case R.id.btPwd:
                startActivity(new Intent(this, PwdActivity.class));
                break;
            case R.id.btRegister:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.btQQ:
                // The second argument is the snsType tag that PlatLoginTask later sends as the
                // platform name in the cloud third-party auth data.
                platformLogin(QQ.NAME,"qq");
                break;
            case R.id.btWeibo:
                platformLogin(SinaWeibo.NAME,"weibo");
                break;
            case R.id.btWechat:
                platformLogin(Wechat.NAME,"weixin");
                break;
        }
    }

    private void login() {
        phone = etMobile.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            Toaster.getInstance().showCenter(getContext(), "请填写手机号");
            return;
        } else {
            // Accepts 11 digits starting 13x, 18x, or 15x other than 154: 13812345678 passes as
            // 138 plus eight digits, while 15412345678 and 12345678901 fail.
            if (!phone.matches("^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$")) {
                Toaster.getInstance().showCenter(getContext(), "请填写正确的手机号格式");
                return;
            }
        }
        pwd = etPwd.getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            Toaster.getInstance().showCenter(getContext(), "请填写密码");
            return;
        } else {
            // Only length is checked: "abc" is rejected and "abcd" passes.
            if (pwd.length() < 4) {
                Toaster.getInstance().showCenter(getContext(), "请填写正确的密码格式");
                return;
            }
        }
        // Disabling the button stops a second tap from starting another login while this one is
        // pending; the callback restores both views first, whatever the outcome.
        btLogin.setEnabled(false);
        loadingLayout.setVisibility(View.VISIBLE);
        AVUser.loginByMobilePhoneNumberInBackground(phone, pwd, new LogInCallback<AVUser>() {
            @Override
            public void done(AVUser avUser, AVException e) {
                btLogin.setEnabled(true);
                loadingLayout.setVisibility(View.GONE);
                if(e!=null){
                    LcExceptionHandler.getDefault().handle(getContext(),e);
                } else {
                    RuntimeData data = DataManager.getInstance().get(RuntimeData.class);
                    // Resets both tip flags on the shared RuntimeData before login is announced.
                    data.isInfoTipped=false;
                    data.isCodeTipped = false;
                    // The LoginEvent object comes from DataManager and is posted sticky, so
                    // subscribers that register later still receive it.
                    EventBus.getDefault().postSticky(DataManager.getInstance().get(LoginEvent.class));
                    finish();
                }
            }
        });
        
    }

    /**
     * The authorize and platform-login tasks move the queue on themselves by calling runNextTask
     * on success, and the default-info task ends the chain by finishing this activity; the call
     * below starts the first task.
     */
    private void platformLogin(String platName, String snsType) {
        LoginTaskQueue queue = new LoginTaskQueue(this,platName,snsType);
        queue.add(new AuthorizeTask(this));
        queue.add(new PlatLoginTask(this));
        queue.add(new DefaultInfoTask(this));
        queue.runNextTask();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Closes the login screen once a registration is reported, delivered on the main thread as
     * EventBus does for onEventMainThread handlers.
     */
    public void onEventMainThread(RegisterEvent ev){
        finish();
    }
}
