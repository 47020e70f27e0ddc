/*
 * Adapts a Function0 so that invoking it runs the wrapped callback and returns Unit. loadLayers
 * wraps its onComplete in it for the fixed sprite path.
 */
package app.ui.styles;

import kotlin.Unit;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

final class CompleteCallbackWrapper extends Lambda implements Function0 {

    final Function0 callback;

    CompleteCallbackWrapper(final Function0 callback) {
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
