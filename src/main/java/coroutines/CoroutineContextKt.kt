/*
 * Builds coroutine contexts and finds undispatched callers. newCoroutineContext merges the scope's
 * context with the given one through mergeContexts, and foldCopies uses the same merge. The frame
 * helpers climb caller frames to an undispatched coroutine and save the thread context there.
 */
package coroutines

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.DispatchedCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.UndispatchedCoroutine
import kotlinx.coroutines.UndispatchedMarker
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.jvm.internal.CoroutineStackFrame

fun getCoroutineName(context: CoroutineContext): String? {
    return null
}

fun CoroutineScope.newCoroutineContext(context: CoroutineContext): CoroutineContext {
    val combined = coroutineContext.mergeContexts(context, true)
    // Dispatchers.Default is added only when the merged context has no ContinuationInterceptor; a
    // merged context that is Default itself comes back unchanged.
    return if (combined !== Dispatchers.Default && combined[ContinuationInterceptor] == null)
        combined + Dispatchers.Default else combined
}

private fun CoroutineContext.mergeContexts(context: CoroutineContext, isNewCoroutine: Boolean): CoroutineContext {
    val thisHasPreserved = hasPreservedThreadContext(this)
    val contextHasPreserved = hasPreservedThreadContext(context)
    // With no preserved element on either side, this is a plain plus, where elements of context
    // replace those with the same key.
    if (!thisHasPreserved && !contextHasPreserved) return this + context
    val newThis = fold<CoroutineContext>(EmptyCoroutineContext) { acc, element -> acc + element }
    return if (contextHasPreserved) newThis + context.fold(EmptyCoroutineContext, MergeFoldFunction) else newThis + context
}

private fun hasPreservedThreadContext(context: CoroutineContext): Boolean = context.fold(false, PreservedFlagFunction)

fun CoroutineContext.foldCopies(context: CoroutineContext): CoroutineContext {
    if (!hasPreservedThreadContext(context)) return this + context
    return mergeContexts(context, false)
}

// Walks up the caller frames until an undispatched coroutine is found
internal fun CoroutineStackFrame.getCallerStackFrame(): UndispatchedCoroutine<*>? {
    var caller = this
    while (true) {
        // A dispatched coroutine or the end of the caller chain stops the search with null.
        if (caller is DispatchedCoroutine<*>) return null
        caller = caller.callerFrame ?: return null
        if (caller is UndispatchedCoroutine<*>) return caller
    }
}

internal inline fun Continuation<*>.probeCoroutineSuspended(context: CoroutineContext, value: Any?): UndispatchedCoroutine<*>? {
    if (this !is CoroutineStackFrame) return null
    return if (context[UndispatchedMarker] != null) {
        // Only under an UndispatchedMarker does it look for the undispatched caller and save the
        // context and value on it.
        getCallerStackFrame()?.apply { saveThreadContext(context, value) }
    } else null
}
