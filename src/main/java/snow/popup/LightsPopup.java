/*
 * Builds a full-width window at the bottom of the screen from three-field rows supplied by
 * InstructionsPojo. Each tap goes through onLightOptionClick to applyLightOption, which picks the
 * light pref and the flag array by class name. show pushes the window onto AppState's shared popup
 * list, and the back button pops it through dismissPopup. Outside touches are disabled, so the
 * back button is the only close control shown.
 */
package snow.popup;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;

import app.screens.AppState;
import app.screens.WallpaperSettings;

import java.util.Arrays;
import kotlin.collections.CollectionsKt;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.elsalin.snow.R;
import com.elsalin.snow.decoders.InstructionsPojo;

import java.util.List;

import ui.binding.ButtonBinding;
import ui.binding.LightOptionsDialogBinding;

/**
 * Bottom-anchored bar with one button per light option row in the data. A tap switches that light
 * kind on or off for itemId and sets that kind's refresh flags.
 */
public final class LightsPopup {
    public final void show(FragmentActivity a, InstructionsPojo data, final int itemId) {
        // Nothing is inflated, shown or added to the shared list while the activity is finishing
        // or destroyed.
        if (a.isFinishing() || a.isDestroyed()) {
            return;
        }

        LightOptionsDialogBinding b = LightOptionsDialogBinding.inflate(a.getLayoutInflater());

        final WallpaperSettings p = WallpaperSettings.Companion.get(a.getApplicationContext());

        // Height in pixels from dp, e.g. 75.5 dp at density 2.0 gives 151 px.
        int popupHeight = dpToPx(75.5f);
        AppState.Companion companion3 = AppState.Companion;
        List popupWindows = companion3.getPopupWindows();
        // The window is pushed onto the shared list and read back as its last element;
        // dismissPopup later pops that entry.
        popupWindows.add(new PopupWindow(b.getRoot(), ViewGroup.LayoutParams.MATCH_PARENT, popupHeight, false));
        PopupWindow popupWindow = (PopupWindow) CollectionsKt.lastOrNull(companion3.getPopupWindows());
        if (popupWindow != null) {
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setAnimationStyle(R.style.popup_window_animation);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(false);
            popupWindow.update(0, 0, ViewGroup.LayoutParams.MATCH_PARENT, popupHeight);
            try {
                popupWindow.showAtLocation(b.getRoot(), Gravity.BOTTOM, 0, 0);
            } catch (RuntimeException e) {
                // When showing fails, the error is logged and reported, any visible window is
                // closed, and the entry pushed above is popped.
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

        String[][] lightButtonNames = data.getLightButtonNames();

        // Each row is read by position: 0 is the label, 1 is the icon name and 2 is the light
        // class. A row with fewer than three entries throws.
        for (String[] names : lightButtonNames) {
            String label = names[0];
            String iconName = names[1];
            final String itemClass = names[2];
            final ButtonBinding buttonBinding = ButtonBinding.inflate(LayoutInflater.from(a));
            // A width of 0 with weight 1 splits the row evenly among all buttons.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.weight = 1.0f;
            buttonBinding.getRoot().setLayoutParams(layoutParams);
            buttonBinding.label.setText(label);
            final ImageView imageView = buttonBinding.icon;
            imageView.setImageResource(lightDrawableFor(iconName));
            // Only the icon takes the click, not the label or the surrounding button view.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // The clicked view is ignored; only the row's class, the settings and itemId
                    // decide the effect.
                    LightsPopup.onLightOptionClick(itemClass, p, itemId, view);
                }
            });
            b.contentLayout.addView(buttonBinding.getRoot());
        }

        b.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                LightsPopup.dismissPopup(view);
            }
        });
    }

    private static final void onLightOptionClick(String itemClass, WallpaperSettings p, int itemId, View it) {
        applyLightOption(p, itemId, itemClass);
    }

    /**
     * Pops whichever window is last in the shared list, which is this bar only while no other
     * popup was pushed after it. The window is dismissed only if it is still showing, but the
     * entry is removed either way.
     */
    static final void dismissPopup(View it) {
        AppState.Companion companion = AppState.Companion;
        List popupWindows = companion.getPopupWindows();
        PopupWindow popupWindow = (PopupWindow) CollectionsKt.lastOrNull(companion.getPopupWindows());
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        CollectionsKt.removeLast(popupWindows);
    }

    /**
     * Each known class toggles its pref for itemId and fills that kind's flag array with true; an
     * unknown class changes nothing. For example, "LightsRoof" flips the roof pref for the item
     * and sets every roof flag.
     */
    private static final void applyLightOption(WallpaperSettings p, int itemId, String lightClass) {
        switch (lightClass) {
            case "LightsWindows":
                p.getLightsWindowsPref().toggle(itemId);
                Arrays.fill(AppState.Companion.getWindowsFlags(), true);
                break;
            case "LightsStars":
                p.getLightsNightSkyPref().toggle(itemId);
                Arrays.fill(AppState.Companion.getStarsFlags(), true);
                break;
            case "LightsFireworks":
                p.getLightsFireworksPref().toggle(itemId);
                Arrays.fill(AppState.Companion.getFireworksFlags(), true);
                break;
            case "LightsBack":
                p.getLightsBackPref().toggle(itemId);
                Arrays.fill(AppState.Companion.getBackFlags(), true);
                break;
            case "LightsRoof":
                p.getLightsRoofPref().toggle(itemId);
                Arrays.fill(AppState.Companion.getRoofFlags(), true);
                break;
            case "LightsTree":
                p.getLightsTreePref().toggle(itemId);
                Arrays.fill(AppState.Companion.getTreeFlags(), true);
                break;
            default:
                break;
        }
    }

    /**
     * Maps an icon name from the data to a drawable, e.g. "lights_star" gives lights_stars; any
     * name not listed falls back to light_options.
     */
    private static final int lightDrawableFor(String name) {
        switch (name) {
            case "lights_back":
                return R.drawable.lights_back;
            case "lights_glow":
                return R.drawable.lights_glow;
            case "lights_roof":
                return R.drawable.lights_roof;
            case "lights_star":
                return R.drawable.lights_stars;
            case "lights_tree":
                return R.drawable.lights_tree;
            case "lights_fireworks":
                return R.drawable.lights_fireworks;
            case "lights_window":
                return R.drawable.lights_window;
            case "lights_decor":
                return R.drawable.lights_decor;
            default:
                break;
        }
        return R.drawable.light_options;
    }

    /**
     * Casts after scaling, so fractions are dropped: 75.5 dp at density 1.5 is 113.25, giving 113
     * px.
     */
    private final int dpToPx(float dp) {
        return (int) (Resources.getSystem().getDisplayMetrics().density * dp);
    }
}
