/*
 * Follows the app from launch: on a first run the splash leads to a three-page guide, then to the
 * four-page main screen, which also opens a one-time mask. A later run goes from the splash
 * straight to main. One test first stores an ad image and a SplashScreenAndroid row, so the splash
 * shows the ad, opens its link on a tap and still moves on. The last test walks the tab bar, where
 * the me tab only switches pages once a user is signed in.
 */
package com.melnetro.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;

import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.SaveCallback;
import com.avos.avoscloud.AVException;
import com.imocca.imocca.R;
import com.melnetro.AppTest;
import com.melnetro.guide.GuideActivity;
import com.melnetro.login.LoginActivity;
import com.melnetro.main.mask.MaskActivity;
import com.melnetro.splash.SplashActivity;
import com.melnetro.splash.views.SpashView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The start, and the tab bar. */
public class StartTest extends AppTest {

    @Test
    public void firstRunShowsGuideAndMaskOnceThenMainDirectly() {
        // The first screen after the splash is the guide, with three pager pages.
        Activity guide = next(launch());
        assertTrue(guide instanceof GuideActivity);
        assertEquals(3, ((ViewPager) guide.findViewById(R.id.viewPager)).getAdapter().getCount());
        ((ViewPager) guide.findViewById(R.id.viewPager)).setCurrentItem(2);
        // The guide's next button is pressed only after the pager reaches its last page, index 2.
        idle(50);
        guide.findViewById(R.id.btNext).performClick();
        MainActivity main = next(guide);
        assertEquals(4, ((ViewPager) main.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertTrue(texts(main.findViewById(R.id.btUser)).size() > 0);
        // The mask follows main on the first run, and a tap on its image closes it.
        Activity mask = next(main);
        assertTrue(mask instanceof MaskActivity);
        mask.findViewById(R.id.ivImage).performClick();
        assertTrue(mask.isFinishing());

        // a second run, whose surface goes away and comes back while the logo plays
        SplashActivity splash = launchOnly();
        SpashView logo = (SpashView) splash.findViewById(R.id.spashView);
        Display display = new Display();
        // Creating, destroying and recreating the surface while the logo plays must still lead to
        // a single start of main.
        logo.surfaceCreated(display);
        logo.surfaceDestroyed(display);
        logo.surfaceCreated(display);
        Activity again = next(splash);
        assertTrue(again instanceof MainActivity);
        idle(200);
        // After 200 ms of idle main has started nothing, so the mask is not shown again on a later
        // run.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void adIsShownTappedThenMainFollows() throws Exception {
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ad.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // An 8 by 8 PNG written to the cache dir is saved as an AVFile first, so the row below can
        // point at a stored image.
        AVFile image = AVFile.withFile("ad.png", png);
        image.saveInBackground(new SaveCallback() {
            public void done(AVException e) {
            }
        });
        idle(50);
        // The row turns the ad on with its image and link; launchOnly then builds just the splash.
        row("SplashScreenAndroid", "show", true, "image", image, "link", "http://example.com/ad");

        SplashActivity splash = launchOnly();
        splash.findViewById(R.id.ivImage).performClick();
        // Tapping the ad image starts an ACTION_VIEW intent on the row's link.
        Intent browse = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("http://example.com/ad", browse.getDataString());
        // After 2100 ms the splash moves on by itself, here to the guide.
        idle(2100);
        assertEquals(GuideActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tabsSwitchAndMeTabAsksForLoginWhenSignedOut() {
        MainActivity main = start();
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
        // Drains the activity main started on open, so the checks below see only what the me tab
        // starts.
        shadowOf(main).getNextStartedActivity();
        tap(main.findViewById(R.id.btFaxian));
        assertEquals(1, pager.getCurrentItem());
        tap(main.findViewById(R.id.btGongju));
        assertEquals(2, pager.getCurrentItem());
        tap(main.findViewById(R.id.btUser));
        // Signed out, the me tab leaves the pager on index 2 and starts the login screen instead.
        assertEquals(2, pager.getCurrentItem());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        signUp("tester", "secret", "mobilePhoneNumber", "13800000000");
        idle(50);
        tap(main.findViewById(R.id.btUser));
        // Once a user is signed in, the same tap switches to index 3.
        assertEquals(3, pager.getCurrentItem());
        tap(main.findViewById(R.id.btXingyun));
        assertEquals(0, pager.getCurrentItem());
    }
}
