// Stand-in for a rewarded video ad (Google Mobile Ads, not served by the registry): no ad is
// loaded or shown, so a reward never comes, unless a test completes the ad.
package ads

object RewardedAd {
    private var onReward: (() -> Unit)? = null

    fun show(onReward: () -> Unit) {
        this.onReward = onReward
    }

    /** Only a test calls this: the user watched the whole ad. */
    fun completeForTest() {
        onReward?.invoke()
        onReward = null
    }
}
