/*
 * Looks up the sound section's views under a given root and keeps them as typed fields. bind finds
 * the header title and arrow and the collapsible layout, then the six radios in a loop, and throws
 * a NullPointerException naming the resource of the first id it cannot find. The radios pass
 * through one array whose positions the constructor maps to radioOff and radio1 to radio5.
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

import valsaVio.customs.RadioCheckBoxView;

/**
 * Binds the settings screen's sound section: its header (title and arrow), the collapsible layout
 * and the six melody radios, radioOff for no sound.
 */
public final class SoundOptionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView soundTitle;

  @NonNull
  public final AppCompatImageView soundArrow;

  @NonNull
  public final LinearLayout soundLayout;

  @NonNull
  public final RadioCheckBoxView radioOff;

  @NonNull
  public final RadioCheckBoxView radio1;

  @NonNull
  public final RadioCheckBoxView radio2;

  @NonNull
  public final RadioCheckBoxView radio3;

  @NonNull
  public final RadioCheckBoxView radio4;

  @NonNull
  public final RadioCheckBoxView radio5;

  /**
   * radios must follow the ids array in bind and hold at least six entries: index 0 becomes
   * radioOff, and radios[3], for example, becomes radio3.
   */
  private SoundOptionsBinding(@NonNull LinearLayout rootView, @NonNull AppCompatTextView soundTitle,
      @NonNull AppCompatImageView soundArrow, @NonNull LinearLayout soundLayout,
      @NonNull RadioCheckBoxView[] radios) {
    this.rootView = rootView;
    this.soundTitle = soundTitle;
    this.soundArrow = soundArrow;
    this.soundLayout = soundLayout;
    this.radioOff = radios[0];
    this.radio1 = radios[1];
    this.radio2 = radios[2];
    this.radio3 = radios[3];
    this.radio4 = radios[4];
    this.radio5 = radios[5];
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SoundOptionsBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id being looked up, so a break leaves it naming the missing view; if
    // soundArrow is absent, id is R.id.soundArrow and neither the layout nor the radios are looked
    // up.
    missingId: {
      id = R.id.soundTitle;
      AppCompatTextView soundTitle = ViewBindings.findChildViewById(rootView, id);
      if (soundTitle == null) {
        break missingId;
      }

      id = R.id.soundArrow;
      AppCompatImageView soundArrow = ViewBindings.findChildViewById(rootView, id);
      if (soundArrow == null) {
        break missingId;
      }

      id = R.id.soundLayout;
      LinearLayout soundLayout = ViewBindings.findChildViewById(rootView, id);
      if (soundLayout == null) {
        break missingId;
      }

      // The order here fixes the constructor's positions: radioOff must stay first and the five
      // melodies follow in order.
      int[] ids = {R.id.radioOff, R.id.radio1, R.id.radio2, R.id.radio3, R.id.radio4, R.id.radio5};
      RadioCheckBoxView[] radios = new RadioCheckBoxView[ids.length];
      for (int i = 0; i < ids.length; i++) {
        id = ids[i];
        // The generic lookup is cast to RadioCheckBoxView on assignment, so a view of another
        // class under this id throws ClassCastException.
        radios[i] = ViewBindings.findChildViewById(rootView, id);
        if (radios[i] == null) {
          break missingId;
        }
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new SoundOptionsBinding((LinearLayout) rootView, soundTitle, soundArrow, soundLayout, radios);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
