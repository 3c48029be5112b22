/*
 * Signs up a new AVUser from a mobile number and password, then hands over to RegisterCodeActivity
 * for SMS verification. submit validates both fields in turn, fills the new user with a generated
 * username and fixed profile defaults, and signs up in the background. On success the phone is
 * stored in the shared RegisterData so the next screen can request its code. The activity also
 * listens on EventBus and closes itself when a RegisterEvent arrives.
 */
package com.melnetro.register;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.SignUpCallback;
import com.imocca.imocca.R;
import com.melnetro.activity.AgreementActivity;
import com.melnetro.activity.BaseActivity;
import com.melnetro.data.DataManager;
import com.melnetro.data.RegisterData;
import com.melnetro.event.LoginEvent;
import com.melnetro.event.RegisterEvent;
import com.melnetro.lcloud.LcExceptionHandler;
import com.melnetro.utils.RandomUtil;
import com.melnetro.utils.Toaster;

import de.greenrobot.event.EventBus;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    public View btBack;
    public View btSubmit;
    public View btTerms;

    public EditText etMobile, etPwd;

    public View loadingLayout;

    @Override
    public void findViews() {
        setContentView(R.layout.register_activity);

        btBack = findViewById(R.id.btBack);
        btSubmit = findViewById(R.id.btSubmit);

        etPwd = (EditText) findViewById(R.id.etPwd);
        etMobile = (EditText) findViewById(R.id.etMobile);

        loadingLayout = findViewById(R.id.loading);

        btTerms = findViewById(R.id.btTerms);
    }

    @Override
    public void registerEvents() {
        btBack.setOnClickListener(this);
        btSubmit.setOnClickListener(this);
        btTerms.setOnClickListener(this);

        // Paired with unregister in onDestroy so the bus holds no reference to a destroyed
        // activity.
        EventBus.getDefault().register(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called on the main thread for each posted RegisterEvent, which RegisterCodeActivity sends
     * after a successful verification.
     */
    public void onEventMainThread(RegisterEvent e) {
        finish();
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
            case R.id.btSubmit:
                submit();
                break;
            case R.id.btTerms:
                startActivity(new Intent(this, AgreementActivity.class));
                break;
        }
    }

    public String phone, pwd;

    private void submit() {
        phone = etMobile.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            Toaster.getInstance().showCenter(getContext(), "请填写手机号");
        } else if (!phone.matches("^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$")) {
            Toaster.getInstance().showCenter(getContext(), "请填写正确的手机号格式");
        } else {
            pwd = etPwd.getText().toString();
            if (TextUtils.isEmpty(pwd)) {
                Toaster.getInstance().showCenter(getContext(), "请填写密码");
            } else if (pwd.length() < 4) {
                Toaster.getInstance().showCenter(getContext(), "请填写正确的密码格式");
            } else {
                btSubmit.setEnabled(false);
                loadingLayout.setVisibility(View.VISIBLE);
                AVUser user = new AVUser();
                user.setMobilePhoneNumber(phone);
                user.setPassword(pwd);
                // The username is generated rather than typed, because the form collects only a
                // phone and a password.
                user.setUsername(String.format("摩卡新人_%s", new RandomUtil().create(7)));
                // Fixed starting values for profile fields the form does not collect; feel and
                // photo are read from string resources.
                user.put("birthday", "1990-03-21");
                user.put("xingzuo", "3");
                user.put("sex", "1");
                user.put("city", "中国");
                user.put("like", new String[]{"音乐", "美食"});
                user.put("feel", getString(R.string.feel));
                user.put("photo", getString(R.string.photo));
                user.signUpInBackground(new SignUpCallback() {
                    @Override
                    public void done(AVException e) {
                        btSubmit.setEnabled(true);
                        loadingLayout.setVisibility(View.GONE);
                        if (null != e) {
                            LcExceptionHandler.getDefault().handle(getContext(), e);
                        } else {
                            // Posted as sticky, so a subscriber that registers after this point
                            // still receives it.
                            EventBus.getDefault().postSticky(new LoginEvent());
                            RegisterData rd = DataManager.getInstance().get(RegisterData.class);
                            rd.phone = phone;
                            startActivity(new Intent(getContext(), RegisterCodeActivity.class));
                            finish();
                        }
                    }
                });
            }
        }
    }

}
