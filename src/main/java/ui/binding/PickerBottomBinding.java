/*
 * Gives typed access to four image buttons inside an inflated LinearLayout: background, horizontal
 * flip, vertical flip and rotate. bind resolves each button by id against the given root and
 * stores them with the root in a new instance. It throws NullPointerException carrying the
 * resource name of the first id it cannot find. The fields are final, so the binding reflects the
 * view tree as it was when bind ran.
 */
package ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elsalin.snow.R;

public final class PickerBottomBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageButton backgroundPicker;

  @NonNull
  public final AppCompatImageButton flipHorizontalPicker;

  @NonNull
  public final AppCompatImageButton flipVerticalPicker;

  @NonNull
  public final AppCompatImageButton rotatePicker;

  /**
   * Only bind calls this, and only after every lookup has succeeded.
   */
  private PickerBottomBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageButton backgroundPicker,
      @NonNull AppCompatImageButton flipHorizontalPicker,
      @NonNull AppCompatImageButton flipVerticalPicker,
      @NonNull AppCompatImageButton rotatePicker) {
    this.rootView = rootView;
    this.backgroundPicker = backgroundPicker;
    this.flipHorizontalPicker = flipHorizontalPicker;
    this.flipVerticalPicker = flipVerticalPicker;
    this.rotatePicker = rotatePicker;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Lookups run background, horizontal flip, vertical flip, rotate. If only rotatePicker is
   * absent, the first three succeed, id ends as R.id.rotatePicker, and that name appears in the
   * message.
   */
  @NonNull
  public static PickerBottomBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block with its id for the error below.
    int id;
    missingId: {
      id = R.id.backgroundPicker;
      AppCompatImageButton backgroundPicker = ViewBindings.findChildViewById(rootView, id);
      if (backgroundPicker == null) {
        break missingId;
      }

      id = R.id.flipHorizontalPicker;
      AppCompatImageButton flipHorizontalPicker = ViewBindings.findChildViewById(rootView, id);
      if (flipHorizontalPicker == null) {
        break missingId;
      }

      id = R.id.flipVerticalPicker;
      AppCompatImageButton flipVerticalPicker = ViewBindings.findChildViewById(rootView, id);
      if (flipVerticalPicker == null) {
        break missingId;
      }

      id = R.id.rotatePicker;
      AppCompatImageButton rotatePicker = ViewBindings.findChildViewById(rootView, id);
      if (rotatePicker == null) {
        break missingId;
      }

      return new PickerBottomBinding((LinearLayout) rootView, backgroundPicker,
          flipHorizontalPicker, flipVerticalPicker, rotatePicker);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the message
    // points at the layout entry rather than at an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
