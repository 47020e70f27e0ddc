// Stand-in for the app's ad component holder (not in the repository), which the preview refreshes
// for a premium user: refresh() does nothing, as no ad network is reached.
package app.core

import android.content.Context

class ComponentHolder private constructor() {
    fun refresh() {}

    companion object {
        private val instance = ComponentHolder()

        @JvmStatic
        fun getInstance(context: Context): ComponentHolder = instance
    }
}
