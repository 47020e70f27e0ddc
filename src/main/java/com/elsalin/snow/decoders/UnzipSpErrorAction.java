package com.elsalin.snow.decoders;

import core.UnitObject;

import functions.VoidAction;

import runtime.ErrorFlag;
import runtime.LambdaBase;

/**
 * Error callback for the SP unzip. Invoking it sets the shared flag that unzipFilesOk reads
 * afterwards.
 */
final class UnzipSpErrorAction extends LambdaBase implements VoidAction {
    final ErrorFlag errorFlag;

    UnzipSpErrorAction(ErrorFlag errorFlag) {
        super(0);
        this.errorFlag = errorFlag;
    }

    public final void markError() {
        errorFlag.failed = true;
    }

    @Override
    public Object invoke() {
        markError();
        return UnitObject.INSTANCE;
    }
}
