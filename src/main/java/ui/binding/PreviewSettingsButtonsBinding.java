/*
 * Binds a LinearLayout of preview settings in which each of five ImageButtonView controls
 * (gallery, light options, reset all, snow options and volume) is paired with its own LinearLayout
 * container. bind looks up all ten children by id, alternating button then container. It builds
 * the binding only once every lookup has returned a view. The first failed lookup skips the rest
 * and is reported by resource name in a NullPointerException, so a half-filled binding cannot
 * exist.
 */
package ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elsalin.snow.R;

import valsaVio.customs.ImageButtonView;

public final class PreviewSettingsButtonsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButtonView gallery;

  @NonNull
  public final LinearLayout galleryLayout;

  @NonNull
  public final ImageButtonView lightOptions;

  @NonNull
  public final LinearLayout lightOptionsLayout;

  @NonNull
  public final ImageButtonView resetAll;

  @NonNull
  public final LinearLayout resetAllLayout;

  @NonNull
  public final ImageButtonView snowOptions;

  @NonNull
  public final LinearLayout snowOptionsLayout;

  @NonNull
  public final ImageButtonView volume;

  @NonNull
  public final LinearLayout volumeLayout;

  /**
   * Takes each control and its container as adjacent arguments. The order must match the field
   * names: all buttons share one type and all containers share another, so a swap would compile
   * unnoticed.
   */
  private PreviewSettingsButtonsBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButtonView gallery, @NonNull LinearLayout galleryLayout,
      @NonNull ImageButtonView lightOptions, @NonNull LinearLayout lightOptionsLayout,
      @NonNull ImageButtonView resetAll, @NonNull LinearLayout resetAllLayout,
      @NonNull ImageButtonView snowOptions, @NonNull LinearLayout snowOptionsLayout,
      @NonNull ImageButtonView volume, @NonNull LinearLayout volumeLayout) {
    this.rootView = rootView;
    this.gallery = gallery;
    this.galleryLayout = galleryLayout;
    this.lightOptions = lightOptions;
    this.lightOptionsLayout = lightOptionsLayout;
    this.resetAll = resetAll;
    this.resetAllLayout = resetAllLayout;
    this.snowOptions = snowOptions;
    this.snowOptionsLayout = snowOptionsLayout;
    this.volume = volume;
    this.volumeLayout = volumeLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Runs ten lookups in a fixed order. If galleryLayout is the first absent view, only gallery has
   * been found, id is R.id.galleryLayout when the block is left, and the remaining lookups are
   * skipped.
   */
  @NonNull
  public static PreviewSettingsButtonsBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block with its id for the error below.
    int id;
    missingId: {
      id = R.id.gallery;
      ImageButtonView gallery = ViewBindings.findChildViewById(rootView, id);
      if (gallery == null) {
        break missingId;
      }

      id = R.id.galleryLayout;
      LinearLayout galleryLayout = ViewBindings.findChildViewById(rootView, id);
      if (galleryLayout == null) {
        break missingId;
      }

      id = R.id.lightOptions;
      ImageButtonView lightOptions = ViewBindings.findChildViewById(rootView, id);
      if (lightOptions == null) {
        break missingId;
      }

      id = R.id.lightOptionsLayout;
      LinearLayout lightOptionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (lightOptionsLayout == null) {
        break missingId;
      }

      id = R.id.resetAll;
      ImageButtonView resetAll = ViewBindings.findChildViewById(rootView, id);
      if (resetAll == null) {
        break missingId;
      }

      id = R.id.resetAllLayout;
      LinearLayout resetAllLayout = ViewBindings.findChildViewById(rootView, id);
      if (resetAllLayout == null) {
        break missingId;
      }

      id = R.id.snowOptions;
      ImageButtonView snowOptions = ViewBindings.findChildViewById(rootView, id);
      if (snowOptions == null) {
        break missingId;
      }

      id = R.id.snowOptionsLayout;
      LinearLayout snowOptionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (snowOptionsLayout == null) {
        break missingId;
      }

      id = R.id.volume;
      ImageButtonView volume = ViewBindings.findChildViewById(rootView, id);
      if (volume == null) {
        break missingId;
      }

      id = R.id.volumeLayout;
      LinearLayout volumeLayout = ViewBindings.findChildViewById(rootView, id);
      if (volumeLayout == null) {
        break missingId;
      }

      // Passes the children in the same button, container order as the constructor. The root cast
      // throws ClassCastException if the root is not a LinearLayout.
      return new PreviewSettingsButtonsBinding((LinearLayout) rootView, gallery, galleryLayout,
          lightOptions, lightOptionsLayout, resetAll, resetAllLayout, snowOptions,
          snowOptionsLayout, volume, volumeLayout);
    }
    // getResourceName resolves the id held at the break into its package:type/entry form for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
