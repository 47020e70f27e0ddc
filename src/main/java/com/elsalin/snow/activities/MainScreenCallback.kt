/*
 * Ends the ad wait early, but only while Begin is still in stWaitForAd.
 */
package com.elsalin.snow.activities

internal class MainScreenCallback( val begin : Begin ) : () -> Unit
{
    fun moveToMainScreen() { if (begin.mState == begin.stWaitForAd) begin.mState = begin.stShowMainScreen }

    override fun invoke() = moveToMainScreen()
}
