package com.melnetro.login;

import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.SignUpCallback;
import com.imocca.imocca.R;
import com.melnetro.AppTest;
import com.melnetro.main.MainActivity;

import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The account screens reached from the signed-out me tab. */
public abstract class AccountTest extends AppTest {

    /** A registered user with a finished, verified profile, signed out again. */
    public static void user(String phone, String pwd) {
        AVUser u = new AVUser();
        u.setMobilePhoneNumber(phone);
        u.setPassword(pwd);
        u.setUsername("星友");
        u.put("mobilePhoneVerified", true);
        u.put("xingzuo", "5");
        u.put("sex", "2");
        u.put("birthday", "1992-05-01");
        u.put("city", "杭州");
        u.put("feel", "今天不错");
        u.signUpInBackground(new SignUpCallback() {
            public void done(AVException e) {
            }
        });
        AVUser.logOut();
    }

    /** A finger's press on the view: down, then up. */
    public static void press(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        idle(50);
    }

    /** The main screen with nothing pending, and the login screen its me tab opens. */
    public static LoginActivity loginFromMeTab(MainActivity main) {
        while (shadowOf(main).getNextStartedActivity() != null) ;
        press(main.findViewById(R.id.btUser));
        return next(main);
    }

    public static String toast() {
        return texts(ShadowToast.getLatestToast().getView()).get(0);
    }

    /** The code last sent to the phone by SMS. */
    public static String sms(String phone) {
        String code = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AVOSCloud")) {
            if (item.msg.startsWith("SMS code for " + phone + ": ")) code = item.msg.substring(item.msg.length() - 6);
        }
        return code;
    }
}
