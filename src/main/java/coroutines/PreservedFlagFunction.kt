/*
 * Fold step that passes the accumulator through unchanged, so a fold returns its start value.
 */
package coroutines

import kotlin.coroutines.CoroutineContext

internal object PreservedFlagFunction : (Boolean, CoroutineContext.Element) -> Boolean {

    override fun invoke(acc: Boolean, element: CoroutineContext.Element): Boolean {
        return acc
    }

}
