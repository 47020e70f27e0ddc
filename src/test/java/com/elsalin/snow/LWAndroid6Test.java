/*
 * Robolectric tests of the old live wallpaper as the system runs it. Wallpapers starts the
 * LW_android_6 service at a surface size, and each frame() returns the drawn batches as "texture:
 * N sprites" lines. Settings written through PrefClass_6 reach the running scene only after
 * Preference_6.newSettings_6 is set, which the next frame must clear. One test reads Snow_6's
 * private flake arrays by reflection.
 */
package com.elsalin.snow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.badlogic.gdx.graphics.Texture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/** The old live wallpaper as the system starts it: LW_android_6 runs LW_Starter_6, which draws Snow_6. */
@RunWith(RobolectricTestRunner.class)
public class LWAndroid6Test {
    private PrefClass_6 prefs;

    @Before
    public void setUp() {
        prefs = new PrefClass_6(RuntimeEnvironment.getApplication());
        prefs.start();
        // Gives every media source a 2000 ms duration and no preparation delay, so the music
        // player can start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    /**
     * Creates the service wallpaper and gives it a surface of the given size before any frame.
     */
    private static Wallpapers start(int width, int height) {
        Wallpapers wallpaper = new Wallpapers(LW_android_6.class);
        wallpaper.surface(width, height);
        return wallpaper;
    }

    @Test
    public void portraitDrawsHouseSmokeLightsReflectionsAndThreeSnowLayers() throws Exception {
        // The expected counts put the third snow layer at 30% of the intensity: 50 gives 15 here,
        // and 30 gives 9 below.
        prefs.setSnowIntensity(50);
        assertEquals(Arrays.asList("house_port_6.jpg: 1 sprites", "tymi_6.png: 8 sprites",
                "drita_6.png: 1 sprites", "pasqyrim_drita_6.png: 1 sprites",
                "drita_vogel_6.png: 1 sprites", "pasqyrim_6.png: 1 sprites",
                "drita_vogel_6.png: 1 sprites", "pasqyrim_6.png: 1 sprites",
                "snow_6.png: 50 sprites", "snow_6.png: 50 sprites", "snow_6.png: 15 sprites"), start(720, 1280).frame());
    }

    @Test
    public void aSettingChangedInPreference6RebuildsTheScene() throws Exception {
        Wallpapers wallpaper = start(720, 1280);
        // Index 8 is the first snow layer and 10 the third; before the change the first layer
        // holds 120 flakes.
        assertEquals("snow_6.png: 120 sprites", wallpaper.frame().get(8));
        int textures = Texture.getNumManagedTextures();
        prefs.setSnowIntensity(30);
        // Without this flag the next frame keeps the old scene, since only the stored preference
        // changed.
        Preference_6.newSettings_6 = true;
        List<String> frame = wallpaper.frame();
        assertEquals("snow_6.png: 30 sprites", frame.get(8));
        assertEquals("snow_6.png: 9 sprites", frame.get(10));
        assertFalse(Preference_6.newSettings_6);
        // The textures of the scene before, the lights' and reflections' among them, are released.
        assertEquals(textures, Texture.getNumManagedTextures());
    }

    @Test
    public void turningTheSurfaceRebuildsTheLandscapeScene() throws Exception {
        Wallpapers wallpaper = start(720, 1280);
        wallpaper.surface(1280, 720);
        List<String> frame = wallpaper.frame();
        assertEquals("house_land_6.jpg: 1 sprites", frame.get(0));
        // Turning the surface to 1280x720 must switch to the landscape house and drop the
        // pasqyrim_6 batch.
        assertFalse(frame.contains("pasqyrim_6.png: 1 sprites"));
    }

    @Test
    public void musicPlaysWhileSoundIsOn() throws Exception {
        prefs.setSound(true);
        Wallpapers wallpaper = start(720, 1280);
        wallpaper.frame();
        assertTrue(Wallpapers.musicPlaying());
        prefs.setSound(false);
        Preference_6.newSettings_6 = true;
        wallpaper.frame();
        // With sound off after the rebuild, the static music_6 player must be released to null.
        assertNull(Snow_6.music_6);
    }

    @Test
    public void aDoubleTapOpensPreference6OnlyWhenShowThisIsOn() throws Exception {
        prefs.setShowThis(false);
        Wallpapers wallpaper = start(720, 1280);
        wallpaper.tap();
        wallpaper.tap();
        wallpaper.frame();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Changing showThis also needs the flag and a frame before the taps, so the scene reads
        // the new value.
        prefs.setShowThis(true);
        Preference_6.newSettings_6 = true;
        wallpaper.frame();
        wallpaper.tap();
        wallpaper.tap();
        wallpaper.frame();
        assertEquals(Preference_6.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void flakesWrapAroundTheEdgesInEveryWind() throws Exception {
        // Flakes move slowly here; both wind settings run 400 frames on a fresh wallpaper.
        prefs.setSnowSpeed(0.003f);
        for (int wind : new int[]{2, 4}) {
            prefs.setWindDirection(wind);
            Wallpapers wallpaper = start(720, 1280);
            for (int i = 0; i < 400; i++) {
                wallpaper.frame();
            }
            Snow_6 scene = (Snow_6) ((LW_Starter_6) wallpaper.listener()).getScreen();
            for (String layer : new String[]{"snow1_coord_6", "snow3_coord_6"}) {
                Field f = Snow_6.class.getDeclaredField(layer);
                f.setAccessible(true);
                // Row 0 holds x and row 1 holds y of each flake in the layer.
                float[][] coords = (float[][]) f.get(scene);
                for (int i = 0; i < coords[0].length; i++) {
                    // With 0.015 x 1280 = 19.2, x must stay within -78.4 and 798.4, and y within
                    // -59.2 and 1299.2.
                    assertTrue("x " + coords[0][i], coords[0][i] >= -2 * 0.015f * 1280 - 40 && coords[0][i] <= 720 + 2 * 0.015f * 1280 + 40);
                    assertTrue("y " + coords[1][i], coords[1][i] >= -0.015f * 1280 - 40 && coords[1][i] <= 1280 + 0.015f * 1280);
                }
            }
        }
    }
}
