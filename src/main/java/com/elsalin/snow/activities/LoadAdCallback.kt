/*
 * Callback that sends Begin's startup loop on to the ad load.
 */
package com.elsalin.snow.activities

internal class LoadAdCallback(val begin : Begin) : () -> Unit
{
    fun moveToLoadAd() { begin.mState = begin.stLoadAdOnMainScreen }

    override fun invoke() = moveToLoadAd()

}
