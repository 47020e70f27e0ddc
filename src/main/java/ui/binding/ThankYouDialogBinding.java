/*
 * Binds the dialog_thank_you layout, exposing its LinearLayout root and the single
 * SimpleTextButton okThankYou. inflate creates the tree and passes it to bind, which builds the
 * binding only when okThankYou is present.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elsalin.snow.R;

import valsaVio.customs.SimpleTextButton;

public final class ThankYouDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SimpleTextButton okThankYou;

  private ThankYouDialogBinding(@NonNull LinearLayout rootView, @NonNull SimpleTextButton okThankYou) {
    this.rootView = rootView;
    this.okThankYou = okThankYou;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ThankYouDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attach false so the returned view is the layout root, then adds it to parent
   * only when attachToParent is true; a null parent then throws at addView.
   */
  @NonNull
  public static ThankYouDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_thank_you, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ThankYouDialogBinding bind(@NonNull View rootView) {
    // Look up the required child; if it is missing, report its id.
    int id;
    missingId: {
      id = R.id.okThankYou;
      SimpleTextButton okThankYou = ViewBindings.findChildViewById(rootView, id);
      if (okThankYou == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new ThankYouDialogBinding((LinearLayout) rootView, okThankYou);
    }
    // Only okThankYou can fail here, so the message always names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
