/*
 * Lets a user reset a password by SMS. The mobile number is checked, a reset code is requested
 * from AVUser, and a ten-second Timer countdown locks the code button; the code and new password
 * are then submitted. The check methods validate a field and also store its text in mobile, code
 * or pwd, which the background calls then read, so each request must come after its checks. Server
 * errors go to LcExceptionHandler, and empty fields are reported with a centred toast.
 */
package com.melnetro.pwd;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.RequestMobileCodeCallback;
import com.avos.avoscloud.UpdatePasswordCallback;
import com.imocca.imocca.R;
import com.melnetro.activity.BaseActivity;
import com.melnetro.lcloud.LcExceptionHandler;
import com.melnetro.utils.Toaster;

import java.util.Timer;
import java.util.TimerTask;

public class PwdActivity extends BaseActivity implements View.OnClickListener {

    public View btBack;
    public View btSubmit;
    public TextView btCode;

    public EditText etMobile, etCode, etPwd;

    public View loadingLayout;

    /**
     * Shared by every countdown and cancelled in onDestroy, which also stops any tick still
     * scheduled.
     */
    public Timer timer = new Timer();
    /**
     * Countdown length in seconds, with ticks scheduled 1000 ms apart.
     */
    public final int max = 10;
    public int secondsLeft;

    @Override
    public void findViews() {
        setContentView(R.layout.pwd_activity);

        btBack = findViewById(R.id.btBack);
        btCode = (TextView) findViewById(R.id.btCode);
        loadingLayout = findViewById(R.id.loading);

        btSubmit = findViewById(R.id.btSubmit);

        etMobile = (EditText) findViewById(R.id.etMobile);
        etCode = (EditText) findViewById(R.id.etCode);
        etPwd = (EditText) findViewById(R.id.etPwd);
    }

    @Override
    public void registerEvents() {
        // Relies on findViews having filled these fields first; otherwise setOnClickListener is
        // called on null.
        btBack.setOnClickListener(this);
        btCode.setOnClickListener(this);
        btSubmit.setOnClickListener(this);
    }

    @Override
    public void init() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btCode:
                requestCode();
                break;
            case R.id.btBack:
                finish();
                break;
            case R.id.btSubmit:
                submit();
                break;
        }
    }

    private void requestCode() {
        if (checkMobile()) {
            btCode.setEnabled(false);
            // The label starts at max. The first tick runs at once (delay 0) and shows 10, then 9,
            // and so on, one number per second.
            secondsLeft = max;
            // count down once a second before the code button is enabled again
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            btCode.setText((secondsLeft--) + "秒后获取");
                        }
                    });
                    // Tested on the timer thread after the label update is posted. Once the count
                    // is used up, the task cancels itself so the shared Timer runs no more ticks,
                    // and the button is restored on the UI thread.
                    if (secondsLeft <= 0) {
                        this.cancel();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                btCode.setText("获取验证码");
                                btCode.setEnabled(true);
                            }
                        });
                    }
                }
            }, 0, 1000);
            // Uses the mobile value stored by checkMobile above. The request runs alongside the
            // countdown, so a failure still leaves the button locked until the count ends.
            AVUser.requestPasswordResetBySmsCodeInBackground(mobile, new RequestMobileCodeCallback() {
                @Override
                public void done(AVException e) {
                    System.out.println(e);
                    if (e != null) {
                        LcExceptionHandler.getDefault().handle(getContext(), e);
                    }
                }
            });
        }
    }

    private void submit() {
        // The && chain short-circuits, so only the first empty field gets a toast and the fields
        // after it are not read.
        if (checkMobile() && checkCode() && checkPwd()) {
            btSubmit.setEnabled(false);
            loadingLayout.setVisibility(View.VISIBLE);
            // The callback resets the button and the loading layout whether or not the reset
            // fails, so the user can try again.
            AVUser.resetPasswordBySmsCodeInBackground(code, pwd, new UpdatePasswordCallback() {
                @Override
                public void done(AVException e) {
                    btSubmit.setEnabled(true);
                    loadingLayout.setVisibility(View.GONE);
                    if (e != null) {
                        LcExceptionHandler.getDefault().handle(getContext(), e);
                    } else {
                        Toaster.getInstance().showCenter(getContext(), "密码已重置");
                    }
                }
            });
        }
    }

    private boolean checkCode() {
        code = etCode.getText().toString();
        if (TextUtils.isEmpty(code)) {
            Toaster.getInstance().showCenter(getContext(), "请填写验证码");
            return false;
        }
        return true;
    }

    String code;

    private boolean checkMobile() {
        mobile = etMobile.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            Toaster.getInstance().showCenter(getContext(), "请填写手机号码");
            return false;
        }
        return true;
    }

    String mobile;

    private boolean checkPwd() {
        pwd = etPwd.getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            Toaster.getInstance().showCenter(getContext(), "请填写新密码");
            return false;
        }
        return true;
    }

    String pwd;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }
}
