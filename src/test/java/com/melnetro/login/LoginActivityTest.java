/*
 * Drives the sign-in screens under Robolectric: phone login opened from the me tab, sign-in
 * through the three platform buttons, and the toast each form shows for bad input. Each test signs
 * users in and out through AVUser, whose current user carries over between steps, so each new
 * sign-in is preceded by logOut. After each click it idles so background calls can settle. It then
 * checks the current AVUser, the main pager's page and whatever activity was started next.
 */
package com.melnetro.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;

import com.avos.avoscloud.AVUser;
import com.imocca.imocca.R;
import com.melnetro.login.queue.LoginTaskQueue;
import com.melnetro.login.queue.task.AuthorizeTask;
import com.melnetro.main.MainActivity;
import com.melnetro.pwd.PwdActivity;
import com.melnetro.register.RegisterActivity;
import com.melnetro.register.RegisterCodeActivity;
import com.melnetro.user.info.UserInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashSet;
import java.util.Set;

public class LoginActivityTest extends AccountTest {

    @Test
    public void phoneLoginFromMeTabOpensIt() {
        // The helper signs the registered user out again, so the me tab has to open the login
        // screen rather than switch to the profile page.
        user("13812345678", "secret");
        MainActivity main = start();
        LoginActivity login = loginFromMeTab(main);
        login.etMobile.setText("13812345678");
        login.etPwd.setText("wrong");
        login.btLogin.performClick();
        idle(100);
        // A wrong password gives the backend's error toast and leaves nobody signed in, and the
        // same screen stays usable for the retry below.
        assertEquals("用户名或密码错误!", toast());
        assertNull(AVUser.getCurrentUser());

        login.etPwd.setText("secret");
        login.btLogin.performClick();
        idle(100);
        // On success the login screen closes and main shows pager index 3, the me page, with the
        // registered nickname among its texts.
        assertTrue(login.isFinishing());
        assertEquals("13812345678", AVUser.getCurrentUser().getMobilePhoneNumber());
        assertEquals(3, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
        assertTrue(texts(main.findViewById(R.id.viewPager)).contains("星友"));
        // Phone login starts no further screen, unlike the first platform sign-in below, whose
        // default profile starts the profile editor.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void platformLoginWritesDefaultProfileOnce() throws Exception {
        MainActivity main = start();
        String[] plats = {"QQ", "SinaWeibo", "Wechat"};
        Set<String> users = new HashSet<>();
        int[] buttons = {R.id.btQQ, R.id.btWeibo, R.id.btWechat};
        // Each pass signs out first, so each platform makes its own account; users.add returns
        // false if two platforms share an objectId.
        for (int i = 0; i < 3; i++) {
            AVUser.logOut();
            LoginActivity login = loginFromMeTab(main);
            login.findViewById(buttons[i]).performClick();
            idle(200);
            assertTrue(login.isFinishing());
            AVUser user = AVUser.getCurrentUser();
            assertTrue(users.add(user.getObjectId()));
            assertEquals(plats[i] + "用户", user.getString("username"));
            assertEquals("3", user.getString("xingzuo"));
            assertEquals(main.getString(R.string.feel), user.getString("feel"));
            assertEquals(3, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
            if (i == 0) { // the default profile asks once for the profile editor
                assertEquals(UserInfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            }
        }
        // a returning platform user keeps the profile
        String id = AVUser.getCurrentUser().getObjectId();
        // The feel field is changed and saved before signing out, so the second Wechat sign-in can
        // show the stored profile is kept and not overwritten by the default one.
        AVUser.getCurrentUser().put("feel", "改过了");
        AVUser.getCurrentUser().saveInBackground();
        AVUser.logOut();
        loginFromMeTab(main).btWechat.performClick();
        idle(200);
        // Same objectId as the third pass, so the returning platform user is reused, not created
        // again.
        assertEquals(id, AVUser.getCurrentUser().getObjectId());
        assertEquals("改过了", AVUser.getCurrentUser().getString("feel"));
    }

    @Test
    public void inputChecks() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Each row is mobile, password and expected toast, fed to both the login and register
        // forms, which must give the same toast; 15412345678 has eleven digits but fails the
        // format check, and 1381234567 has only ten.
        String[][] cases = {{"", "", "请填写手机号"}, {"15412345678", "secret", "请填写正确的手机号格式"},
                {"1381234567", "secret", "请填写正确的手机号格式"}, {"13812345678", "", "请填写密码"},
                {"13812345678", "abc", "请填写正确的密码格式"}};
        for (String[] c : cases) {
            login.etMobile.setText(c[0]);
            login.etPwd.setText(c[1]);
            login.btLogin.performClick();
            assertEquals(c[2], toast());
            reg.etMobile.setText(c[0]);
            reg.etPwd.setText(c[1]);
            reg.btSubmit.performClick();
            assertEquals(c[2], toast());
        }
        // After every rejected input nothing was sent: the loading overlay is not visible and no
        // user is signed in.
        idle(100);
        assertTrue(login.loadingLayout.getVisibility() != android.view.View.VISIBLE);
        assertNull(AVUser.getCurrentUser());

        PwdActivity pwd = Robolectric.buildActivity(PwdActivity.class).setup().get();
        // Rows are mobile, code, new password and toast; the first empty field decides the toast
        // even when later fields are filled.
        String[][] pwdCases = {{"", "1", "x", "请填写手机号码"}, {"13812345678", "", "x", "请填写验证码"},
                {"13812345678", "123456", "", "请填写新密码"}};
        for (String[] c : pwdCases) {
            pwd.etMobile.setText(c[0]);
            pwd.etCode.setText(c[1]);
            pwd.etPwd.setText(c[2]);
            pwd.btSubmit.performClick();
            assertEquals(c[3], toast());
        }
        pwd.etMobile.setText("");
        pwd.btCode.performClick();
        assertEquals("请填写手机号码", toast());
        // Without a number the send-code button stays enabled.
        assertTrue(pwd.btCode.isEnabled());

        RegisterCodeActivity code = Robolectric.buildActivity(RegisterCodeActivity.class).setup().get();
        code.btSubmit.performClick();
        assertEquals("请填写验证码", toast());
        // a wrong code is the backend's error
        code.etCode.setText("000000");
        code.btSubmit.performClick();
        idle(100);
        // Six digits pass the local check, so this toast only comes back from the backend after
        // the idle.
        assertEquals("无效的短信验证码", toast());
        assertFalse(code.isFinishing());

        // a platform the sign-in kit does not provide
        LoginTaskQueue queue = new LoginTaskQueue(login, "Facebook", "facebook");
        // A queue built by hand with just the authorize step, for a platform name the sign-in kit
        // lacks, shows the unavailable toast and hides the loading overlay.
        queue.add(new AuthorizeTask(login));
        queue.runNextTask();
        assertEquals("该平台暂时不可用", toast());
        assertTrue(login.loadingLayout.getVisibility() != android.view.View.VISIBLE);
    }
}
