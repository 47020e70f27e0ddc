package app.photo.preview

/**
 * Same body as ResetPhotoAction: switches the preview to its fallback view.
 */
internal class ResetOnErrorAction(private val fragment: PreviewFragment) : () -> Unit {
    override fun invoke() {
        fragment.onRunFailed()
    }
}
