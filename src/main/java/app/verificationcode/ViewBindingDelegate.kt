/*
 * Supplies the fragment's view binding lazily and caches it in a tag on the fragment's root view,
 * so each view gets one binding. A view created anew has no tag, so a fresh binding is made by
 * invoking the binding class's static bind method through reflection.
 */
package app.verificationcode

import android.view.View
import androidx.fragment.app.Fragment
import app.binding.FragmentInputVerificationCodeViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class ViewBindingDelegate(private val fragment: Fragment) : ReadOnlyProperty<Fragment, FragmentInputVerificationCodeViewBinding> {
    override fun getValue(thisRef: Fragment, property: KProperty<*>): FragmentInputVerificationCodeViewBinding {
        val tag = property.name.hashCode()
        // requireView throws when the fragment has no view, so the binding can only be read
        // between view creation and destruction.
        val binding = fragment.requireView().getTag(tag) as? FragmentInputVerificationCodeViewBinding
        if (binding != null) {
            return binding
        }

        // the binding's static bind method is looked up by its name
        return (FragmentInputVerificationCodeViewBinding::class.java.getMethod("bind", View::class.java)
            .invoke(null, fragment.requireView()) as FragmentInputVerificationCodeViewBinding).also {
            fragment.requireView().setTag(tag, it)
        }
    }
}
