/*
 * Shows each popup or dialog over a plain activity and checks the words it shows, what its buttons
 * do and the shared AppState.popups list. shownPopup takes the newest PopupWindow from that list,
 * and texts walks its view tree to collect the words in layout order. PopupWindows are expected to
 * leave the list when closed by a button, by their timer or by a tap outside. Dialogs are found
 * through ShadowDialog instead of the list.
 */
package com.elsalin.snow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.popup.ActivityPopup;
import app.popup.ExitDialog;
import app.popup.MessageDialog;
import app.popup.MessagePopup;
import app.popup.RatePopup;
import app.screens.AppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import valsaVio.customs.SimpleTextButton;

/** The popups over a plain activity: what they show, their answer buttons, and the popup list. */
@RunWith(RobolectricTestRunner.class)
public class PopupsTest {
    @Before
    public void setUp() {
        // AppState.popups is static and outlives each test, so it is emptied before each one.
        AppState.popups.clear();
    }

    /** The texts a popup shows: its text views' and its buttons' words. */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // Every TextView's text is taken, even a hidden one; a SimpleTextButton's words are taken
        // only when it is shown.
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof SimpleTextButton && v.isShown()) out.add(((SimpleTextButton) v).getText());
        if (v instanceof ViewGroup) {
            // Children are visited depth first in index order, so the words come out in layout
            // order.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /** The newest popup's content, laid out and drawn once so its buttons take touches. */
    private static View shownPopup() {
        // The last entry is the newest popup.
        PopupWindow popup = AppState.popups.get(AppState.popups.size() - 1);
        assertTrue(popup.isShowing());
        // Two frames lay the popup out and draw it, so its buttons have bounds and take taps.
        Screens.frames(popup.getContentView().getRootView(), 2);
        return popup.getContentView();
    }

    @Test
    public void activityPopupThanksAndOkCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new ActivityPopup().show(activity);
        View content = shownPopup();
        assertEquals(List.of("Thank you!", "Thanks for your support.", "OK"), texts(content));
        // Kept before the tap, since a successful close removes it from the list.
        PopupWindow popup = AppState.popups.get(0);
        Screens.tap(content.findViewById(R.id.okThankYou));
        assertFalse(popup.isShowing());
        assertTrue(AppState.popups.isEmpty());
    }

    @Test
    public void ratePopupOpensTheStorePageThenLaterCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new RatePopup().show(activity);
        View content = shownPopup();
        assertEquals(List.of("Enjoying the snow?", "Please rate the app in the Play Store.", "Later", "Rate"), texts(content));
        Screens.tap(content.findViewById(R.id.marketButton));
        // The rate button is expected to start a VIEW intent for the app's market details page.
        assertEquals("android.intent.action.VIEW market://details?id=com.elsalin.snow",
                Screens.describe(shadowOf(activity).getNextStartedActivity()));
        // Opening the store leaves the rate popup in place; only Later closes it.
        assertEquals(1, AppState.popups.size());
        Screens.tap(content.findViewById(R.id.dismissButton));
        assertTrue(AppState.popups.isEmpty());
    }

    @Test
    public void messagePopupWithoutDurationWaitsForOk() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A duration of 0 means no timer, so the popup stays until OK is tapped.
        new MessagePopup().showMessage(activity, "Wallpaper saved", 0L);
        View content = shownPopup();
        assertEquals(List.of("Wallpaper saved", "OK"), texts(content));
        Screens.tap(content.findViewById(R.id.ok));
        assertTrue(AppState.popups.isEmpty());
    }

    @Test
    public void messagePopupsTimerClosesItsOwnPopupNotANewerOne() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new MessagePopup().showMessage(activity, "Wallpaper Unlocked!", 100L);
        new ActivityPopup().show(activity);
        PopupWindow thanks = AppState.popups.get(1);
        // Idling 200 ms of main-looper time runs the message popup's 100 ms timer, which must
        // close only its own popup, index 0, and leave the newer one at index 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(thanks.isShowing());
        assertEquals(List.of(thanks), AppState.popups);
    }

    @Test
    public void aTapOutsideTheMessagePopupClosesItAndItsEntry() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new MessagePopup().showMessage(activity, "Wallpaper saved", 0L);
        View content = shownPopup();
        PopupWindow popup = AppState.popups.get(0);
        // An ACTION_OUTSIDE event on the popup's root view stands for a tap beyond its bounds.
        content.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        assertFalse(popup.isShowing());
        assertTrue(AppState.popups.isEmpty());
    }

    @Test
    public void messageDialogOkDismissesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new MessageDialog().showMessage(activity, "No photo chosen");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's view tree is reached through the message text's root view.
        View content = dialog.findViewById(R.id.messageText).getRootView();
        Screens.frames(content, 2);
        assertEquals(List.of("No photo chosen", "OK"), texts(content));
        Screens.tap(dialog.findViewById(R.id.ok));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void exitDialogAllowKeepsTheAppAndBackFinishesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new ExitDialog().show(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Screens.frames(dialog.findViewById(R.id.allowData).getRootView(), 2);
        // allowData closes the dialog but must not finish the activity.
        Screens.tap(dialog.findViewById(R.id.allowData));
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        new ExitDialog().show(activity);
        // cancel is what back does to a dialog; the main looper is idled so the work that follows
        // the cancel runs before finishing is checked.
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
