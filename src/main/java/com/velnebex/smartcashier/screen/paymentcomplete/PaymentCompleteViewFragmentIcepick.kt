/*
 * Copies mTotalPrice into and out of a Bundle when Icepick's saveInstanceState and
 * restoreInstanceState run for the fragment.
 */
package com.velnebex.smartcashier.screen.paymentcomplete

import android.os.Bundle
import icepick.Bundler
import icepick.Injector

class `PaymentCompleteViewFragment$$Icepick`<T : PaymentCompleteViewFragment> : Injector.Object<T>() {
    override fun restore(target: T, state: Bundle?) {
        // A null bundle leaves the field untouched, so on first creation the fragment falls back
        // to its arguments.
        if (state == null) {
            return
        }
        target.mTotalPrice = H.getString(state, "mTotalPrice")
        super.restore(target, state)
    }

    override fun save(target: T, state: Bundle) {
        super.save(target, state)
        H.putString(state, "mTotalPrice", target.mTotalPrice)
    }

    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        /**
         * The helper files values under keys prefixed with this class name, which keeps them apart
         * from other entries in the same bundle.
         */
        private val H = Injector.Helper("com.velnebex.smartcashier.screen.paymentcomplete.PaymentCompleteViewFragment\$\$Icepick.", BUNDLERS)
    }
}
