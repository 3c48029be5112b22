/*
 * Checks the settings screen end to end for a signed-in user who opens it from the me tab. The
 * about and agreement pages must show exactly their asset text files. The feedback thread must
 * list only rows stored under this device's installation id, and it must accept and keep a new
 * message. The password button must open the password screen. Logging out must clear the current
 * user, open login and close settings, and a main screen started afterwards must open on its first
 * page.
 */
package com.melnetro.set;

import static com.melnetro.user.UserFragment2Test.choose;
import static com.melnetro.user.UserFragment2Test.openMe;
import static com.melnetro.user.UserFragment2Test.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.AVUser;
import com.imocca.imocca.R;
import com.melnetro.AppTest;
import com.melnetro.feedback.ThreadActivity;
import com.melnetro.login.LoginActivity;
import com.melnetro.main.MainActivity;
import com.melnetro.pwd.PwdActivity;

import de.greenrobot.event.EventBus;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.robolectric.Robolectric;

public class SetActivtyTest extends AppTest {

    /**
     * Both the about and the agreement screens are read through their tvContent view, so one
     * helper serves both.
     */
    static String content(Activity a) {
        return ((TextView) a.findViewById(R.id.tvContent)).getText().toString();
    }

    /**
     * Reads the whole asset as UTF-8 text, so the comparison covers every character of the file
     * rather than a prefix.
     */
    static String asset(Activity a, String name) throws Exception {
        return IOUtils.toString(a.getAssets().open(name), "UTF-8");
    }

    @Test
    public void settingsShowTextsSendFeedbackOpenPasswordAndLogOut() throws Exception {
        // a handler that fails (a signed-in event on a signed-out screen) fails the test
        EventBus.builder().throwSubscriberException(true).installDefaultEventBus();
        signIn("开心");
        MainActivity main = start();
        // One row is tied to this device's installation id and one to another device, so the count
        // checked in the thread proves that it filters by installation id.
        row("Feedback", "installationId", AVInstallation.getCurrentInstallation().getInstallationId(), "content", "早先的话");
        row("Feedback", "installationId", "另一台", "content", "别人的话");
        openMe(main).findViewById(R.id.btSetup).performClick();
        SetActivty set = next(main);

        set.findViewById(R.id.btAbout).performClick();
        Activity about = next(set);
        assertEquals(asset(about, "docs/about.txt"), content(about));
        set.findViewById(R.id.btAgreement).performClick();
        Activity agreement = next(set);
        assertEquals(asset(agreement, "docs/agreement.txt"), content(agreement));

        set.findViewById(R.id.btFeedback).performClick();
        ThreadActivity thread = next(set);
        ListView messages = (ListView) thread.findViewById(R.id.listView);
        // A count of one shows the other device's row was left out. Each item's text ends with a
        // newline and then the content, so only that ending is compared.
        assertEquals(1, messages.getAdapter().getCount());
        assertTrue(messages.getAdapter().getItem(0).toString().endsWith("\n早先的话"));
        ((EditText) thread.findViewById(R.id.etContent)).setText("新的意见");
        thread.findViewById(R.id.btSend).performClick();
        idle(100);
        assertEquals("反馈已发送", toast());
        // A freshly built thread screen loads its rows again, so a count of two proves the message
        // was stored and not only added to the list on screen.
        thread = Robolectric.buildActivity(ThreadActivity.class).setup().get();
        idle(100);
        messages = (ListView) thread.findViewById(R.id.listView);
        assertEquals(2, messages.getAdapter().getCount());
        assertTrue(messages.getAdapter().getItem(1).toString().endsWith("\n新的意见"));

        set.findViewById(R.id.btPassword).performClick();
        assertTrue(next(set) instanceof PwdActivity);

        set.findViewById(R.id.btLogout).performClick();
        // Logout asks for confirmation in a dialog, and choose presses the item with this text.
        choose("登出账号");
        assertNull(AVUser.getCurrentUser());
        assertTrue(next(set) instanceof LoginActivity);
        assertTrue(set.isFinishing());
        // The main screen underneath keeps page index 2, the page openMe switched to.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
        // a main screen opened after the logout starts signed out
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
        // A new main screen after logout starts on page 0.
        assertEquals(0, ((ViewPager) again.findViewById(R.id.viewPager)).getCurrentItem());
    }
}
