/*
 * Loads layer data for the last photo id with no downloaded file, sized to the renderer surface.
 * It then builds a texture atlas loader, passing 3 where PhotoFileLoader passes pageCount, with
 * onRunFailed as the failure callback. layerManager and its ensemble must be non-null, or a !!
 * throws before the state changes.
 */
package app.photo.preview

import app.screens.AppState
import app.texture.TextureAtlasLoader

internal class FetchPreviewCoroutine(
    private val fragment: PreviewFragment,
    private val renderer: PreviewFragment.LiveWallpaperRenderer
) {
    fun run() {
        fragment.layerManager!!.loadData(
            AppState.getLastPhotoId(),
            null,
            fragment.pageCount,
            renderer.surfaceWidth.toFloat(),
            renderer.surfaceHeight.toFloat(),
        )

        fragment.textureLoader = (
            TextureAtlasLoader(
                fragment.requireActivity(),
                fragment.layerManager!!.ensemble!!,
                3,
                renderer.surfaceWidth >= renderer.surfaceHeight
            ) { fragment.onRunFailed() })

        // Only WaitNetworkResponse moves on to WaitElaboration, and any other state is left as it
        // is.
        if (fragment.state == PreviewFragment.PreviewState.WaitNetworkResponse) {
            fragment.state = PreviewFragment.PreviewState.WaitElaboration
        }
    }
}
