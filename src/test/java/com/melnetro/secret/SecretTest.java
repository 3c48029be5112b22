/*
 * Exercises the secret sky screen, SecretActivity: its banner marquee and star animation across
 * pause and resume, and the find button that deals post, exam and psych-test cards into
 * findFragment, examFragment and testFragment. Finds are limited by a daily quota kept in one
 * local SecretFind row. Further tests cover each card's likes, answers, flips and enlargement, the
 * comment panels and their pushes, the user's own feed in SecretWoActivity, and publishing. Field
 * s holds the activity that open starts, so the @After hook can pause it. Pushes are counted from
 * the app's recorded broadcasts carrying Data.ACTION.
 */
package com.melnetro.secret;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.imocca.imocca.R;
import com.melnetro.AppTest;
import com.melnetro.dao.SecretFind;
import com.melnetro.main.MainActivity;
import com.melnetro.push.Data;
import com.melnetro.secret.wo.SecretWoActivity;
import com.melnetro.share.beans.ShareActivity;
import com.melnetro.utils.DaoUtil2;
import com.jingchen.pulltorefresh.PullToRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SecretTest extends AppTest {
    /**
     * Set only by open; tests that never call it, such as the one that opens its own screens in a
     * loop, leave it null, since JUnit makes a new instance for each test.
     */
    SecretActivity s;

    @After
    public void pause() {
        if (s != null) InstrumentationRegistry.getInstrumentation().callActivityOnPause(s); // stops the marquee
    }

    /** Opens the secret sky from the btSecret button on tab 0. */
    SecretActivity open() {
        MainActivity main = start();
        main.findViewById(R.id.btSecret).performClick();
        s = next(main);
        // The 300 ms lets the first load finish; screenShowsBannerMarquee expects the loading view
        // gone right after open returns.
        idle(300);
        return s;
    }

    static List<AVObject> rows(String className) {
        final List<AVObject> out = new ArrayList<>();
        // The callback fills out, and the 30 ms idle gives it time to run before the list is
        // returned.
        new AVQuery<AVObject>(className).findInBackground(new FindCallback<AVObject>() {
            public void done(List<AVObject> list, AVException e) { out.addAll(list); }
        });
        idle(30);
        return out;
    }

    static View v(android.support.v4.app.Fragment f, int id) {
        // Works only once the fragment has a view, because getView() is null before that.
        return f.getView().findViewById(id);
    }

    static int finds() {
        // greenDAO's unique() returns null on an empty table and throws if more than one row
        // matches, so this expects exactly one SecretFind row, which save keeps in place.
        return DaoUtil2.getSecretFindDao().queryBuilder().unique().getFindCount();
    }

    static void save(SecretFind f) {
        // Deleting first leaves the edited row as the table's only row, whatever key it had.
        DaoUtil2.getSecretFindDao().deleteAll();
        DaoUtil2.getSecretFindDao().insertOrReplace(f);
    }

    /** Taps find until the server deals the kind whose card fragment then shows. */
    void deal(android.support.v4.app.Fragment card) {
        // At most 30 taps with 1300 ms each; if the card root is already visible, no tap happens
        // at all.
        for (int i = 0; i < 30 && v(card, R.id.root).getVisibility() != View.VISIBLE; i++) {
            s.btFind.performClick();
            idle(1300);
        }
        // A card that never showed in 30 taps fails here.
        assertEquals(View.VISIBLE, v(card, R.id.root).getVisibility());
        idle(1300);
    }

    @Test
    public void screenShowsBannerMarquee() {
        // Only the non-traditional banner's text is expected at the end of the marquee.
        row("SecretBanner", "isTraditional", false, "content", "星空有光");
        row("SecretBanner", "isTraditional", true, "content", "traditional");
        open();
        assertEquals(View.GONE, s.findViewById(R.id.loading).getVisibility());
        idle(1500);
        String text = ((TextView) s.findViewById(R.id.marqueeView)).getText().toString();
        assertTrue(text, text.endsWith("星空有光"));
    }

    @Test
    public void pauseStopsMarqueeAndStarsAndResumeStartsThemAgain() {
        row("SecretBanner", "isTraditional", false, "content", "星空有光");
        open();
        View stars = s.findViewById(R.id.ivBg_anim1);
        idle(1500);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(s);
        idle(50);
        // Clearing the text after the pause means any text seen later must come from the marquee
        // starting again.
        s.marqueeView.setText("");
        float turned = stars.getRotation();
        idle(7000);
        assertEquals("", s.marqueeView.getText().toString());
        // 7000 ms of idle with neither the text nor the rotation changing shows that the marquee
        // and the stars both stopped while paused.
        assertEquals(turned, stars.getRotation(), 0f);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(s);
        idle(1500);
        assertTrue(s.marqueeView.getText().toString().endsWith("星空有光"));
        // After resume the text returns and the rotation moves by more than 0.01 degrees.
        assertNotEquals(turned, stars.getRotation(), 0.01f);
    }

    @Test
    @Config(qualifiers = "w320dp-h560dp")
    public void backgroundShownWholeOnAScreenOfItsRatio() {
        open();
        Bitmap shown = ((BitmapDrawable) s.ivBg.getDrawable()).getBitmap();
        assertFalse(shown.isRecycled());
    }

    @Test
    public void findKeepsDailyQuotaAndRoutesEachKindToItsCard() {
        open();
        s.btFind.performClick();
        // Before sign-in, a tap on find only asks the user to log in.
        assertEquals("请先登录", toast());
        signUp("me", "pw");
        row("SecretUserPost", "isShow", true, "content", "post", "avatarType", "1");
        row("SecretExam", "content", "exam", "options", Arrays.asList("a", "b"));
        row("SecretPsychtest", "content", "test", "options", Arrays.asList("a"),
                "explanations", Arrays.asList("x"));
        // each kind the server names is shown in its own card; a dealt card is seen and not dealt again
        deal(s.findFragment);
        deal(s.examFragment);
        deal(s.testFragment);
        assertEquals("post", ((TextView) v(s.findFragment, R.id.tvContent)).getText().toString());
        assertEquals("exam", ((TextView) v(s.examFragment, R.id.tvContent)).getText().toString());
        assertEquals("test", ((TextView) v(s.testFragment, R.id.tvContent)).getText().toString());
        assertEquals(3, DaoUtil2.getSecretCardDao().queryBuilder().list().size());
        assertEquals(7, finds()); // 10 a day, one used per card dealt
        s.btFind.performClick(); // nothing unseen is left: no find is used
        idle(1300);
        assertEquals(7, finds());
        // an exhausted day says so; a new day adds ten to what is left
        SecretFind f = DaoUtil2.getSecretFindDao().queryBuilder().unique();
        f.setFindCount(0);
        save(f);
        s.btFind.performClick();
        assertEquals("今天的寻秘次数已经耗尽，开始积蓄哟！", toast());
        // With 2 left and the expiry a second in the past, the next dealt card gives 2 + 10 - 1 =
        // 11 and moves the expiry into the future.
        f.setFindCount(2);
        f.setFindExpire(System.currentTimeMillis() - 1000);
        save(f);
        row("SecretExam", "content", "exam2", "options", Arrays.asList("a"));
        // The root is hidden so that deal taps again instead of returning at once.
        s.examFragment.getView().findViewById(R.id.root).setVisibility(View.GONE);
        deal(s.examFragment);
        assertEquals(11, finds());
        assertTrue(DaoUtil2.getSecretFindDao().queryBuilder().unique().getFindExpire()
                > System.currentTimeMillis());
        // the quota and the seen cards are kept on one open database, not one per call
        assertSame(DaoUtil2.getSecretFindDao().getDatabase(), DaoUtil2.getSecretCardDao().getDatabase());
    }

    @Test
    public void leavingWhileAFindRunsShowsNoCardAndUsesNoFind() {
        signUp("me", "pw");
        AVObject post = row("SecretUserPost", "isShow", true, "content", "post", "avatarType", "1");
        MainActivity main = start();
        // the server names the kind at random: leave during finds until a post was dealt
        for (int i = 0; i < 20 && DaoUtil2.getSecretCardDao().queryBuilder().list().isEmpty(); i++) {
            main.findViewById(R.id.btSecret).performClick();
            SecretActivity left = next(main);
            idle(300);
            left.btFind.performClick();
            left.finish();
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(left);
            InstrumentationRegistry.getInstrumentation().callActivityOnStop(left);
            InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(left);
            idle(1500);
        }
        // The stored card must be the post, and no SecretFind row may exist, so the finds tapped
        // in the loop counted nothing.
        assertEquals(post.getObjectId(), DaoUtil2.getSecretCardDao().queryBuilder().list().get(0).getSecretId());
        assertNull(DaoUtil2.getSecretFindDao().queryBuilder().unique());
    }

    @Test
    public void postCardCountsViewsLikesOnceFlipsAndEnlarges() {
        signUp("me", "pw");
        // The server row starts with viewed 4 and like 1; dealing the card counts one view, so
        // both the label and the row read 5.
        row("SecretUserPost", "isShow", true, "content", "my secret", "secretNick", "nick",
                "avatarType", "3", "authorID", "author1", "viewed", 4, "like", 1);
        open();
        deal(s.findFragment);
        assertEquals("5", ((TextView) v(s.findFragment, R.id.tvViewNum)).getText().toString());
        v(s.findFragment, R.id.btLike).performClick();
        // Two taps on like add only one: the label and the server's like go from 1 to 2, and one
        // SecretUserActivity row of type 1 goes to author1.
        v(s.findFragment, R.id.btLike).performClick();
        idle(50);
        assertEquals("2", ((TextView) v(s.findFragment, R.id.tvZanNum)).getText().toString());
        List<AVObject> likes = rows("SecretUserActivity");
        assertEquals(1, likes.size());
        assertEquals("1", likes.get(0).getString("type"));
        assertEquals("author1", likes.get(0).getString("toID"));
        assertEquals(2, rows("SecretUserPost").get(0).getInt("like"));
        assertEquals(5, rows("SecretUserPost").get(0).getInt("viewed"));
        v(s.findFragment, R.id.cardBack).performClick();
        // The flip is checked after 1700 ms of idle.
        idle(1700);
        assertEquals(View.VISIBLE, v(s.findFragment, R.id.cardFront).getVisibility());
        v(s.findFragment, R.id.tvContent).performClick();
        idle(400);
        // Tapping the content enlarges the card, which shows in the arrow turned to -90 degrees.
        assertEquals(-90f, s.arrow.getRotation(), 0.1f);
        s.btBack.performClick(); // back shrinks first
        idle(400);
        assertEquals(0f, s.arrow.getRotation(), 0.1f);
        // The same back tap did not finish the screen.
        assertTrue(!s.isFinishing());
    }

    @Test
    public void examRightAnswerAddsBonusFinds() {
        signUp("me", "pw");
        // answer is 2 and tvOption1 is the second option, so the stored answer counts from 1;
        // bonus 3 adds three finds.
        row("SecretExam", "content", "exam", "question", "q?", "options", Arrays.asList("a", "b", "c"),
                "explanation", "because", "answer", 2, "bonus", 3);
        open();
        deal(s.examFragment);
        int before = finds();
        v(s.examFragment, R.id.tvOption1).performClick();
        assertEquals("回答正确 获得 3 次额外寻秘机会", toast());
        assertEquals("because", ((TextView) v(s.examFragment, R.id.tvAnswer)).getText().toString());
        assertEquals(before + 3, finds());
        // A wrong answer after the right one only shows a toast; the count stays at before + 3.
        v(s.examFragment, R.id.tvOption0).performClick();
        assertEquals("回答错误 再接再厉哦", toast());
        assertEquals(before + 3, finds());
    }

    @Test
    public void examClosedWhileEnlargedDealsTheNextOneSmallAndUnanswered() {
        signUp("me", "pw");
        row("SecretExam", "content", "exam", "options", Arrays.asList("a", "b"), "explanation", "because");
        open();
        deal(s.examFragment);
        // Tapping cardView enlarges the exam; it is then answered and closed while still enlarged.
        v(s.examFragment, R.id.cardView).performClick();
        idle(400);
        v(s.examFragment, R.id.tvOption0).performClick();
        v(s.examFragment, R.id.btClose).performClick();
        idle(1300);
        row("SecretExam", "content", "exam2", "options", Arrays.asList("c", "d"), "explanation", "since");
        deal(s.examFragment);
        // The next exam must come back at normal size (arrow at 0), unanswered and with btTest
        // showing, and enlarging it shows the options rather than the last answer.
        assertEquals(0f, s.arrow.getRotation(), 0.1f);
        assertEquals(View.GONE, v(s.examFragment, R.id.answerView).getVisibility());
        assertEquals(View.VISIBLE, v(s.examFragment, R.id.btTest).getVisibility());
        v(s.examFragment, R.id.cardView).performClick();
        idle(400);
        assertEquals(View.VISIBLE, v(s.examFragment, R.id.optionView).getVisibility());
        assertEquals(View.GONE, v(s.examFragment, R.id.answerView).getVisibility());
    }

    @Test
    public void psychTestAnswerShowsExplanationAndShare() {
        signUp("me", "pw");
        row("SecretPsychtest", "content", "test", "title", "t", "question", "q?",
                "options", Arrays.asList("a", "b"), "explanations", Arrays.asList("ex a", "ex b"));
        open();
        deal(s.testFragment);
        // The share button appears only after an answer; option 1 shows the explanation at the
        // same index, "ex b".
        assertEquals(View.GONE, s.btShare.getVisibility());
        v(s.testFragment, R.id.tvOption1).performClick();
        assertEquals("ex b", ((TextView) v(s.testFragment, R.id.tvAnswer)).getText().toString());
        assertEquals(View.VISIBLE, s.btShare.getVisibility());
        // Clearing the static share first makes the later non-null check prove that this tap set
        // it.
        ShareActivity.share = null;
        s.btShare.performClick();
        Intent share = shadowOf(s).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(ShareActivity.share != null);
    }

    @Test
    public void commentsListSendReplyCountAndPush() {
        AVUser me = signUp("me", "pw");
        AVObject post = row("SecretUserPost", "isShow", true, "content", "a long secret text here",
                "avatarType", "3", "secretNick", "author", "authorID", me.getObjectId());
        open();
        deal(s.findFragment);
        // Built after the post card is dealt, since it looks up the comment fragment among
        // findFragment's children.
        NormalCommentFragmentAccess c = new NormalCommentFragmentAccess(s);
        v(s.findFragment, R.id.btComment).performClick();
        idle(300);
        c.loadMore(); // no comment yet: nothing older, no crash
        // B's comment is written straight to the server, so it shows only after the refresh below
        // and does not raise the post's comment count.
        row("SecretUserActivity", "secretID", post.getObjectId(), "type", "2", "content", "older",
                "authorNick", "B", "authorAvatarType", "2", "authorID", "userB");
        c.fragment.onRefresh(null);
        idle(50);
        assertEquals(1, c.list().getCount());
        // Sending pushes the post's text cut to 10 characters plus "...", so "a long secret text
        // here" becomes "a long sec...".
        c.send("hello");
        assertEquals(2, c.list().getCount());
        // Only the sent comment raised the count, so both the panel's label and the card's number
        // read 1.
        assertEquals("1条评论", c.text(R.id.tvCommentNum));
        assertEquals("1", ((TextView) v(s.findFragment, R.id.tvCommentNum)).getText().toString());
        assertEquals("有人回复了你的秘密：a long sec...", lastPush()); // to the author: this device
        // a reply goes to the one replied to, not to this device
        ListView list = c.list();
        // With the newest first, position 1 is B's comment; tapping it sets the hint and makes the
        // next comment a reply to B.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("回复 B ：", ((EditText) c.view(R.id.etComment)).getHint().toString());
        int pushes = pushes();
        c.send("hi B");
        // The reply is stored with the 回复 B ： prefix in its content, and the push count stays the
        // same.
        assertEquals("回复 B ：hi B", c.row(0).getString("content"));
        assertEquals(pushes, pushes());
        // a refresh drops the reply target: the next comment goes to the author again
        list.performItemClick(list.getChildAt(1), 1, 1);
        c.fragment.onRefresh(null);
        idle(50);
        c.send("plain");
        assertEquals(pushes + 1, pushes());
        // hello, hi B and plain each added one to the post's comment count, giving 3.
        assertEquals(3, rows("SecretUserPost").get(0).getInt("comment"));
    }

    @Test
    public void examAndTestCommentsAfterARefreshGoToTheAuthor() {
        AVUser me = signUp("me", "pw");
        AVObject exam = row("SecretExam", "content", "exam", "options", Arrays.asList("a"),
                "authorID", me.getObjectId());
        AVObject test = row("SecretPsychtest", "content", "test", "options", Arrays.asList("a"),
                "explanations", Arrays.asList("x"), "authorID", me.getObjectId());
        // B's comment rows are written before open, so each panel lists one comment, at position
        // 0.
        for (AVObject card : Arrays.asList(exam, test))
            row("SecretUserActivity", "secretID", card.getObjectId(), "type", "2", "content", "older",
                    "authorNick", "B", "authorAvatarType", "2", "authorID", "userB");
        open();
        deal(s.examFragment);
        commentAfterReplyAndRefresh(s.examFragment);
        deal(s.testFragment);
        commentAfterReplyAndRefresh(s.testFragment);
    }

    /** Taps a comment to reply, refreshes, and sends: the push goes to the author (this device). */
    private static void commentAfterReplyAndRefresh(android.support.v4.app.Fragment card) {
        v(card, R.id.btComment).performClick();
        idle(300);
        // Each card holds its comment panel as a child fragment under R.id.commentFragment.
        android.support.v4.app.Fragment c = card.getChildFragmentManager().findFragmentById(R.id.commentFragment);
        ListView list = (ListView) v(c, R.id.listView);
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("回复 B ：", ((EditText) v(c, R.id.etComment)).getHint().toString());
        ((PullToRefreshLayout.OnRefreshListener) c).onRefresh(null);
        idle(50);
        int pushes = pushes();
        EditText et = (EditText) v(c, R.id.etComment);
        et.setText("plain");
        et.onEditorAction(EditorInfo.IME_ACTION_SEND);
        idle(100);
        assertEquals(pushes + 1, pushes());
        assertTrue(lastPush(), lastPush().startsWith("有人回复了你的秘密："));
    }

    static List<Intent> pushIntents() {
        List<Intent> out = new ArrayList<>();
        // Robolectric records every broadcast the app sent during the test; only those with
        // Data.ACTION are pushes.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            if (Data.ACTION.equals(i.getAction())) out.add(i);
        return out;
    }

    static int pushes() {
        return pushIntents().size();
    }

    static String lastPush() {
        List<Intent> l = pushIntents();
        try {
            // Reads alert from the JSON in the latest push's com.avos.avoscloud.Data extra; with
            // no push at all, get(-1) throws.
            return new org.json.JSONObject(l.get(l.size() - 1).getStringExtra("com.avos.avoscloud.Data")).getString("alert");
        } catch (org.json.JSONException e) {
            // Wrapped as unchecked so callers need no throws clause.
            throw new RuntimeException(e);
        }
    }

    @Test
    public void myFeedRowOpensItsCard() {
        AVUser me = signUp("me", "pw");
        AVObject post = row("SecretUserPost", "content", "mine", "avatarType", "3", "secretNick", "n",
                "authorID", me.getObjectId());
        // A type 1 activity from userB to me, which the feed lists as B followed by the like text.
        row("SecretUserActivity", "secretID", post.getObjectId(), "type", "1", "toID", me.getObjectId(),
                "authorID", "userB", "authorNick", "B", "authorAvatarType", "2", "toNick", "n");
        open();
        s.btWo.performClick();
        SecretWoActivity wo = next(s);
        idle(300);
        ListView list = (ListView) wo.findViewById(R.id.listView);
        assertEquals(Arrays.asList("B", " 赞了 你 的秘密"), texts(list.getChildAt(0)).subList(0, 2));
        list.getChildAt(0).performClick();
        // Gives the tapped row 1500 ms to open the card in wo's cardFragment.
        idle(1500);
        View card = wo.findViewById(R.id.cardFragment);
        assertTrue(texts(card).contains("mine"));
    }

    @Test
    public void myFeedTestCardShowsItsBackAndFlips() {
        AVUser me = signUp("me", "pw");
        AVObject test = row("SecretPsychtest", "content", "my test", "title", "t", "authorID", "SecretPsychtest",
                "options", Arrays.asList("a"), "explanations", Arrays.asList("x"));
        // A comment by me on the test; tapping its feed row opens the test card showing its back,
        // which flips to the front within 1700 ms.
        row("SecretUserActivity", "secretID", test.getObjectId(), "type", "2", "content", "hi",
                "toID", "SecretPsychtest", "authorID", me.getObjectId(), "authorNick", "n",
                "authorAvatarType", "2", "toNick", "t");
        open();
        s.btWo.performClick();
        SecretWoActivity wo = next(s);
        idle(300);
        ((ListView) wo.findViewById(R.id.listView)).getChildAt(0).performClick();
        idle(300);
        View card = wo.findViewById(R.id.testFragment);
        assertEquals(View.VISIBLE, card.findViewById(R.id.cardBack).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.cardFront).getVisibility());
        card.findViewById(R.id.cardBack).performClick();
        idle(1700);
        assertEquals(View.VISIBLE, card.findViewById(R.id.cardFront).getVisibility());
        assertTrue(texts(card).contains("my test"));
    }

    @Test
    public void publishSignsWithTheNicknameChangedOnceADay() {
        AVUser me = signUp("me", "pw");
        open();
        s.btWo.performClick();
        SecretWoActivity wo = next(s);
        idle(300);
        String nick = ((TextView) wo.findViewById(R.id.tvNickname)).getText().toString();
        // The first change gives a new nickname; a second change on the same day only shows a
        // toast and keeps the changed one.
        wo.findViewById(R.id.btChange).performClick();
        String changed = ((TextView) wo.findViewById(R.id.tvNickname)).getText().toString();
        assertNotEquals(nick, changed);
        wo.findViewById(R.id.btChange).performClick();
        assertEquals("昵称每天只能更换一次哟！", toast());
        assertEquals(changed, ((TextView) wo.findViewById(R.id.tvNickname)).getText().toString());
        // back on the sky, a post with a camera picture signs with the new nickname
        wo.finish();
        // Pausing and resuming s by hand brings the test back to the sky after wo is finished.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(s);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(s);
        idle(300);
        publish("my new secret");
        AVObject mine = rows("SecretUserPost").get(0);
        assertEquals("my new secret", mine.getString("content"));
        assertEquals(changed, mine.getString("secretNick"));
        assertEquals(1, mine.getInt("type"));
        assertEquals(me.getObjectId(), mine.getString("authorID"));
        // The stored picture must not start with a fixed URL prefix, and the value itself is the
        // failure message.
        assertTrue(mine.getString("picture"), !mine.getString("picture").startsWith("http://cdn.example"));
    }

    void publish(String text) {
        // Each tap opens the next step of the publish flow, and the idles between them let each
        // panel appear before it is tapped.
        s.btRocket.performClick();
        idle(700);
        s.tuCaoDaHui_layout.performClick();
        idle(700);
        s.secretPubFragment.getView().findViewById(R.id.pubView).performClick();
        idle(900);
        s.secretPubFragment.getView().findViewById(R.id.ivImage).performClick();
        // Choosing 拍照 in the image dialog starts the crop activity, which asks for a camera
        // result.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照");
        Activity crop = next(s);
        Intent camera = shadowOf(crop).getNextStartedActivityForResult().intent;
        // The camera request is answered with RESULT_OK and a 40 by 30 bitmap under the data
        // extra.
        shadowOf(crop).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        idle(100);
        ((EditText) s.secretPubFragment.getView().findViewById(R.id.etContent)).setText(text);
        s.btPub.performClick();
        // Gives the post 3000 ms to be saved before the confirming toast is read.
        idle(3000);
        assertEquals("您的秘密已发往星空深处", toast());
    }

    static boolean click(View v, String text) {
        // Searches depth-first: the first TextView, buttons included, whose text equals the given
        // one is clicked, and true from performClick stops the search.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v.performClick();
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
                if (click(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /** The comment panel of the dealt post card. */
    static class NormalCommentFragmentAccess {
        /**
         * The post card's comment panel, looked up once when this object is built.
         */
        final com.melnetro.secret.types.normal.NormalCommentFragment fragment;

        NormalCommentFragmentAccess(SecretActivity s) {
            fragment = (com.melnetro.secret.types.normal.NormalCommentFragment)
                    s.findFragment.getChildFragmentManager().findFragmentById(R.id.commentFragment);
        }

        View view(int id) { return fragment.getView().findViewById(id); }
        ListView list() { return (ListView) view(R.id.listView); }
        String text(int id) { return ((TextView) view(id)).getText().toString(); }
        /**
         * The adapter's items are the AVObject comments, newest at 0.
         */
        AVObject row(int i) { return (AVObject) list().getAdapter().getItem(i); }

        void loadMore() {
            fragment.onLoadMore(null);
            // Gives the older page 50 ms to load.
            idle(50);
        }

        void send(String text) {
            EditText et = (EditText) view(R.id.etComment);
            et.setText(text);
            // Sends as the keyboard's send action would; the 100 ms lets the save and the push go
            // out.
            et.onEditorAction(EditorInfo.IME_ACTION_SEND);
            idle(100);
        }
    }
}
