// Stand-in for the app store's wallpaper products (Play billing, which can't be had here): nothing
// is owned and no purchase can be made; navigateTo starts no purchase flow.
package store

import android.content.Context
import androidx.fragment.app.Fragment

class WallpaperSource private constructor() {
    /** A product offered for unlocking wallpapers; its label is what the store shows for it. */
    class Product(val label: String)

    fun allWallpapers() = Product(UNAVAILABLE)

    fun futureWallpapers() = Product(UNAVAILABLE)

    fun navigateTo(fragment: Fragment, product: String) {
    }

    companion object {
        private const val UNAVAILABLE = "(store unavailable)"
        private val source = WallpaperSource()

        /** True when the wallpapers are already unlocked: never, without the store. */
        val isAvailable = false

        fun getFor(context: Context) = source
    }
}
