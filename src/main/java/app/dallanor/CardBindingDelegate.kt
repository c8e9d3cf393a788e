/*
 * Supplies a fragment's credit card input view binding on first read by calling the binding
 * class's static bind(View) method through reflection, then stores it as a tag on the fragment's
 * root view so later reads reuse it.
 */
package app.dallanor

import android.view.View
import androidx.fragment.app.Fragment
import app.binding.CreditCardInputViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class CardBindingDelegate(private val fragment: Fragment) : ReadOnlyProperty<Fragment, CreditCardInputViewBinding> {

    // Caches the binding as a tag on the fragment's root view
    override fun getValue(thisRef: Fragment, property: KProperty<*>): CreditCardInputViewBinding {
        // The tag key is the property name's hash code, and each call goes through requireView(),
        // so reads outside the fragment's view lifetime throw.
        return (fragment.requireView().getTag(property.name.hashCode()) as? CreditCardInputViewBinding)
            ?: (CreditCardInputViewBinding::class.java.getMethod("bind", View::class.java)
                .invoke(null, fragment.requireView()) as CreditCardInputViewBinding).also {
                fragment.requireView().setTag(property.name.hashCode(), it)
            }
    }
}
