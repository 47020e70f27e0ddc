/*
 * Click action for one snow-direction button of a normal wallpaper item. It moves the dark
 * highlight from the stored direction's button to this one, stores the new direction for the item
 * and raises every refresh flag.
 */
package com.elsalin.snow.activities;

import com.elsalin.snow.R;

import app.screens.AppState;

import java.util.Arrays;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import valsaVio.customs.ImageButtonView;

final class ItemDirectionSelectAction extends Lambda implements Function0 {
   final ImageButtonView[] buttons;
   final Settings settings;
   final int itemId;
   final int index;

   @Override
   public Object invoke() {
      this.select();
      return Unit.INSTANCE;
   }

   public final void select() {
      // This must run before the set below, while the pref still holds the old direction whose
      // button loses its highlight.
      this.buttons[this.settings.p.getSnowDirPref().get(this.itemId)].setColorRes(R.color.dialogsText);
      // The indexed pref takes the value first and the item id second, the reverse of get(itemId).
      this.settings.p.getSnowDirPref().set(this.index, this.itemId);
      this.buttons[this.index].setColorRes(R.color.darkButtons);
      Arrays.fill(AppState.Companion.getRefreshFlags(), true);
   }

   ItemDirectionSelectAction(ImageButtonView[] buttons, Settings settings, int itemId, int index) {
      super(0);
      this.buttons = buttons;
      this.settings = settings;
      this.itemId = itemId;
      this.index = index;
   }
}
