/*
 * Copies mPin into and out of a Bundle for Icepick, so a first PIN entry outlives fragment
 * recreation.
 */
package com.velnebex.smartcashier.screen.pinSettings

import android.os.Bundle
import icepick.Bundler
import icepick.Injector

class `PinSettingsViewFragment$$Icepick`<T : PinSettingsViewFragment> : Injector.Object<T>() {
    override fun restore(target: T, state: Bundle?) {
        // A null bundle leaves mPin as it is, so a fresh fragment starts at the first-entry step.
        if (state == null) {
            return
        }
        target.mPin = H.getString(state, "mPin")
        super.restore(target, state)
    }

    override fun save(target: T, state: Bundle) {
        super.save(target, state)
        H.putString(state, "mPin", target.mPin)
    }

    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        /**
         * The helper prefixes stored keys with this class name, so they do not collide with other
         * entries in the bundle.
         */
        private val H = Injector.Helper(
            "com.velnebex.smartcashier.screen.pinSettings.PinSettingsViewFragment\$\$Icepick.",
            BUNDLERS
        )
    }
}
