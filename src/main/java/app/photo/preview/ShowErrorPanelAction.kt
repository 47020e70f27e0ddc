package app.photo.preview

import android.view.View

/**
 * Shows the error panel and hides the loading panel, so only one is visible.
 */
internal class ShowErrorPanelAction(private val fragment: PreviewFragment) : () -> Unit {
    override fun invoke() {
        fragment.bindingFor.errorPanel.visibility = View.VISIBLE
        fragment.bindingFor.loadingPanel.visibility = View.GONE
    }
}
