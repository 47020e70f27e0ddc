/*
 * Through runOnUi, it copies assets for the last photo id and passes the ensemble's instructions
 * to setReady. It then registers an onLoaded callback that moves the state to WaitPhotoCropper.
 */
package app.photo.preview

import app.screens.AppState

internal class LaunchPhotoPickerAction(private val fragment: PreviewFragment) : () -> Unit {
    override fun invoke() {
        fragment.runOnUi {
            fragment.textureLoader!!.copyAssetsIfMissing(AppState.getLastPhotoId())
            fragment.textureLoader!!.setReady(fragment.layerManager!!.ensemble!!.instructions!!)
            fragment.textureLoader!!.setOnLoaded { fragment.state = PreviewFragment.PreviewState.WaitPhotoCropper }
        }
    }
}
