package com.melnetro;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.imocca.imocca.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

/**
 * The start command (README): launches the app from its launcher with the HTTP stand-in running,
 * goes on to the main screen as a first-time user does, and writes what each screen shows
 * (target/start/screens.txt) with a PNG of each screen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    private final File dir = new File("target/start");
    private PrintWriter out;
    private int n;

    @Test
    public void run() throws Exception {
        dir.mkdirs();
        out = new PrintWriter(new File(dir, "screens.txt"), "UTF-8");
        Activity a = launch();
        show(a);
        a = next(a);
        show(a);
        if (a.findViewById(R.id.btNext) == null) {
            ((ViewPager) a.findViewById(R.id.viewPager)).setCurrentItem(2);
            idle(50);
            show(a);
            a.findViewById(R.id.btNext).performClick();
            Activity main = next(a);
            show(main);
            Activity mask = next(main);
            show(mask);
            mask.findViewById(R.id.ivImage).performClick();
            idle(500);
            show(main);
        }
        out.close();
    }

    private void show(Activity a) throws Exception {
        View root = a.getWindow().getDecorView();
        String name = String.format("%02d-%s", ++n, a.getClass().getSimpleName());
        out.println(name + ": " + texts(root));
        Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream png = new FileOutputStream(new File(dir, name + ".png"))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        out.flush();
    }
}
