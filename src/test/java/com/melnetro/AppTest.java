package com.melnetro;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.SignUpCallback;
import com.imocca.imocca.R;
import com.melnetro.main.MainActivity;
import com.melnetro.splash.SplashActivity;
import com.melnetro.splash.views.SpashView;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;
import mokaserver.MokaServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the app from its launcher under Robolectric: the backend stand-in emptied, the HTTP
 * stand-in on this machine, and the steps a user takes from one screen to the next.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @BeforeClass
    public static void server() throws Exception {
        // another loopback address (MOKA_HOST=127.0.0.2) lets two test runs share the machine
        String host = System.getenv("MOKA_HOST");
        System.setProperty("moka.host", host != null ? host : "127.0.0.1");
        MokaServer.start();
    }

    @Before
    public void emptyBackend() {
        AVOSCloud.reset();
        // frames run as the clock moves, so endless view animations do not hold idle() forever
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void forgetSingletons() throws Exception {
        ImageLoader.getInstance().destroy();
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /**
     * Lets the main looper's clock and the background threads (backend callbacks, HTTP, drawing)
     * run on together for a while.
     */
    public static void idle(long millis) {
        for (long t = 0; t <= millis; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Idles until the activity has started another one (or finished), then opens that one. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent intent = null;
        for (int i = 0; i < 500 && intent == null; i++) {
            idle(10);
            intent = shadowOf(from).getNextStartedActivity();
        }
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T a = Robolectric.buildActivity(type, intent).setup().get();
            idle(50);
            return a;
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Launches the splash and lets it ask the backend for its ad. */
    public static SplashActivity launchOnly() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(100);
        return splash;
    }

    /** Launches the splash and plays the display's part for its logo animation. */
    public static SplashActivity launch() {
        SplashActivity splash = launchOnly();
        SpashView view = (SpashView) splash.findViewById(R.id.spashView);
        view.surfaceCreated(new Display());
        return splash;
    }

    /** The start up to the main screen, through the guide and the mask on a first run. */
    public static MainActivity start() {
        Activity a = next(launch());
        if (!(a instanceof MainActivity)) {
            ((android.support.v4.view.ViewPager) a.findViewById(R.id.viewPager)).setCurrentItem(2);
            idle(50);
            a.findViewById(R.id.btNext).performClick();
            a = next(a);
        }
        // the first-run mask: the user taps it away
        Intent mask = shadowOf(a).peekNextStartedActivity();
        if (mask != null && mask.getComponent().getClassName().endsWith("MaskActivity")) {
            next(a).findViewById(R.id.ivImage).performClick();
        }
        return (MainActivity) a;
    }

    /** A finger's tap on the view: down, then up, as a touch listener sees it. */
    public static void tap(View v) {
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        idle(50);
    }

    /** A stored backend row with the given keys and values. */
    public static AVObject row(String className, Object... keyValues) {
        AVObject o = new AVObject(className);
        for (int i = 0; i < keyValues.length; i += 2) {
            o.put((String) keyValues[i], keyValues[i + 1]);
        }
        o.saveInBackground();
        return o;
    }

    /**
     * Signs up (and so in) a user with the given keys and values on the profile; a phone number
     * goes in as "mobilePhoneNumber".
     */
    public static AVUser signUp(String name, String password, Object... keyValues) {
        AVUser u = new AVUser();
        u.setUsername(name);
        u.setPassword(password);
        for (int i = 0; i < keyValues.length; i += 2) {
            u.put((String) keyValues[i], keyValues[i + 1]);
        }
        u.signUpInBackground(new SignUpCallback() {
            public void done(AVException e) { }
        });
        return u;
    }

    /** The text of the latest toast, "" when none has been shown. */
    public static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? "" : ((TextView) t.getView().findViewById(R.id.tvText)).getText().toString();
    }

    /** The texts of the visible TextViews under the view, in screen order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                out.addAll(texts(g.getChildAt(i)));
            }
        }
        return out;
    }

    /** The screen a SurfaceView draws on: a bitmap canvas. */
    public static class Display implements SurfaceHolder {
        final Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);

        public Canvas lockCanvas() { return new Canvas(bitmap); }
        public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
        public void unlockCanvasAndPost(Canvas canvas) { }
        public void addCallback(Callback callback) { }
        public void removeCallback(Callback callback) { }
        public boolean isCreating() { return false; }
        public void setType(int type) { }
        public void setFixedSize(int width, int height) { }
        public void setSizeFromLayout() { }
        public void setFormat(int format) { }
        public void setKeepScreenOn(boolean screenOn) { }
        public Rect getSurfaceFrame() { return new Rect(0, 0, 480, 800); }
        public Surface getSurface() { return null; }
    }
}
