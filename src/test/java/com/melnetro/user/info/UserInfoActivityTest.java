/*
 * Tests the profile editor. In the first test every field is edited and submitted, and the changes
 * must be stored and shown on the me card that was already open. In the second, submitting an
 * unfinished profile must stop at each missing value in turn with its own message, and the hobby
 * limit must hold. The helpers click a list item, set one wheel of the date-time picker and read a
 * view's text. The picture is chosen through the album screens, fed by
 * VPicListActivityTest.addPicture.
 */
package com.melnetro.user.info;

import static com.melnetro.user.UserFragment2Test.choose;
import static com.melnetro.user.UserFragment2Test.openMe;
import static com.melnetro.user.UserFragment2Test.signIn;
import static com.melnetro.vpic.VPicListActivityTest.addPicture;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.LogInCallback;
import com.imocca.imocca.R;
import com.melnetro.AppTest;
import com.melnetro.conf.astro.AstroConf;
import com.melnetro.main.MainActivity;
import com.melnetro.vpic.VPicGridActivity;
import com.melnetro.vpic.VPicListActivity;
import com.peldetia.meitu.wheelviewdemo.view.LoopView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

public class UserInfoActivityTest extends AppTest {

    static void pickFirst(AdapterView<?> list) {
        // The row view for position 0 is built from the adapter and clicked with id 0, so no
        // layout pass is needed.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        idle(50);
    }

    static void turn(View picker, int wheel, int index) {
        ((LoopView) picker.findViewById(wheel)).setInitPosition(index);
    }

