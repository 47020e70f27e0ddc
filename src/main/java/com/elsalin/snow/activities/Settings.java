/*
 * Settings screen for the wallpaper item whose id AppState holds. onCreate loads the shared
 * WallpaperSettings into p, lazily inflates the layout and then wires each part: section headers,
 * light checkboxes, snow bars and direction buttons, melody radios, the toolbar close action and
 * the reset button. Ids of 10000 and above mean the custom wallpaper, which uses single-value
 * prefs and has no lights section; other ids use prefs indexed by item id. Every change is written
 * to the prefs immediately and announced to the rest of the app through flags in AppState.
 * settingsOpen stays true from onCreate until onDestroy.
 */
package com.elsalin.snow.activities;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;
import androidx.viewbinding.ViewBinding;

import com.elsalin.snow.R;

import app.screens.AppState;
import app.screens.WallpaperSettings;

import ui.binding.LightsOptionsBinding;
import ui.binding.SettingsScreenBinding;
import ui.binding.SnowDirectionDialogBinding;
import ui.binding.SnowOptionsBinding;
import ui.binding.SoundOptionsBinding;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

import valsaVio.customs.ImageButtonView;
import valsaVio.customs.RadioCheckBoxView;
import valsaVio.customs.SpaceBarView;

import views.LightCheckBox;

public final class Settings extends Activity {
   /**
    * NONE mode skips synchronisation. The first getB() call inflates the layout through
    * BindingFactory.
    */
   private final Lazy binding = LazyKt.lazy(LazyThreadSafetyMode.NONE, new BindingFactory(this));
   /**
    * Set in onCreate before any wiring method runs. Every helper and action reads prefs through
    * this field.
    */
   WallpaperSettings p;
   /**
    * Filled by lightButtons. ResetSettingsAction reads it to refresh each box after a reset.
    */
   final List<LightCheckBox> lightCheckBoxArray = new ArrayList<>();
   /**
    * Shared by every ImageButtonView click listener on this screen. It is taken in onStart and
    * released in onEnd after the action has run, so only one such press proceeds at a time.
    */
   private boolean clickLocked;

