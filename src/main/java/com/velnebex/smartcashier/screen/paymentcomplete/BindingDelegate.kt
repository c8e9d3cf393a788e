/*
 * Gives a fragment lazy, per-view access to its PaymentCompleteBinding, binding the view once and
 * then caching the result on that view.
 */
package com.velnebex.smartcashier.screen.paymentcomplete

import android.view.View
import androidx.fragment.app.Fragment
import app.binding.PaymentCompleteBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

internal class BindingDelegate(private val fragment: Fragment) :
    ReadOnlyProperty<Fragment, PaymentCompleteBinding> {

    /**
     * Returns the binding cached in the view's tag, keyed by the hash of the property name. On a
     * miss it calls the static bind(View) by reflection and stores the result. A recreated view
     * has no tag, so it gets a fresh binding. requireView throws if the fragment has no view.
     */
    override fun getValue(thisRef: Fragment, property: KProperty<*>): PaymentCompleteBinding {
        (fragment.requireView().getTag(property.name.hashCode()) as? PaymentCompleteBinding)
            ?.let { return it }
        val view = fragment.requireView()
        // The binding's static bind method is looked up by name.
        val binding = PaymentCompleteBinding::class.java.getMethod("bind", View::class.java)
            .invoke(null, view) as PaymentCompleteBinding
        fragment.requireView().setTag(property.name.hashCode(), binding)
        return binding
    }
}
