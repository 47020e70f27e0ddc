/*
 * Callback that does nothing, for places that need a () -> Unit.
 */
package app.photo.preview

internal object NoOpAction : () -> Unit {
    override fun invoke() {}
}
