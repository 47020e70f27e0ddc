package app.photo.preview

import android.view.View

/**
 * Same body as HideBothPanelsAction: hides both the error and loading panels.
 */
internal class ClearPanelsAction(private val fragment: PreviewFragment) : () -> Unit {
    override fun invoke() {
        fragment.bindingFor.errorPanel.visibility = View.GONE
        fragment.bindingFor.loadingPanel.visibility = View.GONE
    }
}
