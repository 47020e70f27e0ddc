/*
 * Builds a plain-text ACTION_SEND intent carrying the store link for this package and shows it
 * through the system chooser. If starting the chooser throws, the error is printed and recorded
 * with Crashlytics, and the user gets a long toast instead of a crash.
 */
package util

import android.app.Activity
import android.content.Intent
import android.widget.Toast
import com.google.firebase.crashlytics.FirebaseCrashlytics

/** Offers the app's store page to the apps that share text: the preview's and the info popup's share buttons. */
object AppSharer {
    fun share(activity: Activity) {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        // The link ends in this app's own package name, so it always points at this app's store
        // page.
        shareIntent.putExtra(
            Intent.EXTRA_TEXT,
            "https://play.google.com/store/apps/details?id=" + activity.applicationContext.packageName
        )
        try {
            activity.startActivity(Intent.createChooser(shareIntent, "Share this app with your friends..."))
        } catch (exception: Exception) {
            exception.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(exception)
            Toast.makeText(
                activity,
                "We found no apps on your phone to handle sharing functionality!",
                Toast.LENGTH_LONG
            ).show()
        }
    }
}
