/*
 * Shows one store name that is passed in through the fragment arguments. newInstance puts the name
 * in a Bundle under a private key, and onViewCreated reads it back into the storeName TextView.
 */
package app.base

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.velnebex.mujipay.R

/**
 * Shows the name of the store just checked in to. BelroRixOverlayFragment adds it over the store
 * scanner and removes it when it opens the product scanner.
 */
class StoreNameFragment : Fragment(R.layout.store_name_view) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The !! throws if the layout has no storeName view. Missing arguments give null, which
        // the TextView shows as empty text.
        view.findViewById<TextView>(R.id.storeName)!!.text = arguments?.getString(STORE_NAME)
    }

    companion object {
        private const val STORE_NAME = "storeName"

        fun newInstance(storeName: String): StoreNameFragment {
            val fragment = StoreNameFragment()
            fragment.arguments = Bundle().apply { putString(STORE_NAME, storeName) }
            return fragment
        }
    }
}
