/*
 * Suspends so other work on the same dispatcher can run, after checking for cancellation.
 */
package coroutines

import kotlinx.coroutines.YieldContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.internal.DispatchedContinuation
import kotlinx.coroutines.internal.yieldUndispatched
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

suspend fun yield() {
    suspendCoroutineUninterceptedOrReturn sc@{ uCont ->
        val context = uCont.context
        context.ensureActive()
        // Without a dispatched continuation it returns Unit at once and does not suspend.
        val cont = uCont.intercepted() as? DispatchedContinuation<Unit> ?: return@sc Unit
        // When dispatch is needed, dispatchYield queues the continuation again and the call
        // suspends.
        if (cont.dispatcher.isDispatchNeeded(context)) {
            cont.dispatchYield(context, Unit)
            return@sc COROUTINE_SUSPENDED
        }
        // Lets the dispatcher report whether it ran the continuation unconfined
        val yieldContext = YieldContext()
        cont.dispatchYield(context + yieldContext, Unit)
        // For an unconfined dispatcher it suspends only if yieldUndispatched says so, and
        // otherwise returns Unit.
        if (yieldContext.dispatcherWasUnconfined) {
            if (cont.yieldUndispatched()) return@sc COROUTINE_SUSPENDED
            return@sc Unit
        } else COROUTINE_SUSPENDED
    }
}
