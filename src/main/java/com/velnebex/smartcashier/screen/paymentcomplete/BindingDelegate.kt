package com.velnebex.smartcashier.screen.paymentcomplete

import android.view.View
import androidx.fragment.app.Fragment
import com.velnebex.smartcashier.databinding.PaymentCompleteViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

internal class BindingDelegate(private val fragment: Fragment) :
    ReadOnlyProperty<Fragment, PaymentCompleteViewBinding> {

    override fun getValue(thisRef: Fragment, property: KProperty<*>): PaymentCompleteViewBinding {
        (fragment.requireView().getTag(property.name.hashCode()) as? PaymentCompleteViewBinding)
            ?.let { return it }
        // requireView throws before onCreateView and after onDestroyView.
        val view = fragment.requireView()
        // The binding's static bind method is looked up by its compiled name.
        val binding = PaymentCompleteViewBinding::class.java.getMethod("a", View::class.java)
            .invoke(null, view) as PaymentCompleteViewBinding
        fragment.requireView().setTag(property.name.hashCode(), binding)
        return binding
    }
}
