/*
 * Zero-argument Kotlin callback that sets a shared BooleanRef to true when invoked; unzipFilesOk
 * hands it to UnzipSP and reads the flag after unzip returns.
 */
package com.elsalin.snow.decoders;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Lambda;

final class UnzipSpErrorAction extends Lambda implements Function0 {
    final Ref.BooleanRef errorFlag;

    UnzipSpErrorAction(Ref.BooleanRef errorFlag) {
        super(0);
        this.errorFlag = errorFlag;
    }

    public final void markError() {
        errorFlag.element = true;
    }

    @Override
    public Object invoke() {
        markError();
        return Unit.INSTANCE;
    }
}
