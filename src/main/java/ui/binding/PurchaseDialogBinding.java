/*
 * Wraps the dialog_purchase layout so callers get its root RelativeLayout and its three required
 * child views as typed fields. Either inflate overload creates the view tree and hands it to bind.
 * bind looks up each child by id and throws if one is absent. Only after every lookup succeeds
 * does it call the private constructor, so every public field is non-null on any instance.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elsalin.snow.R;

import valsaVio.customs.SimpleTextButton;
import valsaVio.customs.ImageButtonView;

public final class PurchaseDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButtonView exit;

  @NonNull
  public final SimpleTextButton unlockFuture;

  @NonNull
  public final SimpleTextButton unlockPresent;

  /**
   * Private, so bind is the only way to build an instance, and it passes only views it has already
   * found.
   */
  private PurchaseDialogBinding(@NonNull RelativeLayout rootView, @NonNull ImageButtonView exit,
      @NonNull SimpleTextButton unlockFuture, @NonNull SimpleTextButton unlockPresent) {
    this.rootView = rootView;
    this.exit = exit;
    this.unlockFuture = unlockFuture;
    this.unlockPresent = unlockPresent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PurchaseDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attach forced to false, so the returned view is the layout root rather than
   * parent and parent only lends layout params; the root is then added by hand, and passing true
   * with a null parent throws at addView.
   */
  @NonNull
  public static PurchaseDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_purchase, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PurchaseDialogBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.exit;
      ImageButtonView exit = ViewBindings.findChildViewById(rootView, id);
      if (exit == null) {
        break missingId;
      }

      id = R.id.unlockFuture;
      SimpleTextButton unlockFuture = ViewBindings.findChildViewById(rootView, id);
      if (unlockFuture == null) {
        break missingId;
      }

      id = R.id.unlockPresent;
      SimpleTextButton unlockPresent = ViewBindings.findChildViewById(rootView, id);
      if (unlockPresent == null) {
        break missingId;
      }

      // Reached only when all three lookups succeed; the cast throws ClassCastException if the
      // layout root is not a RelativeLayout.
      return new PurchaseDialogBinding((RelativeLayout) rootView, exit, unlockFuture,
          unlockPresent);
    }
    // id still holds the lookup that failed: if exit is found but unlockFuture is not, the message
    // names unlockFuture's resource and unlockPresent is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
