package app.photo.preview

/**
 * Same body as ResetPhotoAction: puts the preview back at Init through onRunFailed.
 */
internal class ResetOnCancelAction(private val fragment: PreviewFragment) : () -> Unit {
    override fun invoke() {
        fragment.onRunFailed()
    }
}
