package util

import android.app.Activity
import android.view.WindowManager

/** Sets up the launcher's window as the app's screens have it: the screen stays on. */
object ActivityHelper {
    @JvmStatic
    fun setup(activity: Activity) {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}
