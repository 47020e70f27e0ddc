package app.ui.styles;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import kotlin.Unit;

import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

/**
 * Shares a Ref.BooleanRef with populateLayers. Invoking it records a throwable to Crashlytics and
 * clears the shared flag, making populateLayers return false.
 */
final class CrashReportingCallback extends Lambda implements Function0 {

    final Ref.BooleanRef result;

    CrashReportingCallback(final Ref.BooleanRef result) {
        super(0);
        this.result = result;
    }

    @Override
    public final Object invoke() {
        this.invokeCallback();
        return Unit.INSTANCE;
    }

    // Reports the failure and marks the layer loading as unsuccessful.
    public final void invokeCallback() {
        // Created only so there is a stack trace to print and record. It is never thrown.
        final Throwable exc = new Throwable("Atlasi nuk eshte shkruar (Eviton uncaught crash!)");
        exc.printStackTrace();
        FirebaseCrashlytics.getInstance().recordException(exc);
        this.result.element = false;
    }
}
