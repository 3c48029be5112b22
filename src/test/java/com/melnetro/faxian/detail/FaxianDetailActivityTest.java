/*
 * Drives the article detail screens end to end against the backend. One test opens an article from
 * the discover list and checks its HTML and its comments. It then shows that commenting while
 * signed out goes to login, signs a user up, likes the article, comments and replies, and checks
 * the stored counts and the push broadcast. The other test builds the adapters of both detail
 * screens and compares their comment rows.
 */
package com.melnetro.faxian.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.GetCallback;
import com.imocca.imocca.R;
import com.melnetro.AppTest;
import com.melnetro.faxian.detail.adapter.FaxianDetailAdapter;
import com.melnetro.faxian.typed.detail.FaxianTypedDetailActivity;
import com.melnetro.faxian.list.FaxianFragment;
import com.melnetro.faxian.list.FaxianFragmentTest;
import com.melnetro.login.LoginActivity;
import com.melnetro.main.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FaxianDetailActivityTest extends AppTest {

    /**
     * Reads the article back from StatusGF by its id, so the counts checked are the backend's and
     * not the local object's. The callback fills the one-slot array during idle(50); if the fetch
     * has not finished by then, null is returned.
     */
    static AVObject fetch(AVObject o) {
        final AVObject[] got = new AVObject[1];
        AVObject.createWithoutData("StatusGF", o.getObjectId()).fetchInBackground(new GetCallback<AVObject>() {
            public void done(AVObject avObject, AVException e) {
                got[0] = avObject;
            }
        });
        idle(50);
        return got[0];
    }

    /**
     * Fails at once if the comment box is not showing. Otherwise it types the text and fires the
     * keyboard's send action, then idles 300 ms so the save and the list reload can finish.
     */
    static void send(FaxianDetailActivity d, String text) {
        assertEquals(View.VISIBLE, d.etComment.getVisibility());
        d.etComment.setText(text);
        d.etComment.onEditorAction(EditorInfo.IME_ACTION_SEND);
        idle(300);
    }

    @Test
    public void articleShowsContentLikesOnceAndTakesCommentsAndReplies() throws Exception {
        // Saved before start(), so the article is already in the backend when the discover list
        // first loads.
        AVObject story = FaxianFragmentTest.article("2", "story");
        MainActivity main = start();
        // Bo's device is this one, so the push to Bo comes back here
        AVObject bo = row("_User", "username", "Bo",
                "deviceToken", AVInstallation.getCurrentInstallation().getInstallationId());
        // A type "2" comment by Bo on the story; this is the comment that the reply later in the
        // test answers, and so the one the push is about.
        row("StatusComment", "statusID", story.getObjectId(), "type", "2", "authorID", bo.getObjectId(),
                "nickname", "Bo", "content", "first words here!");
        // Child 1 is the story's row, since summaries() reads articles from list position 1 on.
        FaxianFragment f = FaxianFragmentTest.openTab(main);
        ((ListView) f.getView().findViewById(R.id.listView)).getChildAt(1).performClick();
        FaxianDetailActivity d = next(main);
        idle(200);
        // The web view is given the article's content field, which article() sets to the summary
        // wrapped in <p>.
        assertEquals("<p>story</p>", shadowOf(d.webView).getLastLoadDataWithBaseURL().data);
        assertEquals(Arrays.asList("Bo", "first words here!"), texts(d.commentContainer));

        // No user is signed in yet, so the comment button starts LoginActivity.
        d.commentBtn.performClick();
        Intent login = shadowOf(d).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        signUp("Al", "secret");
        idle(50);
        // Three taps must count as one like: the button ends up selected and the stored likes is
        // 1, not 3.
        for (int i = 0; i < 3; i++) {
            d.btZan.performClick();
        }
        idle(50);
        assertTrue(d.btZan.isSelected());
        assertEquals(1, fetch(story).getInt("likes"));

        d.commentBtn.performClick();
        send(d, "lovely");
        // Newest comments come first, so after "lovely" Bo's comment is child 1; tapping it turns
        // the next send into a reply prefixed with the hint.
        d.commentContainer.getChildAt(1).performClick();
        assertEquals("回复 Bo：", d.etComment.getHint().toString());
        send(d, "thanks");
        assertEquals(Arrays.asList("Al", "回复 Bo：thanks", "Al", "lovely", "Bo", "first words here!"),
                texts(d.commentContainer));
        // 2 counts Al's comment and the reply; Bo's comment was saved straight as a row and did
        // not raise the count.
        assertEquals(2, fetch(story).getInt("comment"));

        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        JSONObject push = null;
        // The push comes back to this device as a broadcast with the push action; if there are
        // several, the last one wins, and its Data extra holds the JSON.
        for (Intent i : sent) {
            if ("com.melnetro.push".equals(i.getAction())) {
                push = new JSONObject(i.getStringExtra("com.avos.avoscloud.Data"));
            }
        }
        assertEquals("2", push.getString("type"));
        assertEquals(story.getObjectId(), push.getString("info"));
        // The alert ends with the first ten characters of Bo's comment, "first word", followed by
        // "...".
        assertEquals("有人回复了你的文章评论：first word...", push.getString("alert"));
    }

    /** The texts of the adapter's rows after the web view of row 0, one list per row. */
    private static List<List<String>> rows(BaseAdapter adapter, ListView parent) {
        // getView gets no view to reuse, so each row is built fresh; the ListView only serves as
        // the parent.
        assertTrue(adapter.getView(0, null, parent) instanceof WebView);
        List<List<String>> out = new ArrayList<>();
        for (int i = 1; i < adapter.getCount(); i++) {
            out.add(texts(adapter.getView(i, null, parent)));
        }
        return out;
    }

    @Test
    public void detailAdaptersListTheArticleThenEveryComment() {
        AVObject story = FaxianFragmentTest.article("2", "story");
        row("StatusComment", "statusID", story.getObjectId(), "nickname", "Bo", "content", "one");
        row("StatusComment", "statusID", story.getObjectId(), "nickname", "Cy", "content", "two");
        // A banner whose link is the article's id, so tapping it opens the typed detail screen for
        // the same story.
        row("StatusGFBannerAndroid", "link", story.getObjectId());
        MainActivity main = start();
        FaxianFragment f = FaxianFragmentTest.openTab(main);
        ListView list = (ListView) f.getView().findViewById(R.id.listView);
        // Cy's comment was saved last, so it is listed first.
        List<List<String>> comments = Arrays.asList(Arrays.asList("Cy", "two"), Arrays.asList("Bo", "one"));

        list.getChildAt(1).performClick();
        FaxianDetailActivity d = next(main);
        idle(200);
        assertEquals(comments, rows(new FaxianDetailAdapter(d), list));

        ((ViewGroup) f.getView().findViewById(R.id.advPager)).getChildAt(0).performClick();
        FaxianTypedDetailActivity t = next(main);
        idle(200);
        // The typed detail screen's own adapter class has to list the same comments, in the same
        // order.
        assertEquals(comments, rows(new com.melnetro.faxian.typed.detail.adapter.FaxianDetailAdapter(t), list));
    }
}
