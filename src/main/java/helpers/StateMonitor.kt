package helpers

import android.content.Context
import app.screens.WallpaperSettings

/**
 * Watches what the drawn scene was built for. A surface that has lost its size calls onFailure;
 * another chosen wallpaper, or a surface of another size, calls onChange. Each check compares with
 * the previous one.
 */
class StateMonitor {
    private var itemId = -1
    private var height = 0
    private var width = 0

    fun check(context: Context, height: Int, width: Int, onFailure: () -> Unit, onChange: () -> Unit) {
        val id = WallpaperSettings.Companion.get(context).itemIdPref.get()
        if (height == 0 || width == 0) {
            onFailure()
        } else if (itemId != -1 && (id != itemId || height != this.height || width != this.width)) {
            onChange()
        }
        itemId = id
        this.height = height
        this.width = width
    }
}
