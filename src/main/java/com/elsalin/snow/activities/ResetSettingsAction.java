package com.elsalin.snow.activities;

import com.elsalin.snow.R;

import app.screens.AppState;

import java.util.Arrays;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import valsaVio.customs.ImageButtonView;

import views.LightCheckBox;

/**
 * Resets the current item's settings to defaults, then raises only the flags of groups whose
 * values changed, then re-syncs the bars, check boxes and direction buttons.
 */
final class ResetSettingsAction extends Lambda implements Function0 {
   final boolean isMyWall;
   final Settings settings;
   final int itemId;

   // True unless all given snow values equal the item's current ones
   private static final boolean snowChanged(float size, Settings settings, int myId, int snowDir, float velocity, float opacity, float intensity) {
      if (size == settings.p.getOpacityPref().get(myId)) {
         if (snowDir == settings.p.getSnowDirPref().get(myId)) {
            if (velocity == settings.p.getVelocityPref().get(myId)) {
               if (settings.p.getIntensityPref().get(myId) == opacity) {
                  if (settings.p.getSizePref().get(myId) == intensity) {
                     return false;
                  }
               }
            }
         }
      }

      return true;
   }

   // True unless all given values equal the current custom wallpaper ones
   private static final boolean lightsChanged(float size, Settings settings, int snowDir, float velocity, float opacity, float intensity) {
      if (size == settings.p.getMyWallSizePref().get()) {
         if (snowDir == settings.p.getSnowDirMyWallPref().get()) {
            if (velocity == settings.p.getMyWallVelocityPref().get()) {
               if (settings.p.getOpacityMyWallPref().get() == opacity) {
                  if (settings.p.getIntensityMyWallPref().get() == intensity) {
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

   /**
    * Values are read before reset so each flag says whether the reset changed anything. For
    * example, size 0.5 reset to a default of 0.5 leaves the refresh flags false.
    */
   public final void apply() {
      if (!this.isMyWall) {
         boolean lightsWindowsBefore = this.settings.p.getLightsWindowsPref().get(this.itemId);
         boolean lightsRoofBefore = this.settings.p.getLightsRoofPref().get(this.itemId);
         boolean lightsTreeBefore = this.settings.p.getLightsTreePref().get(this.itemId);
         boolean lightsBackBefore = this.settings.p.getLightsBackPref().get(this.itemId);
         boolean lightsStarsBefore = this.settings.p.getLightsNightSkyPref().get(this.itemId);
         boolean lightsFireworksBefore = this.settings.p.getLightsFireworksPref().get(this.itemId);
         float sizeBefore = this.settings.p.getOpacityPref().get(this.itemId);
         int snowDirBefore = this.settings.p.getSnowDirPref().get(this.itemId);
         float velocityBefore = this.settings.p.getVelocityPref().get(this.itemId);
         float opacityBefore = this.settings.p.getIntensityPref().get(this.itemId);
         float intensityBefore = this.settings.p.getSizePref().get(this.itemId);
         this.settings.p.getLightsWindowsPref().resetToDefault(this.itemId);
         this.settings.p.getLightsRoofPref().resetToDefault(this.itemId);
         this.settings.p.getLightsTreePref().resetToDefault(this.itemId);
         this.settings.p.getLightsBackPref().resetToDefault(this.itemId);
         this.settings.p.getLightsNightSkyPref().resetToDefault(this.itemId);
         this.settings.p.getLightsFireworksPref().resetToDefault(this.itemId);
         this.settings.p.getOpacityPref().resetToDefault(this.itemId);
         this.settings.p.getSnowDirPref().resetToDefault(this.itemId);
         this.settings.p.getVelocityPref().resetToDefault(this.itemId);
         this.settings.p.getIntensityPref().resetToDefault(this.itemId);
         this.settings.p.getSizePref().resetToDefault(this.itemId);
         // One refresh decision covers all snow values. Each light group gets its own flag from
         // its before/after comparison.
         Arrays.fill(AppState.Companion.getRefreshFlags(), snowChanged(sizeBefore, this.settings, this.itemId, snowDirBefore, velocityBefore, opacityBefore, intensityBefore));
         Arrays.fill(AppState.Companion.getTreeFlags(), lightsTreeBefore != this.settings.p.getLightsTreePref().get(this.itemId));
         Arrays.fill(AppState.Companion.getRoofFlags(), lightsRoofBefore != this.settings.p.getLightsRoofPref().get(this.itemId));
         Arrays.fill(AppState.Companion.getWindowsFlags(), lightsWindowsBefore != this.settings.p.getLightsWindowsPref().get(this.itemId));
         Arrays.fill(AppState.Companion.getBackFlags(), lightsBackBefore != this.settings.p.getLightsBackPref().get(this.itemId));
         Arrays.fill(AppState.Companion.getFireworksFlags(), lightsFireworksBefore != this.settings.p.getLightsFireworksPref().get(this.itemId));
         Arrays.fill(AppState.Companion.getStarsFlags(), lightsStarsBefore != this.settings.p.getLightsNightSkyPref().get(this.itemId));
      } else {
         float sizeBefore = this.settings.p.getMyWallSizePref().get();
         int snowDirBefore = this.settings.p.getSnowDirMyWallPref().get();
         float velocityBefore = this.settings.p.getMyWallVelocityPref().get();
         float opacityBefore = this.settings.p.getOpacityMyWallPref().get();
         float intensityBefore = this.settings.p.getIntensityMyWallPref().get();
         this.settings.p.getMyWallSizePref().resetToDefault();
         this.settings.p.getSnowDirMyWallPref().resetToDefault();
         this.settings.p.getMyWallVelocityPref().resetToDefault();
         this.settings.p.getOpacityMyWallPref().resetToDefault();
         this.settings.p.getIntensityMyWallPref().resetToDefault();
         Arrays.fill(AppState.Companion.getRefreshFlags(), lightsChanged(sizeBefore, this.settings, snowDirBefore, velocityBefore, opacityBefore, intensityBefore));
      }

      // Bars re-read their bound prefs, which now hold the defaults.
      this.settings.getB().snowOptions.sizeBar.requestUpdate();
      this.settings.getB().snowOptions.velocityBar.requestUpdate();
      this.settings.getB().snowOptions.opacityBar.requestUpdate();
      this.settings.getB().snowOptions.intensityBar.requestUpdate();

      // Empty for myWall, since lightButtons adds no boxes there.
      for (LightCheckBox checkBox : this.settings.lightCheckBoxArray) {
         checkBox.refresh();
      }

      // Same order as in snowDirectionButtons, so index i is the same direction in both.
      ImageButtonView[] buttons = new ImageButtonView[]{this.settings.getB().snowOptions.snowDirection.leftDirection, this.settings.getB().snowOptions.snowDirection.softLeftDirection, this.settings.getB().snowOptions.snowDirection.centerDirection, this.settings.getB().snowOptions.snowDirection.softRightDirection, this.settings.getB().snowOptions.snowDirection.rightDirection};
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

   ResetSettingsAction(boolean isMyWall, Settings settings, int itemId) {
      super(0);
      this.isMyWall = isMyWall;
      this.settings = settings;
      this.itemId = itemId;
   }
}
