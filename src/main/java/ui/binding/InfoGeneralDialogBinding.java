/*
 * Maps the dialog_infogeneral layout, rooted in a LinearLayout, to five typed child views: two
 * text views, a SmallToolbarView, a SimpleTextButton and the withdrawConsent text. The inflate
 * methods build the tree and pass its root to bind. bind looks each child up by id and constructs
 * the binding only when all are present. A missing child stops bind with a NullPointerException
 * naming that child's id.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.elsalin.snow.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import valsaVio.customs.SimpleTextButton;
import valsaVio.customs.SmallToolbarView;

public final class InfoGeneralDialogBinding implements ViewBinding {
    /**
     * Kept private; callers reach the root only through getRoot, which returns this LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppCompatTextView enjoyText;

    @NonNull
    public final AppCompatTextView infoGeneralText;

    @NonNull
    public final SmallToolbarView infoGeneralToolbar;

    @NonNull
    public final SimpleTextButton shareInfoGeneral;

    @NonNull
    public final AppCompatTextView withdrawConsent;

    private InfoGeneralDialogBinding(@NonNull LinearLayout rootView,
            @NonNull AppCompatTextView enjoyText, @NonNull AppCompatTextView infoGeneralText,
            @NonNull SmallToolbarView infoGeneralToolbar,
            @NonNull SimpleTextButton shareInfoGeneral,
            @NonNull AppCompatTextView withdrawConsent) {
        this.rootView = rootView;
        this.enjoyText = enjoyText;
        this.infoGeneralText = infoGeneralText;
        this.infoGeneralToolbar = infoGeneralToolbar;
        this.shareInfoGeneral = shareInfoGeneral;
        this.withdrawConsent = withdrawConsent;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static InfoGeneralDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static InfoGeneralDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached; the parent, when given, only shapes the root's layout params until
        // the manual attach below.
        View root = inflater.inflate(R.layout.dialog_infogeneral, parent, false);
        if (attachToParent) {
            // Requires a non-null parent when attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static InfoGeneralDialogBinding bind(@NonNull View rootView) {
        // Carries the id of the current lookup out of the labelled block. Lookups run enjoyText,
        // infoGeneralText, infoGeneralToolbar, shareInfoGeneral, withdrawConsent, so a missing
        // infoGeneralToolbar leaves id at R.id.infoGeneralToolbar, and the last two are never
        // searched.
        int id;
        missingId: {
            id = R.id.enjoyText;
            AppCompatTextView enjoyText = ViewBindings.findChildViewById(rootView, id);
            if (enjoyText == null) {
                break missingId;
            }

            id = R.id.infoGeneralText;
            AppCompatTextView infoGeneralText = ViewBindings.findChildViewById(rootView, id);
            if (infoGeneralText == null) {
                break missingId;
            }

            id = R.id.infoGeneralToolbar;
            // The generic lookup result is cast by this assignment; a view under this id that is
            // not a SmallToolbarView throws ClassCastException here.
            SmallToolbarView infoGeneralToolbar = ViewBindings.findChildViewById(rootView, id);
            if (infoGeneralToolbar == null) {
                break missingId;
            }

            id = R.id.shareInfoGeneral;
            SimpleTextButton shareInfoGeneral = ViewBindings.findChildViewById(rootView, id);
            if (shareInfoGeneral == null) {
                break missingId;
            }

            id = R.id.withdrawConsent;
            AppCompatTextView withdrawConsent = ViewBindings.findChildViewById(rootView, id);
            if (withdrawConsent == null) {
                break missingId;
            }

            // The LinearLayout cast on the root is checked only after all children are found.
            return new InfoGeneralDialogBinding((LinearLayout) rootView, enjoyText, infoGeneralText,
                    infoGeneralToolbar, shareInfoGeneral, withdrawConsent);
        }
        // Only reachable by a break. It builds the message from the resource name of the failed
        // id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
