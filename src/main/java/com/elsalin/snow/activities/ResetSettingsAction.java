/*
 * Reset action of the settings screen. apply() first puts the stored values back to their defaults
 * through resetValues, then makes the on-screen controls match: each snow bar is asked to update,
 * every light checkbox refreshes and the five direction buttons are recoloured. resetValues
 * snapshots the current values, resets them and compares old with new. The comparison decides
 * whether each shared AppState flag array is filled with true or with false, and snowChanged and
 * myWallSnowChanged do the snow part of that comparison.
 */
package com.elsalin.snow.activities;

import com.elsalin.snow.R;

import app.screens.AppState;
import app.screens.WallpaperSettings;

import java.util.Arrays;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import valsaVio.customs.ImageButtonView;

import views.LightCheckBox;

public final class ResetSettingsAction extends Lambda implements Function0 {
   final boolean isMyWall;
   final Settings settings;
   final int itemId;

   // True unless all given snow values equal the item's current ones
   private static final boolean snowChanged(float size, WallpaperSettings p, int myId, int snowDir, float velocity, float opacity, float intensity) {
      // Values are compared with exact equality, one at a time. For example, if size stays 1.0 but
      // opacity goes from 0.5 to 0.8, the fourth test fails and the result is true.
      if (size == p.getSizePref().get(myId)) {
         if (snowDir == p.getSnowDirPref().get(myId)) {
            if (velocity == p.getVelocityPref().get(myId)) {
               if (p.getOpacityPref().get(myId) == opacity) {
                  if (p.getIntensityPref().get(myId) == intensity) {
                     return false;
                  }
               }
            }
         }
      }

      return true;
   }

   // True unless all given values equal the current custom wallpaper ones
   private static final boolean myWallSnowChanged(float size, WallpaperSettings p, int snowDir, float velocity, float opacity, float intensity) {
      // This is the same chain over the custom wallpaper's single-value prefs, so it takes no item
      // id.
      if (size == p.getMyWallSizePref().get()) {
         if (snowDir == p.getSnowDirMyWallPref().get()) {
            if (velocity == p.getMyWallVelocityPref().get()) {
               if (p.getOpacityMyWallPref().get() == opacity) {
                  if (p.getIntensityMyWallPref().get() == intensity) {
                     return false;
                  }
               }
            }
         }
      }

      return true;
   }

   @Override
   public Object invoke() {
      this.apply();
      return Unit.INSTANCE;
   }

   public final void apply() {
      // Stored values change first, so the widget refreshes below show the reset values.
      resetValues(this.settings.p, this.isMyWall, this.itemId);

      // Each bar was bound to its pref in Settings.snowButtons. requestUpdate asks it to show the
      // value just reset.
      this.settings.getB().snowOptions.sizeBar.requestUpdate();
      this.settings.getB().snowOptions.velocityBar.requestUpdate();
      this.settings.getB().snowOptions.opacityBar.requestUpdate();
      this.settings.getB().snowOptions.intensityBar.requestUpdate();

      // lightButtons only fills this list for normal items, so for the custom wallpaper the loop
      // does nothing.
      for (LightCheckBox checkBox : this.settings.lightCheckBoxArray) {
         checkBox.refresh();
      }

      // Buttons are in the same order as in snowDirectionButtons, so an array index equals a
      // stored direction value from 0 to 4.
      ImageButtonView[] buttons = new ImageButtonView[]{this.settings.getB().snowOptions.snowDirection.leftDirection, this.settings.getB().snowOptions.snowDirection.softLeftDirection, this.settings.getB().snowOptions.snowDirection.centerDirection, this.settings.getB().snowOptions.snowDirection.softRightDirection, this.settings.getB().snowOptions.snowDirection.rightDirection};
      // Only the button whose index matches the reset direction gets the dark colour. All the
      // others get the plain text colour.
      if (this.isMyWall) {
         for (int i = 0; i < 5; ++i) {
            if (i == this.settings.p.getSnowDirMyWallPref().get()) {
               buttons[i].setColorRes(R.color.darkButtons);
            } else {
               buttons[i].setColorRes(R.color.dialogsText);
            }
         }
      } else {
         for (int i = 0; i < 5; ++i) {
            if (i == this.settings.p.getSnowDirPref().get(this.itemId)) {
               buttons[i].setColorRes(R.color.darkButtons);
            } else {
               buttons[i].setColorRes(R.color.dialogsText);
            }
         }
      }

   }

