package com.melnetro.login;

import static org.robolectric.Shadows.shadowOf;

import com.avos.avoscloud.AVUser;
import com.imocca.imocca.R;
import com.melnetro.AppTest;
import com.melnetro.main.MainActivity;

import org.robolectric.shadows.ShadowLog;

/** The account screens reached from the signed-out me tab. */
public abstract class AccountTest extends AppTest {

    /** A registered user with a finished, verified profile, signed out again. */
    public static void user(String phone, String pwd) {
        signUp("星友", pwd, "mobilePhoneNumber", phone, "mobilePhoneVerified", true, "xingzuo", "5", "sex", "2",
                "birthday", "1992-05-01", "city", "杭州", "feel", "今天不错");
        AVUser.logOut();
    }

    /** The main screen with nothing pending, and the login screen its me tab opens. */
    public static LoginActivity loginFromMeTab(MainActivity main) {
        while (shadowOf(main).getNextStartedActivity() != null) ;
        tap(main.findViewById(R.id.btUser));
        return next(main);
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
