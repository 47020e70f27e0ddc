/*
 * Binds the dialog_rate_app layout to a LinearLayout root with thirteen typed children: five emoji
 * images, five star images, rateImageStar, goToPlayStore and later. inflate creates the tree and
 * delegates to bind. bind resolves the children by id in a fixed order and builds the binding only
 * when every one is found, so no field is ever null. Callers then read the fields directly, and
 * the class keeps no other state.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elsalin.snow.R;

import valsaVio.customs.GenericView;

public final class RateAppDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * emoji1Stars through emoji5Stars are found by the lower-case ids emoji1stars to emoji5stars, so
   * the field name and the id differ in case.
   */
  @NonNull
  public final ImageView emoji1Stars;

  @NonNull
  public final ImageView emoji2Stars;

  @NonNull
  public final ImageView emoji3Stars;

  @NonNull
  public final ImageView emoji4Stars;

  @NonNull
  public final ImageView emoji5Stars;

  @NonNull
  public final GenericView goToPlayStore;

  @NonNull
  public final AppCompatTextView later;

  @NonNull
  public final AppCompatImageView rateImageStar;

  /**
   * star1 through star5 are separate fields, each bound to the id of the same name; nothing here
   * groups them as one collection.
   */
  @NonNull
  public final ImageView star1;

  @NonNull
  public final ImageView star2;

  @NonNull
  public final ImageView star3;

  @NonNull
  public final ImageView star4;

  @NonNull
  public final ImageView star5;

  /**
   * Fourteen parameters in the order bind passes them; since ten of them share the ImageView type,
   * swapping two arguments would compile and silently bind the wrong views.
   */
  private RateAppDialogBinding(@NonNull LinearLayout rootView, @NonNull ImageView emoji1Stars,
      @NonNull ImageView emoji2Stars, @NonNull ImageView emoji3Stars,
      @NonNull ImageView emoji4Stars, @NonNull ImageView emoji5Stars,
      @NonNull GenericView goToPlayStore, @NonNull AppCompatTextView later,
      @NonNull AppCompatImageView rateImageStar, @NonNull ImageView star1, @NonNull ImageView star2,
      @NonNull ImageView star3, @NonNull ImageView star4, @NonNull ImageView star5) {
    this.rootView = rootView;
    this.emoji1Stars = emoji1Stars;
    this.emoji2Stars = emoji2Stars;
    this.emoji3Stars = emoji3Stars;
    this.emoji4Stars = emoji4Stars;
    this.emoji5Stars = emoji5Stars;
    this.goToPlayStore = goToPlayStore;
    this.later = later;
    this.rateImageStar = rateImageStar;
    this.star1 = star1;
    this.star2 = star2;
    this.star3 = star3;
    this.star4 = star4;
    this.star5 = star5;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Without a parent, the inflater cannot resolve the root's layout_ attributes against a
   * container, so sizes set on the root in XML are not applied as layout params.
   */
  @NonNull
  public static RateAppDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates against parent with attach false, then attaches manually only when asked;
   * attachToParent true with a null parent throws at addView.
   */
  @NonNull
  public static RateAppDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_rate_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RateAppDialogBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its id.
    int id;
    // The order of lookups decides which id is reported when several are missing: with both star2
    // and later absent, later is checked first and is the one named.
    missingId: {
      id = R.id.emoji1stars;
      ImageView emoji1Stars = ViewBindings.findChildViewById(rootView, id);
      if (emoji1Stars == null) {
        break missingId;
      }

      id = R.id.emoji2stars;
      ImageView emoji2Stars = ViewBindings.findChildViewById(rootView, id);
      if (emoji2Stars == null) {
        break missingId;
      }

      id = R.id.emoji3stars;
      ImageView emoji3Stars = ViewBindings.findChildViewById(rootView, id);
      if (emoji3Stars == null) {
        break missingId;
      }

      id = R.id.emoji4stars;
      ImageView emoji4Stars = ViewBindings.findChildViewById(rootView, id);
      if (emoji4Stars == null) {
        break missingId;
      }

      id = R.id.emoji5stars;
      ImageView emoji5Stars = ViewBindings.findChildViewById(rootView, id);
      if (emoji5Stars == null) {
        break missingId;
      }

      id = R.id.goToPlayStore;
      GenericView goToPlayStore = ViewBindings.findChildViewById(rootView, id);
      if (goToPlayStore == null) {
        break missingId;
      }

      id = R.id.later;
      AppCompatTextView later = ViewBindings.findChildViewById(rootView, id);
      if (later == null) {
        break missingId;
      }

      id = R.id.rateImageStar;
      AppCompatImageView rateImageStar = ViewBindings.findChildViewById(rootView, id);
      if (rateImageStar == null) {
        break missingId;
      }

      id = R.id.star1;
      ImageView star1 = ViewBindings.findChildViewById(rootView, id);
      if (star1 == null) {
        break missingId;
      }

      id = R.id.star2;
      ImageView star2 = ViewBindings.findChildViewById(rootView, id);
      if (star2 == null) {
        break missingId;
      }

      id = R.id.star3;
      ImageView star3 = ViewBindings.findChildViewById(rootView, id);
      if (star3 == null) {
        break missingId;
      }

      id = R.id.star4;
      ImageView star4 = ViewBindings.findChildViewById(rootView, id);
      if (star4 == null) {
        break missingId;
      }

      id = R.id.star5;
      ImageView star5 = ViewBindings.findChildViewById(rootView, id);
      if (star5 == null) {
        break missingId;
      }

      // The cast to LinearLayout throws ClassCastException if the layout's root is of another
      // type, even after all thirteen children were found.
      return new RateAppDialogBinding((LinearLayout) rootView, emoji1Stars, emoji2Stars,
          emoji3Stars, emoji4Stars, emoji5Stars, goToPlayStore, later, rateImageStar, star1, star2,
          star3, star4, star5);
    }
    // getResourceName turns the int id that failed into its package:type/entry name, which the
    // exception message carries.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