   /**
    * Puts the item's snow and light values (the photo wallpapers' snow values for myWall) back to
    * the wallpaper's defaults and raises the flags of those that changed. Settings' reset button
    * and the preview's reset button run it.
    */
   public static void resetValues(WallpaperSettings p, boolean isMyWall, int itemId) {
      // Normal item: every pref is indexed by itemId. The before-values must be read first,
      // because after the resets only the defaults remain to compare against.
      if (!isMyWall) {
         boolean lightsWindowsBefore = p.getLightsWindowsPref().get(itemId);
         boolean lightsRoofBefore = p.getLightsRoofPref().get(itemId);
         boolean lightsTreeBefore = p.getLightsTreePref().get(itemId);
         boolean lightsBackBefore = p.getLightsBackPref().get(itemId);
         boolean lightsStarsBefore = p.getLightsNightSkyPref().get(itemId);
         boolean lightsFireworksBefore = p.getLightsFireworksPref().get(itemId);
         float sizeBefore = p.getSizePref().get(itemId);
         int snowDirBefore = p.getSnowDirPref().get(itemId);
         float velocityBefore = p.getVelocityPref().get(itemId);
         float opacityBefore = p.getOpacityPref().get(itemId);
         float intensityBefore = p.getIntensityPref().get(itemId);
         p.getLightsWindowsPref().resetToDefault(itemId);
         p.getLightsRoofPref().resetToDefault(itemId);
         p.getLightsTreePref().resetToDefault(itemId);
         p.getLightsBackPref().resetToDefault(itemId);
         p.getLightsNightSkyPref().resetToDefault(itemId);
         p.getLightsFireworksPref().resetToDefault(itemId);
         p.getOpacityPref().resetToDefault(itemId);
         p.getSnowDirPref().resetToDefault(itemId);
         p.getVelocityPref().resetToDefault(itemId);
         p.getIntensityPref().resetToDefault(itemId);
         p.getSizePref().resetToDefault(itemId);
         // Each flag array is filled wholesale with one boolean, so an unchanged value overwrites
         // any flags still set. For example, if tree lights were toggled on and back off before
         // the reset, before equals after and treeFlags become all false.
         Arrays.fill(AppState.Companion.getRefreshFlags(), snowChanged(sizeBefore, p, itemId, snowDirBefore, velocityBefore, opacityBefore, intensityBefore));
         // There is one array per light kind. A kind is marked true only if its value differs
         // before and after the reset.
         Arrays.fill(AppState.Companion.getTreeFlags(), lightsTreeBefore != p.getLightsTreePref().get(itemId));
         Arrays.fill(AppState.Companion.getRoofFlags(), lightsRoofBefore != p.getLightsRoofPref().get(itemId));
         Arrays.fill(AppState.Companion.getWindowsFlags(), lightsWindowsBefore != p.getLightsWindowsPref().get(itemId));
         Arrays.fill(AppState.Companion.getBackFlags(), lightsBackBefore != p.getLightsBackPref().get(itemId));
         Arrays.fill(AppState.Companion.getFireworksFlags(), lightsFireworksBefore != p.getLightsFireworksPref().get(itemId));
         Arrays.fill(AppState.Companion.getStarsFlags(), lightsStarsBefore != p.getLightsNightSkyPref().get(itemId));
      } else {
         float sizeBefore = p.getMyWallSizePref().get();
         int snowDirBefore = p.getSnowDirMyWallPref().get();
         float velocityBefore = p.getMyWallVelocityPref().get();
         float opacityBefore = p.getOpacityMyWallPref().get();
         float intensityBefore = p.getIntensityMyWallPref().get();
         p.getMyWallSizePref().resetToDefault();
         p.getSnowDirMyWallPref().resetToDefault();
         p.getMyWallVelocityPref().resetToDefault();
         p.getOpacityMyWallPref().resetToDefault();
         p.getIntensityMyWallPref().resetToDefault();
         Arrays.fill(AppState.Companion.getRefreshFlags(), myWallSnowChanged(sizeBefore, p, snowDirBefore, velocityBefore, opacityBefore, intensityBefore));
      }
   }

   /**
    * isMyWall chooses which prefs are reset and which direction is highlighted. When it is true,
    * itemId is not used by apply or resetValues.
    */
   ResetSettingsAction(boolean isMyWall, Settings settings, int itemId) {
      super(0);
      this.isMyWall = isMyWall;
      this.settings = settings;
      this.itemId = itemId;
   }
}
