/*
 * Creates or wraps the rate_app view and exposes its dismissButton and marketButton. inflate
 * builds the view tree from R.layout.rate_app and hands its root to bind. bind resolves both
 * buttons by id and throws with the missing resource name if either is absent.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elsalin.snow.R;

import valsaVio.customs.SimpleTextButton;

/**
 * Binds R.layout.rate_app: a ConstraintLayout root with the dismiss and market SimpleTextButton
 * views.
 */
public final class RateAppBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SimpleTextButton dismissButton;

  @NonNull
  public final SimpleTextButton marketButton;

  private RateAppBinding(@NonNull ConstraintLayout rootView,
      @NonNull SimpleTextButton dismissButton, @NonNull SimpleTextButton marketButton) {
    this.rootView = rootView;
    this.dismissButton = dismissButton;
    this.marketButton = marketButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut with no parent: the root's layout attributes are not turned into layout params, and
   * the root stays detached.
   */
  @NonNull
  public static RateAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RateAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so that layout params can be built from it; attachToRoot is false.
    // Attaching is done by addView below, which needs a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.rate_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so if a button is missing it throws with the root already added
    // to parent.
    return bind(root);
  }

  @NonNull
  public static RateAppBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block with its id for the error below.
    int id;
    // dismissButton is checked first, so it is the one named when both are missing.
    missingId: {
      id = R.id.dismissButton;
      SimpleTextButton dismissButton = ViewBindings.findChildViewById(rootView, id);
      if (dismissButton == null) {
        break missingId;
      }

      id = R.id.marketButton;
      SimpleTextButton marketButton = ViewBindings.findChildViewById(rootView, id);
      if (marketButton == null) {
        break missingId;
      }

      return new RateAppBinding((ConstraintLayout) rootView, dismissButton, marketButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
