/*
 * Inflates or wraps the dialog_unlock_premium view, a RelativeLayout root. It exposes the circular
 * bar, premium text, divider, exit, go pro and watch ad controls, plus the unlockLayout container.
 * Both inflate overloads end in bind. bind resolves all seven children by id in a fixed order and
 * either returns a complete binding or throws NullPointerException naming the first id not found.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elsalin.snow.R;

import valsaVio.customs.CircularBar;
import valsaVio.customs.SimpleTextButton;
import valsaVio.customs.ImageButtonView;

public final class UnlockPremiumDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CircularBar circularBarUnlock;

  @NonNull
  public final AppCompatTextView dialogPremiumText;

  /**
   * Typed only as View, so any widget carrying R.id.divider satisfies the lookup.
   */
  @NonNull
  public final View divider;

  /**
   * Resolved from R.id.exit, so the error message names exit, not exitButton, when it is missing.
   */
  @NonNull
  public final ImageButtonView exitButton;

  /**
   * Resolved from R.id.goPro, so errors name goPro.
   */
  @NonNull
  public final SimpleTextButton goProButton;

  @NonNull
  public final LinearLayout unlockLayout;

  /**
   * Resolved from R.id.watchAd, so errors name watchAd.
   */
  @NonNull
  public final SimpleTextButton watchAdButton;

  private UnlockPremiumDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull CircularBar circularBarUnlock, @NonNull AppCompatTextView dialogPremiumText,
      @NonNull View divider, @NonNull ImageButtonView exitButton,
      @NonNull SimpleTextButton goProButton, @NonNull LinearLayout unlockLayout,
      @NonNull SimpleTextButton watchAdButton) {
    this.rootView = rootView;
    this.circularBarUnlock = circularBarUnlock;
    this.dialogPremiumText = dialogPremiumText;
    this.divider = divider;
    this.exitButton = exitButton;
    this.goProButton = goProButton;
    this.unlockLayout = unlockLayout;
    this.watchAdButton = watchAdButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UnlockPremiumDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UnlockPremiumDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params from it. attachToRoot false leaves
    // attaching to the addView call, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_unlock_premium, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Order is circularBarUnlock, dialogPremiumText, divider, exit, goPro, unlockLayout, watchAd. A
   * layout missing only the last two reports unlockLayout.
   */
  @NonNull
  public static UnlockPremiumDialogBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block with its id for the error below.
    int id;
    missingId: {
      id = R.id.circularBarUnlock;
      CircularBar circularBarUnlock = ViewBindings.findChildViewById(rootView, id);
      if (circularBarUnlock == null) {
        break missingId;
      }

      id = R.id.dialogPremiumText;
      AppCompatTextView dialogPremiumText = ViewBindings.findChildViewById(rootView, id);
      if (dialogPremiumText == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.exit;
      ImageButtonView exitButton = ViewBindings.findChildViewById(rootView, id);
      if (exitButton == null) {
        break missingId;
      }

      id = R.id.goPro;
      SimpleTextButton goProButton = ViewBindings.findChildViewById(rootView, id);
      if (goProButton == null) {
        break missingId;
      }

      id = R.id.unlockLayout;
      LinearLayout unlockLayout = ViewBindings.findChildViewById(rootView, id);
      if (unlockLayout == null) {
        break missingId;
      }

      id = R.id.watchAd;
      SimpleTextButton watchAdButton = ViewBindings.findChildViewById(rootView, id);
      if (watchAdButton == null) {
        break missingId;
      }

      // Throws ClassCastException here if the root is not a RelativeLayout, and only after all
      // seven lookups have succeeded.
      return new UnlockPremiumDialogBinding((RelativeLayout) rootView, circularBarUnlock,
          dialogPremiumText, divider, exitButton, goProButton, unlockLayout, watchAdButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