    static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void editedProfileIsUploadedSavedAndShownOnTheCard() throws Exception {
        String picture = addPicture("DCIM", "me.jpg");
        signIn("开心");
        MainActivity main = start();
        View me = openMe(main);
        // Tapping the city on the card opens the editor already filled from the profile.
        me.findViewById(R.id.tvCity).performClick();
        UserInfoActivity info = next(main);
        assertEquals("小明", info.etUsername.getText().toString());
        // Birthday, hour and minute are joined into one field as date and time.
        assertEquals("1990-03-21 12:30", info.tvBirthday.getText().toString());
        assertTrue(info.btFemale.isSelected() && info.btYinyue.isSelected() && info.btMeishi.isSelected());

        info.ivAlbum.performClick();
        choose("从相册选择");
        VPicListActivity folders = next(info);
        // The first folder row is the all-pictures folder, as VPicListActivityTest shows. Its
        // first cell is the one picture added above, and Add returns it to the editor.
        pickFirst((AdapterView<?>) folders.findViewById(R.id.listView));
        VPicGridActivity grid = next(folders);
        pickFirst((AdapterView<?>) grid.findViewById(R.id.gridVieww));
        grid.findViewById(R.id.btAdd).performClick();
        idle(50);

        info.etUsername.setText("小红");
        info.btMale.performClick();
        info.tvBirthday.performClick();
        // As the assertion below shows, year index 95 gives 1995, month 7 gives August (08), day
        // 14 gives 15, hour 8 gives 08 and minute 5 gives 05. The month and day wheels count from
        // 1, and hour and minute count from 0.
        turn(info.dateTimePicker, R.id.yearWheel, 95);
        turn(info.dateTimePicker, R.id.monthWheel, 7);
        turn(info.dateTimePicker, R.id.dayWheel, 14);
        turn(info.dateTimePicker, R.id.hourWheel, 8);
        turn(info.dateTimePicker, R.id.minuteWheel, 5);
        info.dateTimePicker.btConfirm.performClick();
        assertEquals("1995-08-15 08:05", info.tvBirthday.getText().toString());
        info.tvCity.performClick();
        // The city is confirmed with whatever the location picker starts on, so the value is read
        // back and not fixed in the test.
        info.locationPicker.btConfirm.performClick();
        String city = info.tvCity.getText().toString();
        // 音乐 was already selected, so this tap clears it. 阅读 is added, and the kept 美食 gives the
        // saved list [阅读, 美食].
        info.btYinyue.performClick();
        info.btYuedu.performClick();
        info.btSubmit.performClick();
        idle(300);
        assertTrue(info.isFinishing());

        final AVUser[] saved = new AVUser[1];
        // Logging in again reads the stored user, so the checks cover what was saved and not the
        // local object. The result goes into a one-element array because the anonymous callback
        // can only capture effectively final locals.
        AVUser.loginByMobilePhoneNumberInBackground("13800000000", "1234", new LogInCallback<AVUser>() {
            public void done(AVUser user, AVException e) {
                saved[0] = user;
            }
        });
        idle(20);
        assertEquals("小红", saved[0].getString("username"));
        assertEquals("1", saved[0].getString("sex"));
        assertEquals("1995-08-15", saved[0].getString("birthday"));
        // 1995-08-15 falls in 狮子座, so the sign code follows from the new birthday.
        assertEquals(String.valueOf(AstroConf.getCode("狮子座")), saved[0].getString("xingzuo"));
        assertEquals("[\"阅读\",\"美食\"]", saved[0].getJSONArray("like").toString());
        String photo = saved[0].getString("photo");
        assertArrayEquals(Files.readAllBytes(new File(picture).toPath()), Files.readAllBytes(new File(photo.substring(7)).toPath()));

        // The card was fetched before editing, so these checks prove it was refreshed in place.
        assertEquals("小红", text(me, R.id.tvTitle));
        assertEquals("狮子座", text(me, R.id.tvAstro));
        assertEquals("男", text(me, R.id.tvSex));
        assertEquals("1995-08-15", text(me, R.id.tvBirthday));
        assertEquals("08:05", text(me, R.id.tvTime));
        assertEquals(city, text(me, R.id.tvCity));
        ImageView like1 = (ImageView) me.findViewById(R.id.ivLike1);
        assertEquals(R.drawable.yuedu, shadowOf(like1.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void unfinishedProfileIsAskedForEachMissingValueInTurn() {
        // Mood and photo set to the app's own R.string values make the me tab open the editor with
        // a prompt instead of the card.
        AVUser user = signIn(RuntimeEnvironment.getApplication().getString(R.string.feel));
        user.put("photo", RuntimeEnvironment.getApplication().getString(R.string.photo));
        MainActivity main = start();
        tap(main.findViewById(R.id.btUser));
        UserInfoActivity info = next(main);
        assertEquals("你可能还没有完善资料", toast());
        // The name field starts empty here, although signIn set a name.
        assertEquals("", info.etUsername.getText().toString());

        // Each submit stops at the first missing value, in this order: photo, name, birthday
        // (shows the date picker), city (shows the location picker), mood, hobbies.
        info.btSubmit.performClick();
        assertEquals("请选择您的头像", toast());
        // A missing photo also opens the picture dialog, which is cancelled here.
        choose("取消");
        // Setting the photo on the signed-in user object lets the next submit pass the photo
        // check.
        user.put("photo", "file:///none/head.jpg");
        info.btSubmit.performClick();
        assertEquals("用户名不能为空", toast());
        info.etUsername.setText("小红");
        info.btSubmit.performClick();
        assertEquals(View.VISIBLE, info.dateTimePicker.getVisibility());
        info.dateTimePicker.btConfirm.performClick();
        info.btSubmit.performClick();
        assertEquals(View.VISIBLE, info.locationPicker.getVisibility());
        info.locationPicker.btConfirm.performClick();
        info.btSubmit.performClick();
        assertEquals("还没有填写心情 随便写点什么吧", toast());
        info.etFeel.setText("好");
        info.btSubmit.performClick();
        assertEquals("选几个兴趣爱好吧～", toast());

        // None are selected yet. The first four taps are taken, and the fifth is refused with the
        // toast, so 游戏 stays selected and 旅行 does not.
        for (View hobby : new View[] {info.btSheying, info.btYuedu, info.btDianying, info.btYouxi, info.btLvxing}) {
            tap(hobby);
        }
        assertEquals("爱好最多只能选4个哦", toast());
        assertTrue(info.btYouxi.isSelected());
        assertFalse(info.btLvxing.isSelected());
        // Since the hobby check was the last to fail and nothing was submitted after it, the
        // editor stays open.
        assertFalse(info.isFinishing());
    }
}
