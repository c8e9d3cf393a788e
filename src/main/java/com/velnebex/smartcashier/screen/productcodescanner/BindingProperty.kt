/*
 * Lazily supplies the scanner screen's view binding to a fragment property. The binding is built
 * once per view through the binding class's static bind method and cached as a tag on that view.
 */
package com.velnebex.smartcashier.screen.productcodescanner

import android.view.View
import androidx.fragment.app.Fragment
import app.binding.ProductCodeScannerViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class BindingProperty(private val fragment: Fragment) : ReadOnlyProperty<Fragment, ProductCodeScannerViewBinding> {

    override fun getValue(thisRef: Fragment, property: KProperty<*>): ProductCodeScannerViewBinding {
        // The cache lives on the current view, so a recreated view gets a new binding; requireView
        // throws when the fragment has no view.
        val cached = fragment.requireView().getTag(property.name.hashCode()) as? ProductCodeScannerViewBinding
        if (cached != null) return cached
        val binding = ProductCodeScannerViewBinding::class.java.getMethod("bind", View::class.java)
                .invoke(null, fragment.requireView()) as ProductCodeScannerViewBinding
        fragment.requireView().setTag(property.name.hashCode(), binding)
        return binding
    }
}
