/*
 * Robolectric tests of the launcher Begin, driven through real screen changes. launch builds the
 * activity after checking it is the manifest's launcher and keeps the controller in a shared
 * static. awaitScreen then runs frames until a tagged fragment is added, and openPreview chains
 * the main screen's button to a rendered preview. After each test, end destroys that activity and
 * restores the static app state that the tests change, so the next test starts from the splash
 * screen.
 */
package com.elsalin.snow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.android.ump.ConsentInformation;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import android.widget.PopupWindow;

import app.popup.ActivityPopup;
import app.screens.AppState;
import appstatus.AppStatus;
import billing.BillingState;
import app.screens.ScreenNavigator;
import app.screens.WallpaperSettings;
import valsaVio.activities.Begin;

/** The launcher: consent, then the ad wait, then the main screen, whose button opens the preview. */
@RunWith(RobolectricTestRunner.class)
public class BeginTest {
    @After
    public void reset() throws InterruptedException {
        // Every test must call launch first, because end dereferences the controller that launch
        // stores.
        end();
    }

    /**
     * Package-visible and static, so it can reset state without a test instance. The activity is
     * destroyed before the render threads are stopped, matching a process that ends. It also
     * clears consent, screen, photo, popup, premium and Glide state that later tests read.
     */
    static void end() throws InterruptedException {
        // The process ends: the launcher is destroyed while its render threads still run.
        started.pause().stop().destroy();
        Screens.stopGlThreads();
        ConsentInformation.required = false;
        ScreenNavigator.setCurrentScreen("splashScreen");
        AppStatus.Companion.setMainScreenShown(false);
        AppState.setCurrentPhotoId(0);
        AppState.Companion.dismissPopups();
        BillingState.setPremium(false);
        Glide.tearDown();
    }

    /**
     * Holds the controller of the latest launch; end() drives its lifecycle, and
     * configurationChange is sent through it.
     */
    private static ActivityController<Begin> started;

