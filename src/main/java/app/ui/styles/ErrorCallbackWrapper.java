/*
 * Forwards an invocation to the wrapped Function0 and returns Unit. loadLayers wraps its
 * onComplete, not onError, in it for the ordered layer path.
 */
package app.ui.styles;

import kotlin.Unit;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

final class ErrorCallbackWrapper extends Lambda implements Function0 {

    final Function0 callback;

    ErrorCallbackWrapper(final Function0 callback) {
        super(0);
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        this.invokeCallback();
        return Unit.INSTANCE;
    }

    public final void invokeCallback() {
        this.callback.invoke();
    }
}
