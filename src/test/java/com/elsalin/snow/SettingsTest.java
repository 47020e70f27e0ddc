/*
 * Robolectric tests that open the Settings activity for an item, drive its views with taps and
 * touch gestures through the Screens helpers, and check what lands in WallpaperSettings
 * preferences and the AppState flags. setUp runs before each test and fixes the item id at 1000; a
 * test that needs another id sets it before open(). A test that needs the wallpaper's defaults and
 * light items calls loadWallpaper1000 first, because open() builds the screen at once. The last
 * test also runs a wallpaper engine and reads its drawn frame to see a slider change arrive there.
 */
package com.elsalin.snow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.screens.AppState;
import app.screens.WallpaperSettings;

import com.elsalin.snow.activities.Settings;
import com.elsalin.snow.decoders.Decrypt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Arrays;

import views.LightCheckBox;

/** The wallpaper settings screen as the wallpaper's settings entry opens it, for AppState's item. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The preferences object the screen writes; assertions read stored values back from it.
     */
    private WallpaperSettings settings;

    @Before
    public void setUp() throws Exception {
        // Runs before the settings are fetched and the item id is set, so both steps act on the
        // state it leaves.
        Wallpapers.newProcess();
        settings = WallpaperSettings.Companion.get(RuntimeEnvironment.getApplication());
        AppState.Companion.setItemId(1000);
    }

    private static Settings open() {
        Intent intent = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), Settings.class));
        // setup() takes the activity through to resumed; the frames drawn next let later gestures
        // rely on the views' measured widths and heights.
        Settings screen = Robolectric.buildActivity(Settings.class, intent).setup().get();
        Screens.frames(screen.getWindow().getDecorView(), 5);
        return screen;
    }

    private static View view(Settings screen, int id) {
        return screen.findViewById(id);
    }

    /**
     * One gesture that ends in ACTION_UP, at the given fraction of the bar's width and 70% of its
     * height, which lands on the track; for a 500 px bar, 0.2 gives x = 100.
     */
    private static void slide(Settings screen, int id, float fraction) {
        View bar = view(screen, id);
        Screens.gesture(bar, bar.getWidth() * fraction, MotionEvent.ACTION_UP, bar.getWidth() * fraction, bar.getHeight() * 0.7f);
    }

    /** What the live wallpaper's load hands on for wallpaper 1000: its defaults and its light items. */
    private static void loadWallpaper1000() {
        // The state is marked unpacked before the decode; the later tests show the decode makes
        // 300 the intensity default, 3 the direction, and window lights on for item 1000.
        AppState.Companion.setUnpacked(true);
        new Decrypt().getRawUnzippedData(RuntimeEnvironment.getApplication(), null, 1000, 3, 720, 1280);
    }

    @Test
    public void sectionsOpenOneAtATime() {
        Settings screen = open();
        assertEquals(View.VISIBLE, view(screen, R.id.settingsToolbar).getVisibility());
        assertEquals(View.GONE, view(screen, R.id.soundLayout).getVisibility());
        Screens.tap(view(screen, R.id.soundTitle));
        assertEquals(View.VISIBLE, view(screen, R.id.soundLayout).getVisibility());
        Screens.tap(view(screen, R.id.snowTitle));
        assertEquals(View.VISIBLE, view(screen, R.id.snowLayout).getVisibility());
        assertEquals(View.GONE, view(screen, R.id.soundLayout).getVisibility());
    }

    @Test
    public void aSecondHeaderTapDuringTheArrowAnimationIsIgnored() {
        Settings screen = open();
        View title = view(screen, R.id.soundTitle);
        title.performClick();
        view(screen, R.id.snowTitle).performClick();
        Screens.frames(title.getRootView(), 30);
        assertEquals(View.VISIBLE, view(screen, R.id.soundLayout).getVisibility());
        assertEquals(View.GONE, view(screen, R.id.snowLayout).getVisibility());
    }

    @Test
    public void theRadiosStoreMelodyAndSoundForTheItem() {
        Settings screen = open();
        Screens.tap(view(screen, R.id.soundTitle));
        Screens.tap(view(screen, R.id.radio2));
        assertEquals(2, settings.getMelodyPref().get(1000));
        assertTrue(settings.getSoundPref().get());
        assertTrue(AppState.Companion.isSoundChanged());
        Screens.tap(view(screen, R.id.radioOff));
        assertFalse(settings.getSoundPref().get());
    }

    @Test
    public void snowControlsStorePerItemAndRaiseTheRefreshFlags() {
        loadWallpaper1000();
        Settings screen = open();
        Screens.tap(view(screen, R.id.snowTitle));
        slide(screen, R.id.intensityBar, 0.2f);
        assertNotEquals(300f, settings.getIntensityPref().get(1000), 0.01f);
        assertEquals(1f, settings.getSizePref().get(1000), 0f);
        assertEquals(560f, settings.getIntensityMyWallPref().get(), 0f);
        assertArrayEquals(new boolean[]{true, true}, AppState.Companion.getRefreshFlags());
        Screens.tap(view(screen, R.id.softLeftDirection));
        assertEquals(1, settings.getSnowDirPref().get(1000));
        assertEquals(3, settings.getSnowDirMyWallPref().get());
    }

    @Test
    public void aCancelledSlideStoresItsValueAndTheNextGestureStartsAfresh() {
        loadWallpaper1000();
        Settings screen = open();
        Screens.tap(view(screen, R.id.snowTitle));
        View bar = view(screen, R.id.intensityBar);
        // ACTION_CANCEL instead of ACTION_UP still writes the value from the press.
        Screens.gesture(bar, bar.getWidth() * 0.2f, MotionEvent.ACTION_CANCEL, bar.getWidth() * 0.2f, bar.getHeight() * 0.7f);
        float stored = settings.getIntensityPref().get(1000);
        assertNotEquals(300f, stored, 0.01f);
        // A gesture that starts above the track leaves the value.
        Screens.gesture(bar, bar.getWidth() * 0.9f, MotionEvent.ACTION_UP, bar.getWidth() * 0.9f, bar.getHeight() * 0.1f);
        // The value from the cancelled slide survives the second gesture, so the cancel left no
        // drag in progress for it to continue.
        assertEquals(stored, settings.getIntensityPref().get(1000), 0f);
    }

    @Test
    public void myWallpaperIdsStoreTheSingleGlobalValues() {
        // An id of 10001 hides the lights section. Slides and direction taps go to the single
        // my-wallpaper values, so rightDirection stores 4 there while the per-item direction for
        // 10001 stays 3.
        AppState.Companion.setItemId(10001);
        Settings screen = open();
        assertEquals(View.GONE, view(screen, R.id.lightsHideable).getVisibility());
        Screens.tap(view(screen, R.id.snowTitle));
        slide(screen, R.id.intensityBar, 0.2f);
        assertNotEquals(560f, settings.getIntensityMyWallPref().get(), 0.01f);
        Screens.tap(view(screen, R.id.rightDirection));
        assertEquals(4, settings.getSnowDirMyWallPref().get());
        assertEquals(3, settings.getSnowDirPref().get(10001));
    }

    @Test
    public void eachLightItemHasACheckBoxThatStoresItsSwitch() {
        loadWallpaper1000();
        Settings screen = open();
        Screens.tap(view(screen, R.id.lightsOptionsText));
        ViewGroup lights = (ViewGroup) view(screen, R.id.lightsHideable);
        // One check box and its divider per light item.
        assertEquals(2, lights.getChildCount());
        LightCheckBox windows = (LightCheckBox) lights.getChildAt(0);
        // A tap turns the first light item's switch off, and both window flags are raised.
        Screens.tap(windows);
        assertFalse(settings.getLightsWindowsPref().get(1000));
        assertArrayEquals(new boolean[]{true, true}, AppState.Companion.getWindowsFlags());
    }

    @Test
    public void aPressReleasedOffASwitchOrTheBackArrowLeavesNoClickForALaterGesture() {
        loadWallpaper1000();
        Settings screen = open();
        Screens.tap(view(screen, R.id.lightsOptionsText));
        View windows = ((ViewGroup) view(screen, R.id.lightsHideable)).getChildAt(0);
        float on = windows.getWidth() * 0.9f, off = windows.getWidth() * 0.1f;
        // A press at 90% released at 10%, then the reverse, must not toggle the switch; it stays
        // on.
        Screens.gesture(windows, on, MotionEvent.ACTION_UP, off, windows.getHeight() / 2f);
        Screens.gesture(windows, off, MotionEvent.ACTION_UP, on, windows.getHeight() / 2f);
        assertTrue(settings.getLightsWindowsPref().get(1000));
        View toolbar = view(screen, R.id.settingsToolbar);
        // The arrow point is a quarter of the toolbar's height in from the left. Presses begun on
        // it and released away, or the reverse, must not finish the screen.
        float arrow = toolbar.getHeight() * 0.25f, away = toolbar.getWidth() * 0.9f;
        Screens.gesture(toolbar, arrow, MotionEvent.ACTION_UP, away, toolbar.getHeight() / 2f);
        Screens.gesture(toolbar, away, MotionEvent.ACTION_UP, arrow, toolbar.getHeight() / 2f);
        assertFalse(screen.isFinishing());
    }

    @Test
    public void resetRestoresTheWallpapersValues() {
        loadWallpaper1000();
        Settings screen = open();
        Screens.tap(view(screen, R.id.snowTitle));
        slide(screen, R.id.intensityBar, 0.2f);
        Screens.tap(view(screen, R.id.leftDirection));
        settings.getLightsWindowsPref().set(false, 1000);
        // The flags are cleared here so that the assertion below shows reset raised them itself.
        Arrays.fill(AppState.Companion.getRefreshFlags(), false);
        Screens.tap(view(screen, R.id.resetSettings));
        assertEquals(300f, settings.getIntensityPref().get(1000), 0f);
        assertEquals(3, settings.getSnowDirPref().get(1000));
        assertTrue(settings.getLightsWindowsPref().get(1000));
        assertArrayEquals(new boolean[]{true, true}, AppState.Companion.getRefreshFlags());
    }

    @Test
    public void aChangeReachesTheRunningWallpaper() throws Exception {
        // Every media source reports a 2000 ms duration, so the wallpaper's player has a length to
        // work with.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        Wallpapers wallpaper = new Wallpapers(LwLauncher.class);
        wallpaper.surface(720, 1280);
        assertTrue(wallpaper.frameUntil("RunNormally"));
        // The fourth drawn line reports the snow count; 299 goes with the loaded intensity of 300.
        assertEquals("snow: 299", wallpaper.frame().get(3));
        Settings screen = open();
        Screens.tap(view(screen, R.id.snowTitle));
        slide(screen, R.id.intensityBar, 0.1f);
        int intensity = (int) settings.getIntensityPref().get(1000);
        wallpaper.frame();
        assertTrue(wallpaper.frameUntil("RunNormally"));
        String snow = wallpaper.frame().get(3);
        assertNotEquals("snow: 299", snow);
        // substring(6) drops "snow: "; the drawn count must be within 4 of the stored intensity,
        // so intensity 120 with "snow: 118" passes.
        assertTrue(snow + " for intensity " + intensity, Math.abs(Integer.parseInt(snow.substring(6)) - intensity) <= 4);
    }
}