    /**
     * First confirms that a MAIN/LAUNCHER query limited to the package finds Begin. It then starts
     * that same intent with an explicit class, and setup() takes the activity through create,
     * start, resume and visible.
     */
    static Begin launch() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.elsalin.snow");
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        assertTrue(found.stream().anyMatch(info -> info.activityInfo.name.equals(Begin.class.getName())));
        started = Robolectric.buildActivity(Begin.class, launch.setClassName("com.elsalin.snow", Begin.class.getName())).setup();
        return started.get();
    }

    /**
     * Runs frames until the screen tagged tag is added, 10 s of device time at most (a slow machine
     * loads classes meanwhile). The start-up loop's 50 ms pauses run on the real clock, so each
     * frame also takes 16 ms of it.
     */
    static Fragment awaitScreen(Begin begin, String tag) throws InterruptedException {
        // 625 frames of 16 ms of sleep give 10 000 ms, the 10 s bound. On timeout the method
        // returns null, which the callers' assertNotNull turns into a failure.
        for (int i = 0; i < 625; i++) {
            Fragment shown = begin.getSupportFragmentManager().findFragmentByTag(tag);
            // A tag match alone can be a fragment not yet attached, so it must also be added.
            if (shown != null && shown.isAdded()) {
                return shown;
            }
            Screens.frames(begin.getWindow().getDecorView(), 1);
            Thread.sleep(16);
        }
        return null;
    }

    @Test
    public void mainScreenAfterTheAdAndItsButtonOpensThePreview() throws InterruptedException {
        Begin begin = launch();
        assertNotNull(awaitScreen(begin, "mainScreenFrag"));
        // Two frames let the main screen lay out before its views are checked and tapped.
        Screens.frames(begin.getWindow().getDecorView(), 2);
        // The billing stand-in makes no ad-free offer.
        assertFalse(begin.findViewById(R.id.adFreeMain).isShown());
        // The main button must lead to the preview fragment within the same 10 s bound.
        Screens.tap(begin.findViewById(R.id.button));
        assertNotNull(awaitScreen(begin, "showPreviewFrag"));
    }

    @Test
    public void infoPopupSharesTheAppWithdrawsConsentAndCloses() throws InterruptedException {
        Begin begin = launch();
        assertNotNull(awaitScreen(begin, "mainScreenFrag"));
        Screens.frames(begin.getWindow().getDecorView(), 2);
        Screens.tap(begin.findViewById(R.id.infoMain));
        // The info button must open exactly one popup, held in AppState.popups.
        assertEquals(1, AppState.popups.size());
        View info = AppState.popups.get(0).getContentView();
        Screens.frames(info.getRootView(), 2);
        Screens.tap(info.findViewById(R.id.shareInfoGeneral));
        // The share is started as a chooser, and the store link sits in the wrapped intent's
        // EXTRA_TEXT.
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.elsalin.snow",
                share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
        info.findViewById(R.id.withdrawConsent).performClick();
        // Withdrawing consent must show a dialog containing the allowData view.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.allowData));
        // The toolbar's back arrow, at its left end.
        Screens.tap(info.findViewById(R.id.infoGeneralToolbar), 0.03f);
        // Closing through the back arrow must also remove the popup from AppState.popups.
        assertTrue(AppState.popups.isEmpty());
    }

    /** The main screen's button, then frames until the preview has rendered its wallpaper. */
    static Fragment openPreview(Begin begin) throws InterruptedException {
        assertNotNull(awaitScreen(begin, "mainScreenFrag"));
        Screens.frames(begin.getWindow().getDecorView(), 2);
        Screens.tap(begin.findViewById(R.id.button));
        Fragment preview = awaitScreen(begin, "showPreviewFrag");
        assertNotNull(preview);
        // Sixty frames give the preview time to render before tests act on it.
        Screens.frames(begin.getWindow().getDecorView(), 60);
        return preview;
    }

    @Test
    public void backOnThePreviewReturnsToTheMainScreen() throws InterruptedException {
        Begin begin = launch();
        Fragment preview = openPreview(begin);
        // Back on the preview must detach it and show the main screen again.
        begin.getOnBackPressedDispatcher().onBackPressed();
        Screens.frames(begin.getWindow().getDecorView(), 10);
        assertFalse(preview.isAdded());
        assertTrue(begin.getSupportFragmentManager().findFragmentByTag("mainScreenFrag").isVisible());
    }

    @Test
    public void focusLostOnThePreviewShowsLimboUntilItReturns() throws InterruptedException {
        Begin begin = launch();
        openPreview(begin);
        // Losing focus must swap the preview for the limbo screen, removed rather than hidden, and
        // regaining focus must bring the preview back.
        begin.onWindowFocusChanged(false);
        assertNotNull(awaitScreen(begin, "limboFrag"));
        assertNull(begin.getSupportFragmentManager().findFragmentByTag("showPreviewFrag"));
        begin.onWindowFocusChanged(true);
        assertNotNull(awaitScreen(begin, "showPreviewFrag"));
    }

    @Test
    public void theFirstTurnClosesThePopupsAndRebuildsTheScreen() throws InterruptedException {
        Begin begin = launch();
        Fragment main = awaitScreen(begin, "mainScreenFrag");
        new ActivityPopup().show(begin);
        PopupWindow popup = AppState.popups.get(0);
        // "+land" adds landscape to the current qualifiers, and configurationChange delivers the
        // new configuration.
        RuntimeEnvironment.setQualifiers("+land");
        started.configurationChange();
        Screens.frames(begin.getWindow().getDecorView(), 2);
        assertFalse(popup.isShowing());
        // The main fragment after the turn must be a new instance, and the popup opened before it
        // must be closed.
        assertNotSame(main, awaitScreen(begin, "mainScreenFrag"));
    }

    @Test
    public void backOnTheMainScreenAsksBeforeExit() throws InterruptedException {
        Begin begin = launch();
        assertNotNull(awaitScreen(begin, "mainScreenFrag"));
        begin.getOnBackPressedDispatcher().onBackPressed();
        Screens.frames(begin.getWindow().getDecorView(), 2);
        // Back on the main screen must show a dialog without finishing the activity.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(begin.isFinishing());
    }

    @Test
    public void purchasedAppGoesToTheWaitScreen() throws InterruptedException {
        // Premium is set before launch so the first screen choice sees it; end() restores false.
        BillingState.setPremium(true);
        Begin begin = launch();
        assertNotNull(awaitScreen(begin, "waitScreenFrag"));
        assertNull(begin.getSupportFragmentManager().findFragmentByTag("mainScreenFrag"));
        // No main screen to go back to: back asks before exit.
        begin.getOnBackPressedDispatcher().onBackPressed();
        Screens.frames(begin.getWindow().getDecorView(), 2);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backClosesAPopupFirstThenLeavesTheNoInternetScreenForTheMainScreen() throws InterruptedException {
        Begin begin = launch();
        assertNotNull(awaitScreen(begin, "mainScreenFrag"));
        ScreenNavigator.openScreen(begin, "noInternetFrag");
        assertNotNull(awaitScreen(begin, "noInternetFrag"));
        new ActivityPopup().show(begin);
        PopupWindow popup = AppState.popups.get(0);
        // The first back only closes the popup and leaves noInternetFrag in place; the second back
        // returns to the main screen without any dialog.
        begin.getOnBackPressedDispatcher().onBackPressed();
        Screens.frames(begin.getWindow().getDecorView(), 2);
        assertFalse(popup.isShowing());
        assertNotNull(begin.getSupportFragmentManager().findFragmentByTag("noInternetFrag"));
        begin.getOnBackPressedDispatcher().onBackPressed();
        assertNotNull(awaitScreen(begin, "mainScreenFrag"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void noInternetRetryOpensThePreviewAgain() throws InterruptedException {
        Begin begin = launch();
        assertNotNull(awaitScreen(begin, "mainScreenFrag"));
        ScreenNavigator.openScreen(begin, "noInternetFrag");
        assertNotNull(awaitScreen(begin, "noInternetFrag"));
        // Retry from the no-internet screen must open the preview.
        Screens.tap(begin.findViewById(R.id.noInternetRetryButton));
        assertNotNull(awaitScreen(begin, "showPreviewFrag"));
    }

    @Test
    public void requiredConsentWithNoFormMeansNonPersonalizedAds() throws InterruptedException {
        // Set before launch so consent is required from the start; end() clears it. The test
        // expects the splash screen, then the main screen, with the personalised-ads preference
        // off.
        ConsentInformation.required = true;
        Begin begin = launch();
        assertNotNull(awaitScreen(begin, "splashScreen"));
        assertNotNull(awaitScreen(begin, "mainScreenFrag"));
        assertFalse(WallpaperSettings.Companion.get(begin).getPersonalizedAdPref().get());
    }
}
