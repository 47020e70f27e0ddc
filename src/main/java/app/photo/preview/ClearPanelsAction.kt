/*
 * Callback that hides both the error panel and the loading panel.
 */
package app.photo.preview

import android.view.View

internal class ClearPanelsAction(private val fragment: PreviewFragment) : () -> Unit {
    override fun invoke() {
        fragment.binding.errorPanel.visibility = View.GONE
        fragment.binding.loadingPanel.visibility = View.GONE
    }
}
