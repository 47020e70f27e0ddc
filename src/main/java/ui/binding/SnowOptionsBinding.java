/*
 * Binds the snow section by looking up each required child of a given root by id and keeping the
 * results as typed fields. bind checks the title, arrow and collapsible layout, then the four
 * sliders in a loop, then the included direction view, and stops at the first one missing with a
 * NullPointerException naming its resource. The sliders pass through one array that the
 * constructor maps by position, so the order of ids in bind decides which field gets which view.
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

import valsaVio.customs.SpaceBarView;

/**
 * Binds the settings screen's snow section: its header (title and arrow), the collapsible layout,
 * the four sliders and the included snow-direction buttons.
 */
public final class SnowOptionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView snowTitle;

  @NonNull
  public final AppCompatImageView snowArrow;

  @NonNull
  public final LinearLayout snowLayout;

  @NonNull
  public final SpaceBarView opacityBar;

  @NonNull
  public final SpaceBarView velocityBar;

  @NonNull
  public final SpaceBarView sizeBar;

  @NonNull
  public final SpaceBarView intensityBar;

  @NonNull
  public final SnowDirectionDialogBinding snowDirection;

  /**
   * bars must hold the sliders in the order opacity, velocity, size, intensity; bind, the only
   * caller of this private constructor, passes an array of exactly four.
   */
  private SnowOptionsBinding(@NonNull LinearLayout rootView, @NonNull AppCompatTextView snowTitle,
      @NonNull AppCompatImageView snowArrow, @NonNull LinearLayout snowLayout,
      @NonNull SpaceBarView[] bars, @NonNull SnowDirectionDialogBinding snowDirection) {
    this.rootView = rootView;
    this.snowTitle = snowTitle;
    this.snowArrow = snowArrow;
    this.snowLayout = snowLayout;
    this.opacityBar = bars[0];
    this.velocityBar = bars[1];
    this.sizeBar = bars[2];
    this.intensityBar = bars[3];
    this.snowDirection = snowDirection;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SnowOptionsBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id being looked up, so on a break it names the missing view. If sizeBar
    // is absent, the loop breaks at i = 2 with id = R.id.sizeBar, and the snowDirection lookup
    // never runs.
    missingId: {
      id = R.id.snowTitle;
      AppCompatTextView snowTitle = ViewBindings.findChildViewById(rootView, id);
      if (snowTitle == null) {
        break missingId;
      }

      id = R.id.snowArrow;
      AppCompatImageView snowArrow = ViewBindings.findChildViewById(rootView, id);
      if (snowArrow == null) {
        break missingId;
      }

      id = R.id.snowLayout;
      LinearLayout snowLayout = ViewBindings.findChildViewById(rootView, id);
      if (snowLayout == null) {
        break missingId;
      }

      // The order here must match the constructor's indices 0 to 3: swapping two ids would swap
      // the fields with no error.
      int[] ids = {R.id.opacityBar, R.id.velocityBar, R.id.sizeBar, R.id.intensityBar};
      SpaceBarView[] bars = new SpaceBarView[ids.length];
      for (int i = 0; i < ids.length; i++) {
        id = ids[i];
        // The generic lookup is cast to SpaceBarView on assignment, so a view of another class
        // under this id throws ClassCastException.
        bars[i] = ViewBindings.findChildViewById(rootView, id);
        if (bars[i] == null) {
          break missingId;
        }
      }

      id = R.id.snowDirection;
      // The included layout is found as a plain View and handed to
      // SnowDirectionDialogBinding.bind, which does the lookups inside it.
      View snowDirection = ViewBindings.findChildViewById(rootView, id);
      if (snowDirection == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new SnowOptionsBinding((LinearLayout) rootView, snowTitle, snowArrow, snowLayout, bars,
          SnowDirectionDialogBinding.bind(snowDirection));
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
