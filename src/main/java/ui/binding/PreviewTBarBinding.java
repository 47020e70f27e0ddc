/*
 * Binds a RelativeLayout bar holding adFreePreview, backPreview, sharePreview and showPreviewSet,
 * which bind finds by id; if any is missing, it throws with that name. previewLayout is not looked
 * up but set to the root itself, so it and getRoot refer to the same view.
 */
package ui.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elsalin.snow.R;

import valsaVio.customs.ImageButtonView;

public final class PreviewTBarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButtonView adFreePreview;

  @NonNull
  public final AppCompatImageButton backPreview;

  @NonNull
  public final RelativeLayout previewLayout;

  @NonNull
  public final ImageButtonView sharePreview;

  @NonNull
  public final ImageButtonView showPreviewSet;

  private PreviewTBarBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButtonView adFreePreview, @NonNull AppCompatImageButton backPreview,
      @NonNull RelativeLayout previewLayout, @NonNull ImageButtonView sharePreview,
      @NonNull ImageButtonView showPreviewSet) {
    this.rootView = rootView;
    this.adFreePreview = adFreePreview;
    this.backPreview = backPreview;
    this.previewLayout = previewLayout;
    this.sharePreview = sharePreview;
    this.showPreviewSet = showPreviewSet;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Lookups run adFreePreview, backPreview, sharePreview, showPreviewSet. previewLayout needs no
   * lookup, so it can never be the id reported.
   */
  @NonNull
  public static PreviewTBarBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block with its id for the error below.
    int id;
    missingId: {
      id = R.id.adFreePreview;
      ImageButtonView adFreePreview = ViewBindings.findChildViewById(rootView, id);
      if (adFreePreview == null) {
        break missingId;
      }

      id = R.id.backPreview;
      AppCompatImageButton backPreview = ViewBindings.findChildViewById(rootView, id);
      if (backPreview == null) {
        break missingId;
      }

      // The root doubles as previewLayout. If the root is not a RelativeLayout, this cast throws
      // ClassCastException before sharePreview is searched, rather than at construction.
      RelativeLayout previewLayout = (RelativeLayout) rootView;

      id = R.id.sharePreview;
      ImageButtonView sharePreview = ViewBindings.findChildViewById(rootView, id);
      if (sharePreview == null) {
        break missingId;
      }

      id = R.id.showPreviewSet;
      ImageButtonView showPreviewSet = ViewBindings.findChildViewById(rootView, id);
      if (showPreviewSet == null) {
        break missingId;
      }

      // rootView and previewLayout are the same object, so changes made through either field
      // affect one view.
      return new PreviewTBarBinding((RelativeLayout) rootView, adFreePreview, backPreview,
          previewLayout, sharePreview, showPreviewSet);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
