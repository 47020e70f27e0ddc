/*
 * Lets the consent check switch Begin's startup loop to the consent screen.
 */
package com.elsalin.snow.activities

internal class ConsentScreenCallback( val begin : Begin ) : () -> Unit
{
    fun moveToConsentScreen() { begin.mState = begin.stShowConsentScreen }

    override fun invoke() = moveToConsentScreen()
}
