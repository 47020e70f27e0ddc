package app.photo.preview

import android.view.View

/**
 * Shows the loading panel and hides the error panel, so only one is visible.
 */
internal class ShowLoadingPanelAction(private val fragment: PreviewFragment) : () -> Unit {
    override fun invoke() {
        fragment.bindingFor.errorPanel.visibility = View.GONE
        fragment.bindingFor.loadingPanel.visibility = View.VISIBLE
    }
}
