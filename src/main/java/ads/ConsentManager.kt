package ads

import android.app.Activity
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform

/** Asks for the user's consent to ads through Google's consent SDK, as the launcher needs it. */
class ConsentManager(private val activity: Activity) {
    private val information = UserMessagingPlatform.getConsentInformation(activity)

    /** True once ads may be requested. */
    val hasConsent: Boolean
        get() = information.canRequestAds()

    /** Updates the consent state and shows the form where it is required; onFailure when that fails. */
    fun requestConsent(onSuccess: () -> Unit, onFailure: () -> Unit) {
        information.requestConsentInfoUpdate(activity, ConsentRequestParameters.Builder().build(), {
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { error ->
                if (error == null) onSuccess() else onFailure()
            }
        }, { onFailure() })
    }
}
