// Opens the system live-wallpaper chooser on the app's wallpaper service, LwLauncher.
package wallpaper

import android.app.Activity
import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Intent
import com.elsalin.snow.LwLauncher

class LiveWallpaperLauncher(private val activity: Activity) {
    fun launch() {
        val intent = Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, ComponentName(activity, LwLauncher::class.java))
        activity.startActivity(intent)
    }
}
