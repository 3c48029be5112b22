/*
 * Tests the fortune tab and the screens it opens. It covers today's fortune for the default or
 * profile sign, the more-fortune screen with its tomorrow, week and month pages, changing the sign
 * from any page, the daily note and its error case, share buttons, pull to refresh, and the cloud
 * animation thread. Each test stores rows in Luck, LuckWeek, LuckMonth or DailyNote before main()
 * opens the screens, because the pages query those rows as they load. main() removes the first-run
 * mask from the started activities, so a later next() returns the screen a click opened.
 */
package com.melnetro.yun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.SaveCallback;
import com.imocca.imocca.R;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.melnetro.AppTest;
import com.melnetro.astro.AstroActivity;
import com.melnetro.main.MainActivity;
import com.melnetro.share.beans.ShareActivity;
import com.melnetro.yun.daily.DailyActivity;
import com.melnetro.yun.more.YunActivity;
import com.melnetro.yun.more.month.YunMonthFragment;
import com.melnetro.yun.more.tomorrow.YunTomorrowFragment;
import com.melnetro.yun.more.week.YunWeekFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class YunTest extends AppTest {

    /**
     * Returns the date plus the given number of days as yyyy-MM-dd, the form stored in the Luck
     * rows' date column: day(0) is today and day(1) is tomorrow.
     */
    static String day(int plus) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, plus);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /**
     * Stores one fortune row: the same text in content and content1, the same score in all four
     * score columns, and fixed dos "出行/会友" and don'ts "搬家".
     */
    static void luck(String className, String date, String code, String content, String score) {
        row(className, "date", date, "xingzuo", code, "content", content, "content1", content, "LoveScore", score,
                "JobScore", score, "HealthScore", score, "MoneyScore", score, "ok", "出行/会友", "no", "搬家");
    }

    /** The main screen, with the first-run mask it opened dropped. */
    static MainActivity main() {
        MainActivity main = start();
        // Takes the first-run mask off the started queue; without this, next(main) would return
        // the mask.
        shadowOf(main).getNextStartedActivity();
        idle(300);
        return main;
    }

    static YunFragment tab0(MainActivity main) {
        // The fortune fragment is index 0 of main's fragments.
        return (YunFragment) main.fragments.get(0);
    }

    static int score(View widget, int id) {
        // Returns the resource the score image was created from; a score of "2" shows as
        // R.drawable.xiao2.
        return shadowOf(((ImageView) widget.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void todayShowsTheSignsLuckAndScores() {
        // With nobody signed in, sign code 3 (白羊) is shown, so the 金牛 row for the same day must
        // not appear.
        luck("Luck", day(0), "3", "白羊今天", "2");
        luck("Luck", day(0), "4", "金牛今天", "5");
        YunFragment yun = tab0(main());
        List<String> t = texts(yun.getView());
        assertTrue(t.toString(), t.contains("白羊今天"));
        assertFalse(t.contains("金牛今天"));
        // The sign name is shown between the start and end of its date range.
        assertTrue(t.contains("03.21 白羊座 04.19"));
        View widget = yun.mlYunshi.getChildAt(0);
        assertEquals(R.drawable.xiao2, score(widget, R.id.ivLoveScore));
        assertEquals(R.drawable.xiao2, score(widget, R.id.ivMoneyScore));
    }

    @Test
    public void signedInUserSeesTheSignOfTheProfile() throws Exception {
        luck("Luck", day(0), "0", "摩羯今天", "1");
        // The profile's xingzuo "0" replaces the default, so the 摩羯 row is shown.
        signUp("u", "p", "xingzuo", "0");
        YunFragment yun = tab0(main());
        assertTrue(texts(yun.getView()).contains("摩羯今天"));
    }

    /**
     * Opens the sign grid started from the given screen and clicks the position. The grid must
     * close at once, and the idle then lets the pages reload.
     */
    static void pick(Activity from, int position) {
        AstroActivity astro = next(from);
        GridView grid = (GridView) astro.findViewById(R.id.gridVieww);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        assertTrue(astro.isFinishing());
        idle(300);
    }

    @Test
    public void changedSignIsShownEverywhereAndKept() {
        luck("Luck", day(0), "3", "白羊今天", "2");
        luck("Luck", day(0), "4", "金牛今天", "3");
        luck("Luck", day(1), "4", "金牛明天", "3");
        luck("Luck", day(0), "5", "双子今天", "3");
        luck("Luck", day(1), "5", "双子明天", "3");
        MainActivity main = main();
        YunFragment yun = tab0(main);
        yun.mlStar.getChildAt(0).performClick();
        // Grid position 1 is 金牛, code 4, as the texts below show; position 2, used later, is 双子,
        // code 5.
        pick(main, 1);
        List<String> t = texts(yun.getView());
        assertTrue(t.toString(), t.contains("金牛今天"));
        assertFalse(t.contains("白羊今天"));
        // One child in the content and star lists shows that the new sign replaced the old one
        // rather than being appended.
        assertEquals(1, yun.mlContent.getChildCount());
        assertEquals(1, yun.mlStar.getChildCount());

        yun.btYunshi.performClick();
        YunActivity more = next(main);
        idle(300);
        YunTomorrowFragment tomorrow = (YunTomorrowFragment) more.fragments.get(0);
        assertTrue(texts(tomorrow.getView()).contains("金牛明天"));
        tomorrow.mlStar.getChildAt(0).performClick();
        pick(more, 2);
        assertTrue(texts(tomorrow.getView()).contains("双子明天"));
        // A sign picked on the tomorrow page also changes the main tab, so the choice is shared
        // between screens.
        assertTrue(texts(yun.getView()).contains("双子今天"));

        // the next start, signed out, keeps the choice
        more.finish();
        main.finish();
        assertTrue(texts(tab0(start()).getView()).contains("双子今天"));
    }

    @Test
    public void moreFortuneShowsTomorrowWeekAndMonth() {
        Calendar c = Calendar.getInstance();
        luck("Luck", day(1), "3", "明天的运势", "1");
        // Week rows are keyed by year, a dash and the unpadded WEEK_OF_YEAR. Month rows use the
        // month padded to two digits, adding 1 because Calendar.MONTH counts from 0.
        luck("LuckWeek", c.get(Calendar.YEAR) + "-" + c.get(Calendar.WEEK_OF_YEAR), "3", "本周的运势", "4");
        luck("LuckMonth", c.get(Calendar.YEAR) + "-" + String.format("%02d", c.get(Calendar.MONTH) + 1), "3", "本月的运势", "5");
        MainActivity main = main();
        tab0(main).btYunshi.performClick();
        YunActivity more = next(main);
        idle(300);
        String[] expected = {"明天的运势", "本周的运势", "本月的运势"};
        View[] tabs = {more.btTomorrow, more.btWeek, more.btMonth};
        for (int i = 0; i < 3; i++) {
            tabs[i].performClick();
            // Each tab button turns the pager to its own index.
            assertEquals(i, more.getCurrentPage());
            Fragment page = more.fragments.get(i);
            assertTrue(texts(page.getView()).toString(), texts(page.getView()).contains(expected[i]));
        }
        View widget = ((YunMonthFragment) more.fragments.get(2)).mlYunshi.getChildAt(0);
        // A score of "5" shows as R.drawable.xiao5 for the month page's job score.
        assertEquals(R.drawable.xiao5, score(widget, R.id.ivJobScore));
    }

    @Test
    public void dailyNoteShowsPictureTextAndDos() throws Exception {
        MainActivity main = main();
        File png = new File(main.getCacheDir(), "note.png");
        // An empty PNG is saved as an AVFile so the DailyNote row has a pic value; the save result
        // is ignored.
        new FileOutputStream(png).close();
        AVFile pic = AVFile.withFile("note.png", png);
        pic.saveInBackground(new SaveCallback() {
            public void done(AVException e) { }
        });
        idle(50);
        row("DailyNote", "date", day(0), "pic", pic, "content", "今日一言");
        luck("Luck", day(0), "3", "白羊今天", "2");
        tab0(main).findViewById(R.id.btDaily).performClick();
        DailyActivity daily = next(main);
        List<String> t = texts(daily.getWindow().getDecorView());
        assertTrue(t.toString(), t.contains("今日一言"));
        // The ok and no columns are shown under 宜 and 忌, with the slash in "出行/会友" turned into a
        // space.
        assertTrue(t.contains("宜 / 出行 会友"));
        assertTrue(t.contains("忌 / 搬家"));
        daily.findViewById(R.id.btShare).performClick();
        assertTrue(next(daily) instanceof ShareActivity);
        // A daily note share sets share_type 2, while the fortune tab's share below sets 4.
        assertEquals(2, ShareActivity.share_type);
    }

    @Test
    public void dailyWithoutANoteShowsTheNetworkError() {
        MainActivity main = main();
        tab0(main).findViewById(R.id.btDaily).performClick();
        idle(300);
        // With no DailyNote row, no screen opens, the loading view is hidden and the network error
        // toast appears.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        assertEquals(View.GONE, main.loading.getVisibility());
        assertEquals("网络异常，请检查或重试~", toast());
    }

    @Test
    public void eachShareButtonOpensThePanelAndSharesThroughThePlatform() throws Exception {
        luck("Luck", day(0), "3", "白羊今天", "2");
        MainActivity main = main();
        YunFragment yun = tab0(main);
        yun.btShare.performClick();
        ShareActivity panel = next(main);
        assertEquals(4, ShareActivity.share_type);
        panel.findViewById(R.id.btSina).performClick();
        idle(1000);
        assertTrue(panel.isFinishing());
        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        // The Platform's private listener field is read by reflection to prove the panel
        // registered itself as the share callback. onError is then called directly, in the way the
        // platform reports a failed share.
        Field listener = Platform.class.getDeclaredField("listener");
        listener.setAccessible(true);
        assertSame(panel, listener.get(weibo));
        panel.onError(weibo, Platform.ACTION_SHARE, new Exception());
        idle(50);
        assertEquals("微博未安装或版本过低", toast());

        yun.btYunshi.performClick();
        YunActivity more = next(main);
        more.btShare.performClick();
        assertTrue(next(more) instanceof ShareActivity);
    }

    /** A finger's pull down over the page, as the pull-to-refresh layout judges it. */
    private static void pull(PullToRefreshLayout layout) {
        // Sends a down event at y 10 and an up event at y 600 50 ms later, with no move events in
        // between: a 590-pixel drag down.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 600, 0));
        idle(300);
    }

    /**
     * Each list must hold exactly one child, proving that a reload replaced its views instead of
     * adding to them.
     */
    private static void assertOneEach(ViewGroup... shown) {
        for (ViewGroup g : shown) {
            assertEquals(1, g.getChildCount());
        }
    }

    @Test
    public void pullingAgainOrAnotherSignReplacesWhatEachPageShows() {
        Calendar c = Calendar.getInstance();
        // Rows for signs 3 and 5 on every page, keyed as the pages query them: today, tomorrow,
        // this week and this month.
        for (String code : new String[]{"3", "5"}) {
            luck("Luck", day(0), code, "今天" + code, "2");
            luck("Luck", day(1), code, "明天" + code, "2");
            luck("LuckWeek", c.get(Calendar.YEAR) + "-" + c.get(Calendar.WEEK_OF_YEAR), code, "本周" + code, "3");
            luck("LuckMonth", c.get(Calendar.YEAR) + "-" + String.format("%02d", c.get(Calendar.MONTH) + 1), code, "本月" + code, "4");
        }
        MainActivity main = main();
        YunFragment yun = tab0(main);
        yun.btYunshi.performClick();
        YunActivity more = next(main);
        idle(300);
        YunTomorrowFragment tomorrow = (YunTomorrowFragment) more.fragments.get(0);
        YunWeekFragment week = (YunWeekFragment) more.fragments.get(1);
        YunMonthFragment month = (YunMonthFragment) more.fragments.get(2);
        // Pulling each of the four pages reloads it; the check below proves none of them doubled
        // its content.
        pull(yun.refreshLayout);
        pull(tomorrow.refreshLayout);
        pull(week.refreshLayout);
        pull(month.refreshLayout);
        assertOneEach(yun.mlContent, yun.mlYunshi, tomorrow.mlContent, tomorrow.mlYunshi,
                week.mlContent, week.mlYunshi, month.mlContent, month.mlYunshi);
        tomorrow.mlStar.getChildAt(0).performClick();
        pick(more, 2);
        // A sign changed on the tomorrow page also reloads the week and month pages, each with a
        // single sign and one set of content, now for code 5.
        assertOneEach(yun.mlStar, yun.mlStarName, tomorrow.mlStar, tomorrow.mlStarName, week.mlStar, week.mlStarName,
                month.mlStar, month.mlStarName, week.mlContent, week.mlYunshi, month.mlContent, month.mlYunshi);
        assertTrue(texts(week.getView()).contains("本周5"));
        assertTrue(texts(month.getView()).contains("本月5"));
    }

    @Test
    public void eachMorePageSharesALinkToItsOwnView() throws Exception {
        MainActivity main = main();
        tab0(main).btYunshi.performClick();
        YunActivity more = next(main);
        View[] tabs = {more.btTomorrow, more.btWeek, more.btMonth};
        // OnekeyShare keeps a share's fields in its private params map, and the url is read from
        // there.
        Field params = OnekeyShare.class.getDeclaredField("params");
        params.setAccessible(true);
        for (int i = 0; i < 3; i++) {
            tabs[i].performClick();
            more.btShare.performClick();
            assertTrue(next(more) instanceof ShareActivity);
            String url = (String) ((Map<?, ?>) params.get(ShareActivity.share)).get("url");
            // The url's type is the page index plus 2: tomorrow 2, week 3, month 4.
            assertTrue(url, url.endsWith("&type=" + (i + 2)));
        }
    }

    /** Live threads now running a CloudView's scrolling loop. */
    private static int cloudThreads() {
        // Counts threads whose current stack has CloudView.run; the break counts each thread once
        // even if run appears twice.
        int n = 0;
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().equals("com.melnetro.yun.view.CloudView") && frame.getMethodName().equals("run")) {
                    n++;
                    break;
                }
            }
        }
        return n;
    }

    @Test
    public void cloudScrollingStopsWhenTheScreenGoesAndStartsWhenItReturns() {
        main();
        // The count from the first main screen is the baseline, so only the change caused by the
        // second screen is checked.
        int before = cloudThreads();
        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
        idle(300);
        assertEquals(before + 1, cloudThreads());
        // Stopping the screen must end its thread, restarting it must start one again, and
        // destroying it after a stop must leave none.
        again.pause().stop();
        idle(300);
        assertEquals(before, cloudThreads());
        again.start().resume();
        idle(300);
        assertEquals(before + 1, cloudThreads());
        again.pause().stop().destroy();
        idle(300);
        assertEquals(before, cloudThreads());
    }
}
