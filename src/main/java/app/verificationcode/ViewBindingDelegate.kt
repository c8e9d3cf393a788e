package app.verificationcode

import android.view.View
import androidx.fragment.app.Fragment
import app.binding.SmsVerificationBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class ViewBindingDelegate(private val fragment: Fragment) : ReadOnlyProperty<Fragment, SmsVerificationBinding> {
    override fun getValue(thisRef: Fragment, property: KProperty<*>): SmsVerificationBinding {
        // The binding is cached on the current view under the property name's hash. A recreated
        // view has no tag, so it gets a fresh binding.
        val tag = property.name.hashCode()
        // A tag of any other type falls through to a new bind.
        val binding = fragment.requireView().getTag(tag) as? SmsVerificationBinding
        if (binding != null) {
            return binding
        }

        // the binding's static bind method is looked up by its name
        return (SmsVerificationBinding::class.java.getMethod("bind", View::class.java)
            .invoke(null, fragment.requireView()) as SmsVerificationBinding).also {
            fragment.requireView().setTag(tag, it)
        }
    }
}
