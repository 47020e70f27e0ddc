/*
 * Loads layer data for the last photo id without a downloaded file. Then, only if the chosen photo
 * file exists under filesDir, it builds a texture atlas loader with pageCount and moves to
 * WaitElaboration. Each failure branch calls onRunFailed. A null layerManager is also recorded to
 * Crashlytics, and a missing photo file shows a long toast asking the user to pick again. It
 * launches no coroutine, so it runs on the caller's thread.
 */
package app.photo.preview

import android.widget.Toast
import app.screens.AppState
import app.texture.TextureAtlasLoader
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.File

internal class PhotoFileLoader(
    private val fragment: PreviewFragment,
    private val renderer: PreviewFragment.LiveWallpaperRenderer
) {
    /**
     * Loads data for the chosen photo and starts texture loading; every failure ends in
     * onRunFailed. loading is cleared on every path except the first early return.
     */
    fun load() {
        if (fragment.layerManager == null) {
            fragment.onRunFailed()
            FirebaseCrashlytics.getInstance()
                .recordException(Throwable("Launcher is null on MyPhoto. Pos 2"))
            return
        }

        fragment.layerManager!!.loadData(
            AppState.getLastPhotoId(),
            null,
            fragment.pageCount,
            renderer.surfaceWidth.toFloat(),
            renderer.surfaceHeight.toFloat(),
        )
        // layerManager is read again after loadData returns, so a value cleared while loadData ran
        // is caught here before ensemble is read.
        if (fragment.layerManager == null) {
            fragment.onRunFailed()
            FirebaseCrashlytics.getInstance()
                .recordException(Throwable("Launcher is null on MyPhoto. Pos 3"))
        } else if (fragment.layerManager!!.ensemble == null) {
            // A null ensemble also marks render as not ready, which the null-layerManager branch
            // does not do.
            AppState.setRenderReady(false)
            fragment.onRunFailed()
        } else {
            // touchActive records whether the file named by chosenPhotoPref exists under filesDir,
            // and it decides between building the loader and showing the toast.
            fragment.touchActive = File(
                fragment.requireActivity().filesDir,
                fragment.settings.chosenPhotoPref.get()
            ).exists()
            if (fragment.touchActive) {
                try {
                    fragment.textureLoader = (
                        TextureAtlasLoader(
                            fragment.requireActivity(), fragment.layerManager!!.ensemble!!, fragment.pageCount,
                            renderer.surfaceWidth >= renderer.surfaceHeight
                        ) {
                            fragment.onRunFailed()
                        })
                    // The state is set to WaitElaboration whatever it was, unlike
                    // FetchPreviewCoroutine and PreviewFileCallback, which move only from
                    // WaitNetworkResponse.
                    fragment.state = PreviewFragment.PreviewState.WaitElaboration
                } catch (e: NullPointerException) {
                    e.printStackTrace()
                    FirebaseCrashlytics.getInstance()
                        .recordException(e)
                    fragment.onRunFailed()
                }
            } else {
                fragment.runOnUiThread {
                    Toast.makeText(
                        fragment.requireActivity(),
                        "Can't find the photo file! Please pick your photo again.",
                        Toast.LENGTH_LONG
                    )
                        .show()
                }
                fragment.onRunFailed()
            }
        }
        fragment.loading = false
    }
}
