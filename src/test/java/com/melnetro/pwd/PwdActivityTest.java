/*
 * Resets a password by SMS code from the login screen and then logs in with the new one, checking
 * the code button's countdown label, the reset toast and the signed-in user's number.
 */
package com.melnetro.pwd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.avos.avoscloud.AVUser;
import com.melnetro.login.AccountTest;
import com.melnetro.login.LoginActivity;
import com.melnetro.main.MainActivity;

import org.junit.Test;

public class PwdActivityTest extends AccountTest {

    @Test
    public void resetBySmsCodeThenLogIn() {
        user("18612345678", "oldpass");
        MainActivity main = start();
        LoginActivity login = loginFromMeTab(main);
        login.btPwd.performClick();
        PwdActivity pwd = next(login);
        pwd.etMobile.setText("18612345678");
        pwd.btCode.performClick();
        idle(100);
        assertTrue(pwd.btCode.getText().toString().endsWith("秒后获取"));
        // sms gives the code sent to that number, which the reset must accept.
        pwd.etCode.setText(sms("18612345678"));
        pwd.etPwd.setText("newpass");
        pwd.btSubmit.performClick();
        idle(100);
        assertEquals("密码已重置", toast());
        // Closing the reset screen returns to the same LoginActivity, whose fields then take the
        // new password.
        pwd.finish();

        login.etMobile.setText("18612345678");
        login.etPwd.setText("newpass");
        login.btLogin.performClick();
        idle(100);
        // A finishing login screen marks a successful login.
        assertTrue(login.isFinishing());
        assertEquals("18612345678", AVUser.getCurrentUser().getMobilePhoneNumber());
    }
}
