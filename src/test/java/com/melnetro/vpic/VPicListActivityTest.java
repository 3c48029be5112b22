/*
 * Tests the album picker. Pictures put into the media store are listed by folder with counts,
 * under an all-pictures row. A folder opens a grid where only one picture can be checked at a
 * time. Adding it makes it the user's photo and closes both the grid and the folder list.
 * addPicture is public because the profile editor test uses it to supply a picture.
 */
package com.melnetro.vpic;

import static com.melnetro.user.UserFragment2Test.choose;
import static com.melnetro.user.UserFragment2Test.openMe;
import static com.melnetro.user.UserFragment2Test.signIn;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.avos.avoscloud.AVUser;
import com.imocca.imocca.R;
import com.melnetro.AppTest;
import com.melnetro.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.FakeMediaProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class VPicListActivityTest extends AppTest {

    /** Puts a small JPEG into the device's pictures (MediaStore), in the folder bucket (DCIM, Pictures); its file path. */
    public static String addPicture(String bucket, String name) throws Exception {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        // A fake media provider is registered only when no provider answers for the authority.
        // Later calls then reuse the same store, so pictures from earlier calls remain.
        if (cr.acquireContentProviderClient(MediaStore.AUTHORITY) == null) {
            Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
        }
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // The relative path, with its trailing slash, sets the folder the picker groups by:
        // "DCIM/" shows as DCIM.
        v.put(MediaStore.Images.Media.RELATIVE_PATH, bucket + "/");
        Uri uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        // The provider picks the file path. It is read back from the DATA column, then the parent
        // folders are created and a real 40x30 JPEG is written, so the picker and the upload have
        // bytes to read.
        Cursor c = cr.query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
        c.moveToFirst();
        File file = new File(c.getString(0));
        c.close();
        file.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        return file.getPath();
    }

    static List<String> rows(AdapterView<?> list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is flattened to its texts joined by spaces, for example "DCIM 2" for a
            // folder name and its count.
            out.add(String.join(" ", texts(list.getAdapter().getView(i, null, list))));
        }
        return out;
    }

    static void pick(AdapterView<?> list, int position) {
        // The position doubles as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle(50);
    }

    @Test
    public void albumPictureIsPickedFromAFolderAndBecomesThePhoto() throws Exception {
        addPicture("DCIM", "a.jpg");
        String b = addPicture("DCIM", "b.jpg");
        addPicture("Pictures", "c.jpg");
        AVUser user = signIn("开心");
        MainActivity main = start();
        openMe(main).findViewById(R.id.ivHead).performClick();
        choose("从相册选择");

        VPicListActivity folders = next(main);
        ListView listView = (ListView) folders.findViewById(R.id.listView);
        List<String> names = rows(listView);
        // The all-pictures row comes first and counts all three pictures. The order of the other
        // rows is not fixed, so they are found with contains and indexOf.
        assertEquals("所有图片 3", names.get(0));
        assertTrue(names.toString(), names.contains("DCIM 2") && names.contains("Pictures 1"));
        pick(listView, names.indexOf("DCIM 2"));

        VPicGridActivity grid = next(folders);
        AdapterView<?> cells = (AdapterView<?>) grid.findViewById(R.id.gridVieww);
        assertEquals(2, cells.getAdapter().getCount());
        // Tapping cell 0 and then cell 1 tests that a second pick replaces the first.
        pick(cells, 0);
        pick(cells, 1);
        // one picture at most: the second tap moves the check mark
        assertEquals(View.GONE, checkMark(cells, 0));
        assertEquals(View.VISIBLE, checkMark(cells, 1));

        grid.findViewById(R.id.btAdd).performClick();
        idle(300);
        assertTrue(grid.isFinishing() && folders.isFinishing());
        assertEquals("头像设置成功", toast());
        String photo = user.getString("photo");
        assertTrue(photo, photo.startsWith("file://"));
        // The photo must equal b.jpg byte for byte, so cell 1 of the DCIM grid is b.jpg, the later
        // of the two inserts.
        assertArrayEquals(Files.readAllBytes(new File(b).toPath()), Files.readAllBytes(new File(photo.substring(7)).toPath()));
    }

    /** The visibility of the check mark on the grid's cell. */
    static int checkMark(AdapterView<?> cells, int position) {
        // The mark is a ✓ text inside the cell. A new view is built from the adapter, so the
        // result reflects the adapter's state and not the cell drawn on screen.
        List<String> t = texts(cells.getAdapter().getView(position, null, cells));
        return t.contains("\u2713") ? View.VISIBLE : View.GONE;
    }
}
