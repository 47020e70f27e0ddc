/*
 * Binds the dialog_scrollbar layout to a RelativeLayout root with a SpaceBarView scrollBar and an
 * ImageButtonView sideExit as typed fields. Creation always runs inflate or bind, then the private
 * constructor. bind throws rather than return a partly filled binding.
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

import valsaVio.customs.ImageButtonView;
import valsaVio.customs.SpaceBarView;

public final class ScrollBarDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final SpaceBarView scrollBar;

  @NonNull
  public final ImageButtonView sideExit;

  private ScrollBarDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull SpaceBarView scrollBar, @NonNull ImageButtonView sideExit) {
    this.rootView = rootView;
    this.scrollBar = scrollBar;
    this.sideExit = sideExit;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so getRoot() returns a root that is not in any
   * view hierarchy yet.
   */
  @NonNull
  public static ScrollBarDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always passes false to the inflater and adds the root afterward, so attaching is controlled
   * only by attachToParent; true with a null parent throws at addView.
   */
  @NonNull
  public static ScrollBarDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_scrollbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScrollBarDialogBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.scrollBar;
      SpaceBarView scrollBar = ViewBindings.findChildViewById(rootView, id);
      if (scrollBar == null) {
        break missingId;
      }

      id = R.id.sideExit;
      ImageButtonView sideExit = ViewBindings.findChildViewById(rootView, id);
      if (sideExit == null) {
        break missingId;
      }

      // Reached only after both lookups succeed; the cast throws ClassCastException if the root is
      // not a RelativeLayout.
      return new ScrollBarDialogBinding((RelativeLayout) rootView, scrollBar, sideExit);
    }
    // A layout with no scrollBar view leaves id at R.id.scrollBar, and sideExit is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
