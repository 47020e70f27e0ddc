/*
 * Binds the dialog_snow_options layout to a LinearLayout root, an AppCompatImageView back and five
 * ImageButtonView children. These are snowDirection, snowIntensity, snowOpacity, snowSize and
 * snowVelocity. inflate creates the tree, and bind resolves the six children in order. It builds
 * the binding only when all are present, so no field is ever null.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elsalin.snow.R;

import valsaVio.customs.ImageButtonView;

public final class SnowOptionsDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * back is an AppCompatImageView, unlike the five ImageButtonView fields; a layout that gives it
   * an incompatible type fails with ClassCastException in bind.
   */
  @NonNull
  public final AppCompatImageView back;

  @NonNull
  public final ImageButtonView snowDirection;

  @NonNull
  public final ImageButtonView snowIntensity;

  @NonNull
  public final ImageButtonView snowOpacity;

  @NonNull
  public final ImageButtonView snowSize;

  @NonNull
  public final ImageButtonView snowVelocity;

  /**
   * Called only from bind after every lookup succeeded; the five ImageButtonView parameters share
   * a type, so argument order alone keeps them matched to their ids.
   */
  private SnowOptionsDialogBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView back, @NonNull ImageButtonView snowDirection,
      @NonNull ImageButtonView snowIntensity, @NonNull ImageButtonView snowOpacity,
      @NonNull ImageButtonView snowSize, @NonNull ImageButtonView snowVelocity) {
    this.rootView = rootView;
    this.back = back;
    this.snowDirection = snowDirection;
    this.snowIntensity = snowIntensity;
    this.snowOpacity = snowOpacity;
    this.snowSize = snowSize;
    this.snowVelocity = snowVelocity;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is passed, so the root's layout_ attributes from XML are not applied as layout
   * params, and the root is returned unattached.
   */
  @NonNull
  public static SnowOptionsDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SnowOptionsDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded; passing false makes the inflater return the layout root
    // itself, which bind needs, and attaching is done below.
    View root = inflater.inflate(R.layout.dialog_snow_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SnowOptionsDialogBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.back;
      AppCompatImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.snowDirection;
      ImageButtonView snowDirection = ViewBindings.findChildViewById(rootView, id);
      if (snowDirection == null) {
        break missingId;
      }

      id = R.id.snowIntensity;
      ImageButtonView snowIntensity = ViewBindings.findChildViewById(rootView, id);
      if (snowIntensity == null) {
        break missingId;
      }

      id = R.id.snowOpacity;
      ImageButtonView snowOpacity = ViewBindings.findChildViewById(rootView, id);
      if (snowOpacity == null) {
        break missingId;
      }

      id = R.id.snowSize;
      ImageButtonView snowSize = ViewBindings.findChildViewById(rootView, id);
      if (snowSize == null) {
        break missingId;
      }

      id = R.id.snowVelocity;
      ImageButtonView snowVelocity = ViewBindings.findChildViewById(rootView, id);
      if (snowVelocity == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a LinearLayout.
      return new SnowOptionsDialogBinding((LinearLayout) rootView, back, snowDirection,
          snowIntensity, snowOpacity, snowSize, snowVelocity);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
