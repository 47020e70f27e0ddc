package app.photo.preview

import app.screens.AppState
import app.texture.TextureAtlasLoader

internal class FetchPreviewCoroutine(
    private val fragment: PreviewFragment,
    private val renderer: PreviewFragment.LiveWallpaperRenderer
) {
    /**
     * Unlike PhotoFileLoader, this does not check layerManager or ensemble and throws
     * NullPointerException if either is null.
     */
    fun run() {
        fragment.layerManager!!.loadData(
            AppState.lastPreviewCount,
            null,
            fragment.getPageSize(),
            renderer.getSurfaceWidth(),
            renderer.getSurfaceHeight(),
        )

        // Page size is fixed at 3 here.
        fragment.startTextureLoad(
            TextureAtlasLoader(
                fragment.activity,
                fragment.layerManager!!.ensemble!!,
                3,
                renderer.getSurfaceWidth() >= renderer.getSurfaceHeight()
            ) { fragment.showFallbackFor() })

        // Advances only from WaitNetworkResponse, so any state set in the meantime is kept.
        if (fragment.currentState == PreviewFragment.PreviewState.WaitNetworkResponse) {
            fragment.setState(PreviewFragment.PreviewState.WaitElaboration)
        }
    }
}
