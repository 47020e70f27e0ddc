package helpers

import android.content.Context
import android.util.Log

/** Reports the live wallpaper engine's state to the log. */
object EngineStatus {
    @JvmStatic
    fun onRenderError(context: Context) {
        Log.w("LwLauncher", "render error in " + context.packageName + ", restarting the scene")
    }

    @JvmStatic
    fun onEngineResumed(context: Context, isPreview: Boolean) {
        Log.i("LwLauncher", "engine resumed" + if (isPreview) " in preview" else "")
    }
}
