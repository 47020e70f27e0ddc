/*
 * Binds the dialog_shared_lib_loader layout, giving callers its LinearLayout root and two
 * GenericView children, download and exit. Instances come only from bind, called directly or
 * through inflate, and exist only if both children were found.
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

import valsaVio.customs.GenericView;

public final class SharedLibLoaderDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final GenericView download;

  @NonNull
  public final GenericView exit;

  /**
   * Called only from bind, with download first; both parameters share a type, so their order is
   * the only thing keeping them apart.
   */
  private SharedLibLoaderDialogBinding(@NonNull LinearLayout rootView,
      @NonNull GenericView download, @NonNull GenericView exit) {
    this.rootView = rootView;
    this.download = download;
    this.exit = exit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SharedLibLoaderDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attach false so parent only lends layout params, then adds the root to parent
   * when attachToParent is set; a null parent is valid only when that flag is false.
   */
  @NonNull
  public static SharedLibLoaderDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_shared_lib_loader, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SharedLibLoaderDialogBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.download;
      GenericView download = ViewBindings.findChildViewById(rootView, id);
      if (download == null) {
        break missingId;
      }

      id = R.id.exit;
      GenericView exit = ViewBindings.findChildViewById(rootView, id);
      if (exit == null) {
        break missingId;
      }

      return new SharedLibLoaderDialogBinding((LinearLayout) rootView, download, exit);
    }
    // The first null lookup leaves id pointing at that view, so a missing download is reported
    // before exit is tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
