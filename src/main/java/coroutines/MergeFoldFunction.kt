/*
 * Fold step that adds each element to the accumulator, rebuilding a context element by element.
 */
package coroutines

import kotlin.coroutines.CoroutineContext

internal object MergeFoldFunction : (CoroutineContext, CoroutineContext.Element) -> CoroutineContext {

    override fun invoke(acc: CoroutineContext, element: CoroutineContext.Element): CoroutineContext {
        return acc + element
    }

}
