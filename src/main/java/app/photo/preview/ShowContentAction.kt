package app.photo.preview

import android.view.View
import app.core.ComponentHolder
import app.screens.AppState

internal class ShowContentAction(private val fragment: PreviewFragment) : () -> Unit {
    override fun invoke() {
        // Refreshes the shared component only while a subscription exists.
        if (fragment.hasSubscription()) {
            ComponentHolder.getInstance(fragment.activity.applicationContext).refresh()
        }
        fragment.clearPreview()
        fragment.bindingFor.retryButton.visibility = View.GONE
        fragment.bindingFor.toolbar.primaryAction.visibility = View.VISIBLE
        fragment.bindingFor.toolbar.secondaryAction.visibility = View.VISIBLE
        // customAction is shown only for custom previews; otherwise its visibility is left as it
        // was.
        if (fragment.isCustom) {
            fragment.bindingFor.toolbar.customAction.visibility = View.VISIBLE
        }
        fragment.bindingFor.bottomBar.root.visibility = View.VISIBLE
        fragment.setState(PreviewFragment.PreviewState.DisposeLoading)
        // PreviewFileCallback returns early while adInProgress is set, so clearing it lets file
        // loading run again.
        fragment.adInProgress = false
        AppState.isAdsEnabled = false
    }
}
