/*
 * Holds typed references to the five required views of the dialog_feedback_send layout and to its
 * ConstraintLayout root. Both inflate overloads create the tree with dialog_feedback_send and
 * route its root through bind. bind searches for each view by id in a fixed order and calls the
 * private constructor only when all five are found. Otherwise it throws a NullPointerException
 * that names the first id it could not find. Callers then read the public final fields directly.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.elsalin.snow.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import valsaVio.customs.GenericView;

public final class FeedbackSendDialogBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatTextView emailLabel;

    @NonNull
    public final ImageView exit;

    @NonNull
    public final EditText feedback;

    @NonNull
    public final GenericView send;

    @NonNull
    public final AppCompatTextView title;

    private FeedbackSendDialogBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppCompatTextView emailLabel, @NonNull ImageView exit,
            @NonNull EditText feedback, @NonNull GenericView send,
            @NonNull AppCompatTextView title) {
        this.rootView = rootView;
        this.emailLabel = emailLabel;
        this.exit = exit;
        this.feedback = feedback;
        this.send = send;
        this.title = title;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FeedbackSendDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent and leaves the root detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FeedbackSendDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only informs the layout params of the inflated root here; it is never
        // attached by the inflater because the last argument is false.
        View root = inflater.inflate(R.layout.dialog_feedback_send, parent, false);
        if (attachToParent) {
            // Needs a non-null parent whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FeedbackSendDialogBinding bind(@NonNull View rootView) {
        // Lookups run in the order emailLabel, exit, feedback, send, title, and the first null
        // wins. If emailLabel and exit exist but feedback does not, id holds R.id.feedback at the
        // break, send and title are never searched, and the exception text names feedback.
        int id;
        missingId: {
            id = R.id.emailLabel;
            AppCompatTextView emailLabel = ViewBindings.findChildViewById(rootView, id);
            if (emailLabel == null) {
                break missingId;
            }

            id = R.id.exit;
            ImageView exit = ViewBindings.findChildViewById(rootView, id);
            if (exit == null) {
                break missingId;
            }

            id = R.id.feedback;
            // findChildViewById is generic, so the EditText type is checked by this assignment; a
            // view of another class under this id fails with ClassCastException rather than the
            // missing-view exception.
            EditText feedback = ViewBindings.findChildViewById(rootView, id);
            if (feedback == null) {
                break missingId;
            }

            id = R.id.send;
            GenericView send = ViewBindings.findChildViewById(rootView, id);
            if (send == null) {
                break missingId;
            }

            id = R.id.title;
            AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // The root is cast only at this point, after every child was found; a root that is not
            // a ConstraintLayout throws ClassCastException here.
            return new FeedbackSendDialogBinding((ConstraintLayout) rootView, emailLabel, exit,
                    feedback, send, title);
        }
        // Reached only by a break. The numeric id kept in id is turned into its resource name for
        // the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
