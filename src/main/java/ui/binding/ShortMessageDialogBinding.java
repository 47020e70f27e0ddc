/*
 * Binds the dialog_short_message layout, exposing its LinearLayout root, an AppCompatTextView
 * messageText and a SimpleTextButton ok. inflate creates the view tree and hands it to bind, which
 * resolves both children and constructs the binding only if both exist.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elsalin.snow.R;

import valsaVio.customs.SimpleTextButton;

public final class ShortMessageDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Bound from R.id.messageText and non-null for the life of the binding, since bind throws
   * instead of building an instance without it.
   */
  @NonNull
  public final AppCompatTextView messageText;

  @NonNull
  public final SimpleTextButton ok;

  private ShortMessageDialogBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView messageText, @NonNull SimpleTextButton ok) {
    this.rootView = rootView;
    this.messageText = messageText;
    this.ok = ok;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShortMessageDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches on its own; the root joins parent through addView only when
   * attachToParent is true, which needs a non-null parent.
   */
  @NonNull
  public static ShortMessageDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_short_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShortMessageDialogBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.messageText;
      AppCompatTextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.ok;
      SimpleTextButton ok = ViewBindings.findChildViewById(rootView, id);
      if (ok == null) {
        break missingId;
      }

      // Casting rootView to LinearLayout throws ClassCastException if the layout root has another
      // type, even though both children were found.
      return new ShortMessageDialogBinding((LinearLayout) rootView, messageText, ok);
    }
    // If messageText is absent, ok is never looked up and the message names messageText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
