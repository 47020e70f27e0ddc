package com.elsalin.snow.decoders;

import core.UnitObject;

import functions.VoidAction;

import runtime.ErrorFlag;
import runtime.LambdaBase;

/**
 * Error callback for the LW unzip. Invoking it sets the shared flag that unzipFilesOk reads
 * afterwards.
 */
final class UnzipLwErrorAction extends LambdaBase implements VoidAction {
    final ErrorFlag errorFlag;

    UnzipLwErrorAction(ErrorFlag errorFlag) {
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
