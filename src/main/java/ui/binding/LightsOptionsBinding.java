/*
 * Wraps an already inflated lights options view whose root is a LinearLayout, and exposes its
 * arrow image, options icon, hideable section and label as fields. Callers pass the root to bind.
 * bind looks up each child by id and either returns a binding with every field set or throws,
 * naming the first id it could not find.
 */
package ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elsalin.snow.R;

import valsaVio.customs.ImageButtonView;

public final class LightsOptionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView arrowLights;

  @NonNull
  public final ImageButtonView iconLightsOptions;

  @NonNull
  public final LinearLayout lightsHideable;

  @NonNull
  public final AppCompatTextView lightsOptionsText;

  /**
   * Private, so every instance comes from bind, which only constructs one after all four child
   * lookups have returned a view.
   */
  private LightsOptionsBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView arrowLights, @NonNull ImageButtonView iconLightsOptions,
      @NonNull LinearLayout lightsHideable, @NonNull AppCompatTextView lightsOptionsText) {
    this.rootView = rootView;
    this.arrowLights = arrowLights;
    this.iconLightsOptions = iconLightsOptions;
    this.lightsHideable = lightsHideable;
    this.lightsOptionsText = lightsOptionsText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Looks the children up in the order arrow, icon, hideable, text. If the icon and the text were
   * both absent, the error would name iconLightsOptions, because the search stops at the first
   * miss.
   */
  @NonNull
  public static LightsOptionsBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block with its id for the error below.
    int id;
    missingId: {
      id = R.id.arrowLights;
      AppCompatImageView arrowLights = ViewBindings.findChildViewById(rootView, id);
      if (arrowLights == null) {
        break missingId;
      }

      id = R.id.iconLightsOptions;
      ImageButtonView iconLightsOptions = ViewBindings.findChildViewById(rootView, id);
      if (iconLightsOptions == null) {
        break missingId;
      }

      id = R.id.lightsHideable;
      LinearLayout lightsHideable = ViewBindings.findChildViewById(rootView, id);
      if (lightsHideable == null) {
        break missingId;
      }

      id = R.id.lightsOptionsText;
      AppCompatTextView lightsOptionsText = ViewBindings.findChildViewById(rootView, id);
      if (lightsOptionsText == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root passed in is not a LinearLayout, even if
      // every child was found.
      return new LightsOptionsBinding((LinearLayout) rootView, arrowLights, iconLightsOptions,
          lightsHideable, lightsOptionsText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
