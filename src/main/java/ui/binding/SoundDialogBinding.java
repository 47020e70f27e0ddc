/*
 * Binds the dialog_sound layout to a RelativeLayout root with an ImageButtonView exit and six
 * RadioCheckBoxView options: melody1 to melody5 plus noMelody. inflate builds the tree and hands
 * it to bind. bind finds all seven children by id and constructs the binding only when none is
 * missing, so each field is non-null.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elsalin.snow.R;

import valsaVio.customs.ImageButtonView;
import valsaVio.customs.RadioCheckBoxView;

public final class SoundDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButtonView exit;

  /**
   * melody1 to melody5 and noMelody are separate fields, each bound to the id of the same name;
   * nothing in this class links them as one group.
   */
  @NonNull
  public final RadioCheckBoxView melody1;

  @NonNull
  public final RadioCheckBoxView melody2;

  @NonNull
  public final RadioCheckBoxView melody3;

  @NonNull
  public final RadioCheckBoxView melody4;

  @NonNull
  public final RadioCheckBoxView melody5;

  @NonNull
  public final RadioCheckBoxView noMelody;

  /**
   * Six RadioCheckBoxView parameters in a row; bind passes them in field order, and swapping two
   * would compile yet bind the wrong options.
   */
  private SoundDialogBinding(@NonNull RelativeLayout rootView, @NonNull ImageButtonView exit,
      @NonNull RadioCheckBoxView melody1, @NonNull RadioCheckBoxView melody2,
      @NonNull RadioCheckBoxView melody3, @NonNull RadioCheckBoxView melody4,
      @NonNull RadioCheckBoxView melody5, @NonNull RadioCheckBoxView noMelody) {
    this.rootView = rootView;
    this.exit = exit;
    this.melody1 = melody1;
    this.melody2 = melody2;
    this.melody3 = melody3;
    this.melody4 = melody4;
    this.melody5 = melody5;
    this.noMelody = noMelody;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SoundDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing false to the inflater keeps the returned view as the layout root rather than parent,
   * which bind needs; the root is then added to parent only if attachToParent is true, which needs
   * a non-null parent.
   */
  @NonNull
  public static SoundDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_sound, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SoundDialogBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its id.
    int id;
    // When several are missing, the earliest in this order is reported: without melody3 and
    // noMelody, the message names melody3.
    missingId: {
      id = R.id.exit;
      ImageButtonView exit = ViewBindings.findChildViewById(rootView, id);
      if (exit == null) {
        break missingId;
      }

      id = R.id.melody1;
      RadioCheckBoxView melody1 = ViewBindings.findChildViewById(rootView, id);
      if (melody1 == null) {
        break missingId;
      }

      id = R.id.melody2;
      RadioCheckBoxView melody2 = ViewBindings.findChildViewById(rootView, id);
      if (melody2 == null) {
        break missingId;
      }

      id = R.id.melody3;
      RadioCheckBoxView melody3 = ViewBindings.findChildViewById(rootView, id);
      if (melody3 == null) {
        break missingId;
      }

      id = R.id.melody4;
      RadioCheckBoxView melody4 = ViewBindings.findChildViewById(rootView, id);
      if (melody4 == null) {
        break missingId;
      }

      id = R.id.melody5;
      RadioCheckBoxView melody5 = ViewBindings.findChildViewById(rootView, id);
      if (melody5 == null) {
        break missingId;
      }

      id = R.id.noMelody;
      RadioCheckBoxView noMelody = ViewBindings.findChildViewById(rootView, id);
      if (noMelody == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a RelativeLayout.
      return new SoundDialogBinding((RelativeLayout) rootView, exit, melody1, melody2, melody3,
          melody4, melody5, noMelody);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
