/*
 * Shows a full-width menu at the bottom of the screen whose five buttons each open a narrower
 * popup over the same anchor. Four open SliderPopup bars for size, intensity, velocity and
 * opacity, and one opens a DirectionPopup. show pushes the menu onto AppState's shared popup list,
 * and each sub-popup is pushed after it, so closing a sub-popup pops that window and leaves the
 * menu open. itemId and anchor pass through unchanged, so the sub-popup chooses the pref and may
 * decline to show if the anchor has no width.
 */
package snow.popup;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;

import app.screens.AppState;

import kotlin.collections.CollectionsKt;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.elsalin.snow.R;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import java.util.List;

import valsaVio.customs.ImageButtonView;

import ui.binding.SnowOptionsDialogBinding;

public final class SnowSettingsPopup {
    /**
     * One flag serves all five buttons: while a press animation runs, pressing another button
     * starts no animation.
     */
    private boolean animating;

    private final int dpToPx(float dp) {
        return (int) (Resources.getSystem().getDisplayMetrics().density * dp);
    }

    public final void show(final FragmentActivity a, final View anchor, final int itemId) {
        // Returns before inflating or pushing anything if the activity is finishing or destroyed;
        // the anchor is not checked here.
        if (a.isFinishing() || a.isDestroyed()) {
            return;
        }

        SnowOptionsDialogBinding b = SnowOptionsDialogBinding.inflate(a.getLayoutInflater());

        // For example, 75.5 dp at density 3.0 gives 226 px.
        final int popupHeight = dpToPx(75.5f);
        AppState.Companion companion = AppState.Companion;
        List popupWindows = companion.getPopupWindows();
        // The menu is pushed before any sub-popup, so it sits below them in the shared list.
        popupWindows.add(new PopupWindow(b.getRoot(), ViewGroup.LayoutParams.MATCH_PARENT, popupHeight, false));
        final PopupWindow popupWindow = (PopupWindow) CollectionsKt.lastOrNull(companion.getPopupWindows());
        if (popupWindow != null) {
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setAnimationStyle(R.style.popup_window_animation);
            popupWindow.setTouchable(true);
            // Outside touches are off, so taps elsewhere leave the menu open and the back button
            // closes it.
            popupWindow.setOutsideTouchable(false);
            popupWindow.update(0, 0, ViewGroup.LayoutParams.MATCH_PARENT, popupHeight);
            try {
                popupWindow.showAtLocation(b.getRoot(), Gravity.BOTTOM, 0, 0);
            } catch (RuntimeException e) {
                // When showing fails, the error is logged and reported, any visible window is
                // closed, and the pushed entry is popped.
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                CollectionsKt.removeLast(AppState.Companion.getPopupWindows());
            }
        }

        ImageButtonView snowSize = b.snowSize;
        bindButton(snowSize, new Function0() {
            @Override
            public final Object invoke() {
                SnowSettingsPopup.openSizeSlider(a, itemId, anchor);
                return Unit.INSTANCE;
            }
        });

        ImageButtonView snowIntensity = b.snowIntensity;
        bindButton(snowIntensity, new Function0() {
            @Override
            public final Object invoke() {
                SnowSettingsPopup.openIntensitySlider(a, itemId, anchor);
                return Unit.INSTANCE;
            }
        });

        ImageButtonView snowVelocity = b.snowVelocity;
        bindButton(snowVelocity, new Function0() {
            @Override
            public final Object invoke() {
                SnowSettingsPopup.openSpeedSlider(a, itemId, anchor);
                return Unit.INSTANCE;
            }
        });

        ImageButtonView snowDirection = b.snowDirection;
        bindButton(snowDirection, new Function0() {
            @Override
            public final Object invoke() {
                SnowSettingsPopup.openDirectionPopup(a, itemId, anchor);
                return Unit.INSTANCE;
            }
        });

        ImageButtonView snowOpacity = b.snowOpacity;
        bindButton(snowOpacity, new Function0() {
            @Override
            public final Object invoke() {
                SnowSettingsPopup.openOpacitySlider(a, itemId, anchor);
                return Unit.INSTANCE;
            }
        });

        b.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SnowSettingsPopup.dismissPopup(view);
            }
        });
    }

    /**
     * Each opener makes a new popup object and passes the resource id that SliderPopup's switch
     * uses to pick the title and bound pref.
     */
    private static void openSizeSlider(FragmentActivity activity, int itemId, View anchor) {
        new SliderPopup().show(activity, R.string.snow_size, itemId, anchor);
    }

    private static void openIntensitySlider(FragmentActivity activity, int itemId, View anchor) {
        new SliderPopup().show(activity, R.string.snow_intensity, itemId, anchor);
    }

    private static void openSpeedSlider(FragmentActivity activity, int itemId, View anchor) {
        new SliderPopup().show(activity, R.string.snow_velocity, itemId, anchor);
    }

    private static void openDirectionPopup(FragmentActivity activity, int itemId, View anchor) {
        new DirectionPopup().showPopup(activity, itemId, anchor);
    }

    private static void openOpacitySlider(FragmentActivity activity, int itemId, View anchor) {
        new SliderPopup().show(activity, R.string.snow_opacity, itemId, anchor);
    }

    /**
     * Pops the last entry in the shared list even when its window is no longer showing; while a
     * sub-popup is open, that entry is the sub-popup rather than the menu.
     */
    private static void dismissPopup(View it) {
        AppState.Companion companion = AppState.Companion;
        List popupWindows = companion.getPopupWindows();
        PopupWindow popupWindow = (PopupWindow) CollectionsKt.lastOrNull(companion.getPopupWindows());
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        CollectionsKt.removeLast(popupWindows);
    }

    private final boolean getAnimating() {
        return this.animating;
    }

    private final void setAnimating(boolean z) {
        this.animating = z;
    }

    /**
     * onStart claims the shared flag and animates only when the flag is free; onEnd runs the
     * action, which opens a sub-popup, then frees the flag.
     */
    private final void bindButton(final ImageButtonView button, final Function0 action) {
        button.setClickListener(new ImageButtonView.ClickListener() {
            @Override
            public void onStart() {
                if (!SnowSettingsPopup.this.getAnimating()) {
                    SnowSettingsPopup.this.setAnimating(true);
                    button.startAnimation();
                }
            }

            @Override
            public void onEnd() {
                action.invoke();
                SnowSettingsPopup.this.setAnimating(false);
            }
        });
    }
}
