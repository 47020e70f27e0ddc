/*
 * Shows the sound choice for one wallpaper item as a popup anchored to the bottom of the
 * activity's window. The popup is appended to AppState's shared popup list before it is shown, and
 * taken off the end of that list again if showing it throws. The radio views are then handed to
 * Settings.soundButtons with the settings and itemId, and the exit button's click ends in
 * LightsPopup.dismissPopup.
 */
package snow.popup;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;

import app.screens.AppState;
import app.screens.WallpaperSettings;

import kotlin.collections.CollectionsKt;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.elsalin.snow.R;
import com.elsalin.snow.activities.Settings;

import valsaVio.customs.ImageButtonView;
import valsaVio.customs.RadioCheckBoxView;

import ui.binding.SoundDialogBinding;

/**
 * Bottom-anchored list of sound off and the five melodies for itemId, stored as the settings
 * screen's sound section stores them; the exit button closes it.
 */
public final class SoundPopup {
    public final void show(FragmentActivity a, final int itemId) {
        // Return before anything is pushed onto the shared popup list.
        if (a.isFinishing() || a.isDestroyed()) {
            return;
        }

        final SoundDialogBinding b = SoundDialogBinding.inflate(a.getLayoutInflater());
        WallpaperSettings p = WallpaperSettings.Companion.get(a.getApplicationContext());

        // The new window is appended and then read back as the list's last element, so the window
        // configured and shown below is the one just added; the final false makes it not
        // focusable.
        AppState.Companion.getPopupWindows().add(new PopupWindow(b.getRoot(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false));
        PopupWindow popupWindow = (PopupWindow) CollectionsKt.lastOrNull(AppState.Companion.getPopupWindows());
        if (popupWindow != null) {
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setAnimationStyle(R.style.popup_window_animation);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(false);
            // showAtLocation can throw at runtime (a bad window token raises
            // WindowManager.BadTokenException, a RuntimeException); the catch dismisses a window
            // left half shown and pops the entry added above, so a failed popup does not stay in
            // the shared list.
            try {
                popupWindow.showAtLocation(b.getRoot(), Gravity.BOTTOM, 0, 0);
            } catch (RuntimeException e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                CollectionsKt.removeLast(AppState.Companion.getPopupWindows());
            }
        }

        // Index 0 is sound off, as on the settings screen.
        Settings.soundButtons(new RadioCheckBoxView[]{b.noMelody, b.melody1, b.melody2, b.melody3, b.melody4, b.melody5}, p, itemId);

        b.exit.setClickListener(new ImageButtonView.ClickListener() {
            @Override
            public void onStart() {
                // The start callback begins the exit animation only when none is running, so
                // repeated presses during it do not restart it; onEnd then passes the exit button
                // to LightsPopup.dismissPopup.
                if (!b.exit.isAnimating()) {
                    b.exit.startAnimation();
                }
            }

            @Override
            public void onEnd() {
                LightsPopup.dismissPopup(b.exit);
            }
        });
    }
}
