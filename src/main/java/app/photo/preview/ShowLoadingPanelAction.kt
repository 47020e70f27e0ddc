/*
 * Mirror of ShowErrorPanelAction: it shows the loading panel and hides the error panel, leaving
 * one visible.
 */
package app.photo.preview

import android.view.View

internal class ShowLoadingPanelAction(private val fragment: PreviewFragment) : () -> Unit {
    override fun invoke() {
        fragment.binding.errorPanel.visibility = View.GONE
        fragment.binding.loadingPanel.visibility = View.VISIBLE
    }
}
