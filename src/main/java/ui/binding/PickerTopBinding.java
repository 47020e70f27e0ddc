/*
 * Binds a RelativeLayout root that holds back and save image buttons. bind resolves both by id and
 * throws with the resource name when either is absent.
 */
package ui.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elsalin.snow.R;

public final class PickerTopBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageButton backPicker;

  @NonNull
  public final AppCompatImageButton savePicker;

  /**
   * Reachable only through bind, which never passes a null child.
   */
  private PickerTopBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageButton backPicker, @NonNull AppCompatImageButton savePicker) {
    this.rootView = rootView;
    this.backPicker = backPicker;
    this.savePicker = savePicker;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Back is checked before save, so a layout lacking both reports backPicker. The root must be a
   * RelativeLayout, or the cast at construction throws ClassCastException.
   */
  @NonNull
  public static PickerTopBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block with its id for the error below.
    int id;
    missingId: {
      id = R.id.backPicker;
      AppCompatImageButton backPicker = ViewBindings.findChildViewById(rootView, id);
      if (backPicker == null) {
        break missingId;
      }

      id = R.id.savePicker;
      AppCompatImageButton savePicker = ViewBindings.findChildViewById(rootView, id);
      if (savePicker == null) {
        break missingId;
      }

      return new PickerTopBinding((RelativeLayout) rootView, backPicker, savePicker);
    }
    // Runs only after a break, when id holds the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
