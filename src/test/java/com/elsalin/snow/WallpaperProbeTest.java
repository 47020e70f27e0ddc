package com.elsalin.snow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WallpaperProbeTest {
    @Test
    public void probe() throws Exception {
        Wallpapers w = new Wallpapers(LW_android_6.class);
        w.surface(720, 1280);
        for (int i = 0; i < 3; i++) System.out.println("FRAME " + w.frame());
    }
}
