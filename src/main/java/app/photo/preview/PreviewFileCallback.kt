/*
 * Receives a downloaded file and loads layer data from it on a background coroutine. On success it
 * copies the file to lw/<id> under filesDir and builds a texture atlas loader with page size 1. A
 * null ensemble is handled in two rounds through AppState's retry flag: the first failure sets the
 * flag and calls onRunFailed, and a later one shows NetworkError with a Retry button. loading is
 * set here but not cleared inside this callback, while ShowContentAction and PhotoFileLoader clear
 * it.
 */
package app.photo.preview

import android.view.View
import app.screens.AppState
import app.texture.TextureAtlasLoader
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.io.File

internal class PreviewFileCallback(
    private val fragment: PreviewFragment,
    private val renderer: PreviewFragment.LiveWallpaperRenderer
) : (File) -> Unit {
    override fun invoke(resource: File) {
        // This check runs before loading is set, so this early return leaves loading as it was.
        if (fragment.layerManager == null) {
            fragment.onRunFailed()
            FirebaseCrashlytics.getInstance()
                .recordException(Throwable("Launcher is null on ShowPreview. Pos 1"))
            return
        }
        // While a load is in progress the file is ignored, and loading is left unchanged.
        if (fragment.loading) return
        fragment.loading = true

        // The work runs in a new CoroutineScope on Dispatchers.Default, and its Job is stored in
        // fragment.job. Button changes go through runOnUi.
        fragment.job = CoroutineScope(Dispatchers.Default).launch {
            // The field is read again inside the coroutine, because the coroutine body runs after
            // the outer check.
            if (fragment.layerManager == null) {
                AppState.setRenderReady(false)
                fragment.onRunFailed()
                FirebaseCrashlytics.getInstance()
                    .recordException(Throwable("Launcher is null on ShowPreview. Pos 2"))
                return@launch
            }

            // Unlike FetchPreviewCoroutine and PhotoFileLoader, this passes the downloaded file as
            // the second argument.
            fragment.layerManager!!.loadData(
                AppState.getLastPhotoId(),
                resource,
                fragment.pageCount,
                renderer.surfaceWidth.toFloat(),
                renderer.surfaceHeight.toFloat(),
            )

            if (fragment.layerManager == null) {
                AppState.setRenderReady(false)
                fragment.onRunFailed()
                FirebaseCrashlytics.getInstance()
                    .recordException(Throwable("Launcher is null on ShowPreview. Pos 3"))
                return@launch
            }
            if (fragment.layerManager!!.ensemble == null) {
                // The file is deleted before either failure branch runs, so a download that gave
                // no ensemble is not kept on disk.
                resource.delete()
                // If no retry is pending, one is marked pending and the preview goes back to Init.
                // If it is set, the network error state is shown with a Retry button.
                if (!AppState.isRetryPending()) {
                    FirebaseCrashlytics.getInstance()
                        .recordException(Throwable("Data is null first time on ShowPreview"))
                    AppState.setRenderReady(false)
                    AppState.setRetryPending(true)
                    fragment.onRunFailed()
                } else {
                    FirebaseCrashlytics.getInstance()
                        .recordException(Throwable("Data is null multiple times on ShowPreview"))
                    AppState.setRenderReady(false)
                    fragment.state = PreviewFragment.PreviewState.NetworkError
                    fragment.runOnUi {
                        fragment.binding.commandsButton.setButtonText("Retry")
                        fragment.binding.commandsButton.visibility = View.VISIBLE
                    }
                }
                return@launch
            }

            // The live wallpaper reads a downloaded wallpaper from lw/<id>.
            resource.copyTo(File(fragment.requireContext().filesDir, "lw" + File.separator + AppState.getLastPhotoId()), true)
            // Page size is 1 here, against 3 in FetchPreviewCoroutine and pageCount in
            // PhotoFileLoader.
            try {
                fragment.textureLoader = (
                    TextureAtlasLoader(
                        fragment.requireActivity(), fragment.layerManager!!.ensemble!!, 1,
                        renderer.surfaceWidth >= renderer.surfaceHeight
                    ) {
                        fragment.onRunFailed()
                    })
                // Only WaitNetworkResponse advances to WaitElaboration, and any other state stays
                // as it is.
                if (fragment.state == PreviewFragment.PreviewState.WaitNetworkResponse) {
                    fragment.state = PreviewFragment.PreviewState.WaitElaboration
                }
            } catch (e: NullPointerException) {
                e.printStackTrace()
                FirebaseCrashlytics.getInstance()
                    .recordException(e)
                fragment.onRunFailed()
            }
        }
    }
}
