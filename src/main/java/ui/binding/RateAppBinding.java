package ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elsalin.snow.R;

import valsaVio.customs.IconWithText;

/**
 * Binds an inflated ConstraintLayout root with the like and dislike IconWithText views; there is
 * no inflate method.
 */
public final class RateAppBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final IconWithText dislikeFinger;

  @NonNull
  public final IconWithText likeFinger;

  private RateAppBinding(@NonNull ConstraintLayout rootView,
      @NonNull IconWithText dislikeFinger, @NonNull IconWithText likeFinger) {
    this.rootView = rootView;
    this.dislikeFinger = dislikeFinger;
    this.likeFinger = likeFinger;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RateAppBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block with its id for the error below.
    int id;
    // dislikeFinger is checked first, so it is the one named when both are missing.
    missingId: {
      id = R.id.dislikeFinger;
      IconWithText dislikeFinger = ViewBindings.findChildViewById(rootView, id);
      if (dislikeFinger == null) {
        break missingId;
      }

      id = R.id.likeFinger;
      IconWithText likeFinger = ViewBindings.findChildViewById(rootView, id);
      if (likeFinger == null) {
        break missingId;
      }

      // Any root other than a ConstraintLayout throws ClassCastException.
      return new RateAppBinding((ConstraintLayout) rootView, dislikeFinger, likeFinger);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
