/*
 * Deferred factory: invoking it maps the stored integer code to a MujiError through the
 * companion's fromCode.
 */
package com.velnebex.smartcashier.presenter;

import com.velnebex.smartcashier.model.api.MujiError;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class CustomerErrorSupplier extends Lambda<MujiError> implements Function0<MujiError> {

    final int code;

    CustomerErrorSupplier(int code) {
        // The argument 0 is this function's arity, as recorded by the Lambda base class.
        super(0);
        this.code = code;
    }

    @Override
    public final MujiError invoke() {
        return MujiError.Companion.fromCode(this.code);
    }
}
