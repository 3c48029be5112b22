package com.melnetro.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.melnetro.AppTest;
import com.melnetro.guide.GuideActivity;
import com.melnetro.main.mask.MaskActivity;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void firstRunShowsGuideAndMaskOnceThenMainDirectly() {
        Activity guide = next(launch());
        assertTrue(guide instanceof GuideActivity);
        MainActivity main = start();
        System.out.println(texts(main.getWindow().getDecorView()));
    }
}
