package app.ui.styles;

import g9.UnitObject;

import t9.LambdaBase;

import s9.VoidAction;

/**
 * Forwards invoke to the wrapped action and returns the unit object, adding no behaviour of its
 * own.
 */
final class CompleteCallbackWrapper extends LambdaBase implements VoidAction {

    final VoidAction callback;

    CompleteCallbackWrapper(final VoidAction callback) {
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
