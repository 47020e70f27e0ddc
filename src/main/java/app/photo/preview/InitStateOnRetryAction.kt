/*
 * Sets the preview state to Init, with the same body as InitStateAction.
 */
package app.photo.preview

internal class InitStateOnRetryAction(private val fragment: PreviewFragment) : () -> Unit {
    override fun invoke() {
        fragment.state = PreviewFragment.PreviewState.Init
    }
}
