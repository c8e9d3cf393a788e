/*
 * Shows an authentication page from a Secure3dSession in a WebView. When UrlChecker.isAcs accepts
 * a URL, its "result" query parameter becomes navigation or a Secure3dPresenter call. The
 * session's attempt count (0, 1 or 2) decides whether the card is registered or submitted through
 * submitKessai, and which back-stack entry to pop to. Outcomes go back to the caller through
 * setFragmentResult under the requestKey argument. The presenter answers through the Secure3dView
 * callbacks, and MainActivity dialogs route retries back into the same steps.
 */
package app.secure3d

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import app.auth.CardDetails
import app.auth.CardInfoList
import app.auth.Secure3dSession
import app.auth.SessionStore
import base.BaseFragment
import app.checkout.Secure3dPresenter
import app.checkout.Secure3dView
import app.checkout.TimeoutListener
import com.velnebex.mujipay.R
import app.binding.WebViewBinding
import com.velnebex.smartcashier.model.api.MujiError
import com.velnebex.smartcashier.screen.creditcardlist.CreditCardListViewFragment
import com.velnebex.smartcashier.screen.main.MainActivity
import com.velnebex.smartcashier.screen.purchaseconfirm.PurchaseConfirmViewFragment
import com.velnebex.smartcashier.screen.qrcode.QrCodeViewFragment
import app.dallanor.DallaNorFragment
import timber.log.Timber
import web.UrlChecker
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class Secure3dViewFragment : BaseFragment(R.layout.secure_3d_view), Secure3dView, TimeoutListener {
    companion object {
        /**
         * requestKey must be present, because the requestKey getter throws without it. inquiryInfo
         * may be null here, but the view can only be created with a non-null session because
         * setupWebView dereferences it with !!.
         */
        fun newInstance(
            requestKey: String,
            inquiryInfo: Secure3dSession?,
            cartCode: String? = null
        ): Secure3dViewFragment {
            return Secure3dViewFragment().apply {
                arguments = Bundle().apply {
                    putString("requestKey", requestKey)
                    putSerializable("secure_3d_inquiry_info", inquiryInfo)
                    putString("cartCode", cartCode)
                }
            }
        }
    }

    /**
     * Each access goes through BindingDelegate, which calls requireView, so the binding is usable
     * only while the fragment has a view.
     */
    private val binding: WebViewBinding by BindingDelegate()

    /**
     * Created once for this fragment instance and given this fragment as its view; onDestroy
     * passes null to attachView.
     */
    private var presenter: Secure3dPresenter? = null
    private var inquiryInfo: Secure3dSession? = null
    /**
     * Holds the last list passed to showCards, so sendCardInfo can send it, possibly later from
     * onResume.
     */
    private var cardInfo: CardInfoList? = null
    private var cartCode: String? = null
    /**
     * Set to true by onPause and back to false at the end of onResume.
     */
    private var paused: Boolean = false
    /**
     * Records that showCards arrived while paused, so its result and back-stack pop are delayed
     * until onResume.
     */
    private var pendingRefresh: Boolean = false

    override fun getTitle(): String {
        return getString(R.string.Secure3dView_title)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Timber.d("onViewCreated")
        // Read from arguments on every view creation. cartCode is only used by the attempt-2
        // submission.
        inquiryInfo = arguments?.getSerializable("secure_3d_inquiry_info") as Secure3dSession?
        cartCode = arguments?.getString("cartCode")
        // The null check keeps a recreated view on the existing presenter. hostFragmentManager,
        // used by every pop below, is assigned only here.
        if (presenter == null) {
            presenter = Secure3dPresenter(activity)
            presenter?.attachView(this)
            hostFragmentManager = activity?.supportFragmentManager
        }
        setupWebView()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        // A null base URL loads the session's HTML body as data. Both the session and getBody()
        // must be non-null or this throws.
        binding.webView.loadDataWithBaseURL(
            null,
            inquiryInfo!!.getSecure3dInquiry().getBody()!!,
            "text/html; charset=utf-8", "utf-8", null
        )
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.webViewClient = object : WebViewClient() {
            override fun onReceivedError(
                view: WebView,
                request: WebResourceRequest,
                error: WebResourceError
            ) {
                super.onReceivedError(view, request, error)
                // Only a failure of the main page opens the retry dialog; errors for sub-resources
                // are ignored.
                if (request.isForMainFrame) {
                    showConnectionErrorDialog()
                }
            }

            // Both overloads route through handleUrl. Returning true keeps the WebView from
            // loading the URL, and anything unhandled falls back to the default behaviour.
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                return if (handleUrl(request.url)) true else super.shouldOverrideUrlLoading(view, request)
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return if (handleUrl(Uri.parse(url))) true else super.shouldOverrideUrlLoading(view, url)
            }

            // For example, a URL accepted by isAcs with result=cancel runs
            // navigateAfterCancel(true) and returns true. A URL that isAcs rejects returns false
            // and loads normally.
            private fun handleUrl(uri: Uri): Boolean {
                val url = uri.toString()
                return if (UrlChecker.isAcs(url)) {
                    dispatchResult(uri.getQueryParameter("result"))
                } else false
            }
        }
    }

    /**
     * A missing or unrecognised result returns false, so the URL is left for the WebView to load.
     */
    private fun dispatchResult(result: String?): Boolean {
        Timber.d("result = $result")
        if (result == null) return false
        when (result) {
            "success" -> {
                submitPayment()
                return true
            }

            "cancel" -> {
                navigateAfterCancel(true)
                return true
            }

            "set_onetime_card" -> {
                setOnetimeCard()
                return true
            }

            "retry_input" -> {
                navigateRetryInput()
                return true
            }
        }
        return false
    }

    /**
     * Attempt 0 or 1 registers the card and passes isSkipped. Attempt 2 submits with cartCode. Any
     * other count makes no presenter call.
     */
    private fun submitPayment() {
        val number = inquiryInfo!!.getNumber()
        val expiration = inquiryInfo!!.getExpiration()
        val securityCode = inquiryInfo!!.getSecurityCode()
        when (inquiryInfo!!.getAttemptCount()) {
            0, 1 -> {
                presenter?.registerCard(number, expiration, securityCode, inquiryInfo!!.isSkipped())
            }
            2 -> {
                presenter?.submitKessai(number, expiration, securityCode, cartCode)
            }
            else -> {
            }
        }
    }

    /**
     * Acts only at attempt 0: it sends the session's card details under "cardInfoOnetime" and then
     * pops just this fragment.
     */
    private fun setOnetimeCard() {
        val attemptCount = inquiryInfo!!.getAttemptCount()
        if (attemptCount == 0) {
            sendCardInfoOnetime(inquiryInfo!!.toCardDetails())
            hostFragmentManager?.popBackStack()
        }
    }

    /**
     * Flags 0 pop down to the DallaNorFragment entry and leave it on top. At attempt 2 nothing
     * happens.
     */
    private fun navigateRetryInput() {
        val attemptCount = inquiryInfo!!.getAttemptCount()
        if (attemptCount == 0 || attemptCount == 1) {
            hostFragmentManager?.popBackStack(
                DallaNorFragment::class.java.getName(),
                0
            )
        }
    }

    /**
     * canceled is true only for a cancel from the page; the dialog paths pass false. It matters
     * only at attempt 2: true reports true and pops one entry, while false reports false and
     * returns to PurchaseConfirmViewFragment.
     */
    private fun navigateAfterCancel(canceled: Boolean) {
        when (inquiryInfo!!.getAttemptCount()) {
            0 -> hostFragmentManager?.popBackStack(
                PurchaseConfirmViewFragment::class.java.getName(),
                0
            )
            1 -> hostFragmentManager?.popBackStack(
                CreditCardListViewFragment::class.java.getName(),
                0
            )
            2 -> if (canceled) {
                sendPurchaseConfirm(true)
                hostFragmentManager?.popBackStack()
            } else {
                sendPurchaseConfirm(false)
                hostFragmentManager?.popBackStack(
                    PurchaseConfirmViewFragment::class.java.getName(),
                    0
                )
            }
            else -> {
            }
        }
    }

    /**
     * Replaces the session and reloads its page, so later attempt-count checks use the new
     * session.
     */
    override fun showSecure3dAuthentication(inquiryInfo: Secure3dSession?) {
        this.inquiryInfo = inquiryInfo
        binding.webView.loadDataWithBaseURL(
            null,
            this.inquiryInfo!!.getSecure3dInquiry().getBody()!!,
            "text/html; charset=utf-8", "utf-8", null
        )
    }

    /**
     * The QR code screen is added on R.id.main, and its class name serves as both tag and
     * back-stack name. commitAllowingStateLoss lets the commit run even after the activity has
     * saved its state.
     */
    override fun onKessaiSuccess(orderCode: String?, totalInVat: Int) {
        // Throws if SessionStore.Companion.obtain returns null.
        val storeCode =
            SessionStore.Companion.obtain(requireActivity())!!.getStoreCode()
        val fragment =
            QrCodeViewFragment.newInstance(storeCode, orderCode, totalInVat, false)
        val tag: String? = fragment.javaClass.name
        hostFragmentManager
            ?.beginTransaction()
            ?.add(R.id.main, fragment, tag)
            ?.addToBackStack(tag)
            ?.commitAllowingStateLoss()
    }

    /**
     * The card list and flag are nested in one bundle under "cardInfoBundle". The flag comes from
     * isFirstAttempt.
     */
    private fun sendCardInfo(isSetting: Boolean) {
        val args = Bundle()
        args.putSerializable("cardInfo", cardInfo)
        args.putBoolean("isSetting", isSetting)
        setFragmentResult(
            requestKey, bundleOf(
                "cardInfoBundle" to args
            )
        )
    }

    private fun sendPurchaseConfirm(result: Boolean) {
        setFragmentResult(
            requestKey, bundleOf(
                "purchaseConfirmBundleKey" to result
            )
        )
    }

    private fun sendCardInfoOnetime(cardDetails: CardDetails?) {
        setFragmentResult(
            requestKey, bundleOf(
                "cardInfoOnetime" to cardDetails
            )
        )
    }

    /**
     * Read on every access, so each setFragmentResult call throws IllegalArgumentException if the
     * argument is missing.
     */
    private val requestKey: String
        private get() = arguments?.getString("requestKey")
            ?: throw IllegalArgumentException("requestKey must be set.")

    /**
     * Retry asks the presenter to authenticate again with the current session; cancel leaves the
     * screen.
     */
    fun showConnectionErrorDialog() {
        (activity as MainActivity?)?.showRetryDialog(
            MujiError.connectionError,
            R.string.Shared_Retry,
            { dialog: DialogInterface?, which: Int -> onConnectionRetry(dialog, which) }, R.string.Shared_Cancel,
            { di, wi -> onConnectionCancel(di, wi) })
    }

    private fun onConnectionRetry(di: DialogInterface?, wi: Int) {
        presenter?.authenticateSecure3d(inquiryInfo)
    }

    private fun onConnectionCancel(di: DialogInterface?, wi: Int) {
        // The attempt-2 caller is told false before this fragment is popped.
        if (inquiryInfo!!.getAttemptCount() == 2) {
            sendPurchaseConfirm(false)
        }
        hostFragmentManager?.popBackStack()
    }

    private fun onAuthDismiss(dialog: DialogInterface?) {
        navigateAfterCancel(false)
    }

    /**
     * Retry repeats submitPayment, so the same attempt-count branch runs again. Cancel behaves
     * like a dismissal at attempt 2, reporting false.
     */
    override fun showError(error: MujiError?) {
        (activity as MainActivity?)?.showRetryDialog(
            error,
            R.string.Shared_Retry,
            { dialog: DialogInterface?, which: Int -> onFailureRetry(dialog, which) },
            R.string.Shared_Cancel,
            { di, wi -> onFailureCancel(di, wi) })
    }

    private fun onFailureRetry(dialog: DialogInterface?, which: Int) {
        submitPayment()
    }

    private fun onFailureCancel(dialog: DialogInterface?, which: Int) {
        navigateAfterCancel(false)
    }

    /**
     * formattedPayId fills the message's format argument and is null when obtain returns null.
     * This dialog offers only Retry.
     */
    override fun showConnectionError(error: MujiError?) {
        (activity as MainActivity?)?.showMessageDialog(
            MujiError.toDialogTitleResId(error),
            getString(
                MujiError.toMessageResId(error),
                (SessionStore.Companion.obtain(requireContext())?.formattedPayId)
            ),
            R.string.Shared_Retry,
            { dialog: DialogInterface?, which: Int -> onErrorRetry(dialog, which) },
            null, null, null)
    }

    private fun onErrorRetry(dialog: DialogInterface?, which: Int) {
        submitPayment()
    }

    /**
     * The daily authentication-limit error gets a choice dialog whose first button opens a detail
     * page; its dismissal navigates as a non-page cancel. Any other error shows a dialog whose
     * dismissal does the same.
     */
    override fun showRecoverableError(error: MujiError?) {
        val mainActivity = activity as MainActivity?
        if (MujiError.reachedTheMaximumNumberOfAuthenticationPerDay == error) {
            mainActivity?.showChoiceDialog(
                error,
                R.string.InputVerificationCodeView_exceed_limit_dialog_button_text,
                { dialog: DialogInterface?, _: Int -> openExceedLimitDetail(dialog) },
                R.string.Shared_Close, null,
                { dialog: DialogInterface? -> onExceedLimitDismiss(dialog) })
        } else {
            mainActivity?.showErrorDialog(error, { dialog: DialogInterface? -> onAuthDismiss(dialog) })
        }
    }

    /**
     * startActivity throws ActivityNotFoundException if no app can handle the view intent.
     */
    private fun openExceedLimitDetail(dialog: DialogInterface?) {
        startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse(getString(R.string.InputVerificationCodeView_exceed_limit_detail_url))
            ))
    }

    private fun onExceedLimitDismiss(dialog: DialogInterface?) {
        navigateAfterCancel(false)
    }

    /**
     * While paused, the list is stored and only flagged, so the result and pop wait for onResume
     * instead of running on a paused fragment.
     */
    override fun showCards(cardInfoList: CardInfoList?) {
        cardInfo = cardInfoList
        if (paused) {
            pendingRefresh = true
        } else {
            sendCardInfo(inquiryInfo!!.isFirstAttempt)
            hostFragmentManager?.popBackStack()
        }
    }

    /**
     * Pops first, then reports false only when the session is at attempt 2.
     */
    override fun onTimeout() {
        hostFragmentManager?.popBackStack()
        if (inquiryInfo!!.getAttemptCount() == 2) {
            sendPurchaseConfirm(false)
        }
    }

    override fun onResume() {
        super.onResume()
        // Clearing the flag after sending delivers a delayed card result once.
        if (pendingRefresh) {
            sendCardInfo(inquiryInfo!!.isFirstAttempt)
            hostFragmentManager?.popBackStack()
            pendingRefresh = false
        }
        paused = false
    }

    override fun onPause() {
        super.onPause()
        paused = true
    }

    override fun onDestroy() {
        super.onDestroy()
        Timber.d("onDestroy")
        // Clears the view given to the presenter in onViewCreated.
        presenter?.attachView(null)
    }

    /**
     * bind(View) is found by reflection on WebViewBinding. The tag key is the hash of the property
     * name "binding". A newly created view has no tag yet, so the first access on it binds again.
     */
    private inner class BindingDelegate : ReadOnlyProperty<Fragment, WebViewBinding> {
        override fun getValue(thisRef: Fragment, property: KProperty<*>): WebViewBinding {
            // The binding is cached on the root view's tag, keyed by the property name
            return requireView().getTag(property.name.hashCode()) as? WebViewBinding ?: run {
                val viewBinding = WebViewBinding::class.java
                    .getMethod("bind", View::class.java)
                    .invoke(null, requireView()) as WebViewBinding
                requireView().setTag(property.name.hashCode(), viewBinding)
                viewBinding
            }
        }
    }
}
