/*
 * Binds the dialog_light_options layout, a LinearLayout holding a back image. It exposes the same
 * root a second time as contentLayout. inflate builds the tree and passes the root to bind. bind
 * needs only the back view to be present.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.elsalin.snow.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LightOptionsDialogBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppCompatImageView backButton;

    @NonNull
    public final LinearLayout contentLayout;

    private LightOptionsDialogBinding(@NonNull LinearLayout rootView,
            @NonNull AppCompatImageView backButton, @NonNull LinearLayout contentLayout) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.contentLayout = contentLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LightOptionsDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LightOptionsDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is inflated detached so bind receives the layout root; attaching, if asked,
        // follows by hand and needs a non-null parent.
        View root = inflater.inflate(R.layout.dialog_light_options, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LightOptionsDialogBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The field is backButton, but the layout id is back.
            id = R.id.back;
            AppCompatImageView backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            // contentLayout is not looked up: it is the root itself, so contentLayout and
            // getRoot() return the same object. The cast throws ClassCastException if the root is
            // not a LinearLayout.
            LinearLayout contentLayout = (LinearLayout) rootView;

            return new LightOptionsDialogBinding((LinearLayout) rootView, backButton,
                    contentLayout);
        }
        // Reached only when back was not found, so the message always names back.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
