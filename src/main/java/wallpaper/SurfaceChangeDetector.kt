// Tells the preview's renderer that the screen it was built for has turned (another orientation).
package wallpaper

import android.app.Activity

class SurfaceChangeDetector(private val activity: Activity) {
    private val orientation = activity.resources.configuration.orientation

    fun hasChanged(): Boolean = activity.resources.configuration.orientation != orientation
}
