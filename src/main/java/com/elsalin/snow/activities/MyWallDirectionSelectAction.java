/*
 * Click action for one snow-direction button of the custom wallpaper, whose direction is a single
 * value. It un-highlights the stored direction's button, stores this button's index, highlights it
 * and sets all refresh flags.
 */
package com.elsalin.snow.activities;

import com.elsalin.snow.R;

import app.screens.AppState;

import java.util.Arrays;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import valsaVio.customs.ImageButtonView;

final class MyWallDirectionSelectAction extends Lambda implements Function0 {
   final ImageButtonView[] buttons;
   final Settings settings;
   final int index;

   @Override
   public Object invoke() {
      this.select();
      return Unit.INSTANCE;
   }

   public final void select() {
      // This reads the old direction before it is overwritten, so the correct button returns to
      // the plain text colour.
      this.buttons[this.settings.p.getSnowDirMyWallPref().get()].setColorRes(R.color.dialogsText);
      this.settings.p.getSnowDirMyWallPref().set(this.index);
      this.buttons[this.index].setColorRes(R.color.darkButtons);
      Arrays.fill(AppState.Companion.getRefreshFlags(), true);
   }

   MyWallDirectionSelectAction(ImageButtonView[] buttons, Settings settings, int index) {
      super(0);
      this.buttons = buttons;
      this.settings = settings;
      this.index = index;
   }
}
