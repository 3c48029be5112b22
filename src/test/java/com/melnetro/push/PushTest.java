/*
 * Checks the push path on one emulated device. A reply to a comment sends a push, and its
 * notification text, title and tap intent are read back through Robolectric's notification
 * shadows. push sends hand-built payloads of several types as broadcasts to the app's own package.
 * replyTo sets up the article, the comment and the signed-in replier that both reply tests share.
 */
package com.melnetro.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;

import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVOSCloud;
import com.imocca.imocca.R;
import com.melnetro.AppTest;
import com.melnetro.app.ImoccaApplication;
import com.melnetro.data.FaxianData;
import com.melnetro.faxian.detail.FaxianDetailActivity;
import com.melnetro.secret.wo.SecretWoActivity;
import com.melnetro.splash.SplashActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class PushTest extends AppTest {

    static List<Notification> notifications() {
        NotificationManager nm = (NotificationManager) AVOSCloud.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications();
    }

    /**
     * String.valueOf turns a missing text into the string "null", so a failed assert shows a
     * message instead of throwing.
     */
    static String text(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    static Intent opens(Notification n) {
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    /** User A opens an article and replies "thanks" to user b's comment on it. */
    static FaxianDetailActivity replyTo(AVObject b, String comment) {
        AVObject article = row("StatusGF", "summary", "S", "content", "<p>article</p>", "comment", 1);
        row("StatusComment", "type", "2", "statusID", article.getObjectId(), "authorID", b.getObjectId(),
                "nickname", "B", "content", comment);
        signUp("A", "pw", "xingzuo", "3");
        // what a tap on the article's row in the discover list does
        FaxianData fd = ((ImoccaApplication) AVOSCloud.applicationContext).getSession().get(FaxianData.class);
        fd.objectId = article.getObjectId();
        fd.content = "<p>article</p>";
        fd.justId = false;
        FaxianDetailActivity detail = Robolectric.buildActivity(FaxianDetailActivity.class).setup().get();
        idle(100);
        detail.commentContainer.getChildAt(0).performClick();
        detail.etComment.setText("thanks");
        detail.etComment.onEditorAction(EditorInfo.IME_ACTION_SEND);
        idle(300);
        return detail;
    }

    @Test
    public void replyToACommentNotifiesItsAuthorsDeviceAndTheTapOpensTheArticle() {
        start();
        // B's deviceToken is this installation's id, so the push meant for B is posted here; the
        // 13-character comment is cut to its first 10 characters plus "..." in the text.
        String here = AVInstallation.getCurrentInstallation().getInstallationId();
        replyTo(row("_User", "username", "B", "deviceToken", here), "0123456789abc");

        assertEquals(1, notifications().size());
        Notification n = notifications().get(0);
        assertEquals("有人回复了你的文章评论：0123456789...", text(n));
        assertEquals(AVOSCloud.applicationContext.getString(R.string.app_name), n.extras.getCharSequence(Notification.EXTRA_TITLE));
        Intent intent = opens(n);
        assertEquals(FaxianDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The screen is rebuilt from the notification's intent alone, showing that the intent
        // carries enough to reload the article and its comments.
        FaxianDetailActivity opened = Robolectric.buildActivity(FaxianDetailActivity.class, intent).setup().get();
        idle(100);
        assertEquals("<p>article</p>", shadowOf(opened.webView).getLastLoadDataWithBaseURL().data);
        assertTrue(texts(opened.commentContainer).contains("回复 B：thanks"));
    }

    @Test
    public void aReplyToAUserWithNoDeviceTokenIsSentToNoDevice() {
        // this device is registered, but without a token
        AVInstallation.getCurrentInstallation().saveInBackground();
        FaxianDetailActivity detail = replyTo(row("_User", "username", "B"), "hello");
        assertTrue(texts(detail.commentContainer).contains("回复 B：thanks"));
        assertTrue(notifications().isEmpty());
    }

    /**
     * Sends the payload to the app's own package under the extra key the receiver reads, then
     * returns the first posted notification, or null when none appears within 20 ms.
     */
    static Notification push(String type, String alert, String info) throws Exception {
        JSONObject payload = new JSONObject().put("action", Data.ACTION).put("type", type).put("alert", alert).put("info", info);
        notifications().clear();
        AVOSCloud.applicationContext.sendBroadcast(new Intent(Data.ACTION)
                .setPackage(AVOSCloud.applicationContext.getPackageName())
                .putExtra("com.avos.avoscloud.Data", payload.toString()));
        idle(20);
        return notifications().isEmpty() ? null : notifications().get(0);
    }

    @Test
    public void eachTypeShowsItsTextAndOpensItsScreen() throws Exception {
        // Type 0 shows its alert and opens a view intent; type 3 opens SecretWoActivity; the
        // unknown type 99 drops its alert for PushTextProvider's text and opens the splash screen,
        // as does type 5 with its own alert.
        Notification n = push("0", "新版本", "");
        assertEquals("新版本", text(n));
        // the link opens at once as well
        assertTrue(opens(n).filterEquals(shadowOf((android.app.Application) AVOSCloud.applicationContext).getNextStartedActivity()));
        assertEquals(Intent.ACTION_VIEW, opens(n).getAction());
        assertEquals("http://a.app.qq.com/o/simple.jsp?pkgname=com.imocca.imocca", opens(n).getDataString());
        n = push("3", "有人回复了你的秘密：x", "data");
        assertEquals("有人回复了你的秘密：x", text(n));
        assertEquals(SecretWoActivity.class.getName(), opens(n).getComponent().getClassName());
        n = push("99", "ignored", "");
        assertEquals(PushTextProvider.getFirst(), text(n));
        assertEquals(SplashActivity.class.getName(), opens(n).getComponent().getClassName());
        signUp("A", "pw", "xingzuo", "3");
        // Once signed up, the type 99 text may be either PushTextProvider.getFirst() or a text
        // containing 白羊座, so both are accepted.
        String t = text(push("99", "ignored", ""));
        assertTrue(t, t.equals(PushTextProvider.getFirst()) || t.contains("白羊座"));
        n = push("5", "你好", "");
        assertEquals("你好", text(n));
        assertEquals(SplashActivity.class.getName(), opens(n).getComponent().getClassName());
    }
}
