/*
 * Accordion behaviour for the settings sections. toggle() opens the clicked section and closes any
 * other open one, or closes the clicked section if it was open, animating the header arrows and
 * recolouring the header labels. All instances made for one screen share the lock flag, the
 * expandHeader reference and both rotation animations. Because of that, a click is ignored while
 * an arrow is still turning. The listeners on those animations release the lock and clear the
 * background of the header that expandHeader points to.
 */
package com.elsalin.snow.activities;

import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.elsalin.snow.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

final class SectionToggle extends Lambda implements Function0 {
   final Ref.BooleanRef animationFlag;
   final AppCompatTextView[] views;
   final int index;
   final LinearLayout[] layouts;
   final Ref.ObjectRef<ViewBinding> expandHeader;
   final ViewBinding[] bindings;
   final AppCompatImageView[] arrows;
   final RotateAnimation collapseAnimation;
   final int activeColor;
   final int passiveColor;
   final RotateAnimation expandAnimation;

   public final void toggle() {
      // The flag is set here and cleared only by the animation listeners, so a click during the
      // 200 ms rotation does nothing.
      if (!this.animationFlag.element) {
         this.animationFlag.element = true;

         // Close every other open section
         for (int i = 0; i < this.views.length; ++i) {
            if (i != this.index) {
               if (this.layouts[i].getVisibility() == View.VISIBLE) {
                  this.layouts[i].setVisibility(View.GONE);
                  // expandHeader records the section being closed, so the collapse listener clears
                  // that section's rounded background when the arrow stops.
                  this.expandHeader.element = this.bindings[i];
                  this.arrows[i].startAnimation(this.collapseAnimation);
               }
            }
         }

         int visibility = this.layouts[this.index].getVisibility();
         // A hidden section expands and dims the other labels. A
         // visible one collapses and restores the other labels to the active colour.
         if (visibility != View.VISIBLE) {
            // Opening: the clicked label becomes active and every other label turns passive.
            if (visibility == View.GONE) {
               for (int i = 0; i < this.views.length; ++i) {
                  if (i != this.index) {
                     this.views[i].setTextColor(this.passiveColor);
                  } else {
                     this.views[i].setTextColor(this.activeColor);
                  }
               }

               this.layouts[this.index].setVisibility(View.VISIBLE);
               // This gives the opened section rounded corners. AnimationEndRestore later sets the
               // background back to transparent.
               this.bindings[this.index].getRoot().setBackgroundResource(R.drawable.round_corners_scrollbar);
               this.arrows[this.index].startAnimation(this.expandAnimation);
            }
         } else {
            // Closing: the other labels return to the active colour. The clicked label keeps its
            // colour, which opening had already set to active.
            for (int i = 0; i < this.views.length; ++i) {
               if (i != this.index) {
                  this.views[i].setTextColor(this.activeColor);
               }
            }

            this.layouts[this.index].setVisibility(View.GONE);
            // This overwrites any earlier value, so the collapse listener clears this section's
            // background.
            this.expandHeader.element = this.bindings[this.index];
            this.arrows[this.index].startAnimation(this.collapseAnimation);
         }

      }
   }

   @Override
   public Object invoke() {
      this.toggle();
      return Unit.INSTANCE;
   }

   SectionToggle(Ref.BooleanRef animationFlag, AppCompatTextView[] views, int index, LinearLayout[] layouts, Ref.ObjectRef<ViewBinding> expandHeader, ViewBinding[] bindings, AppCompatImageView[] arrows, RotateAnimation collapseAnimation, int activeColor, int passiveColor, RotateAnimation expandAnimation) {
      super(0);
      this.animationFlag = animationFlag;
      this.views = views;
      this.index = index;
      this.layouts = layouts;
      this.expandHeader = expandHeader;
      this.bindings = bindings;
      this.arrows = arrows;
      this.collapseAnimation = collapseAnimation;
      this.activeColor = activeColor;
      this.passiveColor = passiveColor;
      this.expandAnimation = expandAnimation;
   }
}
