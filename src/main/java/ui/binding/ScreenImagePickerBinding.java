// Binding for R.layout.screen_image_picker: the photo picker screen, which holds the picker dialog's views.
package ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elsalin.snow.R;

import valsaVio.customs.CircularBar;
import valsaVio.simpleimagepick.PhotoCanvas;

public final class ScreenImagePickerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final PickerDialogBinding pickerDialog;

  /** The dialog's progress circle and photo canvas, named here as the screen uses them. */
  @NonNull
  public final CircularBar circularBar;

  @NonNull
  public final PhotoCanvas pickedPhoto;

  private ScreenImagePickerBinding(@NonNull FrameLayout rootView,
      @NonNull PickerDialogBinding pickerDialog) {
    this.rootView = rootView;
    this.pickerDialog = pickerDialog;
    // Both fields are read from the nested binding once here, so they are the same view objects as
    // pickerDialog.circularBar and pickerDialog.pickedPhoto.
    this.circularBar = pickerDialog.circularBar;
    this.pickedPhoto = pickerDialog.pickedPhoto;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScreenImagePickerBinding bind(@NonNull View rootView) {
    // Only the pickerDialog child is looked up here; the views inside it are left to
    // PickerDialogBinding.bind, which is passed the child found.
    int id = R.id.pickerDialog;
    View pickerDialog = ViewBindings.findChildViewById(rootView, id);
    if (pickerDialog == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The root must be a FrameLayout, or this cast throws ClassCastException.
    return new ScreenImagePickerBinding((FrameLayout) rootView, PickerDialogBinding.bind(pickerDialog));
  }
}
