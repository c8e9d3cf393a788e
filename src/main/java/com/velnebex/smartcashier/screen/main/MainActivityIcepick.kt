/*
 * Saves and restores MainActivity's backgroundTimeoutDeadline for Icepick. save lets the
 * superclass write first and then stores the Date as a Serializable; restore reads it back as a
 * Date? before handing on to the superclass.
 */
package com.velnebex.smartcashier.screen.main

import android.os.Bundle
import icepick.Bundler
import icepick.Injector
import java.util.Date
import java.util.HashMap

// Icepick finds this injector by the name "<activity class>$$Icepick"
class `MainActivity$$Icepick`<T : MainActivity> : Injector.Object<T>() {
    companion object {
        /**
         * No custom bundlers are registered, so the helper uses plain Bundle serialization.
         */
        private val bundlers: Map<String, Bundler<*>> = HashMap()
        private val helper:
            Injector.Helper =
            Injector.Helper(
                "com.velnebex.smartcashier.screen.main.MainActivity\$\$Icepick.",
                bundlers,
            )
    }

    override fun restore(
        target: T,
        state: Bundle?,
    ) {
        // A null bundle on first launch leaves the field untouched.
        if (state == null) {
            return
        }
        target.backgroundTimeoutDeadline =
            helper.getSerializable(
                state,
                "backgroundTimeoutDeadline",
            ) as Date?
        super.restore(target, state)
    }

    override fun save(
        target: T,
        state: Bundle,
    ) {
        super.save(target, state)
        helper.putSerializable(
            state,
            "backgroundTimeoutDeadline",
            target.backgroundTimeoutDeadline,
        )
    }
}
