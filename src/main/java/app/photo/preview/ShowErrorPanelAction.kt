/*
 * Shows the error panel and hides the loading panel, so only one of the two is visible.
 */
package app.photo.preview

import android.view.View

internal class ShowErrorPanelAction(private val fragment: PreviewFragment) : () -> Unit {
    override fun invoke() {
        fragment.binding.errorPanel.visibility = View.VISIBLE
        fragment.binding.loadingPanel.visibility = View.GONE
    }
}