   /**
    * Creates one lock, one header reference and one pair of rotations for the whole screen. Each
    * header label then gets its own SectionToggle over these shared objects.
    */
   private final void bigButtonAnimations(boolean myWall) {
      SoundOptionsBinding soundOptionsLayout = this.getB().soundOptions;
      SnowOptionsBinding snowOptionsLayout = this.getB().snowOptions;
      LightsOptionsBinding lightOptionsLayout = this.getB().lightsOptions;
      AppCompatTextView[] labels;
      // For the custom wallpaper the lights label is left out, so only two toggles are made, while
      // bindings, layouts and arrows still hold three entries.
      if (myWall) {
         labels = new AppCompatTextView[]{soundOptionsLayout.soundTitle, snowOptionsLayout.snowTitle};
      } else {
         labels = new AppCompatTextView[]{soundOptionsLayout.soundTitle, snowOptionsLayout.snowTitle, lightOptionsLayout.lightsOptionsText};
      }

      // The three arrays line up by index: 0 is sound, 1 is snow and 2 is lights.
      ViewBinding[] bindings = new ViewBinding[]{soundOptionsLayout, snowOptionsLayout, lightOptionsLayout};
      LinearLayout[] layouts = new LinearLayout[]{soundOptionsLayout.soundLayout, snowOptionsLayout.snowLayout, lightOptionsLayout.lightsHideable};
      AppCompatImageView[] arrows = new AppCompatImageView[]{soundOptionsLayout.soundArrow, snowOptionsLayout.snowArrow, lightOptionsLayout.arrowLights};
      int activeTextColor = ResourcesCompat.getColor(this.getResources(), R.color.brightColor, null);
      int passiveTextColor = ResourcesCompat.getColor(this.getResources(), R.color.dialogsPassiveButtonText, null);
      Ref.BooleanRef animationFlag = new Ref.BooleanRef();
      Ref.ObjectRef<ViewBinding> expandHeader = new Ref.ObjectRef<>();
      // The reference starts non-null at the sound section's binding. SectionToggle overwrites it
      // before every collapse it starts.
      expandHeader.element = bindings[0];
      // Pivots relative to the view itself, so 0.5/0.5 turns the arrow about its
      // centre. FillAfter keeps the final angle.
      RotateAnimation expandAnimation = new RotateAnimation(0.0F, 90.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
      // Each rotation takes 200 ms, which is how long the section lock stays set after a toggle.
      expandAnimation.setDuration(200L);
      expandAnimation.setInterpolator(new LinearInterpolator());
      expandAnimation.setFillAfter(true);
      // The expand listener only frees the lock. The collapse listener also clears the collapsed
      // header's background.
      expandAnimation.setAnimationListener(new AnimationLockReleaser(animationFlag));
      RotateAnimation collapseAnimation = new RotateAnimation(90.0F, 0.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
      collapseAnimation.setDuration(200L);
      collapseAnimation.setInterpolator(new LinearInterpolator());
      collapseAnimation.setFillAfter(true);
      collapseAnimation.setAnimationListener(new AnimationEndRestore(animationFlag, expandHeader));

      for (int i = 0; i < labels.length; ++i) {
         AppCompatTextView headerLabel = labels[i];
         Function0 sectionToggle = new SectionToggle(animationFlag, labels, i, layouts, expandHeader, bindings, arrows, collapseAnimation, activeTextColor, passiveTextColor, expandAnimation);
         // Labels are plain Views, so this call uses the overload that installs a ClickHandler,
         // not the one gated by clickLocked.
         this.onButtonClick(headerLabel, sectionToggle);
      }

   }

   /**
    * Typed access to the lazily inflated binding. The first call performs the inflation.
    */
   final SettingsScreenBinding getB() {
      return (SettingsScreenBinding) this.binding.getValue();
   }

   // Converts dp to px
   private final int getPx(float dp) {
      // Uses the system display density. For example, 55 dp at density 2.75 gives 151.25, which
      // truncates to 151 px.
      return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
   }

   /**
    * For a normal item, builds one checkbox and one thin divider per row of AppState's light
    * button table and appends both to the lights section.
    */
   private final void lightButtons(boolean myWall, int myId) {
      // The list is cleared first so it holds only the boxes built in this call.
      this.lightCheckBoxArray.clear();
      if (!myWall) {
         // For the custom wallpaper, or when there is no table, control falls through to hide the
         // lights section.
         if (AppState.Companion.getLightButtonItems() != null) {
            String[][] lightButtonItems = AppState.Companion.getLightButtonItems();

            for (String[] item : lightButtonItems) {
               // In each row, index 0 is the label shown and index 2 is the class name that
               // chooses the pref and the flag. Index 1 is not read here.
               String label = item[0];
               String itemClass = item[2];
               LightCheckBox checkBox = new LightCheckBox(this);
               checkBox.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.getPx(55.0F)));
               checkBox.setDrawDivider(false);
               checkBox.setShadowPath("drawables/shadow_button_check.png");
               checkBox.setText(CollectionsKt.arrayListOf(new String[]{label}));
               checkBox.setTextMrgLeft(this.getPx(16.0F));
               checkBox.setTextSize(0.24F);
               checkBox.setMyId(myId);
               // Binds the checkbox to the indexed pref that lightPref picks for this class;
               // setMyId above supplies the index.
               checkBox.setMemMB(lightPref(this, itemClass));
               // On a click, this listener only raises the flag array that belongs to the row's
               // class.
               checkBox.setClickListener(() -> raiseLightFlags(itemClass));
               View divider = new View(this);
               // A 0.5 dp line with 32 dp margins on both sides.
               ViewGroup.MarginLayoutParams dividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.getPx(0.5F));
               dividerParams.setMargins(this.getPx(32.0F), 0, this.getPx(32.0F), 0);
               divider.setLayoutParams(dividerParams);
               divider.setBackgroundResource(R.color.divider);
               this.lightCheckBoxArray.add(checkBox);
               this.getB().lightsOptions.lightsHideable.addView(checkBox);
               this.getB().lightsOptions.lightsHideable.addView(divider);
            }

            return;
         }
      }

