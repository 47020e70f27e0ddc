/*
 * Shows a small popup just above an anchor view with five direction buttons and an exit button,
 * and stores the chosen direction as an index from 0 to 4. showPopup builds the window, pushes it
 * onto the shared popup list in AppState and wires the buttons. The exit button, and an outside
 * touch routed through dismissOnOutsideTouch, dismiss the window and pop the last list entry. An
 * itemId above 10000 reads and writes the single-value MyWall direction pref; any other id uses
 * the pref keyed by itemId. Each new choice sets every shared refresh flag.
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

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import java.util.List;

import valsaVio.customs.ImageButtonView;

import ui.binding.SnowDirectionDialogBinding;

public final class DirectionPopup {
    /**
     * One flag serves all five direction buttons through bindButton: while one button's press
     * animation runs, pressing another starts no animation, and the flag is cleared only after the
     * pressed button's action has run.
     */
    private boolean animating;

    /**
     * Scales by the system density and truncates toward zero, e.g. 111 dp at density 2.75 is
     * 305.25, giving 305, and -117 dp gives -321.
     */
    private final int dpToPx(float dp) {
        return (int) (Resources.getSystem().getDisplayMetrics().density * dp);
    }

    public final void showPopup(Activity a, final int itemId, final View anchor) {
        if (a.isFinishing() || a.isDestroyed() || anchor.getWidth() <= 0) {
            return;
        }

        final WallpaperSettings p = WallpaperSettings.Companion.get(a.getApplicationContext());
        final SnowDirectionDialogBinding binding = SnowDirectionDialogBinding.inflate(a.getLayoutInflater());

        // The popup is 96.3% of the anchor's width and centred on it: a 1000 px anchor gives 963
        // px and an offset of 18 (half of 37, truncated).
        final int popupWidth = (int) (anchor.getWidth() * 0.963f);
        final int popupHeight = dpToPx(111.0f);
        int horizontalOffset = (int) (0.5f * (anchor.getWidth() - popupWidth));
        // showAsDropDown places the window below the anchor, so this negative offset lifts it;
        // with the 111 dp height its bottom lands about 6 dp above the anchor's bottom edge.
        final int verticalOffset = dpToPx(-117.0f);
        AppState.Companion companion3 = AppState.Companion;
        List popupWindows = companion3.getPopupWindows();
        // The window is pushed onto the shared list and read back as its last element; it is
        // created 75 dp tall and resized to popupHeight by the update call below.
        popupWindows.add(new PopupWindow(binding.getRoot(), popupWidth, dpToPx(75.0f), false));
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
                // When showing fails, the error is logged and reported, the window is closed if it
                // came up, and the entry pushed above is popped so the list matches the open
                // windows.
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                CollectionsKt.removeLast(AppState.Companion.getPopupWindows());
            }
            // Outside touches are enabled, so they reach this interceptor as ACTION_OUTSIDE and
            // close the popup.
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public final boolean onTouch(View view, MotionEvent motionEvent) {
                    return DirectionPopup.dismissOnOutsideTouch(popupWindow, view, motionEvent);
                }
            });
        }
        binding.exit.setClickListener(new ImageButtonView.ClickListener() {
            @Override
            public void onStart() {
                if (!binding.exit.isAnimating()) {
                    binding.exit.startAnimation();
                }
            }

            @Override
            public void onEnd() {
                // Closes whichever window is last in the shared list, which is this popup only
                // while nothing was pushed after it; Kotlin's removeLast throws on an empty list.
                AppState.Companion companion4 = AppState.Companion;
                List popupWindows2 = companion4.getPopupWindows();
                PopupWindow popupWindow2 = (PopupWindow) CollectionsKt.lastOrNull(companion4.getPopupWindows());
                if (popupWindow2 != null) {
                    popupWindow2.dismiss();
                }

                CollectionsKt.removeLast(popupWindows2);

            }
        });

        // The array order defines the stored value: 0 is leftDirection, 2 is centerDirection and 4
        // is rightDirection, so a stored 3 highlights softRightDirection. The pref value is used
        // as an index, so it must lie in 0 to 4.
        final ImageButtonView[] buttons = {binding.leftDirection, binding.softLeftDirection, binding.centerDirection, binding.softRightDirection, binding.rightDirection};
        // Ids above 10000 use the MyWall pref and return early; other ids fall through to the
        // per-item pref read with itemId.
        if (itemId > 10000) {
            for (int i = 0; i < 5; i++) {
                if (i == p.getSnowDirMyWallPref().get()) {
                    buttons[i].setColor(R.color.darkButtons);
                } else {
                    buttons[i].setColor(R.color.previewButtonsColor);
                }
            }
            buttons[p.getSnowDirMyWallPref().get()].setColor(R.color.darkButtons);
            int length = buttons.length;
            for (int i = 0; i < length; i++) {
                final ImageButtonView button = buttons[i];
                final int direction = i;
                // On a press the old choice is greyed first, reading the pref before it is
                // overwritten. The new index is then saved and highlighted, and every entry of the
                // shared refresh flag array is set to true.
                bindButton(button, new Function0() {
                    @Override
                    public Object invoke() {
                        buttons[p.getSnowDirMyWallPref().get()].setColor(R.color.previewButtonsColor);
                        p.getSnowDirMyWallPref().set(direction);
                        buttons[direction].setColor(R.color.darkButtons);
                        Arrays.fill(AppState.Companion.getRefreshFlags(), true);
                        return Unit.INSTANCE;
                    }
                });
            }
            return;
        }
        for (int i = 0; i < 5; i++) {
            if (i == p.getSnowDirPref().get(itemId)) {
                buttons[i].setColor(R.color.darkButtons);
            } else {
                buttons[i].setColor(R.color.previewButtonsColor);
            }
        }
        buttons[p.getSnowDirPref().get(itemId)].setColor(R.color.darkButtons);
        int length = buttons.length;
        for (int i = 0; i < length; i++) {
            final ImageButtonView button = buttons[i];
            final int direction = i;
            bindButton(button, new Function0() {
                @Override
                public Object invoke() {
                    int count = buttons.length;
                    for (int j = 0; j < count; j++) {
                        buttons[p.getSnowDirPref().get(itemId)].setColor(R.color.previewButtonsColor);
                    }
                    p.getSnowDirPref().set(direction, itemId);
                    buttons[direction].setColor(R.color.darkButtons);
                    Arrays.fill(AppState.Companion.getRefreshFlags(), true);
                    return Unit.INSTANCE;
                }
            });
        }
    }

    /**
     * Consumes the event only for ACTION_OUTSIDE, after dismissing the window and popping the
     * list's last entry; other touches return false and reach the popup's buttons.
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

    private final boolean getAnimating() {
        return this.animating;
    }

    private final void setAnimating(boolean z) {
        this.animating = z;
    }

    private final void bindButton(final ImageButtonView button, final Function0 action) {
        button.setClickListener(new ImageButtonView.ClickListener() {
            @Override
            public void onStart() {
                if (!DirectionPopup.this.getAnimating()) {
                    DirectionPopup.this.setAnimating(true);
                    button.startAnimation();
                }
            }

            @Override
            public void onEnd() {
                action.invoke();
                DirectionPopup.this.setAnimating(false);
            }
        });
    }
}
