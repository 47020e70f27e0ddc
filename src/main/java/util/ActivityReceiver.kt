/*
 * Registers itself with the app-local broadcast manager as soon as it is made, for two actions
 * built from the package name and AppState's action names, and stays registered until unregister
 * is called. An exit request finishes the activity together with those below it in its task
 * affinity; the other action leaves the preview for the main screen, but only while the preview is
 * the current screen.
 */
package util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.screens.AppState
import app.screens.ScreenNavigator

/**
 * Receives the live wallpaper's requests to the launcher (<package>.closePreview, <package>.closeApp):
 * the preview goes back to the main screen, and the app closes.
 */
class ActivityReceiver(private val activity: FragmentActivity) : BroadcastReceiver() {
    private val closePreview = activity.packageName + "." + AppState.Companion.getClosePreviewAction()
    private val closeApp = activity.packageName + "." + AppState.Companion.getExitAppAction()

    init {
        val filter = IntentFilter(closePreview)
        filter.addAction(closeApp)
        LocalBroadcastManager.getInstance(activity.applicationContext).registerReceiver(this, filter)
    }

    override fun onReceive(context: Context, intent: Intent) {
        // The filter admits only these two actions, so anything that is not closeApp here is
        // closePreview.
        if (intent.action == closeApp) {
            activity.finishAffinity()
        } else if (ScreenNavigator.getCurrentScreen() == "showPreviewFrag") {
            ScreenNavigator.swapScreenDetach(activity, "mainScreenFrag", "showPreviewFrag")
        }
    }

    fun unregister() {
        LocalBroadcastManager.getInstance(activity.applicationContext).unregisterReceiver(this)
    }
}
