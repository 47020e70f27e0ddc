/*
 * Binds the screen_main layout, a ConstraintLayout, to typed fields for its ad area, toolbar,
 * three ImageButtonView controls and a VectorWithShadow view. inflate creates the tree and passes
 * the root to bind. bind resolves eight children by id and takes mainLayout from the root itself.
 * Unlike the dialog bindings here, only the three-argument inflate exists, so callers always state
 * a parent, which may be null, and whether to attach.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.elsalin.snow.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import valsaVio.customs.ImageButtonView;
import valsaVio.customs.VectorWithShadow;

public final class MainScreenBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final LinearLayout adContainer;

    @NonNull
    public final AppCompatTextView adDiciture;

    @NonNull
    public final ImageButtonView adFreeMain;

    @NonNull
    public final ScrollView adSpaceLimit;

    /**
     * Same object as rootView; both it and getRoot refer to the layout root.
     */
    @NonNull
    public final ConstraintLayout mainLayout;

    @NonNull
    public final ImageButtonView button;

    @NonNull
    public final ImageButtonView infoMain;

    @NonNull
    public final LinearLayout toolbar;

    @NonNull
    public final VectorWithShadow vectorWithShadow;

    private MainScreenBinding(@NonNull ConstraintLayout rootView,
            @NonNull LinearLayout adContainer, @NonNull AppCompatTextView adDiciture,
            @NonNull ImageButtonView adFreeMain, @NonNull ScrollView adSpaceLimit,
            @NonNull ConstraintLayout mainLayout, @NonNull ImageButtonView button,
            @NonNull ImageButtonView infoMain, @NonNull LinearLayout toolbar,
            @NonNull VectorWithShadow vectorWithShadow) {
        this.rootView = rootView;
        this.adContainer = adContainer;
        this.adDiciture = adDiciture;
        this.adFreeMain = adFreeMain;
        this.adSpaceLimit = adSpaceLimit;
        this.mainLayout = mainLayout;
        this.button = button;
        this.infoMain = infoMain;
        this.toolbar = toolbar;
        this.vectorWithShadow = vectorWithShadow;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MainScreenBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the layout root itself is returned; the parent only guides its
        // layout params.
        View root = inflater.inflate(R.layout.screen_main, parent, false);
        if (attachToParent) {
            // A non-null parent is needed when attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MainScreenBinding bind(@NonNull View rootView) {
        // Lookups run adContainer, adDiciture, adFreeMain, adSpaceLimit, button, infoMain,
        // toolbar, vectorWithShadow. id keeps the one being tried, so if button is missing the
        // message names button and the last three are never searched.
        int id;
        missingId: {
            id = R.id.adContainer;
            LinearLayout adContainer = ViewBindings.findChildViewById(rootView, id);
            if (adContainer == null) {
                break missingId;
            }

            id = R.id.adDiciture;
            AppCompatTextView adDiciture = ViewBindings.findChildViewById(rootView, id);
            if (adDiciture == null) {
                break missingId;
            }

            id = R.id.adFreeMain;
            ImageButtonView adFreeMain = ViewBindings.findChildViewById(rootView, id);
            if (adFreeMain == null) {
                break missingId;
            }

            id = R.id.adSpaceLimit;
            // findChildViewById is generic, so this assignment checks the ScrollView type; a
            // different view class under this id throws ClassCastException, not the missing-view
            // exception.
            ScrollView adSpaceLimit = ViewBindings.findChildViewById(rootView, id);
            if (adSpaceLimit == null) {
                break missingId;
            }

            // Taken by a cast, not a lookup, and id is left unchanged. A failure in the next
            // lookups still reports its own id, while a root that is not a ConstraintLayout throws
            // ClassCastException before button is searched.
            ConstraintLayout mainLayout = (ConstraintLayout) rootView;

            id = R.id.button;
            ImageButtonView button = ViewBindings.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }

            id = R.id.infoMain;
            ImageButtonView infoMain = ViewBindings.findChildViewById(rootView, id);
            if (infoMain == null) {
                break missingId;
            }

            id = R.id.toolbar;
            LinearLayout toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.vectorWithShadow;
            VectorWithShadow vectorWithShadow = ViewBindings.findChildViewById(rootView, id);
            if (vectorWithShadow == null) {
                break missingId;
            }

            // The same root cast is repeated for rootView; it cannot fail here once the cast for
            // mainLayout has passed.
            return new MainScreenBinding((ConstraintLayout) rootView, adContainer, adDiciture,
                    adFreeMain, adSpaceLimit, mainLayout, button, infoMain, toolbar,
                    vectorWithShadow);
        }
        // Runs only after a break and turns the last assigned id into its resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
