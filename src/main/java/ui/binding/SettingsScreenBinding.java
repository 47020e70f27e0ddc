/*
 * Binds the screen_settings layout to typed fields for a reset button, a SmallToolbarView, a
 * RelativeLayout tBar and three nested bindings for the lights, snow and sound option sub-trees.
 * inflate creates the tree and passes its root to bind. bind looks up six ids in order and wraps
 * three of the results in their own bindings. It throws a NullPointerException naming the first id
 * it cannot find.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elsalin.snow.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import valsaVio.customs.ImageButtonView;
import valsaVio.customs.SmallToolbarView;

public final class SettingsScreenBinding implements ViewBinding {
    /**
     * Typed as plain View, so bind accepts a root of any view class without a cast, and getRoot
     * promises nothing beyond View.
     */
    @NonNull
    private final View rootView;

    /**
     * Binding built from the view with id lightsOptionsLayout, not a view itself.
     */
    @NonNull
    public final LightsOptionsBinding lightsOptions;

    @NonNull
    public final ImageButtonView resetSettings;

    /**
     * Same object as rootView, set without a cast in bind.
     */
    @NonNull
    public final View rootContainer;

    @NonNull
    public final SmallToolbarView settingsToolbar;

    @NonNull
    public final SnowOptionsBinding snowOptions;

    @NonNull
    public final SoundOptionsBinding soundOptions;

    @NonNull
    public final RelativeLayout tBar;

    private SettingsScreenBinding(@NonNull View rootView,
            @NonNull LightsOptionsBinding lightsOptions,
            @NonNull ImageButtonView resetSettings, @NonNull View rootContainer,
            @NonNull SmallToolbarView settingsToolbar, @NonNull SnowOptionsBinding snowOptions,
            @NonNull SoundOptionsBinding soundOptions, @NonNull RelativeLayout tBar) {
        this.rootView = rootView;
        this.lightsOptions = lightsOptions;
        this.resetSettings = resetSettings;
        this.rootContainer = rootContainer;
        this.settingsToolbar = settingsToolbar;
        this.snowOptions = snowOptions;
        this.soundOptions = soundOptions;
        this.tBar = tBar;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingsScreenBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and does not attach.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingsScreenBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout root is inflated detached and passed to bind; a parent, when given, only
        // shapes its layout params.
        View root = inflater.inflate(R.layout.screen_settings, parent, false);
        if (attachToParent) {
            // attachToParent true requires a non-null parent for this manual attach.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingsScreenBinding bind(@NonNull View rootView) {
        // The order is lightsOptionsLayout, resetSettings, settingsToolbar, snowOptionsLayout,
        // soundOptionsLayout, tBar. If resetSettings is absent, id is R.id.resetSettings at the
        // break, and only the lights binding has been built.
        int id;
        missingId: {
            id = R.id.lightsOptionsLayout;
            // ViewBindings.findChildViewById returns null for a root that is not a ViewGroup, so
            // such a root fails here with the message naming lightsOptionsLayout.
            View lightsOptionsLayout = ViewBindings.findChildViewById(rootView, id);
            if (lightsOptionsLayout == null) {
                break missingId;
            }
            // The found sub-tree is wrapped in its own binding before resetSettings is searched;
            // any exception it raises ends bind first.
            LightsOptionsBinding lightsOptions = LightsOptionsBinding.bind(lightsOptionsLayout);

            id = R.id.resetSettings;
            ImageButtonView resetSettings = ViewBindings.findChildViewById(rootView, id);
            if (resetSettings == null) {
                break missingId;
            }

            // Unlike the other bindings in this package, the root is used with no cast, so nothing
            // here can raise ClassCastException for the root type.
            View rootContainer = rootView;

            id = R.id.settingsToolbar;
            SmallToolbarView settingsToolbar = ViewBindings.findChildViewById(rootView, id);
            if (settingsToolbar == null) {
                break missingId;
            }

            id = R.id.snowOptionsLayout;
            View snowOptionsLayout = ViewBindings.findChildViewById(rootView, id);
            if (snowOptionsLayout == null) {
                break missingId;
            }
            // Nested binding for the snow options sub-tree, built from the view found just above.
            SnowOptionsBinding snowOptions = SnowOptionsBinding.bind(snowOptionsLayout);

            id = R.id.soundOptionsLayout;
            View soundOptionsLayout = ViewBindings.findChildViewById(rootView, id);
            if (soundOptionsLayout == null) {
                break missingId;
            }
            SoundOptionsBinding soundOptions = SoundOptionsBinding.bind(soundOptionsLayout);

            id = R.id.tBar;
            // The generic lookup is checked against RelativeLayout by this assignment; another
            // view class under tBar throws ClassCastException.
            RelativeLayout tBar = ViewBindings.findChildViewById(rootView, id);
            if (tBar == null) {
                break missingId;
            }

            // rootView is passed uncast, matching the View type of the field.
            return new SettingsScreenBinding(rootView, lightsOptions, resetSettings, rootContainer,
                    settingsToolbar, snowOptions, soundOptions, tBar);
        }
        // Reached only after a break. It names the first id whose lookup returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
