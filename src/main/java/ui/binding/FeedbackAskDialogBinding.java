/*
 * Gives typed access to the views of the dialog_feedback_ask layout. The inflate methods build the
 * view tree and hand its root to bind, which finds the go, later and title views by id and calls
 * the private constructor only after all three are found. If any lookup returns null, bind throws
 * instead of returning a partly filled object.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.elsalin.snow.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import valsaVio.customs.GenericView;

public final class FeedbackAskDialogBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final GenericView goButton;

    @NonNull
    public final GenericView laterButton;

    @NonNull
    public final AppCompatTextView titleText;

    private FeedbackAskDialogBinding(@NonNull ConstraintLayout rootView,
            @NonNull GenericView goButton, @NonNull GenericView laterButton,
            @NonNull AppCompatTextView titleText) {
        this.rootView = rootView;
        this.goButton = goButton;
        this.laterButton = laterButton;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FeedbackAskDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the inflater has no parent type to build the root's layout params
        // from, and nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FeedbackAskDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false, so the call returns the layout root rather than the
        // parent. The parent is still passed so the inflater can build the root's layout params
        // for that parent type.
        View root = inflater.inflate(R.layout.dialog_feedback_ask, parent, false);
        if (attachToParent) {
            // Attaching is done by hand here, so a non-null parent is needed whenever
            // attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FeedbackAskDialogBinding bind(@NonNull View rootView) {
        // id is set before each lookup and keeps the failed value on break. For example, if go is
        // found and later is absent, id is R.id.later when the block exits, title is never
        // searched, and the message names later.
        int id;
        missingId: {
            id = R.id.go;
            GenericView go = ViewBindings.findChildViewById(rootView, id);
            if (go == null) {
                break missingId;
            }

            id = R.id.later;
            GenericView later = ViewBindings.findChildViewById(rootView, id);
            if (later == null) {
                break missingId;
            }

            id = R.id.title;
            AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // Throws ClassCastException if the layout root is not a ConstraintLayout.
            return new FeedbackAskDialogBinding((ConstraintLayout) rootView, go, later, title);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
