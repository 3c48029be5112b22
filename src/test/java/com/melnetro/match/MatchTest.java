/*
 * Tests the sign match tool, from dragging a line on the match panel to the score and the result
 * page. Dragging from the own-chart ball to a relation ball fetches a score and opens the result
 * page, while a failed fetch shows a network toast. Other tests check the panel's hit testing, a
 * synchronous API call and the bouncing ufo view. Relation charts come from relationChart, which
 * posts a fixed birth to the chart server and stores the reply in the local DB. astroMatch writes
 * one AstroMatch row per code pair, so the expected match texts are known in advance. drag and
 * centre work in screen coordinates from getLocationOnScreen, so a view's offset inside its
 * parents does not change where a touch lands.
 */
package com.melnetro.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.avos.avoscloud.AVUser;
import com.loopj.android.http.TextHttpResponseHandler;
import com.imocca.imocca.R;
import com.melnetro.AppTest;
import com.melnetro.api.Moka8083;
import com.melnetro.dao.RelationPan;
import com.melnetro.dao.RelationPanDao;
import com.melnetro.main.MainActivity;
import com.melnetro.match.api.PanMatchApi;
import com.melnetro.match.result.MatchResultActivity;
import com.melnetro.match.views.CanvasPanel;
import com.melnetro.match.views.OnMatchListener;
import com.melnetro.myview.BallView;
import com.melnetro.pan.mask.PanMatchMaskActivity;
import com.melnetro.pan.relation.create.RelationPanCreateActivity;
import com.melnetro.pan.relation.select.RelationSelectActivity;
import com.melnetro.pan.utils.PanUtils;
import com.melnetro.utils.DaoUtil;

import cz.msebera.android.httpclient.Header;

import mokaserver.MokaServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;
import java.util.Set;

public class MatchTest extends AppTest {

    @Test
    public void dragFromOwnChartToRelationShowsScoreAndFourTexts() throws Exception {
        AVUser me = signUp("lin", "pw", "sex", "2", "birthday", "1990-03-21");
        MainActivity main = start();
        main.btGongju.performClick();
        // Waits 5000 ms of looper time after switching to the tools tab, before its personal match
        // tile is tapped.
        idle(5000);
        main.findViewById(R.id.xingzuopeidui_geren).performClick();
        MatchActivity match = next(main);
        Activity mask = next(match);
        assertTrue(mask instanceof PanMatchMaskActivity);
        // The guide mask shown on entering the match screen is dismissed before the panel is used.
        mask.findViewById(R.id.btGuide).performClick();

        // no relation chart yet: a slot opens the add form
        match.findViewById(R.id.btn2).performClick();
        // Slot 2 holds no chart yet, so a tap starts the add form instead of the picker.
        assertEquals(RelationPanCreateActivity.class.getName(),
                shadowOf(match).getNextStartedActivity().getComponent().getClassName());
        // a line to an empty slot matches nothing
        drag(match, R.id.btn1, R.id.btn3);
        idle(100);
        // btn3 is empty, so dragging onto it starts nothing.
        assertNull(shadowOf(match).getNextStartedActivity());
        // With a relation chart stored, slot 2 now opens the picker, and choosing row 0 fills the
        // slot.
        RelationPan rel = relationChart(me.getObjectId());
        match.findViewById(R.id.btn2).performClick();
        RelationSelectActivity select = next(match);
        ListView list = (ListView) select.findViewById(R.id.listView);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        idle(100);

        // The own chart is the row whose Uid is the signed-up user; unique expects exactly one
        // such row.
        RelationPan own = DaoUtil.getInstance().getDaoSession().getRelationPanDao().queryBuilder()
                .where(RelationPanDao.Properties.Uid.eq(me.getObjectId())).unique();
        // Four expected texts, each pairing one own planet with one relation planet: sun with
        // ascendant, moon with moon, mercury with mercury, mars with venus. Each call writes its
        // row with content built from the keys and codes.
        String[] texts = {
                astroMatch("mainSun", PanUtils.getSunAstroCode(own), "subASC", PanUtils.getAscAstroCode(rel)),
                astroMatch("mainMoon", PanUtils.getMoonAstroCode(own), "subMoon", PanUtils.getMoonAstroCode(rel)),
                astroMatch("mainMercury", PanUtils.getMercuryAstroCode(own), "subMercury", PanUtils.getMercuryAstroCode(rel)),
                astroMatch("mainMars", PanUtils.getMarsAstroCode(own), "subVenus", PanUtils.getVenusAstroCode(rel))};

        // the score server down: the network toast, the loading overlay gone
        MokaServer.start().stop();
        drag(match, R.id.btn1, R.id.btn2);
        idle(500);
        MokaServer.start();
        assertEquals(View.GONE, match.findViewById(R.id.loading).getVisibility());
        // The network toast has a custom view, so its text is read from the views under getView.
        assertTrue(texts(ShadowToast.getLatestToast().getView()).contains("网络异常，请检查或重试~"));
        assertNull(shadowOf(match).getNextStartedActivity());

        drag(match, R.id.btn1, R.id.btn2);
        MatchResultActivity result = next(match);
        List<String> shown = texts(result.getWindow().getDecorView());
        // Text 3 is the score with a percent sign, e.g. "87%" parses to 87, which must lie in
        // 0..100.
        int score = Integer.parseInt(shown.get(3).replace("%", ""));
        assertTrue(score >= 0 && score <= 100);
        // Texts 2 to 4 are the own username, the score and the relation's nick, which
        // relationChart sets to mum.
        assertEquals(List.of("lin", shown.get(3), "mum"), shown.subList(2, 5));
        // The four match texts sit four views apart, starting at index 8: 8, 12, 16 and 20.
        for (int i = 0; i < 4; i++) assertEquals(texts[i], shown.get(8 + 4 * i));
        // Indexes 18 and 19 hold the own mars sign and the relation's venus sign, parsed from the
        // stored charts.
        assertEquals(PanUtils.parseResult(own).mars.astro, shown.get(18));
        assertEquals(PanUtils.parseResult(rel).venus.astro, shown.get(19));
    }

