/*
 * A single AdLoader lives in the companion's instance, built from the application context so it
 * holds no activity. showAdWithTimeout requests an interstitial and calls onDone from whichever
 * load callback fires, whether or not an ad is shown. After dispose, a load that arrives late
 * still calls onDone but shows nothing, and the next get builds a new loader.
 */
package ads

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

/** Loads and shows the start-up interstitial ad; onDone runs once the ad is shown or none came. */
class AdLoader private constructor(private val context: Context) {
    private var disposed = false

    fun showAdWithTimeout(activity: Activity, adUnitId: String?, onDone: () -> Unit) {
        // A null adUnitId falls back to the built-in start unit.
        InterstitialAd.load(context, adUnitId ?: START_AD_UNIT, AdRequest.Builder().build(), object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(ad: InterstitialAd) {
                if (!disposed) ad.show(activity)
                onDone()
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                onDone()
            }
        })
    }

    fun dispose() {
        disposed = true
        instance = null
    }

    companion object {
        private const val START_AD_UNIT = "ca-app-pub-0000000000000000/0000000000"
        private var instance: AdLoader? = null

        fun get(context: Context): AdLoader = instance ?: AdLoader(context.applicationContext).also { instance = it }

        fun isCreated(): Boolean = instance != null
    }
}
