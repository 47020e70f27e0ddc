/*
 * Adapts a no-argument function to a SingleClickListener. The function runs whenever onSingleClick
 * is called.
 */
package com.elsalin.snow.activities;

import android.view.View;

import kotlin.jvm.functions.Function0;

import utils.SingleClickListener;

public final class ClickHandler extends SingleClickListener {
   final Function0 action;

   @Override
   public void onSingleClick(View v) {
      this.action.invoke();
   }

   ClickHandler(Function0 action) {
      this.action = action;
   }
}