    /**
     * The root's padding puts the panel 20 px right and 100 px down, so its local coordinates
     * differ from screen ones, and matching must still pick the ball under the finger.
     */
    @Test
    public void aLineEndsOnTheBallUnderTheFingerWhereverThePanelSits() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(a);
        root.setPadding(20, 100, 0, 0);
        CanvasPanel panel = new CanvasPanel(a, null);
        root.addView(panel);
        // Three 60 by 60 balls at panel offsets (0,0), (200,0) and (0,250), each bound to the
        // panel's touch handling.
        View b1 = ball(panel, 0, 0), b2 = ball(panel, 200, 0), b3 = ball(panel, 0, 250);
        final View[] matched = new View[2];
        panel.setOnMatchListener(new OnMatchListener() {
            public void onMatch(View first, View second) {
                matched[0] = first;
                matched[1] = second;
            }
        });
        a.setContentView(root);
        idle(100);

        // the ball under the moving finger is the one raised
        View decor = a.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        float[] p = centre(b1), q = centre(b3);
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, q[0], q[1], 0));
        // Moving onto b3 raises it to scale 1.07 while b2, not under the finger, stays at 1.
        assertEquals(1.07f, b3.getScaleX(), 0.001f);
        assertEquals(1.0f, b2.getScaleX(), 0.001f);
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, q[0], q[1], 0));
        // Clears the first gesture's match so the drag below is checked on its own.
        matched[1] = null;

        drag(a, b2.getId(), b3.getId());
        assertSame(b2, matched[0]);
        assertSame(b3, matched[1]);
        matched[1] = null;
        // lifted between the balls: no match
        t = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
        // b1's centre is (30,30) in the panel, so lifting at (150,150) falls outside all three 60
        // px balls.
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p[0] + 120, p[1] + 120, 0));
        assertNull(matched[1]);
    }

    @Test
    public void aGetApiSentSynchronouslyIsAnswered() throws Exception {
        PanMatchApi api = new PanMatchApi();
        api.mt = "1";
        api.oidm = relationChart("a").getId();
        api.oids = relationChart("b").getId();
        final String[] body = new String[1];
        // body[0] is read right after, so syncRequest must call the handler before it returns, and
        // must return non-null.
        assertNotNull(Moka8083.getInstance().syncRequest(api, new TextHttpResponseHandler() {
            public void onSuccess(int status, Header[] headers, String response) {
                body[0] = response;
            }

            public void onFailure(int status, Header[] headers, String response, Throwable t) {
                body[0] = "failed: " + t;
            }
        }));
        // A failure leaves text that is not JSON, so JSONObject throws; on success result is a
        // score in 0..100.
        int score = new JSONObject(body[0]).getInt("result");
        assertTrue(score >= 0 && score <= 100);
    }

    @Test
    public void theUfoBouncesOnTheEdgesOfItsOwnViewWhereverItSits() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        BallView view = new BallView(a, null);
        // 400 x 600 px, placed 300 px into its parent
        view.layout(300, 300, 700, 900);
        // drawn grows to the union of every destination rect the ufo is drawn into.
        final Rect drawn = new Rect();
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
                drawn.union(dst);
            }
        };
        // 3000 frames let the ufo reach all four edges; bounds are compared with the view's own
        // 400 by 600 size, not its position 300 px into the parent.
        for (int i = 0; i < 3000; i++) view.draw(canvas);
        // the ufo has touched each edge of the view and gone past none by more than a step or two
        assertEquals(0, drawn.left, 6);
        assertEquals(0, drawn.top, 6);
        assertEquals(400, drawn.right, 6);
        assertEquals(600, drawn.bottom, 6);
    }

    /**
     * Adds a 60 by 60 ball at the given margins; setOnClickListener, even with null, makes the
     * view clickable, and bindEvents hooks the ball into the panel's drag handling.
     */
    static View ball(CanvasPanel panel, int left, int top) {
        View ball = new View(panel.getContext());
        ball.setId(View.generateViewId());
        ball.setOnClickListener(null);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(60, 60);
        lp.leftMargin = left;
        lp.topMargin = top;
        panel.addView(ball, lp);
        panel.bindEvents(ball);
        return ball;
    }

    /**
     * Contents already written, so each code pair gets one AstroMatch row even when two pairs in
     * one test are the same.
     */
    final Set<String> rows = new HashSet<>();

    /** An AstroMatch row for the two codes, its content naming them. */
    String astroMatch(String mainKey, int main, String subKey, int sub) {
        // Content joins keys and codes in order, e.g. mainMoon, 4, subMoon, 9 gives
        // mainMoon4subMoon9.
        String content = mainKey + main + subKey + sub;
        if (rows.add(content)) row("AstroMatch", mainKey, "" + main, subKey, "" + sub, "content", content);
        return content;
    }

    /** A relation chart computed by the chart server and kept on this device, as the add form does. */
    static RelationPan relationChart(String su) throws Exception {
        // Posts to port 8086 on the host named by the moka.host system property.
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + System.getProperty("moka.host")
                + ":8086/astrolog/get").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // A fixed birth with rel 4 and nick mum; su is the owner id passed in.
            out.write(("uid=null&su=" + su + "&rel=4&nick=mum&g=2&y=1962&m=08&d=15&hh=06&mm=10"
                    + "&lah=31&lam=14&loh=121&lom=28&ns=1&we=-1&tz=8&tzp=-1&dl=0").getBytes("UTF-8"));
        }
        String body;
        try (InputStream in = c.getInputStream()) {
            // The \A delimiter makes Scanner return the whole reply as one token.
            body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        RelationPan pan = new RelationPan();
        // The leading greedy .* makes the capture the last objectId in the reply; with no objectId
        // at all, replaceAll leaves the whole body as the id.
        pan.setId(body.replaceAll("(?s).*\"objectId\"\\s*:\\s*\"([^\"]*)\".*", "$1"));
        pan.setSu(su);
        pan.setRel("4");
        pan.setRel_path("relations/jiaren.png");
        pan.setRel_path1("relations/cube/jiaren.png");
        pan.setNick("mum");
        pan.setR(body);
        // insertOrReplace lets a chart with an id already stored be written again instead of
        // failing.
        DaoUtil.getInstance().getDaoSession().insertOrReplace(pan);
        return pan;
    }

    /** A finger pressed on one ball, moved and lifted on the other, in screen coordinates. */
    static void drag(Activity a, int from, int to) {
        // Down on the first view, move and up on the second, 50 ms apart, sent through the decor
        // view so every parent sees the touch as the screen would deliver it.
        View decor = a.getWindow().getDecorView();
        float[] p = centre(a.findViewById(from)), q = centre(a.findViewById(to));
        long t = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, q[0], q[1], 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, q[0], q[1], 0));
    }

    static float[] centre(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        // Centre in screen coordinates, e.g. a 60 px ball at (320,400) gives (350,430).
        return new float[]{at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f};
    }
}
