/*
 * Exercises the tools tab's chart list backed by the local DB and the chart server on port 8086.
 * Opening it makes the user's own chart once, shows it first and the relations after it, newest
 * first. From there the tests open a chart's signs, houses and explanations, add, edit and delete
 * charts through the forms and the swipe menu, and check that a non-JSON reply still ends the save
 * queue. Each test goes through openList, which sets main and me for the later steps, and forms
 * are awaited with finished before their results are checked.
 */
package com.melnetro.pan.relation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.imocca.imocca.R;
import com.melnetro.AppTest;
import com.melnetro.dao.RelationPan;
import com.melnetro.dao.UserPan;
import com.melnetro.data.DataManager;
import com.melnetro.dst.DstHelpActivity;
import com.melnetro.main.MainActivity;
import com.melnetro.pan.relation.create.RelationPanCreateActivity;
import com.melnetro.pan.relation.explan.ExplanActivity;
import com.melnetro.pan.relation.modify.RelationPanModifyActivity;
import com.melnetro.pan.user.UserPanCreator;
import com.melnetro.pan.user.UserPanDetailActivity;
import com.melnetro.pan.user.modify.UserPanModifyActivity;
import com.melnetro.pan.user.queue.tasks.SaveTask;
import com.melnetro.utils.DaoUtil;
import com.sun.net.httpserver.HttpServer;

import mokaserver.MokaServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The tools tab's charts, through the chart server stand-in and the local DB. */
public class PanTest extends AppTest {

    /**
     * Both are set by openList; me is the signed-up user's objectId and becomes the su of every
     * seeded relation.
     */
    MainActivity main;
    String me;

    /**
     * Signed in as a user born 1990-06-15 12:00 with no place (Beijing by default), then the
     * make-chart tile of tab 2, with the given relation charts already in the local DB.
     */
    RelationPanListActivity openList(RelationPan... relations) {
        me = signUp("xiaoming", "secret", "sex", "1", "birthday", "1990-06-15", "bornHour", "12", "bornMinute", "00")
                .getObjectId();
        main = start();
        // Relations are stored before the tile is tapped, so the list finds them when it opens.
        for (RelationPan pan : relations) {
            pan.setSu(me);
            DaoUtil.getInstance().getDaoSession().insert(pan);
        }
        tap(main.btGongju);
        // Waits 5000 ms of looper time after switching to the tools tab before tapping the
        // make-chart tile.
        idle(5000);
        main.findViewById(R.id.zhizuoxingpan).performClick();
        return next(main);
    }

    /** A relation chart born 1985-01-02 08:30 in Shanghai, added at the given time. */
    static RelationPan relation(String id, String nick, String t) {
        // The t argument orders the list, newest first: a relation with 9999999999 is shown above
        // one with 1000000000.
        return new RelationPan(id, null, null, "2", "relations/jiaren.png", "relations/cube/jiaren.png", nick, "2",
                "女", "1", "1985", "01", "02", "08", "30", "0", "121", "28", "31", "13", t, null, "上海 上海",
                "1985-01-02 08:30");
    }

