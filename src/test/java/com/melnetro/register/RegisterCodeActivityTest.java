/*
 * Registers a new mobile account, verifies it by SMS code and checks where each step leads. The
 * register screen hands over to the code screen, and a verified code closes both the code and
 * login screens and opens UserInfoActivity.
 */
package com.melnetro.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.avos.avoscloud.AVUser;
import com.imocca.imocca.R;
import com.melnetro.login.AccountTest;
import com.melnetro.login.LoginActivity;
import com.melnetro.main.MainActivity;
import com.melnetro.user.info.UserInfoActivity;

import org.junit.Test;

public class RegisterCodeActivityTest extends AccountTest {

    @Test
    public void registerThenVerifyTheSmsCode() {
        MainActivity main = start();
        LoginActivity login = loginFromMeTab(main);
        login.btRegister.performClick();
        RegisterActivity reg = next(login);
        reg.etMobile.setText("15912345678");
        reg.etPwd.setText("secret");
        reg.btSubmit.performClick();
        RegisterCodeActivity code = next(reg);
        assertTrue(reg.isFinishing());
        // Registering signs the user in at once, with a generated name that starts with the 摩卡新人_
        // prefix.
        assertTrue(AVUser.getCurrentUser().getString("username").startsWith("摩卡新人_"));

        code.btCode.performClick();
        idle(100);
        // After a code request the button shows a countdown and is disabled.
        assertTrue(code.btCode.getText().toString().endsWith("秒后获取"));
        assertTrue(!code.btCode.isEnabled());
        code.etCode.setText(sms("15912345678"));
        code.btSubmit.performClick();
        UserInfoActivity info = next(code);
        assertTrue(code.isFinishing() && login.isFinishing());
        assertTrue(AVUser.getCurrentUser().isMobilePhoneVerified());

        // the verified user's me tab asks for the profile, not for the code again
        info.finish();
        tap(main.findViewById(R.id.btUser));
        assertEquals(UserInfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
