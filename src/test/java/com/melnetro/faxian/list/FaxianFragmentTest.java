/*
 * Tests the discover tab of the main screen and the typed article list. Articles and banners are
 * saved as backend rows before start(), and the tab is opened through its button. The tests then
 * read article summaries from the adapter, filter them with the category buttons, refresh or page
 * them with made-up pull gestures, and tap banners. The article, openTab and pull helpers are also
 * used by the detail tests.
 */
package com.melnetro.faxian.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.avos.avoscloud.AVObject;
import com.imocca.imocca.R;
import com.melnetro.AppTest;
import com.melnetro.data.DataManager;
import com.melnetro.faxian.typed.data.TypedData;
import com.melnetro.faxian.typed.list.FaxianTypedActivity;
import com.melnetro.faxian.typed.detail.FaxianTypedDetailActivity;
import com.melnetro.main.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FaxianFragmentTest extends AppTest {

    /**
     * The type is the category code as a string; the content is the summary wrapped in <p>, and
     * the image list is empty.
     */
    public static AVObject article(String type, String summary) {
        return row("StatusGF", "type", type, "summary", summary, "content", "<p>" + summary + "</p>",
                "nickname", "Moka", "images", new ArrayList<Object>());
    }

    /** Tab 1 of the main screen, chosen through its tab button. */
    public static FaxianFragment openTab(MainActivity main) {
        main.findViewById(R.id.btFaxian).performClick();
        // The click and a 300 ms idle let the fragment be attached. It is then found among the
        // fragment manager's fragments, and an AssertionError is thrown if none is a
        // FaxianFragment.
        idle(300);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FaxianFragment) {
                return (FaxianFragment) f;
            }
        }
        throw new AssertionError("no discover tab");
    }

    static List<String> summaries(ListView list) {
        List<String> out = new ArrayList<>();
        // Item 0 is skipped, so only the article rows are read; each item is an AVObject and its
        // summary field is taken.
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            out.add(((AVObject) list.getAdapter().getItem(i)).getString("summary"));
        }
        return out;
    }

    /** A finger drawn dy pixels down (up when negative) over the list. */
    static void pull(FaxianFragment f, float dy) {
        // An upward pull loads more, so the list is first scrolled to its last row; a downward
        // pull is made wherever the list already is.
        if (dy < 0) {
            f.listView.setSelection(f.listView.getCount() - 1);
            idle(100);
        }
        long t = SystemClock.uptimeMillis();
        View v = f.pullToRefreshLayout;
        // Down at y=200, moved by dy 50 ms later, then lifted there: dy=300 ends at y=500, dy=-300
        // at y=-100.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200 + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 200 + dy, 0));
        idle(300);
    }

    @Test
    public void listsBannerAndTabsNewestFirstAndRefreshes() {
        // Types 1, 5, 3 and 4 are saved in that order, and the list shows them newest first: quiz,
        // comic1, stars, news1.
        row("StatusGFBannerAndroid", "link", "http://www.example.com/a");
        article("1", "news1");
        article("5", "stars");
        article("3", "comic1");
        article("4", "quiz");
        MainActivity main = start();
        FaxianFragment f = openTab(main);
        assertEquals(Arrays.asList("quiz", "comic1", "stars", "news1"), summaries(f.listView));
        assertEquals(View.VISIBLE, f.advContainer.getVisibility());
        assertEquals(1, f.advPager.getAdapter().getCount());

        // The manhua button leaves only the type 3 post; the xingzuo button shows the type 5 and
        // type 1 posts, still newest first.
        f.getView().findViewById(R.id.btManhua).performClick();
        idle(300);
        assertEquals(Arrays.asList("comic1"), summaries(f.listView));
        f.getView().findViewById(R.id.btXingzuo).performClick();
        idle(300);
        assertEquals(Arrays.asList("stars", "news1"), summaries(f.listView));

        f.getView().findViewById(R.id.btManhua).performClick();
        idle(300);
        // comic2 is saved after the list has loaded, so only the downward pull's refresh can bring
        // it in; the refresh view must be hidden afterwards.
        article("3", "comic2");
        pull(f, 300);
        assertEquals(Arrays.asList("comic2", "comic1"), summaries(f.listView));
        assertFalse(f.pullToRefreshLayout.isRefreshViewVisible());
    }

    @Test
    public void loadMorePagesByCreationWhileLikesAndCommentsChangeRows() {
        // Two banners give the pager two pages, so setCurrentItem(1) below is in range.
        row("StatusGFBannerAndroid", "link", "http://www.example.com/a");
        row("StatusGFBannerAndroid", "link", "http://www.example.com/b");
        List<String> all = new ArrayList<>();
        List<AVObject> rows = new ArrayList<>();
        // all holds a24 down to a0; the first page of 20 is a24..a5 and the second page is a4..a0.
        for (int i = 0; i < 25; i++) {
            rows.add(article("1", "a" + i));
            all.add(0, "a" + i);
        }
        // a like or a comment saves the article again (the last of page one and one of page two)
        for (int i : new int[]{5, 2}) {
            // Re-saving touches rows 5 and 2 after all the others were created; the lists checked
            // below still expect them in creation order and listed once.
            AVObject o = AVObject.createWithoutData("StatusGF", rows.get(i).getObjectId());
            o.increment("comment");
            o.saveEventually();
        }
        MainActivity main = start();
        FaxianFragment f = openTab(main);
        assertEquals(all.subList(0, 20), summaries(f.listView));
        f.advPager.setCurrentItem(1);

        // The first upward pull appends the last five rows; the second, with nothing left to load,
        // must leave the 25 rows unchanged and free of repeats.
        pull(f, -300);
        assertEquals(all, summaries(f.listView));
        pull(f, -300);
        assertEquals(all, summaries(f.listView));
        // back at the top the banner is where the user left it, not fetched and reset again
        f.listView.setSelection(0);
        idle(300);
        assertEquals(1, f.advPager.getCurrentItem());
    }

    @Test
    public void bannerOpensBrowserOrArticleWithComments() {
        AVObject quiz = article("4", "quiz");
        // The quiz gets one comment, which the typed detail screen must show.
        row("StatusComment", "statusID", quiz.getObjectId(), "nickname", "Bo", "content", "fun");
        row("StatusGFBannerAndroid", "link", "http://www.example.com/a");
        row("StatusGFBannerAndroid", "link", quiz.getObjectId());
        MainActivity main = start();
        FaxianFragment f = openTab(main);

        // A banner whose link is a web address opens it in a browser with ACTION_VIEW.
        f.advPager.getChildAt(0).performClick();
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.example.com/a", browser.getDataString());

        // A banner whose link is an article id opens the typed detail screen with that article's
        // content and comments.
        f.advPager.getChildAt(1).performClick();
        FaxianTypedDetailActivity d = next(main);
        idle(200);
        assertEquals("<p>quiz</p>", shadowOf(d.webView).getLastLoadDataWithBaseURL().data);
        assertTrue(texts(d.commentContainer).containsAll(Arrays.asList("Bo", "fun")));
    }

    @Test
    public void articleWithoutImagesAndBannerWithoutLinkShowWithoutCrash() {
        // An article with no images or content field, and a banner with no fields at all.
        row("StatusGF", "type", "1", "summary", "plain", "nickname", "Moka");
        row("StatusGFBannerAndroid");
        MainActivity main = start();
        FaxianFragment f = openTab(main);
        assertEquals(Arrays.asList("plain"), summaries(f.listView));

        // Tapping the banner that has no link starts no activity.
        f.advPager.getChildAt(0).performClick();
        idle(100);
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    /** A finger drawn dy pixels down (up when negative) over the typed list. */
    private static void pull(FaxianTypedActivity a, float dy) {
        // The same gesture as the list pull, but on the typed screen's pullView, with no scroll to
        // the end first and a 2 s idle afterwards.
        long t = SystemClock.uptimeMillis();
        View v = a.findViewById(R.id.pullView);
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200 + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 200 + dy, 0));
        idle(2000);
    }

    private static FaxianTypedActivity openTyped(MainActivity main, String title, String type) {
        // The title and type are put on the TypedData held by DataManager before the start, for
        // the typed screen to read; next() then builds that screen from the started intent.
        TypedData data = DataManager.getInstance().get(TypedData.class);
        data.title = title;
        data.type = type;
        main.startActivity(new Intent(main, FaxianTypedActivity.class));
        FaxianTypedActivity a = next(main);
        idle(300);
        return a;
    }

    @Test
    public void typedListLoadsMoreWhenEmptyAndDropsOldPictureOnRefresh() throws Exception {
        // Writes a 40 by 40 PNG into the cache directory; its path becomes the only image of the
        // type 7 post.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        row("StatusGF", "type", "7", "summary", "old", "images", Arrays.asList(png.getPath()));
        MainActivity main = start();

        // No post has type 6, so the list starts empty and an upward pull still leaves it empty,
        // without a crash.
        FaxianTypedActivity empty = openTyped(main, "杂货铺", "6");
        assertEquals(0, empty.listView.getCount());
        pull(empty, -300);
        assertEquals(0, empty.listView.getCount());

        FaxianTypedActivity a = openTyped(main, "签文", "7");
        // The first row of the type 7 list shows the PNG in its image view.
        assertNotNull(((ImageView) a.listView.getChildAt(0).findViewById(R.id.ivImage)).getDrawable());
        // a newer post without pictures takes the first row over
        row("StatusGF", "type", "7", "summary", "new", "images", new ArrayList<Object>());
        pull(a, 300);
        assertEquals("new", a.adapter.getItem(0).getString("summary"));
        // After the refresh, the new post has the first row, and its image view must hold no
        // drawable rather than the old post's picture.
        assertNull(((ImageView) a.listView.getChildAt(0).findViewById(R.id.ivImage)).getDrawable());
    }
}
