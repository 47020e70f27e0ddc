package com.elsalin.snow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rate_us_6 shows the screen of the stored state and moves the state on each answer. */
@RunWith(RobolectricTestRunner.class)
public class RateUs6Test {
    private PrefClass_6 prefs;

    @Before
    public void setUp() {
        prefs = new PrefClass_6(RuntimeEnvironment.getApplication());
        prefs.start();
    }

    private Rate_us_6 open(int state, boolean picReady) {
        prefs.setStato(state);
        prefs.setSiteState(picReady);
        prefs.setPicState(picReady);
        Begini_6.bit = Bitmap.createBitmap(20, 10, Bitmap.Config.RGB_565);
        return Robolectric.buildActivity(Rate_us_6.class).setup().get();
    }

    private static String text(Rate_us_6 rate, int id) {
        return ((TextView) rate.findViewById(id)).getText().toString();
    }

    private void assertClosed(Rate_us_6 rate, int storedState) {
        assertTrue(rate.isFinishing());
        assertEquals(123, shadowOf(rate).getResultCode());
        assertEquals(storedState, prefs.getStato());
    }

    @Test
    public void eachNoMovesTheState() {
        Rate_us_6 zero = open(0, false);
        assertEquals("Enjoying Snow Live Wallpaper?", text(zero, R.id.question_6));
        assertEquals(View.GONE, zero.findViewById(R.id.exit_ad_6).getVisibility());
        Screens.tap(zero.findViewById(R.id.negative_6));
        assertClosed(zero, 3);

        Rate_us_6 one = open(1, true);
        assertEquals("Check also our last creation...", text(one, R.id.comment_6));
        Screens.tap(one.findViewById(R.id.negative_6));
        assertClosed(one, 2);

        Rate_us_6 two = open(2, true);
        assertEquals("Check it!", text(two, R.id.positive_6));
        Screens.tap(two.findViewById(R.id.negative_6));
        assertClosed(two, 0);
    }

    @Test
    public void withoutThePromoPhotoStatesOneAndTwoShowStateZero() {
        Rate_us_6 rate = open(2, false);
        assertEquals("Not really", text(rate, R.id.negative_6));
        Screens.tap(rate.findViewById(R.id.negative_6));
        assertClosed(rate, 3);
    }

    @Test
    public void yesAsksForARatingThenOpensTheStore() {
        Rate_us_6 rate = open(0, false);
        Screens.tap(rate.findViewById(R.id.positive_6));
        assertEquals("Would you mind rating Snow Live Wallpaper?", text(rate, R.id.question_6));
        assertEquals(0, prefs.getStato());
        Screens.tap(rate.findViewById(R.id.positive_6));
        assertEquals("market://details?id=com.elsalin.snow",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        assertClosed(rate, 3);
    }

    @Test
    public void checkItAndThePhotoOpenTheAdvertisedApp() {
        prefs.setAdPackage("com.example.other");
        Rate_us_6 rate = open(2, true);
        Screens.tap(rate.findViewById(R.id.exit_ad_6));
        assertEquals("market://details?id=com.example.other",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        assertClosed(rate, 3);
    }

    @Test
    public void backReturns123AndKeepsTheState() {
        Rate_us_6 rate = open(1, true);
        rate.onBackPressed();
        assertClosed(rate, 1);
    }
}
