/*
 * Listener for the collapse rotation. When the rotation ends, it releases the shared animation
 * lock. It also strips the background from whichever header binding the shared reference holds at
 * that moment.
 */
package com.elsalin.snow.activities;

import android.view.animation.Animation;

import androidx.viewbinding.ViewBinding;

import kotlin.jvm.internal.Ref;

public final class AnimationEndRestore implements Animation.AnimationListener {
   final Ref.BooleanRef animationFlag;
   final Ref.ObjectRef<ViewBinding> expandHeader;

   @Override
   public void onAnimationStart(Animation animation) {
   }

   @Override
   public void onAnimationEnd(Animation animation) {
      this.animationFlag.element = false;
      // Colour 0 is fully transparent. This removes the rounded background that SectionToggle gave
      // the section when it opened.
      this.expandHeader.element.getRoot().setBackgroundColor(0);
   }

   @Override
   public void onAnimationRepeat(Animation animation) {
   }

   AnimationEndRestore(Ref.BooleanRef animationFlag, Ref.ObjectRef<ViewBinding> expandHeader) {
      this.animationFlag = animationFlag;
      this.expandHeader = expandHeader;
   }
}
