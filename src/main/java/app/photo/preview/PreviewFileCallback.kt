package app.photo.preview

import android.view.View
import app.screens.AppState
import app.texture.TextureAtlasLoader
import com.google.firebase.crashlytics.FirebaseCrashlytics
import coroutines.a1_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.io.File

/**
 * Takes the downloaded preview file, loads it into layerManager inside a coroutine, then starts
 * texture loading.
 */
internal class PreviewFileCallback(
    private val fragment: PreviewFragment,
    private val renderer: PreviewFragment.LiveWallpaperRenderer
) : (File) -> Unit {
    override fun invoke(resource: File) {
        if (fragment.layerManager == null) {
            fragment.showFallbackFor()
            FirebaseCrashlytics.getInstance()
                .recordException(Throwable("Launcher is null on ShowPreview. Pos 1"))
            return
        }
        // While an ad is in progress the file is ignored, and loading is left unchanged.
        if (fragment.adInProgress) return
        fragment.loading = true

        fragment.subscription = CoroutineScope(a1_2.a()).launch {
            // layerManager is checked again inside the coroutine because it can change before the
            // job runs.
            if (fragment.layerManager == null) {
                AppState.isAdsEnabled = false
                fragment.showFallbackFor()
                FirebaseCrashlytics.getInstance()
                    .recordException(Throwable("Launcher is null on ShowPreview. Pos 2"))
                return@launch
            }

            fragment.layerManager!!.loadData(
                AppState.lastPreviewCount,
                resource,
                fragment.getPageSize(),
                renderer.getSurfaceWidth(),
                renderer.getSurfaceHeight(),
            )

            // It is checked again after loadData for the same reason.
            if (fragment.layerManager == null) {
                AppState.isAdsEnabled = false
                fragment.showFallbackFor()
                FirebaseCrashlytics.getInstance()
                    .recordException(Throwable("Launcher is null on ShowPreview. Pos 3"))
                return@launch
            }
            // The file is deleted whenever loadData produced no ensemble.
            if (fragment.layerManager!!.ensemble == null) {
                resource.delete()
                // If isClosePreview is not set, a retry is marked pending and the view falls back.
                // If it is set, the network error state is shown with a Retry button.
                if (!AppState.isClosePreview) {
                    FirebaseCrashlytics.getInstance()
                        .recordException(Throwable("Data is null first time on ShowPreview"))
                    AppState.isAdsEnabled = false
                    AppState.setRetryPending(true)
                    fragment.showFallbackFor()
                } else {
                    FirebaseCrashlytics.getInstance()
                        .recordException(Throwable("Data is null multiple times on ShowPreview"))
                    AppState.isAdsEnabled = false
                    fragment.setState(PreviewFragment.PreviewState.NetworkError)
                    fragment.runOnUi {
                        fragment.bindingFor.retryButton.setButtonText("Retry")
                        fragment.bindingFor.retryButton.visibility = View.VISIBLE
                    }
                }
                return@launch
            }

            // Page size is 1 here, against 3 in FetchPreviewCoroutine and getPageSize() in
            // PhotoFileLoader.
            try {
                fragment.startTextureLoad(
                    TextureAtlasLoader(
                        fragment.activity, fragment.layerManager!!.ensemble!!, 1,
                        renderer.getSurfaceWidth() >= renderer.getSurfaceHeight()
                    ) {
                        fragment.showFallbackFor()
                    })
                // Advances only from WaitNetworkResponse, leaving any other state alone.
                if (fragment.currentState == PreviewFragment.PreviewState.WaitNetworkResponse) {
                    fragment.setState(PreviewFragment.PreviewState.WaitElaboration)
                }
            } catch (e: NullPointerException) {
                e.printStackTrace()
                FirebaseCrashlytics.getInstance()
                    .recordException(e)
                fragment.showFallbackFor()
            }
        }
    }
}