      this.getB().lightsOptions.lightsHideable.setVisibility(View.GONE);
   }

   /**
    * "LightsStars" maps to the stars flags, matching the night-sky pref in lightPref. An unknown
    * name leaves every flag unchanged.
    */
   private static final void raiseLightFlags(String itemClass) {
      switch (itemClass) {
      case "LightsWindows":
         Arrays.fill(AppState.Companion.getWindowsFlags(), true);
         break;
      case "LightsStars":
         Arrays.fill(AppState.Companion.getStarsFlags(), true);
         break;
      case "LightsFireworks":
         Arrays.fill(AppState.Companion.getFireworksFlags(), true);
         break;
      case "LightsBack":
         Arrays.fill(AppState.Companion.getBackFlags(), true);
         break;
      case "LightsRoof":
         Arrays.fill(AppState.Companion.getRoofFlags(), true);
         break;
      case "LightsTree":
         Arrays.fill(AppState.Companion.getTreeFlags(), true);
         break;
      default:
         break;
      }

   }

   /**
    * Unknown class names fall back to the back-lights pref, while raiseLightFlags does nothing for
    * them.
    */
   private static final WallpaperSettings.IndexedBooleanPref lightPref(Settings settings, String itemClass) {
      switch (itemClass) {
      case "LightsWindows":
         return settings.p.getLightsWindowsPref();
      case "LightsStars":
         return settings.p.getLightsNightSkyPref();
      case "LightsFireworks":
         return settings.p.getLightsFireworksPref();
      case "LightsBack":
         return settings.p.getLightsBackPref();
      case "LightsRoof":
         return settings.p.getLightsRoofPref();
      case "LightsTree":
         return settings.p.getLightsTreePref();
      default:
         break;
      }

      return settings.p.getLightsBackPref();
   }

   /**
    * Overload for any View: clicks go through ClickHandler and are not gated by clickLocked.
    */
   private final void onButtonClick(View buttonView, Function0 action) {
      buttonView.setOnClickListener(new ClickHandler(action));
   }

   /**
    * Each of the four snow bars gets the item id, a range, a pref and a release listener that
    * raises every refresh flag.
    */
   private final void snowButtons(boolean myWall, int myId) {
      SpaceBarView opacityBar = this.getB().snowOptions.opacityBar;
      opacityBar.setMyId(myId);
      // The bar spans what it stands for, the range of the single-value pref of the same name.
      opacityBar.scaleToRange(new float[]{this.p.getOpacityMyWallPref().getMinValue(), this.p.getOpacityMyWallPref().getMaxValue()});
      // The custom wallpaper binds the single-value pref; other items bind the indexed pref, which
      // is used with the id set above.
      if (myWall) {
         opacityBar.setQF(this.p.getOpacityMyWallPref());
      } else {
         opacityBar.setQMF(this.p.getOpacityPref());
      }

      // Any release of the bar marks every refresh flag, whether or not the value changed.
      opacityBar.setReleaseListener(() -> Arrays.fill(AppState.Companion.getRefreshFlags(), true));
      SpaceBarView velocityBar = this.getB().snowOptions.velocityBar;
      velocityBar.setMyId(myId);
      velocityBar.scaleToRange(new float[]{this.p.getMyWallVelocityPref().getMinValue(), this.p.getMyWallVelocityPref().getMaxValue()});
      if (myWall) {
         velocityBar.setQF(this.p.getMyWallVelocityPref());
      } else {
         velocityBar.setQMF(this.p.getVelocityPref());
      }

      velocityBar.setReleaseListener(() -> Arrays.fill(AppState.Companion.getRefreshFlags(), true));
      SpaceBarView sizeBar = this.getB().snowOptions.sizeBar;
      sizeBar.setMyId(myId);
      sizeBar.scaleToRange(new float[]{this.p.getMyWallSizePref().getMinValue(), this.p.getMyWallSizePref().getMaxValue()});
      if (myWall) {
         sizeBar.setQF(this.p.getMyWallSizePref());
      } else {
         sizeBar.setQMF(this.p.getSizePref());
      }

      sizeBar.setReleaseListener(() -> Arrays.fill(AppState.Companion.getRefreshFlags(), true));
      SpaceBarView intensityBar = this.getB().snowOptions.intensityBar;
      intensityBar.setMyId(myId);
      intensityBar.scaleToRange(new float[]{this.p.getIntensityMyWallPref().getMinValue(), this.p.getIntensityMyWallPref().getMaxValue()});
      if (myWall) {
         intensityBar.setQF(this.p.getIntensityMyWallPref());
      } else {
         intensityBar.setQMF(this.p.getIntensityPref());
      }

      intensityBar.setReleaseListener(() -> Arrays.fill(AppState.Companion.getRefreshFlags(), true));
      // Direction buttons are wired last, after the bars.
      this.snowDirectionButtons(myWall, myId);
   }

   private final void snowDirectionButtons(boolean myWall, int myId) {
      SnowDirectionDialogBinding snowDirection = this.getB().snowOptions.snowDirection;
      // Buttons run left to right, so each index matches a stored direction value from 0 to 4.
      ImageButtonView[] buttons = new ImageButtonView[]{snowDirection.leftDirection, snowDirection.softLeftDirection, snowDirection.centerDirection, snowDirection.softRightDirection, snowDirection.rightDirection};
      // Exit is INVISIBLE, so it still takes up its space.
      snowDirection.text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
      snowDirection.exit.setVisibility(View.INVISIBLE);
      // The stored direction's button is dark and the others are plain. Each button gets a select
      // action bound to its own index.
      if (myWall) {
         for (int i = 0; i < 5; ++i) {
            if (i == this.p.getSnowDirMyWallPref().get()) {
               buttons[i].setColorRes(R.color.darkButtons);
            } else {
               buttons[i].setColorRes(R.color.dialogsText);
            }

            this.onButtonClick(buttons[i], new MyWallDirectionSelectAction(buttons, this, i));
         }
      } else {
         for (int i = 0; i < 5; ++i) {
            if (i == this.p.getSnowDirPref().get(myId)) {
               buttons[i].setColorRes(R.color.darkButtons);
            } else {
               buttons[i].setColorRes(R.color.dialogsText);
            }

            // Normal items also pass the item id, so the action reads and writes that item's
            // indexed direction.
            Function0 selectDirectionLevel = new ItemDirectionSelectAction(buttons, this, myId, i);
            this.onButtonClick(buttons[i], selectDirectionLevel);
         }

      }
   }

   private final void soundButtons(int myId) {
      // Radio order is off first, then melodies one to five, so a radio's index equals the melody
      // value it stores.
      soundButtons(new RadioCheckBoxView[]{this.getB().soundOptions.radioOff, this.getB().soundOptions.radio1, this.getB().soundOptions.radio2, this.getB().soundOptions.radio3, this.getB().soundOptions.radio4, this.getB().soundOptions.radio5}, this.p, myId);
   }

   /** Binds sound-off and the five melodies to the item's stored choice; the preview's sound popup binds its radios here too. */
   public static void soundButtons(RadioCheckBoxView[] buttons, WallpaperSettings p, int myId) {
      // The loop expects exactly six radios, with index 0 meaning sound off.
      for (int i = 0; i < 6; ++i) {
         buttons[i].setMID(myId);
         buttons[i].setMyRadioButtonNr(i);
         buttons[i].setMemMI(p.getMelodyPref());
         // While sound is off, only radio 0 is checked. Otherwise the checked state is left unset
         // here.
         if (!p.getSoundPref().get()) {
            buttons[i].setChecked(i == 0);
         }
      }

      for (int i = 0; i < 6; ++i) {
         int index = i;
         // The index copy gives the listener an effectively final value to capture.
         buttons[i].setClickListener(() -> {
            // Clicks are ignored while any radio is still running its own click.
            if (noneRunning(buttons)) {
               // Clicking the stored melody while sound is on changes nothing, and neither does
               // clicking off when 0 is already stored. If sound is off with melody 3 stored,
               // clicking 3 passes through and turns sound back on.
               if (p.getMelodyPref().get(myId) == index) {
                  if (p.getSoundPref().get() || index == 0) {
                     return;
                  }
               }

               // set takes the value first and the item id second.
               p.getMelodyPref().set(index, myId);
               // Index 0 turns sound off, and any melody turns it on.
               p.getSoundPref().set(index != 0);

               // Every radio reapplies its checked state, so the previously chosen radio unchecks.
               for (RadioCheckBoxView button : buttons) {
                  button.applyCheckedState();
               }

               // Tells the rest of the app, through AppState, that the sound choice changed.
               AppState.Companion.setSoundChanged(true);
            }
         });
      }

   }

   // True while none of the buttons is still running its click
   private static final boolean noneRunning(RadioCheckBoxView[] buttons) {
      // One busy radio is enough to block the whole group.
      for (RadioCheckBoxView button : buttons) {
         if (button.getOnRun()) {
            return false;
         }
      }

      return true;
   }

   private final void toolBarButtons() {
      // The toolbar's listener closes this screen.
      this.getB().settingsToolbar.setListener(() -> this.finish());
   }

   @Override
   public Resources.Theme getTheme() {
      Resources.Theme theme = super.getTheme();
      // Below Android 9 the action-bar style is layered over the theme. Passing true lets it
      // override attributes that are already set.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
         theme.applyStyle(R.style.AppTheme_WithActionBar, true);
      }

      return theme;
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      boolean myWall = true;
      // Marked before super.onCreate and cleared in onDestroy.
      AppState.Companion.setSettingsOpen(true);
      super.onCreate(savedInstanceState);
      // p must be set before the wiring below, because every method there reads prefs through it.
      this.p = WallpaperSettings.Companion.get(this.getApplicationContext());
      // The first getB() call here inflates the layout.
      this.setContentView(this.getB().getRoot());
      this.getB().snowOptions.snowDirection.getRoot().setBackground(null);
      int myId = AppState.Companion.getItemId();
      // Ids below 10000 are normal items with indexed prefs. For example, 10003 stays myWall while
      // 42 does not.
      if (myId < 10000) {
         myWall = false;
      }

      // All of these run after p and the content view exist, so they can read prefs and find
      // views.
      this.bigButtonAnimations(myWall);
      this.lightButtons(myWall, myId);
      this.snowButtons(myWall, myId);
      this.soundButtons(myId);
      this.toolBarButtons();
      ImageButtonView resetSettings = this.getB().resetSettings;
      // The ImageButtonView overload is used here, so the reset is gated by clickLocked.
      Function0 applyStandardSettings = new ResetSettingsAction(myWall, this, myId);
      this.onButtonClick(resetSettings, applyStandardSettings);
   }

   @Override
   protected void onDestroy() {
      AppState.Companion.setSettingsOpen(false);
      super.onDestroy();
   }

   /**
    * onStart takes the lock and starts the button's click. onEnd runs the action and then frees
    * the lock.
    */
   private final void onButtonClick(final ImageButtonView button, final Function0 action) {
      button.setClickListener(new ImageButtonView.ClickListener() {
         @Override
         public void onStart() {
            // While another button holds the lock, this button's click is not started.
            if (!Settings.this.clickLocked) {
               Settings.this.clickLocked = true;
               button.startClick();
            }

         }

         @Override
         public void onEnd() {
            action.invoke();
            // The lock is released only after the action has returned.
            Settings.this.clickLocked = false;
         }
      });
   }
}
