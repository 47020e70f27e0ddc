package app.photo.preview

/**
 * Callback that switches the preview to its fallback view through showFallbackFor.
 */
internal class ResetPhotoAction(private val fragment: PreviewFragment) : () -> Unit {
    override fun invoke() {
        fragment.onRunFailed()
    }
}
