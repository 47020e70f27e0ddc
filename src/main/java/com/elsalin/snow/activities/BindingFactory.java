/*
 * Lazy initializer for the settings screen's view binding. On its first invocation, it inflates
 * the settings layout with the activity's own layout inflater and returns the binding.
 */
package com.elsalin.snow.activities;

import android.app.Activity;
import android.view.LayoutInflater;

import androidx.viewbinding.ViewBinding;

import ui.binding.SettingsScreenBinding;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class BindingFactory extends Lambda implements Function0 {
   final Activity activity;

   @Override
   public final ViewBinding invoke() {
      LayoutInflater layoutInflater = this.activity.getLayoutInflater();
      return SettingsScreenBinding.inflate(layoutInflater);
   }

   public BindingFactory(Activity activity) {
      // Kotlin lambda arity: the function takes no arguments.
      super(0);
      this.activity = activity;
   }
}
