package app.photo.preview

import android.view.View
import app.core.ComponentHolder
import app.screens.AppState
import billing.BillingState

internal class ShowContentAction(private val fragment: PreviewFragment) : () -> Unit {
    override fun invoke() {
        // Refreshes the shared component only while a subscription exists.
        if (BillingState.isPremium()) {
            ComponentHolder.getInstance(fragment.requireActivity().applicationContext).refresh()
        }
        fragment.buttonsActive = false
        fragment.binding.commandsButton.visibility = View.GONE
        fragment.binding.previewTBar.showPreviewSet.visibility = View.VISIBLE
        fragment.binding.previewTBar.sharePreview.visibility = View.VISIBLE
        // The ad-free button is shown only for custom previews, and only while the offer is on
        // (setupButtons hides it for good otherwise); else its visibility is left as it was.
        if (fragment.isCustom && fragment.adButtonVisible) {
            fragment.binding.previewTBar.adFreePreview.visibility = View.VISIBLE
        }
        fragment.binding.showPreviewSettingsButtons.root.visibility = View.VISIBLE
        fragment.state = PreviewFragment.PreviewState.DisposeLoading
        // PreviewFileCallback returns early while loading is set, so clearing it lets file
        // loading run again.
        fragment.loading = false
        AppState.setRenderReady(false)
    }
}
