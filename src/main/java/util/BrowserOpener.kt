package util

import android.content.Context
import android.content.Intent
import android.net.Uri

/** Opens a web address in the browser. */
object BrowserOpener {
    fun openUrl(context: Context, url: String) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
