/*
 * Hides both the error panel and the loading panel, with the same body as ClearPanelsAction.
 */
package app.photo.preview

import android.view.View

internal class HideBothPanelsAction(private val fragment: PreviewFragment) : () -> Unit {
    override fun invoke() {
        fragment.binding.errorPanel.visibility = View.GONE
        fragment.binding.loadingPanel.visibility = View.GONE
    }
}
