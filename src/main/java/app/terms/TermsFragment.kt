/*
 * Shows the terms screen: a WebView with a next button and an error view with a retry button, fed
 * by a TermsLoader that reports back through the TermsCallback methods. onViewCreated reads the
 * display type, wires the listeners, asks the loader for the terms and hides everything. A
 * received result then loads the terms page and shows it, and an error shows the retry view. In
 * the default display the next button appears with the content and is enabled once the page is
 * scrolled to the bottom. Tapping it swaps the screen for phone number registration.
 */
package app.terms

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import base.BaseFragment
import app.binding.TermsViewBinding
import app.checkout.TermsCallback
import app.checkout.TermsLoader
import timber.log.Timber
import app.payment.PhoneNumberRegistrationFragment
import app.web.WebViewUrl
import com.velnebex.mujipay.R
import com.velnebex.smartcashier.model.api.MujiError
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class TermsFragment : BaseFragment(R.layout.terms_view), TermsCallback {
    /**
     * Each access looks for a binding in the root view's tag, keyed by the hash of the property
     * name, and only creates one the first time. A recreated view therefore gets its own binding.
     * requireView throws when accessed with no view.
     */
    private val binding: TermsViewBinding by object : ReadOnlyProperty<Fragment, TermsViewBinding> {
        override fun getValue(thisRef: Fragment, property: KProperty<*>): TermsViewBinding {
            // ビューのタグにキャッシュ済みのバインディングがあれば再利用する
            val cached = requireView().getTag(property.name.hashCode()) as? TermsViewBinding
            if (cached != null) {
                return cached
            }
            val view = requireView()
            // Builds the binding by calling the static method "bind" on the binding class by
            // reflection, passing the root view.
            val created = TermsViewBinding::class.java
                .getMethod("bind", View::class.java)
                .invoke(null, view) as TermsViewBinding
            requireView().setTag(property.name.hashCode(), created)
            return created
        }
    }
    /**
     * Made anew in each onViewCreated and detached in onDestroyView.
     */
    private var presenter: TermsLoader? = null
    /**
     * 0 selects the default display; arguments without the key also leave it 0.
     */
    private var displayType: Int = 0

    private enum class TermsState {
        contents,
        errorAndRetry,
        hideAll;
    }

    companion object {
        fun newInstance(displayType: Int): TermsFragment {
            val args = Bundle()
            args.putInt("displayType", displayType)
            val fragment = TermsFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Only the default display shows the next button and gates it on scrolling.
     */
    private val isDefaultDisplay: Boolean
        get() = displayType == 0

    // 状態に応じてViewの表示を変更する
    private fun updateViewState(state: TermsState) {
        val nextButton = binding.nextButton
        val errorRoot = binding.errorView.containerLayout
        val webView = binding.webView

        // For example, contents with displayType 1 makes the next button GONE, while the other
        // states use INVISIBLE and keep its space.
        when (state) {
            TermsState.contents -> {
                errorRoot.isInvisible = true
                webView.isVisible = true
                nextButton.isVisible = isDefaultDisplay
            }
            TermsState.errorAndRetry -> {
                errorRoot.isVisible = true
            }
            TermsState.hideAll -> {
                errorRoot.isInvisible = true
            }
        }
        // Whenever content is not shown, the page and the next button are hidden, and the button
        // cannot be tapped.
        if (state != TermsState.contents) {
            webView.isInvisible = true
            nextButton.isInvisible = true
        }
    }

    /**
     * Replaces the fragment in R.id.main without a back stack entry; nothing happens when no host
     * manager is set.
     */
    private fun onAgreeClick(view: View) {
        val fragment = PhoneNumberRegistrationFragment()

        getHostFragmentManager()
            ?.beginTransaction()
            ?.replace(R.id.main, fragment)
            ?.commit()
    }

    /**
     * The scroll offsets are ignored. canScrollVertically(1) is false at the bottom, so the button
     * turns on there, and the early return keeps it on afterwards.
     */
    private fun onScrollChanged(v: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        val nextButton = binding.nextButton
        if (nextButton.isEnabled) {
            return
        }
        nextButton.isEnabled = !binding.webView.canScrollVertically(1)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Timber.d("onViewCreated")

        arguments?.let {
            displayType = it.getInt("displayType")
        }

        // Later screen changes from onAgreeClick go through this manager.
        val manager: FragmentManager? = activity?.supportFragmentManager
        setHostFragmentManager(manager)

        presenter = TermsLoader().apply {
            setCallback(this@TermsFragment)
        }

        val webSettings = binding.webView.settings
        webSettings.javaScriptEnabled = true
        binding.nextButton.setOnClickListener { onAgreeClick(it) }

        // Other display types never enable the button through scrolling.
        if (displayType == 0) { // 0 の場合のみこのリスナをつける
            binding.webView.setOnScrollChangeListener(View.OnScrollChangeListener { v: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
                onScrollChanged(v, scrollX, scrollY, oldScrollX, oldScrollY)
            })
        }

        binding.errorView.reloadButton.setOnClickListener { onRetryClick(it) }
        presenter?.requestTerms()
        // Everything stays hidden until the terms request reports either the terms or an error.
        updateViewState(TermsState.hideAll)
    }

    override fun getTitle(): String {
        return getString(R.string.TermsView_title)
    }

    override fun onDestroyView() {
        // Terms or an error that arrive once the view is gone are dropped; a new view makes a new
        // loader.
        presenter?.setCallback(null)
        super.onDestroyView()
    }

    override fun onTermsReceived(terms: String?) {
        // Null terms leave the views as they are, so nothing is shown and no error appears.
        if (terms == null) {
            return
        }
        val webView: WebView = binding.webView

        // The text is not passed to the page. It only controls whether loading starts.
        webView.loadUrl(WebViewUrl.termsUrl())
        updateViewState(TermsState.contents)
    }

    /**
     * The error is mapped to a string resource for the label, and the state change then hides the
     * page and the next button.
     */
    override fun showError(err: MujiError) {
        binding.errorView.networkErrorLabel.text = getString(MujiError.toMessageResId(err))
        updateViewState(TermsState.errorAndRetry)
    }

    /**
     * The error view stays until the loader reports again.
     */
    private fun onRetryClick(view: View?) {
        this.presenter?.requestTerms()
    }
}
