/*
 * Turns back presses and window focus changes into screen changes for one activity, using the
 * screen tag kept by ScreenNavigator and the shared AppState. Back first closes the topmost open
 * popup, and it moves between screens only when none is left; the move then depends on the current
 * tag. Losing focus swaps the preview screen out for the limbo screen. Regaining focus posts a
 * swap from limbo back to either the main screen or the remembered screen, depending on whether
 * the pause deadline in AppState has passed.
 */
package app.screens;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;

import appstatus.AppStatus;

import kotlin.collections.CollectionsKt;

import valsaVio.server.ServerData;

public final class NavigationController {
    private final FragmentActivity activity;

    public NavigationController(FragmentActivity a) {
        this.activity = a;
    }

    public final void handleBackPress() {
        // Open popups are closed before any screen change
        if (!AppState.popups.isEmpty()) {
            // Only the last popup is closed, so three open popups take three back presses before
            // the screen changes.
            this.dismissPopup();
        } else {
            // Tags not listed here, such as galleryLaunch, make back do nothing.
            switch (ScreenNavigator.instance.getCurrentScreen()) {
                case "splashScreen":
                    this.activity.runOnUiThread(() -> finishSplash(this));
                    break;
                case "mainScreenFrag":
                    ServerData.INSTANCE.appExit(activity, "splashScreen");
                    break;
                case "limboFrag":
                    ScreenNavigator.instance.openScreen(activity, "mainScreenFrag");
                    break;
                case "photoCropperFrag":
                    // The preview state is reset before the cropper is removed and the screen
                    // named by AppState.fragmentTag is shown again.
                    AppState.previewState = 0;
                    ScreenNavigator.instance.swapScreenDetach(activity, AppState.fragmentTag, "photoCropperFrag");
                    break;
                case "waitScreenFrag":
                    // The same status check picks between closing the app and returning to the
                    // main screen, as for the no-internet screen below.
                    if (AppStatus.Companion.shouldExitOnBack()) {
                        ServerData.INSTANCE.appExit(activity, "splashScreen");
                    } else {
                        ScreenNavigator.instance.openScreen(activity, "mainScreenFrag");
                    }
                    break;
                case "noInternetFrag":
                    if (AppStatus.Companion.shouldExitOnBack()) {
                        ServerData.INSTANCE.appExit(activity, "splashScreen");
                    } else {
                        ScreenNavigator.instance.openScreen(activity, "mainScreenFrag");
                    }
                    break;
                case "showPreviewFrag":
                    ScreenNavigator.instance.swapScreenDetach(activity, "mainScreenFrag", "showPreviewFrag");
                    break;
            }
        }

    }

    public final void onFocusChanged(boolean hasFocus) {
        if (!hasFocus) {
            this.activity.runOnUiThread(() -> resumePreview(this));
        } else {
            if (!ScreenNavigator.instance.getCanNavigate()) {
                return;
            }

            (new Handler(Looper.getMainLooper())).post(() -> showMainScreenDelayed(this));
        }

    }

    private static final void finishSplash(NavigationController controller) {
        ScreenNavigator.instance.setCurrentScreen("splashScreen");
        controller.activity.finish();
    }

    private final void dismissPopup() {
        PopupWindow out = CollectionsKt.lastOrNull(AppState.popups);
        if (out != null) {
            out.dismiss();
            CollectionsKt.removeLast(AppState.popups);
        }

    }

    private static final void resumePreview(NavigationController controller) {
        if ("showPreviewFrag".equals(ScreenNavigator.instance.getCurrentScreen())) {
            AppState.setActive(false);
            ScreenNavigator.instance.swapScreenDetach(controller.activity, "limboFrag", "showPreviewFrag");
            AppState.Companion.dismissPopups();
        }

    }

    private static final void showMainScreenDelayed(NavigationController controller) {
        final FragmentActivity mActivity = controller.activity;
        if (!mActivity.isDestroyed() && !mActivity.isFinishing()) {
            if (!ScreenNavigator.instance.getCanNavigate()) {
                return;
            }

            // Before the deadline the main screen is shown instead of the remembered one
            String destScreen = "mainScreenFrag";
            // Example: with a deadline of 5000 and an uptime of 4000 the main screen is shown; at
            // 6000 the current screen tag is used instead.
            if (SystemClock.uptimeMillis() > AppState.getPauseUntil()) {
                destScreen = ScreenNavigator.instance.getCurrentScreen();
            }

            ScreenNavigator.instance.swapScreenDetach(mActivity, destScreen, "limboFrag");
        }

    }
}
