/*
 * Callback that sets the preview state to Init and does nothing else.
 */
package app.photo.preview

internal class InitStateAction(private val fragment: PreviewFragment) : () -> Unit {
    override fun invoke() {
        fragment.state = PreviewFragment.PreviewState.Init
    }
}
