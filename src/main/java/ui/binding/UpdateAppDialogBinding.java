/*
 * Inflates or wraps the dialog_update_app view, which has a RelativeLayout root. It gives typed
 * references to two GenericView buttons and the update text view. inflate passes the new root to
 * bind. bind looks up each child by id and throws NullPointerException with the resource name of
 * the first one absent.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elsalin.snow.R;

import valsaVio.customs.GenericView;

public final class UpdateAppDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Found by R.id.exitUpdate, which is the name an error reports.
   */
  @NonNull
  public final GenericView exitUpdateButton;

  /**
   * Found by R.id.updateApp, so a missing view is reported under that name.
   */
  @NonNull
  public final GenericView updateAppButton;

  @NonNull
  public final AppCompatTextView updateText;

  private UpdateAppDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull GenericView exitUpdateButton, @NonNull GenericView updateAppButton,
      @NonNull AppCompatTextView updateText) {
    this.rootView = rootView;
    this.exitUpdateButton = exitUpdateButton;
    this.updateAppButton = updateAppButton;
    this.updateText = updateText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UpdateAppDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is false, the root is returned unattached, though its layout params came
   * from parent. When it is true, parent must be non-null for addView.
   */
  @NonNull
  public static UpdateAppDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_update_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks exitUpdate, updateApp and updateText in that order. If updateApp and updateText are
   * both absent, the message names updateApp and updateText is never searched.
   */
  @NonNull
  public static UpdateAppDialogBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block with its id for the error below.
    int id;
    missingId: {
      id = R.id.exitUpdate;
      GenericView exitUpdateButton = ViewBindings.findChildViewById(rootView, id);
      if (exitUpdateButton == null) {
        break missingId;
      }

      id = R.id.updateApp;
      GenericView updateAppButton = ViewBindings.findChildViewById(rootView, id);
      if (updateAppButton == null) {
        break missingId;
      }

      id = R.id.updateText;
      AppCompatTextView updateText = ViewBindings.findChildViewById(rootView, id);
      if (updateText == null) {
        break missingId;
      }

      return new UpdateAppDialogBinding((RelativeLayout) rootView, exitUpdateButton,
          updateAppButton, updateText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
