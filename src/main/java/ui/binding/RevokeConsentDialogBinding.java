/*
 * Binds the dialog_revoke_consent layout, exposing its LinearLayout root and two SimpleTextButton
 * children. inflate builds the tree and passes it to bind, which finds allowData and then exit and
 * constructs the binding only when both exist.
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

public final class RevokeConsentDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SimpleTextButton allowData;

  @NonNull
  public final SimpleTextButton exit;

  /**
   * Only bind calls this, so allowData and exit are never null here.
   */
  private RevokeConsentDialogBinding(@NonNull LinearLayout rootView,
      @NonNull SimpleTextButton allowData, @NonNull SimpleTextButton exit) {
    this.rootView = rootView;
    this.allowData = allowData;
    this.exit = exit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RevokeConsentDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent, when given, only shapes the root's layout params; the root is added to it by hand only
   * when attachToParent is true, which requires a non-null parent.
   */
  @NonNull
  public static RevokeConsentDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_revoke_consent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RevokeConsentDialogBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.allowData;
      SimpleTextButton allowData = ViewBindings.findChildViewById(rootView, id);
      if (allowData == null) {
        break missingId;
      }

      id = R.id.exit;
      // R.id.exit is also used by other dialogs in this package with other view types; here it
      // must be a SimpleTextButton or the assignment fails with ClassCastException.
      SimpleTextButton exit = ViewBindings.findChildViewById(rootView, id);
      if (exit == null) {
        break missingId;
      }

      return new RevokeConsentDialogBinding((LinearLayout) rootView, allowData, exit);
    }
    // If allowData is missing, id is still R.id.allowData and the message names it, without exit
    // being checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
