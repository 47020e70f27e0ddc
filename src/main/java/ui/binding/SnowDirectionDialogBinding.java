/*
 * Binds the dialog_snow_direction layout to a RelativeLayout root, six ImageButtonView controls
 * and one AppCompatTextView text. inflate builds the tree and passes it to bind. bind resolves the
 * seven children by id in a fixed order and only then calls the private constructor, so every
 * field is non-null on any instance. The binding holds view references only and keeps no other
 * state.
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

import valsaVio.customs.ImageButtonView;

public final class SnowDirectionDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The five direction buttons and exit share the ImageButtonView type, so nothing but the id each
   * was found by tells them apart.
   */
  @NonNull
  public final ImageButtonView centerDirection;

  @NonNull
  public final ImageButtonView exit;

  @NonNull
  public final ImageButtonView leftDirection;

  @NonNull
  public final ImageButtonView rightDirection;

  @NonNull
  public final ImageButtonView softLeftDirection;

  @NonNull
  public final ImageButtonView softRightDirection;

  @NonNull
  public final AppCompatTextView text;

  /**
   * Seven child parameters, six of one type; bind passes them in field order, and a swapped pair
   * would compile yet bind the wrong buttons.
   */
  private SnowDirectionDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButtonView centerDirection, @NonNull ImageButtonView exit,
      @NonNull ImageButtonView leftDirection, @NonNull ImageButtonView rightDirection,
      @NonNull ImageButtonView softLeftDirection, @NonNull ImageButtonView softRightDirection,
      @NonNull AppCompatTextView text) {
    this.rootView = rootView;
    this.centerDirection = centerDirection;
    this.exit = exit;
    this.leftDirection = leftDirection;
    this.rightDirection = rightDirection;
    this.softLeftDirection = softLeftDirection;
    this.softRightDirection = softRightDirection;
    this.text = text;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SnowDirectionDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is used for layout params during inflation, but attachment happens separately through
   * addView when attachToParent is true; a null parent then throws.
   */
  @NonNull
  public static SnowDirectionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_snow_direction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SnowDirectionDialogBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its id.
    int id;
    // The search stops at the first gap: with both leftDirection and text absent, only
    // leftDirection is reported, and text's absence surfaces only once leftDirection is present.
    missingId: {
      id = R.id.centerDirection;
      ImageButtonView centerDirection = ViewBindings.findChildViewById(rootView, id);
      if (centerDirection == null) {
        break missingId;
      }

      id = R.id.exit;
      ImageButtonView exit = ViewBindings.findChildViewById(rootView, id);
      if (exit == null) {
        break missingId;
      }

      id = R.id.leftDirection;
      ImageButtonView leftDirection = ViewBindings.findChildViewById(rootView, id);
      if (leftDirection == null) {
        break missingId;
      }

      id = R.id.rightDirection;
      ImageButtonView rightDirection = ViewBindings.findChildViewById(rootView, id);
      if (rightDirection == null) {
        break missingId;
      }

      id = R.id.softLeftDirection;
      ImageButtonView softLeftDirection = ViewBindings.findChildViewById(rootView, id);
      if (softLeftDirection == null) {
        break missingId;
      }

      id = R.id.softRightDirection;
      ImageButtonView softRightDirection = ViewBindings.findChildViewById(rootView, id);
      if (softRightDirection == null) {
        break missingId;
      }

      id = R.id.text;
      AppCompatTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a RelativeLayout.
      return new SnowDirectionDialogBinding((RelativeLayout) rootView, centerDirection, exit,
          leftDirection, rightDirection, softLeftDirection, softRightDirection, text);
    }
    // getResourceName turns the failed int id into its package:type/entry name, which the
    // NullPointerException message carries.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
