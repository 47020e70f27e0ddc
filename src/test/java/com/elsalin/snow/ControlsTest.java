/*
 * Builds custom controls directly, lays each out at 400x100 and draws it once on a private bitmap
 * canvas. The tests then send gestures or flip drawing options after that first draw, in states
 * the app's screens never produce.
 */
package com.elsalin.snow;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.elsalin.snow.customs.RadioCheckBoxView;
import com.elsalin.snow.customs.SimpleTextButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import valsaVio.customs.SmallToolbarView;
import valsaVio.customs.SpaceBarView;
import valsaVio.customs.VectorWithShadow;

/** Custom controls made, laid out at 400x100 and drawn on their own, in states no screen gives them. */
@RunWith(RobolectricTestRunner.class)
public class ControlsTest {
    /**
     * Asset path given to the controls that take a shadow image.
     */
    private static final String SHADOW = "drawables/shadow_button_check.png";
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Sized to match the layout bounds set in laidOut.
     */
    private final Canvas canvas = new Canvas(Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888));

    /**
     * Lays out and draws once, so each control has had its first draw before the test acts on it.
     */
    private <V extends View> V laidOut(V view) {
        view.layout(0, 0, 400, 100);
        view.draw(canvas);
        return view;
    }

    @Test
    public void aPressReleasedOffASwitchOrButtonLeavesNoClickForALaterGesture() {
        int[] clicks = {0};
        RadioCheckBoxView radio = new RadioCheckBoxView(context);
        radio.setShadowPath(SHADOW);
        radio.setListener(() -> clicks[0]++);
        // Each control gets one gesture and then the reverse, so a press left armed by the first
        // would complete as a click in the second. The button's 500 lies beyond its 400-pixel
        // width.
        Screens.gesture(laidOut(radio), 390, MotionEvent.ACTION_UP, 10, 50);
        Screens.gesture(radio, 10, MotionEvent.ACTION_UP, 390, 50);
        SimpleTextButton button = new SimpleTextButton(context);
        button.setListener(new SimpleTextButton.ClickListener() {
            @Override
            public void onClick() {
                clicks[0]++;
            }

            @Override
            public void onRippleEnd() {
            }
        });
        Screens.gesture(laidOut(button), 200, MotionEvent.ACTION_UP, 500, 50);
        Screens.gesture(button, 500, MotionEvent.ACTION_UP, 200, 50);
        // Four gestures across two controls must give no click at all.
        assertEquals(0, clicks[0]);
    }

    @Test
    public void aDividerOrShadowTurnedOnAfterTheFirstDrawLeavesTheDrawWhole() {
        SpaceBarView bar = new SpaceBarView(context);
        bar.setShadowPath(SHADOW);
        bar.setDrawDivider(false);
        laidOut(bar).setDrawDivider(true);
        VectorWithShadow icon = new VectorWithShadow(context);
        icon.setIconRes(R.drawable.snowflake);
        icon.setUseShadow(false);
        laidOut(icon).setUseShadow(true);
        SmallToolbarView toolbar = laidOut(new SmallToolbarView(context));
        toolbar.setUseDivider(true);
        toolbar.setUseShadow(true);
        for (View v : new View[]{bar, icon, toolbar}) v.draw(canvas);
    }
}
