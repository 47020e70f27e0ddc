package ads

import android.app.Activity
import android.content.Context

/**
 * The launcher's ad state: the activity the ads show in. Whether the app is purchased is
 * BillingState's answer.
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
        private var instance: AdManager? = null

        fun get(context: Context): AdManager = instance ?: AdManager().also { instance = it }

        fun isCreated(): Boolean = instance != null
    }
}
