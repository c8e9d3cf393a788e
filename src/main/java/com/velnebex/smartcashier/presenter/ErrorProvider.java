package com.velnebex.smartcashier.presenter;

import com.velnebex.smartcashier.model.api.MujiError;

import r7.a_2;

import support.q_2;

final class ErrorProvider extends q_2<MujiError> implements a_2<MujiError> {

    final int code;

    ErrorProvider(int code) {
        super(0);
        this.code = code;
    }

    @Override
    public final MujiError a() {
        return MujiError.Companion.fromCode(this.code);
    }
}
