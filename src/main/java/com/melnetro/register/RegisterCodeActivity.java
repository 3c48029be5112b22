/*
 * Verifies the mobile number of a newly signed-up user by SMS code. The phone comes from the
 * shared RegisterData filled by RegisterActivity. The code button requests a verification SMS and
 * is locked by a ten-second Timer countdown, and submit sends the entered code. On success the
 * activity posts a RegisterEvent, opens UserInfoActivity and closes. Because it also subscribes to
 * RegisterEvent, the post finishes every registered register screen, this one included.
 */
package com.melnetro.register;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVMobilePhoneVerifyCallback;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.RequestMobileCodeCallback;
import com.imocca.imocca.R;
import com.melnetro.activity.BaseActivity;
import com.melnetro.data.DataManager;
import com.melnetro.data.RegisterData;
import com.melnetro.event.RegisterEvent;
import com.melnetro.lcloud.LcExceptionHandler;
import com.melnetro.tip.InfoChecker;
import com.melnetro.user.info.UserInfoActivity;
import com.melnetro.utils.Toaster;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterCodeActivity extends BaseActivity implements View.OnClickListener {

    public View btBack;
    public View btSubmit;
    public TextView btCode;

    public EditText etCode;

    public View loadingLayout;

    /**
     * One Timer for all countdowns; it is cancelled in onDestroy along with any tick still
     * pending.
     */
    public Timer timer = new Timer();
    public final int max = 10;
    public int secondsLeft;

    @Override
    public void findViews() {
        setContentView(R.layout.register_code_activity);

        btBack = findViewById(R.id.btBack);
        btSubmit = findViewById(R.id.btSubmit);
        loadingLayout = findViewById(R.id.loading);

        btCode = (TextView) findViewById(R.id.btCode);
        etCode = (EditText) findViewById(R.id.etCode);
    }

    @Override
    public void registerEvents() {
        btBack.setOnClickListener(this);
        btSubmit.setOnClickListener(this);
        btCode.setOnClickListener(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void init() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btBack:
                // Routed through onBackPressed so the on-screen back button and the system back
                // key take the same path.
                onBackPressed();
                break;
            case R.id.btSubmit:
                submit();
                break;
            case R.id.btCode:
                requestCode();
                break;
        }
    }

    private void requestCode() {
        // No phone check is made here, because the number is not typed on this screen but read
        // from RegisterData.
        btCode.setEnabled(false);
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
                // Tested on the timer thread after the label update is posted. When the count runs
                // out, the task cancels itself and the button is re-enabled on the UI thread.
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
        RegisterData rd = DataManager.getInstance().get(RegisterData.class);
        // rd.phone is set by a successful sign-up in RegisterActivity before it starts this
        // screen.
        AVUser.requestMobilePhoneVerifyInBackground(rd.phone, new RequestMobileCodeCallback() {
            @Override
            public void done(AVException e) {
                if (e != null) {
                    LcExceptionHandler.getDefault().handle(getContext(), e);
                }
            }
        });
    }

    private void submit() {
        String code = etCode.getText().toString();
        if (TextUtils.isEmpty(code)) {
            Toaster.getInstance().showCenter(getContext(), "请填写验证码");
        } else {
            btSubmit.setEnabled(false);
            loadingLayout.setVisibility(View.VISIBLE);
            AVUser.verifyMobilePhoneInBackground(code, new AVMobilePhoneVerifyCallback() {
                @Override
                public void done(AVException e) {
                    btSubmit.setEnabled(true);
                    loadingLayout.setVisibility(View.GONE);
                    if (e != null) {
                        LcExceptionHandler.getDefault().handle(getContext(), e);
                    } else {
                        // Records the verified flag on the cached current user; this code makes no
                        // save call after it.
                        AVUser.getCurrentUser().put("mobilePhoneVerified", true);
                        // Reaches every registered subscriber, this activity included, so any
                        // register screen still open is finished.
                        EventBus.getDefault().post(new RegisterEvent());
                        startActivity(new Intent(getContext(), UserInfoActivity.class));
                        finish();
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(RegisterEvent e) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // The return value of the check is ignored, so back navigation always continues to the
        // default handling.
        InfoChecker checker = new InfoChecker(getContext());
        checker.isInfoCheckIntercepted();
        super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
    }
}
