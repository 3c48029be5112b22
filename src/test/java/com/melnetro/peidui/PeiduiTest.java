/*
 * Walks the sign-pairing flow from the main screen's tools button to the pairing screen. There,
 * pick chooses a sign for each slot through the 12-sign grid. The flow ends on the detail screen,
 * which must show both signs, the stored text and a cobweb whose four smileys sit at points set by
 * the row's scores.
 */
package com.melnetro.peidui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;

import com.imocca.imocca.R;
import com.melnetro.AppTest;
import com.melnetro.main.MainActivity;
import com.melnetro.peidui.views.Cobweb;

import org.junit.Test;

import java.util.List;

public class PeiduiTest extends AppTest {

    @Test
    public void twoSignsAndSexesOpenTheirPairingWithItsCobweb() {
        // Leo woman with Aries man; the four scores 1..5 of love, family, marriage, friendship
        row("AstroMatchLite", "main", "2", "mainAstro", "7", "sub", "1", "subAstro", "3",
                "content", "火象相逢", "love", "5", "relationship", "3", "marriage", "1", "friendship", "4");
        MainActivity main = start();
        main.btGongju.performClick();
        idle(5000);
        main.findViewById(R.id.xingzuopeidui_xingzuo).performClick();
        PeiduiActivity peidui = next(main);
        pick(peidui, peidui.ivImage1, 4);
        pick(peidui, peidui.ivImage2, 0);
        peidui.btFemale1.performClick();
        peidui.btMale2.performClick();
        assertEquals("狮子座", peidui.tvName1.getText().toString());
        peidui.btPeidui.performClick();

        PeiduiDetailActivity detail = next(peidui);
        idle(1500);
        List<String> shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("狮子座", "白羊座", "火象相逢")));
        Cobweb web = detail.cobweb;
        // The cobweb's coordinates are laid out for a width of 638, so s scales them to the real
        // width; at 1276 px wide s is 2, and the love smiley's expected x is (436 - 23) * 2 = 826,
        // within 1 px.
        float s = web.getWidth() / 638f;
        // each smiley has moved out from the centre (319, 233) to the point of its score
        assertEquals((436 - 23) * s, web.ivLoveScore.getX(), 1);
        assertEquals((28 - 23) * s, web.ivLoveScore.getY(), 1);
        assertEquals((459 - 23) * s, web.ivQinQing.getX(), 1);
        assertEquals((294 - 23) * s, web.ivHunYin.getX(), 1);
        assertEquals((129 - 23) * s, web.ivYouQing.getX(), 1);
    }

    /** Taps the slot's image and the sign at this place of the 12-sign grid. */
    static void pick(PeiduiActivity peidui, View slot, int place) {
        slot.performClick();
        Activity astro = next(peidui);
        GridView grid = (GridView) astro.findViewById(R.id.gridVieww);
        // The item view is built from the adapter for the same position, and the position doubles
        // as the item id.
        grid.performItemClick(grid.getAdapter().getView(place, null, grid), place, place);
        idle(100);
    }
}
