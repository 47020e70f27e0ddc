/*
 * Listener for the expand rotation. It only clears the shared animation flag when the rotation
 * ends, so the next section toggle is accepted again.
 */
package com.elsalin.snow.activities;

import android.view.animation.Animation;

import kotlin.jvm.internal.Ref;

public final class AnimationLockReleaser implements Animation.AnimationListener {
   final Ref.BooleanRef animationFlag;

   @Override
   public void onAnimationStart(Animation animation) {
   }

   @Override
   public void onAnimationEnd(Animation animation) {
      this.animationFlag.element = false;
   }

   @Override
   public void onAnimationRepeat(Animation animation) {
   }

   AnimationLockReleaser(Ref.BooleanRef animationFlag) {
      this.animationFlag = animationFlag;
   }
}
