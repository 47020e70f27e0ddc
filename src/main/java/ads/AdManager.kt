package ads

import android.app.Activity
import android.content.Context

/**
 * The launcher's ad and purchase state. The purchase answer comes from Play billing, which can't
 * be had here: unpaid, unless a test sets isPurchased.
 */
class AdManager private constructor() {
    private var activity: Activity? = null

    fun attach(activity: Activity) {
        this.activity = activity
    }

    fun release() {
        activity = null
        instance = null
    }

    companion object {
        /** Only a test sets this. */
        var isPurchased = false
        private var instance: AdManager? = null

        fun get(context: Context): AdManager = instance ?: AdManager().also { instance = it }

        fun isCreated(): Boolean = instance != null
    }
}
