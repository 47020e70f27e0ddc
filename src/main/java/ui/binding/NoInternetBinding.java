/*
 * Wraps an already inflated no-internet view tree, rooted in a ConstraintLayout. It holds typed
 * fields for a retry button, an image and two text views, plus layout, which is the root itself.
 * Only bind is offered, so the caller must inflate the layout, or receive it from elsewhere, and
 * pass its root in. bind fails with a NullPointerException naming the first child id it cannot
 * find.
 */
package ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.elsalin.snow.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import valsaVio.customs.SimpleTextButton;

public final class NoInternetBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final SimpleTextButton retryButton;

    /**
     * Same object as rootView, exposed publicly while rootView stays private.
     */
    @NonNull
    public final ConstraintLayout layout;

    @NonNull
    public final ImageView noNetImage;

    @NonNull
    public final TextView noNetText1;

    @NonNull
    public final TextView noNetText2;

    private NoInternetBinding(@NonNull ConstraintLayout rootView,
            @NonNull SimpleTextButton retryButton, @NonNull ConstraintLayout layout,
            @NonNull ImageView noNetImage, @NonNull TextView noNetText1,
            @NonNull TextView noNetText2) {
        this.rootView = rootView;
        this.retryButton = retryButton;
        this.layout = layout;
        this.noNetImage = noNetImage;
        this.noNetText1 = noNetText1;
        this.noNetText2 = noNetText2;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NoInternetBinding bind(@NonNull View rootView) {
        // Holds the id being searched; the order is noInternetRetryButton, noNetImage, noNetText1,
        // noNetText2, and the first null ends the search.
        int id;
        missingId: {
            // The field is retryButton but the layout id is noInternetRetryButton.
            id = R.id.noInternetRetryButton;
            SimpleTextButton retryButton = ViewBindings.findChildViewById(rootView, id);
            if (retryButton == null) {
                break missingId;
            }

            // The root cast happens after the retry button is found but before noNetImage is
            // searched. A root that is not a ConstraintLayout therefore throws ClassCastException
            // with the remaining children unchecked.
            ConstraintLayout layout = (ConstraintLayout) rootView;

            id = R.id.noNetImage;
            ImageView noNetImage = ViewBindings.findChildViewById(rootView, id);
            if (noNetImage == null) {
                break missingId;
            }

            id = R.id.noNetText1;
            // TextView is checked at this assignment, so any TextView subclass under this id is
            // accepted.
            TextView noNetText1 = ViewBindings.findChildViewById(rootView, id);
            if (noNetText1 == null) {
                break missingId;
            }

            id = R.id.noNetText2;
            TextView noNetText2 = ViewBindings.findChildViewById(rootView, id);
            if (noNetText2 == null) {
                break missingId;
            }

            return new NoInternetBinding((ConstraintLayout) rootView, retryButton, layout,
                    noNetImage, noNetText1, noNetText2);
        }
        // Only reachable through a break, and it names the id kept in id. For example, with the
        // two images and button present but noNetText2 absent, the message names noNetText2.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