    /** Swipes the row to the left and taps its menu item with the given title. */
    static void menu(RelationPanListActivity list, int position, String title) {
        View row = list.listView.getChildAt(position);
        // Pressed 5 px from the list's right edge and dragged to x = 5 at the row's middle, a
        // leftward swipe over almost the whole width.
        float y = row.getTop() + row.getHeight() / 2f, x = list.listView.getWidth() - 5;
        long t = SystemClock.uptimeMillis();
        list.listView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.listView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 5, y, 0));
        list.listView.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 5, y, 0));
        idle(50);
        ArrayList<View> found = new ArrayList<>();
        row.findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view in the row must carry the title, and the failure message names the
        // item.
        assertEquals(title, 1, found.size());
        found.get(0).performClick();
    }

    static void finished(Activity a) {
        // Polls up to 300 times with 10 ms idles, 3 s of looper time, before failing with the
        // activity's name.
        for (int i = 0; i < 300 && !a.isFinishing(); i++) {
            idle(10);
        }
        assertTrue(a.getClass().getSimpleName() + " still open", a.isFinishing());
        idle(50);
    }

    @Test
    public void makeChartCreatesOwnChartOnceAndListsItFirstThenNewestRelations() {
        RelationPanListActivity list = openList(relation("r1", "老王", "1000000000"),
                relation("r2", "妈妈", "9999999999"));
        // The own chart comes first, then the relation with t 9999999999 before the one with
        // 1000000000.
        assertEquals(Arrays.asList("xiaoming", "妈妈", "老王"), texts(list.listView));
        RelationPan own = list.items.get(0);
        assertEquals(me, own.getUid());
        // The stored reply contains the row's own objectId, so the row's id is the one the chart
        // server returned.
        assertTrue(own.getR(), own.getR().contains("\"objectId\":\"" + own.getId() + "\""));
        // later uses open the list on the stored chart
        list.finish();
        main.findViewById(R.id.zhizuoxingpan).performClick();
        list = next(main);
        assertEquals(own.getId(), list.items.get(0).getId());
        assertEquals(3, DaoUtil.getInstance().getDaoSession().getRelationPanDao().count());
    }

    /** The known birth: 1990-06-15 12:00, 39°55'N 116°27'E, UTC+8. */
    @Test
    public void chartOfKnownBirthShowsSignsDegreesHousesAndExplanations() {
        RelationPanListActivity list = openList();
        list.listView.performItemClick(list.listView.getChildAt(0), 0, 0);
        RelationPanDetailActivity chart = next(list);
        // The header shows only the signs, so the ascendant and midheaven degrees are checked in
        // the raw reply below.
        assertEquals("上升星座：处女座", chart.tv1.getText().toString());
        assertEquals("天顶星座：双子座", chart.tv2.getText().toString());
        // Ten planet rows; row 0 is the sun, with its degree, sign and house.
        assertEquals(10, chart.rowLayout.getChildCount());
        List<String> sun = texts(chart.rowLayout.getChildAt(0));
        assertTrue(sun.toString(), sun.containsAll(Arrays.asList("23°48'", "双子座", "第10宫")));
        assertTrue(chart.pan.getR().contains("\"asc\":{\"name\":\"上升\",\"astro\":\"处女座\",\"degree\":\"21°42'\""));
        assertTrue(chart.pan.getR().contains("\"mc\":{\"name\":\"天顶\",\"astro\":\"双子座\",\"degree\":\"20°28'\""));

        // Tapping a row shows its explanation, and back hides it again before the page is left.
        chart.rowLayout.getChildAt(0).performClick();
        idle(300);
        TextView explan = (TextView) chart.findViewById(R.id.tvExplan);
        assertTrue(explan.isShown());
        assertTrue(explan.getText().toString(), explan.getText().toString().startsWith("太阳双子座"));
        chart.onBackPressed();
        assertFalse(explan.isShown());

        chart.findViewById(R.id.btExplan).performClick();
        ExplanActivity page = next(chart);
        List<String> all = texts(page.getWindow().getDecorView());
        // The full explanations page must include the text shown for the sun row.
        assertTrue(all.toString(), all.contains(explan.getText().toString()));
    }

    @Test
    public void addRelationChartThroughTheFormAddsItsRow() {
        RelationPanListActivity list = openList(relation("r1", "老王", "1000000000"));
        list.btAdd.performClick();
        RelationPanCreateActivity form = next(list);
        form.btSubmit.performClick(); // no relation yet: the picker opens
        idle(500);
        form.relationFragment.bt1.performClick(); // 家人
        idle(500);
        form.etUsername.setText("妈妈");
        form.btFemale.performClick();
        form.tvBirthday.performClick();
        idle(500);
        form.dateTimePicker.btConfirm.performClick();
        form.tvCity.performClick();
        idle(500);
        form.cityPicker.btConfirm.performClick(); // 北京 39.90 116.41
        form.btSummerYes.performClick();
        form.btDstHelp.performClick();
        assertTrue(next(form) instanceof DstHelpActivity);
        form.btSubmit.performClick();
        finished(form);

        assertEquals(Arrays.asList("xiaoming", "妈妈", "老王"), texts(list.listView)); // newest first
        RelationPan rel = list.items.get(1);
        // Checks the fields the form wrote; the Beijing pick of 39.90 and 116.41 is stored as 39
        // 54 and 116 24, e.g. 0.41 times 60 is 24.6, kept as 24, and dl is 1 from the summer-time
        // yes.
        assertEquals(Arrays.asList("2", "relations/cube/jiaren.png", me, "2", "1990-03-26 01:25", "北京 北京", "39",
                "54", "116", "24", "1"), Arrays.asList(rel.getRel(), rel.getRel_path1(), rel.getSu(), rel.getG(),
                rel.getBirthday(), rel.getCity(), rel.getLah(), rel.getLam(), rel.getLoh(), rel.getLom(), rel.getDl()));
        assertTrue(rel.getR(), rel.getR().contains("\"objectId\":\"" + rel.getId() + "\""));
    }

    @Test
    public void modifyOwnAndRelationChartsRecomputesThem() {
        RelationPanListActivity list = openList(relation("r1", "妈妈", "1000000000"));
        // The own chart's reply is kept to show that saving the form recomputes it.
        String ownR = list.items.get(0).getR();
        // Row 0 is the own chart, so its edit item opens the own-chart form; row 1 below opens the
        // relation form.
        menu(list, 0, "修改");
        UserPanModifyActivity own = next(list);
        assertEquals("xiaoming", own.etUsername.getText().toString());
        own.etUsername.setText("小明");
        own.tvCity.performClick();
        idle(500);
        own.cityPicker.btConfirm.performClick(); // 北京 39.90 116.41
        own.btSubmit.performClick();
        finished(own);
        RelationPan pan = list.items.get(0);
        assertEquals(Arrays.asList("39", "54", "116", "24"),
                Arrays.asList(pan.getLah(), pan.getLam(), pan.getLoh(), pan.getLom()));
        assertFalse(ownR.equals(pan.getR()));
        assertTrue(pan.getR().contains("\"objectId\":\"" + pan.getId() + "\""));

        menu(list, 1, "修改");
        RelationPanModifyActivity rel = next(list);
        assertEquals("妈妈", rel.etUsername.getText().toString());
        rel.etUsername.setText("母亲");
        rel.tvCity.performClick();
        idle(500);
        rel.cityPicker.btConfirm.performClick(); // 北京 39.90 116.41
        rel.btSummerYes.performClick();
        rel.btSubmit.performClick();
        finished(rel);
        assertEquals(Arrays.asList("小明", "母亲"), texts(list.listView));
        // The relation is reloaded from the DB by its id r1, which editing keeps.
        pan = DaoUtil.getInstance().getDaoSession().getRelationPanDao().load("r1");
        // Summer time yes is stored as dl 1.
        assertEquals("1", pan.getDl());
        assertEquals(Arrays.asList("39", "54", "116", "24"),
                Arrays.asList(pan.getLah(), pan.getLam(), pan.getLoh(), pan.getLom()));
        assertTrue(pan.getR(), pan.getR().contains("\"objectId\":\"r1\"") && pan.getR().contains("\"sun\""));
    }

    /** The older own-chart screen: its modify button opens the form on the stored own chart. */
    @Test
    public void ownChartDetailModifyOpensTheOwnChartForm() {
        RelationPan own = openList().items.get(0);
        // The relation, and a UserPan built from the own chart's fields, are put in DataManager
        // before the detail screen is built.
        DataManager.getInstance().put(RelationPan.class, relation("r1", "妈妈", "1000000000"));
        DataManager.getInstance().put(UserPan.class, new UserPan(own.getId(), own.getNick(), own.getG_name(),
                own.getCity(), own.getBirthday(), own.getR()));
        UserPanDetailActivity detail = Robolectric.buildActivity(UserPanDetailActivity.class).setup().get();
        detail.btModify.performClick();
        UserPanModifyActivity form = next(detail);
        assertEquals("xiaoming", form.etUsername.getText().toString());
        assertEquals(own.getCity(), form.tvCity.getText().toString());
    }

    /** A gateway's HTML error page instead of the chart server's JSON still ends the save queue. */
    @Test
    public void savingTheOwnChartEndsOnAReplyThatIsNotJson() throws Exception {
        RelationPanListActivity list = openList();
        DataManager.getInstance().put(RelationPan.class, list.items.get(0));
        final Throwable[] ended = {null};
        // Stops the chart server so the gateway can bind port 8086 on the same host.
        MokaServer.start().stop();
        HttpServer gateway = HttpServer.create(new InetSocketAddress(System.getProperty("moka.host"), 8086), 0);
        gateway.createContext("/", ex -> {
            byte[] page = "<html><body>502 Bad Gateway</body></html>".getBytes("UTF-8");
            // Answers every path with status 502 and an HTML body that is not JSON.
            ex.sendResponseHeaders(502, page.length);
            ex.getResponseBody().write(page);
            ex.close();
        });
        gateway.start();
        try {
            // done is overridden to record how the queue ended; the wait below stops only on a
            // non-null Throwable.
            UserPanCreator queue = new UserPanCreator(list) {
                @Override
                public void done(Throwable e) {
                    ended[0] = e;
                }
            };
            queue.add(new SaveTask(list));
            queue.start();
            // Waits up to 300 times 10 ms for the queue to end.
            for (int i = 0; i < 300 && ended[0] == null; i++) {
                idle(10);
            }
        } finally {
            // Restarts the chart server even when the wait throws, so later tests can reach it.
            gateway.stop(0);
            MokaServer.start();
        }
        assertNotNull("save queue never ended", ended[0]);
    }

    @Test
    public void deleteRemovesTheRelationChartOnly() {
        RelationPanListActivity list = openList(relation("r1", "妈妈", "1000000000"));
        // Deleting row 1 removes the relation, and the own chart remains in both the list and the
        // DB.
        menu(list, 1, "删除");
        idle(100);
        assertEquals(Arrays.asList("xiaoming"), texts(list.listView));
        assertEquals(1, DaoUtil.getInstance().getDaoSession().getRelationPanDao().count());
    }
}
