package app.ui.styles;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import g9.UnitObject;

import t9.BooleanRef;
import t9.LambdaBase;

import s9.VoidAction;

/**
 * Shares a BooleanRef with populateLayers. Invoking it records a throwable to Crashlytics and
 * clears the shared flag, making populateLayers return false.
 */
final class CrashReportingCallback extends LambdaBase implements VoidAction {

    final BooleanRef result;

    CrashReportingCallback(final BooleanRef result) {
        super(0);
        this.result = result;
    }

    @Override
    public final Object invoke() {
        this.invokeCallback();
        return UnitObject.INSTANCE;
    }

    // Reports the failure and marks the layer loading as unsuccessful.
    public final void invokeCallback() {
        // Created only so there is a stack trace to print and record. It is never thrown.
        final Throwable exc = (Throwable) (new Throwable("Atlasi nuk eshte shkruar (Eviton uncaught crash!)"));
        exc.printStackTrace();
        FirebaseCrashlytics.getInstance().recordException(exc);
        this.result.value = false;
    }
}
