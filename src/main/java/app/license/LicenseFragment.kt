/*
 * Shows a licence HTML page bundled in the app's assets inside a web view, with the screen title
 * taken from string resources. The binding is created on first access after the view exists, and
 * each later read reuses the copy stored on that view, so a recreated view gets its own binding.
 */
package app.license

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.velnebex.mujipay.R
import base.BaseFragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty
import app.binding.WebViewBinding as LicenseViewBinding

class LicenseFragment : BaseFragment(R.layout.license_view) {
    // Binds through the binding's static bind method looked up by name and caches the result in a view tag
    private val binding by object : ReadOnlyProperty<Fragment, LicenseViewBinding> {
        override fun getValue(thisRef: Fragment, property: KProperty<*>): LicenseViewBinding {
            (requireView().getTag(property.name.hashCode()) as? LicenseViewBinding)?.let { return it }
            val view = requireView()
            val created = LicenseViewBinding::class.java.getMethod("bind", View::class.java)
                .invoke(null, view) as LicenseViewBinding
            requireView().setTag(property.name.hashCode(), created)
            return created
        }
    }

    override fun getTitle(): String {
        return getString(R.string.AccountView_license_text)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The web view reads the page straight from the asset folder, so nothing is fetched over
        // the network.
        binding.webView.loadUrl("file:///android_asset/licence.html")
    }
}
