/*
 * Tests the me tab's profile card and the change of head picture through the camera. It also holds
 * helpers that the other screen tests import. signIn signs up a user with every profile field
 * filled. openMe taps the me tab and returns that page. click and choose find a view by its text
 * and press it. choose reads the dialog shown most recently, so it has to follow the click that
 * opens that dialog.
 */
package com.melnetro.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVUser;
import com.imocca.imocca.R;
import com.melnetro.AppTest;
import com.melnetro.activity.HeadCropActivity;
import com.melnetro.main.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.LocalDate;
import java.time.Period;
import java.util.Arrays;

public class UserFragment2Test extends AppTest {

    /** Signs up (and so in) a user with a whole profile and the given mood. */
    public static AVUser signIn(String feel) {
        // After the user name and password come key/value pairs. The card test expects xingzuo "3"
        // to show as 白羊座, sex "2" as 女, and the first like to show the 音乐 icon.
        AVUser u = signUp("小明", "1234", "mobilePhoneNumber", "13800000000", "mobilePhoneVerified", true,
                "photo", "file:///none/head.jpg", "xingzuo", "3", "sex", "2", "birthday", "1990-03-21",
                "bornHour", "12", "bornMinute", "30", "city", "北京 北京", "feel", feel,
                "like", Arrays.asList("音乐", "美食"));
        idle(20);
        return u;
    }

    /** Taps the me tab (tab 3) and returns its page. */
    public static View openMe(MainActivity main) {
        tap(main.findViewById(R.id.btUser));
        // The fragment is found by type rather than by index, so its place in the manager doesn't
        // matter; the test fails if no UserFragment2 is attached.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserFragment2) return f.getView();
        }
        throw new AssertionError("no me tab");
    }

    /** Clicks the view under root whose text is the given one. */
    public static boolean click(View root, String text) {
        // A depth-first search in child order. The first TextView (buttons included, since Button
        // extends TextView) whose whole text equals the wanted one is clicked, and the search
        // stops there. It returns false when nothing matches, so callers can assert on it.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
            idle(50);
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (click(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Clicks an item of the dialog shown last. */
    public static void choose(String item) {
        Dialog d = ShadowDialog.getLatestDialog();
        // The item text is used as the assertion message, so a failure names the item that wasn't
        // found.
        assertTrue(item, click(d.getWindow().getDecorView(), item));
    }

    static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void profileCardShowsTheSignedInUser() {
        signIn("开心");
        View me = openMe(start());
        assertEquals("小明", text(me, R.id.tvTitle));
        assertEquals("白羊座", text(me, R.id.tvAstro));
        assertEquals("女", text(me, R.id.tvSex));
        // The age is computed from today so the check keeps passing in later years. Period counts
        // whole years only, so before the birthday in a given year the age is one less.
        int age = Period.between(LocalDate.of(1990, 3, 21), LocalDate.now()).getYears();
        assertEquals("" + age, text(me, R.id.tvAge));
        assertEquals("1990-03-21", text(me, R.id.tvBirthday));
        assertEquals("12:30", text(me, R.id.tvTime));
        assertEquals("北京 北京", text(me, R.id.tvCity));
        assertEquals("开心", text(me, R.id.tvFeel));
        ImageView like1 = (ImageView) me.findViewById(R.id.ivLike1);
        ImageView like3 = (ImageView) me.findViewById(R.id.ivLike3);
        // The first like slot holds the 音乐 icon. The third stays empty because only two likes were
        // given.
        assertEquals(R.drawable.yinyue, shadowOf(like1.getDrawable()).getCreatedFromResId());
        assertEquals(null, like3.getDrawable());
    }

    @Test
    public void cameraPictureIsCroppedUploadedAndSavedAsThePhoto() {
        AVUser user = signIn("开心");
        MainActivity main = start();
        View me = openMe(main);
        me.findViewById(R.id.ivHead).performClick();
        choose("拍照");
        HeadCropActivity crop = next(main);
        // The crop screen starts the camera for a result. The test takes that intent and answers
        // it with a 640x480 bitmap in the "data" extra, the way a camera thumbnail comes back.
        Intent camera = shadowOf(crop).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap shot = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        shadowOf(crop).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", shot));
        idle(300);
        assertTrue(crop.isFinishing());
        assertEquals("头像设置成功", toast());
        String photo = user.getString("photo");
        assertTrue(photo, photo.startsWith("file://") && photo.endsWith("test.jpg"));
        assertTrue(new File(photo.substring(7)).length() > 0);
    }
}
