package app.ui.styles;

import g9.UnitObject;

import t9.LambdaBase;

import s9.VoidAction;

/**
 * Forwards to the wrapped action only. loadLayers wraps onComplete here, so despite the name this
 * calls onComplete.
 */
final class ErrorCallbackWrapper extends LambdaBase implements VoidAction {

    final VoidAction callback;

    ErrorCallbackWrapper(final VoidAction callback) {
        super(0);
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        this.invokeCallback();
        return UnitObject.INSTANCE;
    }

    public final void invokeCallback() {
        this.callback.invoke();
    }
}
