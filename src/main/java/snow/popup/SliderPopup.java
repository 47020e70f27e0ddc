/*
 * Shows a one-slider popup just above an anchor view, titled by a string resource. The same
 * resource id selects which snow preference the slider controls: size, intensity, velocity or
 * opacity. show pushes the window onto AppState's shared popup list, and the side exit button and
 * outside touches dismiss it and pop the last entry. An itemId above 10000 binds the slider to the
 * single-value MyWall pref; any other id binds it to the per-item pref and passes the id to the
 * bar. Releasing the slider sets every shared refresh flag.
 */
package snow.popup;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import app.screens.AppState;
import app.screens.WallpaperSettings;

import java.util.Arrays;
import kotlin.collections.CollectionsKt;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.elsalin.snow.R;

import java.util.List;

import valsaVio.customs.ImageButtonView;
import valsaVio.customs.SpaceBarView;

import ui.binding.ScrollBarDialogBinding;

public final class SliderPopup {
    private final int dpToPx(float dp) {
        return (int) (Resources.getSystem().getDisplayMetrics().density * dp);
    }

    public final void show(Activity a, int stringId, int itemId, final View anchor) {
        // Returns before anything is built or pushed if the activity is closing or the anchor has
        // no width yet, since that width sets the popup's size.
        if (a.isFinishing() || a.isDestroyed() || anchor.getWidth() <= 0) {
            return;
        }

        final WallpaperSettings p = WallpaperSettings.Companion.get(a.getApplicationContext());
        final ScrollBarDialogBinding binding = ScrollBarDialogBinding.inflate(a.getLayoutInflater());

        // A 500 px anchor gives a 481 px popup and a horizontal offset of 9 (half of 19,
        // truncated), centring the popup on the anchor.
        final int popupWidth = (int) (anchor.getWidth() * 0.963f);
        final int popupHeight = dpToPx(75.0f);
        int horizontalOffset = (int) (0.5f * (anchor.getWidth() - popupWidth));
        // Lifts the dropped-down window so that, being 75 dp tall, its bottom ends about 6 dp
        // above the anchor's bottom edge.
        final int verticalOffset = dpToPx(-81.0f);
        AppState.Companion companion3 = AppState.Companion;
        List popupWindows = companion3.getPopupWindows();
        popupWindows.add(new PopupWindow(binding.getRoot(), popupWidth, popupHeight, false));
        final PopupWindow popupWindow = (PopupWindow) CollectionsKt.lastOrNull(companion3.getPopupWindows());
        if (popupWindow != null) {
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setAnimationStyle(R.style.popup_window_animation);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.update(0, 0, popupWidth, popupHeight);
            try {
                popupWindow.showAsDropDown(anchor, horizontalOffset, verticalOffset);
            } catch (RuntimeException e) {
                // On failure the error is logged and reported, and the entry pushed above is
                // popped so the list matches the open windows.
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                CollectionsKt.removeLast(AppState.Companion.getPopupWindows());
            }
            // Outside touches are enabled, so they arrive here as ACTION_OUTSIDE and close the
            // popup.
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public final boolean onTouch(View view, MotionEvent motionEvent) {
                    return SliderPopup.dismissOnOutsideTouch(popupWindow, view, motionEvent);
                }
            });
        }
        binding.sideExit.setClickListener(new ImageButtonView.ClickListener() {
            @Override
            public void onStart() {
                if (!binding.sideExit.isAnimating()) {
                    binding.sideExit.startAnimation();
                }
            }

            @Override
            public void onEnd() {
                // Dismisses and pops whichever window is last in the shared list, which is this
                // popup only if nothing was pushed after it.
                AppState.Companion companion4 = AppState.Companion;
                List popupWindows2 = companion4.getPopupWindows();
                PopupWindow popupWindow2 = (PopupWindow) CollectionsKt.lastOrNull(companion4.getPopupWindows());
                if (popupWindow2 != null) {
                    popupWindow2.dismiss();
                }

                CollectionsKt.removeLast(popupWindows2);

            }
        });
        final boolean isMyWall = itemId > 10000;
        SpaceBarView scrollBar = binding.scrollBar;
        // Only per-item bars are given the id; MyWall bars rely on the single-value pref alone.
        if (!isMyWall) {
            scrollBar.setMyId(itemId);
        }
        String string = a.getString(stringId);
        // The title is the resource's localized text, passed as a one-element array.
        scrollBar.setText(new String[]{string});
        // An unknown string id leaves the slider with no preference bound, though the change
        // listener is still attached below. Each bar spans the range of the single-value pref of
        // the same name.
        switch (stringId) {
            case R.string.snow_intensity:
                scrollBar.scaleToRange(new float[]{p.getIntensityMyWallPref().getMinValue(), p.getIntensityMyWallPref().getMaxValue()});
                // For snow_intensity with itemId 20000 the bar gets the MyWall intensity pref
                // through setQF; with itemId 5 it gets the per-item intensity pref through setQMF.
                if (isMyWall) {
                    scrollBar.setQF(p.getIntensityMyWallPref());
                    break;
                } else {
                    scrollBar.setQMF(p.getIntensityPref());
                    break;
                }
            case R.string.snow_opacity:
                scrollBar.scaleToRange(new float[]{p.getOpacityMyWallPref().getMinValue(), p.getOpacityMyWallPref().getMaxValue()});
                if (isMyWall) {
                    scrollBar.setQF(p.getOpacityMyWallPref());
                    break;
                } else {
                    scrollBar.setQMF(p.getOpacityPref());
                    break;
                }
            case R.string.snow_size:
                scrollBar.scaleToRange(new float[]{p.getMyWallSizePref().getMinValue(), p.getMyWallSizePref().getMaxValue()});
                if (isMyWall) {
                    scrollBar.setQF(p.getMyWallSizePref());
                    break;
                } else {
                    scrollBar.setQMF(p.getSizePref());
                    break;
                }
            case R.string.snow_velocity:
                scrollBar.scaleToRange(new float[]{p.getMyWallVelocityPref().getMinValue(), p.getMyWallVelocityPref().getMaxValue()});
                if (isMyWall) {
                    scrollBar.setQF(p.getMyWallVelocityPref());
                    break;
                } else {
                    scrollBar.setQMF(p.getVelocityPref());
                    break;
                }
            default:
                break;
        }
        // The refresh flags are set from this release callback alone.
        scrollBar.setReleaseListener(new SpaceBarView.OnReleaseListener() {
            @Override
            public final void onRelease() {
                SliderPopup.refreshSnow();
            }
        });
    }

    /**
     * Consumes only ACTION_OUTSIDE, dismissing and popping the window; other touches return false
     * and reach the slider.
     */
    private static final boolean dismissOnOutsideTouch(PopupWindow popupWindow, View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            AppState.Companion companion = AppState.Companion;
            List popupWindows = companion.getPopupWindows();
            popupWindow.dismiss();
            CollectionsKt.removeLast(popupWindows);
            return true;
        }
        return false;
    }

    private static void refreshSnow() {
        Arrays.fill(AppState.Companion.getRefreshFlags(), true);
    }
}
