package app.photo.preview

/**
 * Callback that puts the preview back at Init through onRunFailed.
 */
internal class ResetPhotoAction(private val fragment: PreviewFragment) : () -> Unit {
    override fun invoke() {
        fragment.onRunFailed()
    }
}
