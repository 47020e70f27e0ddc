// Stand-in for a rewarded video ad (Google Mobile Ads, not served by the registry): no ad is
// loaded or shown, so a reward never comes.
package ads

object RewardedAd {
    fun show(onReward: () -> Unit) {
    }
}
