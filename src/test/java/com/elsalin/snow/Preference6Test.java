package com.elsalin.snow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.SeekBar;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Preference_6 shows the stored settings, stores each change and raises newSettings_6. */
@RunWith(RobolectricTestRunner.class)
public class Preference6Test {
    private PrefClass_6 prefs;

    @Before
    public void setUp() {
        prefs = new PrefClass_6(RuntimeEnvironment.getApplication());
        prefs.start();
    }

    @Test
    public void everyControlStoresItsSetting() {
        prefs.setWindDirection(1);
        Preference_6 screen = Robolectric.buildActivity(Preference_6.class).setup().get();
        Spinner wind = screen.findViewById(R.id.indicatorbutt_6);
        assertEquals(1, wind.getSelectedItemPosition());
        Preference_6.newSettings_6 = false;

        Screens.tap(screen.findViewById(R.id.soundcheck_6));
        assertTrue(prefs.getSound());
        assertTrue(Preference_6.newSettings_6);
        Screens.tap(screen.findViewById(R.id.showthischeck_6));
        assertFalse(prefs.getShowThis());

        ((SeekBar) screen.findViewById(R.id.seekintensity_6)).setProgress(50);
        assertEquals(210, prefs.getSnowIntensity());
        ((SeekBar) screen.findViewById(R.id.seekspeed_6)).setProgress(0);
        assertEquals(0.0002f, prefs.getSnowSpeed(), 1e-7f);
        wind.setSelection(4);
        shadowOf(screen.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(4, prefs.getWindDirection());
    }

    @Test
    public void defaultValuesRestoreAllButSound() {
        prefs.setSound(true);
        prefs.setShowThis(false);
        prefs.setWindDirection(0);
        prefs.setSnowIntensity(40);
        prefs.setSnowSpeed(0.0029f);
        Preference_6 screen = Robolectric.buildActivity(Preference_6.class).setup().get();
        Screens.tap(screen.findViewById(R.id.defaultbutt_6));
        assertTrue(prefs.getShowThis());
        assertEquals(3, prefs.getWindDirection());
        assertEquals(120, prefs.getSnowIntensity());
        assertEquals(0.0016f, prefs.getSnowSpeed(), 1e-7f);
        assertTrue(prefs.getSound());
    }

    @Test
    public void theWallpapersSettingsActivityLeadsHere() {
        MyPreferencesActivity forward = Robolectric.buildActivity(MyPreferencesActivity.class).setup().get();
        assertEquals(Preference_6.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(forward.isFinishing());
    }
}
