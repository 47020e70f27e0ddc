// Stand-in for the app's purchase state (Play Billing, not in the repository): never premium and no
// ad-free offer, unless a test sets otherwise; the lock on wallpapers 2000-10000 stays in force.
package billing

object BillingState {
    /** Only a test sets this. */
    @JvmStatic
    var premium = false

    @JvmStatic
    fun isPremium(): Boolean = premium

    /** The purchase offer shown; 3 shows the ad-free button. Never 3 here. */
    @JvmStatic
    fun offerMode(): Int = 0
}
