/*
 * Gives a fragment lazy, per-view access to its PinSettingsViewBinding, binding the view once and
 * then caching the result on that view.
 */
package com.velnebex.smartcashier.screen.pinSettings

import android.view.View
import androidx.fragment.app.Fragment
import app.binding.PinSettingsViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

internal class BindingDelegate(private val fragment: Fragment) :
    ReadOnlyProperty<Fragment, PinSettingsViewBinding> {

    /**
     * Looks for an earlier binding in the view's tag under the property name's hash. If none is
     * there, it invokes the static bind(View) reflectively and tags the view with the result. The
     * binding therefore lasts only as long as that view, and requireView throws when there is no
     * view.
     */
    override fun getValue(thisRef: Fragment, property: KProperty<*>): PinSettingsViewBinding {
        (fragment.requireView().getTag(property.name.hashCode()) as? PinSettingsViewBinding)
            ?.let { return it }
        val view = fragment.requireView()
        // The binding's static bind method is looked up by its compiled name.
        val binding = PinSettingsViewBinding::class.java.getMethod("bind", View::class.java)
            .invoke(null, view) as PinSettingsViewBinding
        fragment.requireView().setTag(property.name.hashCode(), binding)
        return binding
    }
}
