/*
 * Marks render as not ready and sets NetworkError at once, while the Retry button text and
 * visibility are applied through runOnUi.
 */
package app.photo.preview

import android.view.View
import app.screens.AppState

internal class NetworkErrorAction(private val fragment: PreviewFragment) : () -> Unit {
    override fun invoke() {
        AppState.setRenderReady(false)
        fragment.state = PreviewFragment.PreviewState.NetworkError
        fragment.runOnUi {
            fragment.binding.commandsButton.setButtonText("Retry")
            fragment.binding.commandsButton.visibility = View.VISIBLE
        }
    }
}
