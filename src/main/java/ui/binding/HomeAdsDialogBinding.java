/*
 * Binds the dialog_home_ads layout, whose root is a ScrollView, to typed fields for its title
 * text, its image and three SimpleTextButton choices. inflate creates the tree and hands the root
 * to bind. bind resolves each child by id and stops at the first missing one with a
 * NullPointerException. An instance is created only when all five children are present, so every
 * public field set by bind is non-null.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.elsalin.snow.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import valsaVio.customs.SimpleTextButton;

public final class HomeAdsDialogBinding implements ViewBinding {
    /**
     * Typed as ScrollView because the layout root is one; getRoot returns this same object.
     */
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final AppCompatTextView adTitle;

    @NonNull
    public final AppCompatImageView homeAdsImage;

    @NonNull
    public final SimpleTextButton laterButton;

    @NonNull
    public final SimpleTextButton noButton;

    @NonNull
    public final SimpleTextButton yesButton;

    private HomeAdsDialogBinding(@NonNull ScrollView rootView,
            @NonNull AppCompatTextView adTitle, @NonNull AppCompatImageView homeAdsImage,
            @NonNull SimpleTextButton laterButton, @NonNull SimpleTextButton noButton,
            @NonNull SimpleTextButton yesButton) {
        this.rootView = rootView;
        this.adTitle = adTitle;
        this.homeAdsImage = homeAdsImage;
        this.laterButton = laterButton;
        this.noButton = noButton;
        this.yesButton = yesButton;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static HomeAdsDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses no parent and does not attach, leaving the caller to place the returned root.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HomeAdsDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the inflated root, not the parent, comes back and can be
        // given to bind.
        View root = inflater.inflate(R.layout.dialog_home_ads, parent, false);
        if (attachToParent) {
            // A true attachToParent with a null parent cannot be attached, so callers pass a
            // parent whenever they ask for attaching.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HomeAdsDialogBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress. After a break it still names the view that was
        // not found, because no later assignment to id runs.
        int id;
        missingId: {
            id = R.id.adTitle;
            AppCompatTextView adTitle = ViewBindings.findChildViewById(rootView, id);
            if (adTitle == null) {
                break missingId;
            }

            id = R.id.homeAdsImage;
            AppCompatImageView homeAdsImage = ViewBindings.findChildViewById(rootView, id);
            if (homeAdsImage == null) {
                break missingId;
            }

            // The field is named laterButton but the layout id is laterHomeAds. noButton and
            // yesButton follow the same pattern with noHomeAds and yesHomeAds, so searching the
            // layout for the field names will not find them.
            id = R.id.laterHomeAds;
            SimpleTextButton laterButton = ViewBindings.findChildViewById(rootView, id);
            if (laterButton == null) {
                break missingId;
            }

            id = R.id.noHomeAds;
            SimpleTextButton noButton = ViewBindings.findChildViewById(rootView, id);
            if (noButton == null) {
                break missingId;
            }

            id = R.id.yesHomeAds;
            SimpleTextButton yesButton = ViewBindings.findChildViewById(rootView, id);
            if (yesButton == null) {
                break missingId;
            }

            // Cast of the root happens after the five lookups; a non-ScrollView root throws
            // ClassCastException, not the missing-view exception.
            return new HomeAdsDialogBinding((ScrollView) rootView, adTitle, homeAdsImage,
                    laterButton, noButton, yesButton);
        }
        // getResourceName turns the kept id into its full resource name, which is appended to the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
