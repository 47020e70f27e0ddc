/*
 * Binds an already inflated photo-editing screen rooted in a ConstraintLayout and offers only
 * bind, so inflating is left to the caller. bind finds nine child views directly by id and takes
 * showPreviewContainer from the root. Three ids lead to sub-trees (previewTBar, rateApp,
 * showPreviewSettingsButtons) that are each turned into their own binding object. Callers reach
 * those views through the nested bindings rather than through fields of this class. An instance is
 * built only after every lookup has returned a view.
 */
package ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.elsalin.snow.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import valsaVio.customs.CardConstraintLayout;
import valsaVio.customs.ImageButtonView;
import valsaVio.customs.SimpleTextButton;

public final class PhotoEditBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final LinearLayout addYourPhoto;

    @NonNull
    public final SimpleTextButton commandsButton;

    @NonNull
    public final ImageView deletePicture;

    @NonNull
    public final FrameLayout errorPanel;

    @NonNull
    public final FrameLayout loadingPanel;

    @NonNull
    public final ImageButtonView nextLeft;

    @NonNull
    public final ImageButtonView nextRight;

    /**
     * Not a view but the binding built from the sub-tree found under R.id.previewTBar. Its views
     * are read through this object.
     */
    @NonNull
    public final PreviewTBarBinding previewTBar;

    /**
     * Nested binding built from the view with id rateApp.
     */
    @NonNull
    public final RateAppBinding rateApp;

    @NonNull
    public final CardConstraintLayout showPreviewCard;

    /**
     * Same object as rootView; it is taken from the root, not from a lookup.
     */
    @NonNull
    public final ConstraintLayout showPreviewContainer;

    /**
     * Nested binding built from the view with id showPreviewSettingsButtons.
     */
    @NonNull
    public final PreviewSettingsButtonsBinding showPreviewSettingsButtons;

    private PhotoEditBinding(@NonNull ConstraintLayout rootView,
            @NonNull LinearLayout addYourPhoto, @NonNull SimpleTextButton commandsButton,
            @NonNull ImageView deletePicture, @NonNull FrameLayout errorPanel,
            @NonNull FrameLayout loadingPanel, @NonNull ImageButtonView nextLeft,
            @NonNull ImageButtonView nextRight, @NonNull PreviewTBarBinding previewTBar,
            @NonNull RateAppBinding rateApp, @NonNull CardConstraintLayout showPreviewCard,
            @NonNull ConstraintLayout showPreviewContainer,
            @NonNull PreviewSettingsButtonsBinding showPreviewSettingsButtons) {
        this.rootView = rootView;
        this.addYourPhoto = addYourPhoto;
        this.commandsButton = commandsButton;
        this.deletePicture = deletePicture;
        this.errorPanel = errorPanel;
        this.loadingPanel = loadingPanel;
        this.nextLeft = nextLeft;
        this.nextRight = nextRight;
        this.previewTBar = previewTBar;
        this.rateApp = rateApp;
        this.showPreviewCard = showPreviewCard;
        this.showPreviewContainer = showPreviewContainer;
        this.showPreviewSettingsButtons = showPreviewSettingsButtons;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PhotoEditBinding bind(@NonNull View rootView) {
        // Carries the current id out of the labelled block. The order is addYourPhoto,
        // commandsButton, deletePicture, errorPanel, loadingPanel, nextLeft, nextRight,
        // previewTBar, rateApp, showPreviewCard, showPreviewSettingsButtons. With errorPanel
        // missing, id is R.id.errorPanel at the break, and no nested binding has been built yet.
        int id;
        missingId: {
            id = R.id.addYourPhoto;
            LinearLayout addYourPhoto = ViewBindings.findChildViewById(rootView, id);
            if (addYourPhoto == null) {
                break missingId;
            }

            id = R.id.commandsButton;
            SimpleTextButton commandsButton = ViewBindings.findChildViewById(rootView, id);
            if (commandsButton == null) {
                break missingId;
            }

            id = R.id.deletePicture;
            ImageView deletePicture = ViewBindings.findChildViewById(rootView, id);
            if (deletePicture == null) {
                break missingId;
            }

            id = R.id.errorPanel;
            // findChildViewById is generic, so the FrameLayout type is checked by this assignment;
            // a view of another class under this id throws ClassCastException.
            FrameLayout errorPanel = ViewBindings.findChildViewById(rootView, id);
            if (errorPanel == null) {
                break missingId;
            }

            id = R.id.loadingPanel;
            FrameLayout loadingPanel = ViewBindings.findChildViewById(rootView, id);
            if (loadingPanel == null) {
                break missingId;
            }

            id = R.id.nextLeft;
            ImageButtonView nextLeft = ViewBindings.findChildViewById(rootView, id);
            if (nextLeft == null) {
                break missingId;
            }

            id = R.id.nextRight;
            ImageButtonView nextRight = ViewBindings.findChildViewById(rootView, id);
            if (nextRight == null) {
                break missingId;
            }

            id = R.id.previewTBar;
            // Looked up as a plain View because only the nested binding needs its concrete type;
            // the view found is handed to PreviewTBarBinding.bind.
            View previewTBar = ViewBindings.findChildViewById(rootView, id);
            if (previewTBar == null) {
                break missingId;
            }
            // Runs before the remaining lookups, so any exception it raises ends bind before
            // rateApp is searched.
            PreviewTBarBinding binding_previewTBar = PreviewTBarBinding.bind(previewTBar);

            id = R.id.rateApp;
            View rateApp = ViewBindings.findChildViewById(rootView, id);
            if (rateApp == null) {
                break missingId;
            }
            // Builds the nested binding for the rating sub-tree before showPreviewCard is looked
            // up.
            RateAppBinding binding_rateApp = RateAppBinding.bind(rateApp);

            id = R.id.showPreviewCard;
            CardConstraintLayout showPreviewCard = ViewBindings.findChildViewById(rootView, id);
            if (showPreviewCard == null) {
                break missingId;
            }

            // The root cast falls between two lookups and leaves id unchanged. A root that is not
            // a ConstraintLayout throws ClassCastException before showPreviewSettingsButtons is
            // searched.
            ConstraintLayout showPreviewContainer = (ConstraintLayout) rootView;

            id = R.id.showPreviewSettingsButtons;
            View showPreviewSettingsButtons = ViewBindings.findChildViewById(rootView, id);
            if (showPreviewSettingsButtons == null) {
                break missingId;
            }
            // The last nested binding is built from the view found just above.
            PreviewSettingsButtonsBinding binding_showPreviewSettingsButtons = PreviewSettingsButtonsBinding.bind(showPreviewSettingsButtons);

            // The root is cast again for rootView; this cannot fail, because the same cast already
            // passed for showPreviewContainer.
            return new PhotoEditBinding((ConstraintLayout) rootView, addYourPhoto, commandsButton,
                    deletePicture, errorPanel, loadingPanel, nextLeft, nextRight, binding_previewTBar, binding_rateApp,
                    showPreviewCard, showPreviewContainer, binding_showPreviewSettingsButtons);
        }
        // Reached only through a break. It names the id of the first direct lookup that returned
        // null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
