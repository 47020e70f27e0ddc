/*
 * Runs onInit once, on the first layout pass in which the view is shown, then unregisters itself.
 */
package com.elsalin.snow.activities

import android.view.View
import android.view.ViewTreeObserver

internal class GlobalLayoutListener(private val view : View, private val onInit: () -> Unit) :
	ViewTreeObserver.OnGlobalLayoutListener
{
	override fun onGlobalLayout()
	{
		if (view.isShown)
		{
			view.viewTreeObserver.removeOnGlobalLayoutListener(this)
			onInit()
		}
	}
}
