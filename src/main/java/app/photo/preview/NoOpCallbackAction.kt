/*
 * Does nothing when invoked, with the same empty body as NoOpAction.
 */
package app.photo.preview

internal object NoOpCallbackAction : () -> Unit {
    override fun invoke() {}
}
