package app.photo.preview

import android.view.View
import app.screens.AppState

internal class NetworkErrorAction(private val fragment: PreviewFragment) : () -> Unit {
    override fun invoke() {
        AppState.isAdsEnabled = false
        fragment.setState(PreviewFragment.PreviewState.NetworkError)
        // Only the view changes are posted to the UI thread; the flag and state changes above run
        // on the caller's thread.
        fragment.runOnUi {
            fragment.bindingFor.retryButton.setButtonText("Retry")
            fragment.bindingFor.retryButton.visibility = View.VISIBLE
        }
    }
}
