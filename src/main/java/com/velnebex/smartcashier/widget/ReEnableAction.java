/*
 * Zero-argument callback that holds its button and sets it enabled when invoked, returning Unit as
 * a Kotlin Function0 must.
 */
package com.velnebex.smartcashier.widget;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ReEnableAction extends Lambda implements Function0 {
    final DoublePreventButton button;

    ReEnableAction(DoublePreventButton button) {
        super(0);
        this.button = button;
    }

    @Override
    public Object invoke() {
        this.enableButton();
        return Unit.INSTANCE;
    }
    public final void enableButton() {
        this.button.setEnabled(true);
    }
}
