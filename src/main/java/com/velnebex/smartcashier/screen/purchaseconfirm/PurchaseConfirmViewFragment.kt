/*
 * Shows the cart being paid for as a list of priced items under a header with totals and the
 * chosen card, and runs checkout from the pay button. When no saved items are restored, the view
 * asks PurchaseConfirmPresenter to fix prices, and a Cart passed to showCart fills the list and
 * header. Results and errors come back through the view callbacks this fragment implements.
 * Pressing pay starts a 3-D Secure inquiry for a one-time card. For a saved card it pays at once
 * when the activity-scoped AuthenticatedCardCodes already holds the card's code, and otherwise
 * asks for biometric, PIN or SMS confirmation first. Child screens are added on the host fragment
 * manager and report back through fragment-result keys registered in onViewCreated, while Icepick
 * saves the cart, totals and card fields so a recreated view can redraw without fetching again.
 */
package com.velnebex.smartcashier.screen.purchaseconfirm

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.ViewModelProvider
import app.auth.Cart
import app.auth.CartCard
import app.auth.CartItem
import app.auth.CardDetails
import app.auth.AuthenticatedCardCodes
import app.auth.Secure3dSession
import app.auth.SessionStore
import app.binding.PurchaseConfirmViewBinding
import app.checkout.BiometricAuthenticator
import app.checkout.BiometricView
import app.checkout.SmsResendView
import app.checkout.CheckoutView
import app.checkout.PurchaseConfirmPresenter
import app.checkout.SmsPresenter
import app.checkout.SmsResendPresenter
import app.checkout.SmsView
import app.checkout.TimeoutListener
import app.secure3d.Secure3dViewFragment
import util.PriceFormatter
import cart.ui2.CartItemAdapter
import com.velnebex.mujipay.R
import com.velnebex.smartcashier.model.AuthMethod
import com.velnebex.smartcashier.model.api.MujiError
import com.velnebex.smartcashier.model.api.requestBody.KessaiBody
import com.velnebex.smartcashier.model.api.responseEntity.SmsIsValidEntity
import com.velnebex.smartcashier.screen.authselectioncompleted.From
import com.velnebex.smartcashier.screen.confirmidentifier.ConfirmIdentifierViewFragment
import com.velnebex.smartcashier.screen.main.MainActivity
import com.velnebex.smartcashier.screen.paymentmethod.PaymentMethodViewFragment
import com.velnebex.smartcashier.screen.qrcode.QrCodeViewFragment
import base.BaseFragment
import loading.LoadingFragment
import timber.log.Timber
import icepick.Icepick
import icepick.State
import smsverify.VerifySmsFragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class PurchaseConfirmViewFragment : BaseFragment(R.layout.purchase_confirm_view),
    CheckoutView, TimeoutListener, BiometricView, SmsView, SmsResendView {

    /**
     * Created once per fragment instance in onViewCreated and detached in onDestroy, as are the
     * three auth presenters below.
     */
    private var presenter: PurchaseConfirmPresenter? = null
    private var biometricPresenter: BiometricAuthenticator? = null
    private var smsValidPresenter: SmsPresenter? = null
    private var smsResendPresenter: SmsResendPresenter? = null
    private var paymentMethodFragment: PaymentMethodViewFragment? = null
    /**
     * Non-null only while a LoadingFragment added by showProgress is on screen, which keeps
     * showProgress from adding a second one.
     */
    private var loadingFragment: LoadingFragment? = null
    private var adapter: BaseAdapter? = null
    /**
     * Looked up in the header inflated by onViewCreated, so these point at the current view's
     * header.
     */
    private var totalPriceView: TextView? = null
    private var totalQuantityView: TextView? = null
    /**
     * The card views are found only in showCardInfoViews, so they stay null until a card has been
     * drawn; updateSummary writes through them and changes nothing while they are null.
     */
    private var cardBrandView: TextView? = null
    private var cardNumberView: TextView? = null
    private var cardExpirationView: TextView? = null
    private var changeCreditView: TextView? = null
    private var registerCreditView: TextView? = null
    private var headerLayout: ConstraintLayout? = null

    /**
     * Code of the cart from the last showCart. Every payment submission sends it in a KessaiBody,
     * and it is also handed to the 3-D Secure screen.
     */
    @JvmField
    @State
    var mCartCode: String? = null

    /**
     * One-time card picked on the payment method screen. While non-null it is used for paying and
     * display instead of mPaymentCardInfo, and showPaymentCardInfo resets it to null.
     */
    @JvmField
    @State
    var mOneTimePaymentCardInfo: CardDetails? = null

    /**
     * Saved card from the cart or from the payment method screen; null shows the register prompt
     * in place of the pay button.
     */
    @JvmField
    @State
    var mPaymentCardInfo: CartCard? = null

    @JvmField
    @State
    var mTotalPrice: String? = null

    @JvmField
    @State
    var mTotalQuantity: String? = null

    /**
     * Backing list shared with CartItemAdapter; setCartItems refills it in place so the adapter
     * sees the change. A non-empty restored list lets onViewCreated skip fetching prices again.
     */
    @JvmField
    @State
    var mItems = ArrayList<CartItem>()

    /**
     * Last state passed to setViewState; onTimeout reads it to tell the error screen apart from
     * the contents.
     */
    private var viewState: ViewState? = null
    /**
     * Obtained from the activity, so its set of card codes outlives a single view of this
     * fragment; onDestroy clears it.
     */
    private var viewModel: AuthenticatedCardCodes? = null
    /**
     * Set in onPause and reset in onResume; showEmpty uses it to decide whether it may pop now or
     * must set popPending and leave the pop to onResume.
     */
    private var paused: Boolean = false
    private var popPending = false

    override fun getTitle(): String =
        getString(R.string.PurchaseConfirmView_title)

    /**
     * Closes the current screen through the activity and lets the user pay again.
     */
    override fun onAuthenticated() {
        (activity as MainActivity?)?.closeScreen()
        setPayEnabled(true)
    }

    /**
     * The daily authentication limit error gets a dialog whose first button opens the limit detail
     * page. Any other error goes to the activity's general error display, and in both cases the
     * pay controls are enabled again.
     */
    override fun showError(e: MujiError?) {
        Timber.i("showSmsResendError")

        val activity = activity as MainActivity?
        when (e) {
            MujiError.reachedTheMaximumNumberOfAuthenticationPerDay -> {
                activity?.showDialog(
                    e,
                    R.string.InputVerificationCodeView_exceed_limit_dialog_button_text,
                    { d, _ -> openLimitDetailFromSmsDialog(d) },
                    R.string.Shared_Close,
                    null
                )
            }
            else -> activity?.showError(e)
        }
        setPayEnabled(true)
    }

    /**
     * Adds the QR code screen over R.id.main with the store code, order code and tax-included
     * total, on the back stack under its class name. commitAllowingStateLoss lets the commit run
     * even after state has been saved.
     */
    override fun showCode(orderCode: String?, totalInVat: Int) {
        val activity = requireActivity()
        // The !! throws if SessionStore has no instance.
        val storeCode = SessionStore.Companion.obtain(activity)!!.storeCode
        val fragment = QrCodeViewFragment.newInstance(storeCode, orderCode, totalInVat, false)
        val tag = fragment.javaClass.name
        getHostFragmentManager()
            ?.beginTransaction()
            ?.add(R.id.main, fragment, tag)
            ?.addToBackStack(tag)
            ?.commitAllowingStateLoss()
    }

    /**
     * Shows a retry dialog whose title and message come from the error. The message is formatted
     * with the session's formatted pay ID, and Retry submits the same cart code again.
     */
    override fun showWarning(e: MujiError?) {
        (activity as MainActivity?)?.also {
            it.showCartDialog(
                MujiError.toDialogTitleResId(e),
                getString(MujiError.toMessageResId(e), SessionStore.Companion.obtain(requireContext())?.formattedPayId),
                R.string.Shared_Retry,
                { d, _ -> retryPaymentFromError(d) },
                null,
                null,
                null
            )
        }
        setPayEnabled(true)
    }

    /**
     * Handles errors the same way as showError, but returns without doing anything once the
     * fragment has no activity.
     */
    override fun showFailure(e: MujiError?) {
        if (activity == null) {
            return
        }
        val activity = activity as MainActivity?
        when (e) {
            MujiError.reachedTheMaximumNumberOfAuthenticationPerDay -> {
                activity?.showDialog(
                    e,
                    R.string.InputVerificationCodeView_exceed_limit_dialog_button_text,
                    { d, _ -> openLimitDetailFromDialog(d) },
                    R.string.Shared_Close,
                    null
                )
            }
            else -> activity?.showError(e)
        }
        setPayEnabled(true)
    }

    /**
     * A null entity is ignored. A valid result submits payment; otherwise a new SMS is requested,
     * and onSmsResent then opens the code entry screen.
     */
    override fun showValidation(entity: SmsIsValidEntity?) {
        if (entity == null) {
            return
        }
        if (entity.result) {
            presenter?.submitPayment(KessaiBody(mCartCode))
        } else {
            smsResendPresenter?.resendSms()
        }
    }

    override fun showSmsCheckError(e: MujiError?) {
        Timber.i("SmsIsValidShowError")

        (activity as MainActivity?)?.also {
            it.showError(e)
        }
        setPayEnabled(true)
    }

    /**
     * Reports an empty result to the caller under the request key from the arguments, then leaves
     * this screen. While paused, the pop waits for onResume so the back stack only changes while
     * the fragment is resumed.
     */
    override fun showEmpty() {
        setFragmentResult(getRequestKey(), bundleOf())
        if (!paused) {
            getHostFragmentManager()?.popBackStack()
        } else {
            // Popping is deferred to onResume while the fragment is paused.
            popPending = true
        }
    }

    /**
     * invalidCart and unavailableError go to the activity. Any other error puts its message on the
     * inline error view and switches to errorAndRetry, where the reload button calls fixPrice
     * again and onTimeout closes the screen as empty.
     */
    override fun showFixPriceError(e: MujiError?) {
        if (e == MujiError.invalidCart || e == MujiError.unavailableError) {
            (activity as MainActivity?)?.also {
                it.showError(e)
            }
        } else {
            val label = binding.errorView.root.findViewById<TextView>(R.id.networkErrorLabel)
            if (label != null) {
                label.setText(MujiError.toMessageResId(e))
            }
            setViewState(ViewState.errorAndRetry)
        }
    }

    /**
     * Adds a LoadingFragment on R.id.main only when none is showing, so repeated calls add nothing
     * more.
     */
    override fun showProgress() {
        if (loadingFragment == null) {
            loadingFragment = LoadingFragment()
            getHostFragmentManager()?.beginTransaction()
                ?.add(R.id.main, loadingFragment!!)
                ?.commitAllowingStateLoss()
        }
    }

    /**
     * Removes the loading fragment if there is one and clears the field, so the next showProgress
     * adds a fresh one.
     */
    override fun hideProgress() {
        loadingFragment?.also {
            getHostFragmentManager()?.beginTransaction()?.remove(it)?.commitAllowingStateLoss()
        }
        loadingFragment = null
    }

    /**
     * Opens the security settings through the activity and re-enables paying.
     */
    override fun onNotEnrolled() {
        Timber.i("showSecuritySettings")
        val activity = activity as MainActivity?
        if (activity != null) {
            activity.openSecuritySettings()
        }
        setPayEnabled(true)
    }

    override fun onAuthFailed() {
        setPayEnabled(true)
    }

    /**
     * A successful biometric check charges the saved card for mCartCode.
     */
    override fun onBiometricSuccess() {
        presenter?.submitPayment(KessaiBody(mCartCode))
    }

    /**
     * In errorAndRetry the screen is closed as empty through showEmpty; in any other state the
     * cart is loaded again.
     */
    override fun onTimeout() {
        if (viewState == ViewState.errorAndRetry) {
            showEmpty()
        } else {
            presenter?.loadCart()
        }
    }

    /**
     * Opens the 3-D Secure screen with the session and cart code. Its outcome comes back on
     * purchaseSecureRequestKey, which onViewCreated handles.
     */
    override fun showContact(session: Secure3dSession?) {
        val fragment = Secure3dViewFragment.newInstance(
            "purchaseSecureRequestKey",
            session,
            mCartCode
        )
        val tag = fragment.javaClass.name
        getHostFragmentManager()
            ?.beginTransaction()
            ?.add(R.id.main, fragment, tag)
            ?.addToBackStack(tag)
            ?.commitAllowingStateLoss()
    }

    /**
     * Shows a network error dialog whose Retry button submits payment for mCartCode again; Cancel
     * has no listener.
     */
    override fun showNetworkError(e: MujiError?) {
        val activity = activity as MainActivity?
        if (activity != null) {
            activity.showDialog(e, R.string.Shared_Retry,
                { dialog, _ -> retryPaymentFromSmsError(dialog) }, R.string.Shared_Cancel, null)
        }
        setPayEnabled(true)
    }

    /**
     * A null cart is ignored. Otherwise the cart code and totals are stored in the saved fields
     * and the header and list are refreshed; for example, a totalQuantity of 3 shows "3", while
     * totalAmount goes through PriceFormatter.
     */
    override fun showCart(cart: Cart?) {
        if (cart == null) {
            return
        }
        mCartCode = cart.cartCode
        // setViewState(contents) makes both the pay button and the register view visible. It must
        // run before showPaymentCardInfo, which hides whichever of the two does not apply.
        setViewState(ViewState.contents)
        val totalPrice: String = PriceFormatter.format(cart.totalAmount)
        mTotalPrice = totalPrice
        totalPriceView?.text = totalPrice
        val totalQuantity: String = cart.totalQuantity.toString()
        mTotalQuantity = totalQuantity
        totalQuantityView?.text = totalQuantity
        setCartItems(cart)
        // Drawing the cart's card drops any one-time card chosen earlier, because
        // showPaymentCardInfo clears it.
        showPaymentCardInfo(cart.card2)
    }

    /**
     * Opens the SMS code screen with verifySmsRequestKey and From.PURCHASE_CONFIRM; onViewCreated
     * handles its result.
     */
    override fun onSmsResent() {
        val fragment = VerifySmsFragment.newInstanceWithRequestKey("verifySmsRequestKey",
            From.PURCHASE_CONFIRM)

        val tag = VerifySmsFragment::class.java.simpleName
        getHostFragmentManager()?.beginTransaction()
            ?.add(R.id.main, fragment, tag)
            ?.addToBackStack(tag)
            ?.commitAllowingStateLoss()
    }

    /**
     * Detaches this view from all four presenters and clears the set of authenticated card codes.
     */
    override fun onDestroy() {
        super.onDestroy()
        Timber.i("onDestroy")

        presenter?.setView(null)
        biometricPresenter?.setView(null)
        smsValidPresenter?.setView(null)
        smsResendPresenter?.attachView(null)

        viewModel?.clear()
    }

    override fun onPause() {
        super.onPause()
        paused = true
    }

    override fun onResume() {
        super.onResume()
        if (popPending) {
            getHostFragmentManager()?.popBackStack()
            popPending = false
        }
        paused = false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        Icepick.saveInstanceState(this, outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Restores the @State fields written in onSaveInstanceState; with a null bundle the fields
        // keep their current values.
        Icepick.restoreInstanceState(this, savedInstanceState)

        // onViewCreated runs again whenever the view is recreated, so the presenter, host fragment
        // manager and view model are set up only the first time and reused after that.
        if (presenter == null) {
            presenter = PurchaseConfirmPresenter(activity)
            presenter!!.setView(this)
            setHostFragmentManager(activity?.supportFragmentManager)

            activity?.apply {
                viewModel = ViewModelProvider(
                    this,
                    ViewModelProvider.NewInstanceFactory()
                ).get(AuthenticatedCardCodes::class.java)
            }
        }

        // A recreated view has a new list, so it gets a header of its own.
        headerLayout = View.inflate(context, R.layout.purchase_confirm_header, null) as ConstraintLayout
        totalPriceView = headerLayout?.findViewById(R.id.totalPrice)
        totalQuantityView = headerLayout?.findViewById(R.id.totalQuantity)
        binding.contents.addHeaderView(headerLayout)

        // Size the list to the space below the toolbar once it has been laid out.
        val cardListListener = arrayOf(ViewTreeObserver.OnGlobalLayoutListener { })

        // The listener sits in a one-element array so its own body can unregister it after the
        // first layout pass. The list height becomes the root height minus the toolbar height, for
        // example 1800 - 150 = 1650 px.
        cardListListener[0] = ViewTreeObserver.OnGlobalLayoutListener {
            binding.contents.viewTreeObserver?.removeOnGlobalLayoutListener(cardListListener[0])
            val layoutParams = binding.contents.layoutParams
            layoutParams?.height = view.height - view.findViewById<View>(R.id.toolbar)!!.height
            binding.contents.layoutParams = layoutParams
        }
        binding.contents.viewTreeObserver?.addOnGlobalLayoutListener(cardListListener[0])

        val errorListener = arrayOf(ViewTreeObserver.OnGlobalLayoutListener { })

        // Sizes the error view the same way, once, after its first layout.
        errorListener[0] = ViewTreeObserver.OnGlobalLayoutListener {
            binding.errorView.root.viewTreeObserver?.removeOnGlobalLayoutListener(errorListener[0])
            val layoutParams = binding.errorView.root.layoutParams
            layoutParams?.height = view.height - view.findViewById<View>(R.id.toolbar)!!.height
            binding.errorView.root.layoutParams = layoutParams
        }
        binding.errorView.root.viewTreeObserver?.addOnGlobalLayoutListener(errorListener[0])

        // Both flags are false when the fragment has no arguments.
        val isEatIn = arguments != null && requireArguments().getBoolean("isEatIn")
        val isMyBag = arguments != null && requireArguments().getBoolean("isMyBag")

        val reloadButton = binding.errorView.root.findViewById<View>(R.id.reloadButton)
        if (reloadButton != null) {
            reloadButton.setOnClickListener {
                onReloadClicked(isEatIn, isMyBag)
            }
        }

        val context = context
        if (context != null) {
            // The adapter wraps mItems itself, so later in-place changes to the list show up after
            // notifyDataSetChanged.
            adapter = CartItemAdapter(
                context,
                R.layout.cart_purchase_cell,
                mItems,
                isEatIn
            )
            binding.contents.adapter = adapter
            bindPayButton()
        }
        // An empty list means nothing was restored, so the screen stays blank while prices are
        // fixed. Otherwise the saved cart is redrawn without a request.
        if (mItems.size == 0) {
            setViewState(ViewState.hideAll)
            presenter?.fixPrice(isEatIn, isMyBag)
        } else {
            setViewState(ViewState.contents)
            // Runs before updateSummary because it inflates the card views, or the register
            // prompt, that updateSummary writes into.
            showOneTimeCardInfo(mOneTimePaymentCardInfo)
            updateSummary()
            if (mPaymentCardInfo == null) {
                binding.registerView.visibility = View.VISIBLE
                binding.payButton.visibility = View.INVISIBLE
            }
            // A one-time card in use is shown over what the saved card drew above.
            if (mOneTimePaymentCardInfo != null) {
                showOneTimeCardInfo(mOneTimePaymentCardInfo)
            }
        }

        if (biometricPresenter == null) {
            biometricPresenter = BiometricAuthenticator(context, activity)
            biometricPresenter!!.setView(this)
        }

        if (smsValidPresenter == null) {
            smsValidPresenter = SmsPresenter()
            smsValidPresenter!!.setView(this)
        }

        if (smsResendPresenter == null) {
            smsResendPresenter = SmsResendPresenter()
            smsResendPresenter!!.attachView(this)
        }

        // PIN confirmation result: a true confirmIdentifierBundleKey submits payment, and anything
        // else re-enables pay.
        setFragmentResultListener(
            "purchaseConfirmRequestKey"
        ) { _, b -> if (b.getBoolean("confirmIdentifierBundleKey", false)) {
            presenter?.submitPayment(KessaiBody(mCartCode))
        } else {
            setPayEnabled(true)
        }
        }

        // Payment method result: a saved card takes precedence, otherwise a one-time card under
        // cardInfoOnetime is shown, and with neither the header stays as it was.
        setFragmentResultListener(
            "paymentMethodRequestKey"
        ) { _, b -> val paymentCardInfo =
            b.getSerializable("paymentCardInfo") as CartCard?
            if (paymentCardInfo != null) {
                showPaymentCardInfo(paymentCardInfo)
            } else {
                val oneTimePaymentCardInfo: CardDetails? = b.getSerializable("cardInfoOnetime") as CardDetails?
                if (oneTimePaymentCardInfo != null) {
                    showOneTimeCardInfo(oneTimePaymentCardInfo)
                }
            }
        }

        // 3-D Secure result: success drops the one-time card and redraws the saved card or the
        // register prompt, while failure re-enables pay.
        setFragmentResultListener(
            "purchaseSecureRequestKey"
        ) { _, b -> if (b.getBoolean("purchaseConfirmBundleKey", false)) {
            showOneTimeCardInfo(null)
        } else {
            setPayEnabled(true)
        }
        }

        // SMS verification result: a true result submits payment, otherwise pay is re-enabled.
        setFragmentResultListener(
            "verifySmsRequestKey"
        ) { _, b -> if (b.getBoolean("result", false)) {
            presenter?.submitPayment(KessaiBody(mCartCode))
        } else {
            setPayEnabled(true)
        }
        }
    }

    /**
     * Opens the payment method screen with false as its second argument. Unlike the QR and loading
     * screens, it is committed with commit.
     */
    private fun openPaymentMethodFromRegister(view: View?) {
        paymentMethodFragment = PaymentMethodViewFragment.newInstance("paymentMethodRequestKey", false)
        val tag = paymentMethodFragment!!.javaClass.name
        getHostFragmentManager()
            ?.beginTransaction()
            ?.add(R.id.main, paymentMethodFragment!!, tag)
            ?.addToBackStack(tag)
            ?.commit()
    }

    /**
     * Replaces the header's card slot with the register prompt, wires its link to the payment
     * method screen, and shows the register view in place of the pay button.
     */
    private fun showRegisterCredit() {
        val parent = headerLayout?.findViewById<ConstraintLayout>(R.id.cardInfo)
        parent?.removeAllViews()

        layoutInflater.inflate(R.layout.purchase_register_view, parent)
        registerCreditView = parent?.findViewById(R.id.registerCredit)
        if (registerCreditView != null) {
            registerCreditView!!.setOnClickListener { v: View? -> openPaymentMethodFromRegister(v) }
        }
        binding.registerView.visibility = View.VISIBLE
        binding.payButton.visibility = View.INVISIBLE
    }

    /**
     * Refills the shared list in place; a null cart leaves it empty.
     */
    private fun setCartItems(cart: Cart?) {
        mItems.clear()
        if (cart != null) {
            mItems.addAll(cart.entries)
        }
        if (adapter != null) {
            adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * A non-null card is drawn as the one-time card. Null falls back to the saved card, which also
     * leaves mOneTimePaymentCardInfo null.
     */
    private fun showOneTimeCardInfo(info: CardDetails?) {
        mOneTimePaymentCardInfo = info
        if (info != null) {
            showCardInfoViews(info.cardName, info.last4Digits,
                info.expiration)
        } else {
            showPaymentCardInfo(mPaymentCardInfo)
        }
    }

    /**
     * Records the saved card and discards any one-time card, then draws the card, or the register
     * prompt when the card is null.
     */
    private fun showPaymentCardInfo(info: CartCard?) {
        mPaymentCardInfo = info
        mOneTimePaymentCardInfo = null
        if (info != null) {
            showCardInfoViews(info.cardName, info.last4Digits, info.expiration)
        } else {
            showRegisterCredit()
        }
    }

    private fun onReloadClicked(isEatIn: Boolean, isMyBag: Boolean) {
        presenter?.fixPrice(isEatIn, isMyBag)
    }

    /**
     * Reapplies the saved totals and saved-card text to the current views. With no saved card it
     * shows the register prompt and stops.
     */
    private fun updateSummary() {
        if (mTotalPrice != null) {
            totalPriceView?.text = mTotalPrice
        }
        if (mTotalQuantity != null) {
            totalQuantityView?.text = mTotalQuantity
        }
        if (mPaymentCardInfo == null) {
            showRegisterCredit()
            return
        }
        if (mPaymentCardInfo?.cardName != null) {
            cardBrandView?.text = mPaymentCardInfo?.cardName
        }
        if (mPaymentCardInfo?.expiration != null) {
            cardExpirationView?.text = resources.getString(
                R.string.PurchaseConfirmView_cardExpirationDate_text,
                mPaymentCardInfo?.expiration
            )
        }
        if (mPaymentCardInfo?.last4Digits != null) {
            cardNumberView?.text =
                resources.getString(R.string.PurchaseConfirmView_cardSecretNumber_text,
                    mPaymentCardInfo?.last4Digits)
        }
    }

    private fun bindPayButton() {
        binding.payButton.setOnClickListener { v -> onPayClicked(v) }
    }

    /**
     * Pay is disabled first so a second tap cannot start another flow, and the failure callbacks
     * enable it again. With a one-time card set, the 3-D Secure inquiry starts. With a saved card
     * whose code is already in viewModel, payment is sent at once; otherwise the session's
     * authMethod chooses biometric, the PIN screen or the SMS check.
     */
    private fun onPayClicked(view: View?) {
        setPayEnabled(false)
        val oneTimeCard = mOneTimePaymentCardInfo
        if (oneTimeCard != null) {
            presenter?.start3dSecureInquiry(
                oneTimeCard.number,
                mOneTimePaymentCardInfo?.expiration,
                mOneTimePaymentCardInfo?.securityCode,
                2
            )
        } else {
            if (viewModel == null) {
                return
            }
            // A card that has already been authenticated is charged without asking again.
            if (viewModel!!.contains(mPaymentCardInfo?.cardCode)) {
                presenter?.submitPayment(KessaiBody(mCartCode))
            } else {
                // The !! throws if SessionStore has no instance, as in showCode.
                when (SessionStore.Companion.obtain(requireContext())!!.authMethod) {
                    AuthMethod.BIOMETRIC -> biometricPresenter?.authenticate()
                    AuthMethod.PIN -> {
                        val fragment = ConfirmIdentifierViewFragment.newInstance("purchaseConfirmRequestKey", true)
                        val tag = fragment.javaClass.name
                        getHostFragmentManager()
                            ?.beginTransaction()
                            ?.add(R.id.main, fragment, tag)
                            ?.addToBackStack(tag)
                            ?.commit()
                    }
                    AuthMethod.SMS -> smsValidPresenter?.validateSms()
                    else -> {}
                }
            }
        }
    }

    /**
     * Also switches the change-card link, so the card stays fixed while a payment flow runs.
     */
    private fun setPayEnabled(pay: Boolean) {
        binding.payButton.isEnabled = pay
        if (changeCreditView != null) {
            changeCreditView!!.isEnabled = pay
        }
    }

    /**
     * Tells the payment method screen whether a one-time card is in use at the moment.
     */
    private fun openPaymentMethodFromChange(v: View?) {
        paymentMethodFragment = PaymentMethodViewFragment.newInstance(
            "paymentMethodRequestKey",
            mOneTimePaymentCardInfo != null
        )
        val tag = paymentMethodFragment!!.javaClass.name
        getHostFragmentManager()
            ?.beginTransaction()
            ?.add(R.id.main, paymentMethodFragment!!, tag)
            ?.addToBackStack(tag)
            ?.commit()
    }

    /**
     * Replaces the card slot with the change view, fills in its fields and link, and shows the pay
     * button in place of the register view. A null argument leaves that field with the layout's
     * default text.
     */
    private fun showCardInfoViews(cardName: String?, last4Digits: String?, expiration: String?) {
        val parent = headerLayout?.findViewById<ConstraintLayout>(R.id.cardInfo)
        parent?.removeAllViews()
        val inflater = layoutInflater
        inflater.inflate(R.layout.purchase_change_view, parent)
        cardBrandView = parent?.findViewById(R.id.cardBrand)
        cardNumberView = parent?.findViewById(R.id.cardNumber)
        cardExpirationView = parent?.findViewById(R.id.cardExpirationDate)
        changeCreditView = parent?.findViewById(R.id.changeCredit)
        if (cardName != null) {
            cardBrandView?.text = cardName
        }
        if (last4Digits != null) {
            cardNumberView?.text = resources.getString(R.string.PurchaseConfirmView_cardSecretNumber_text, last4Digits)
        }
        if (expiration != null) {
            cardExpirationView?.text = resources.getString(R.string.PurchaseConfirmView_cardExpirationDate_text, expiration)
        }
        if (changeCreditView != null) {
            changeCreditView!!.setOnClickListener { v: View? -> openPaymentMethodFromChange(v) }
        }
        binding.payButton.visibility = View.VISIBLE
        binding.registerView.visibility = View.INVISIBLE
    }

    /**
     * Records the state for onTimeout and sets visibility. contents shows both the pay button and
     * the register view, and the card drawing that follows hides one of them.
     */
    private fun setViewState(state: ViewState) {
        viewState = state
        when (state) {
            ViewState.contents -> {
                binding.contents.visibility = View.VISIBLE
                binding.payButton.visibility = View.VISIBLE
                binding.registerView.visibility = View.VISIBLE
                binding.errorView.root.visibility = View.INVISIBLE
            }
            ViewState.errorAndRetry -> {
                binding.errorView.root.visibility = View.VISIBLE
                binding.contents.visibility = View.INVISIBLE
                binding.payButton.visibility = View.INVISIBLE
                binding.registerView.visibility = View.INVISIBLE
            }
            ViewState.hideAll -> {
                binding.contents.visibility = View.INVISIBLE
                binding.payButton.visibility = View.INVISIBLE
                binding.registerView.visibility = View.INVISIBLE
                binding.errorView.root.visibility = View.INVISIBLE
            }
        }
    }

    private fun retryPaymentFromError(dialog: DialogInterface) {
        presenter?.submitPayment(KessaiBody(mCartCode))
    }

    private fun openLimitDetailFromDialog(dialog: DialogInterface) {
        // Opens the limit detail URL taken from string resources with an ACTION_VIEW intent.
        val intent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse(getString(R.string.InputVerificationCodeView_exceed_limit_detail_url))
        )
        startActivity(intent)
    }

    private fun retryPaymentFromSmsError(dialog: DialogInterface) {
        presenter?.submitPayment(KessaiBody(mCartCode))
    }

    private fun openLimitDetailFromSmsDialog(dialog: DialogInterface) {
        val intent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse(getString(R.string.InputVerificationCodeView_exceed_limit_detail_url))
        )
        startActivity(intent)
    }

    /**
     * Throws IllegalArgumentException with this message when the arguments have no requestKey;
     * newInstance always sets one.
     */
    private fun getRequestKey(): String {
        val args = arguments
        val requestKey: String? = args?.getString("requestKey")
        requireNotNull(requestKey) { "requestKey must be set." }
        return requestKey
    }

    private enum class ViewState {
        contents, errorAndRetry, hideAll
    }

    /**
     * Resolved on every access through BindingDelegate, so it can only be read while the view
     * exists, because requireView throws otherwise.
     */
    private val binding: PurchaseConfirmViewBinding by viewBinding()

    // Binds the view once and caches the binding as a tag on the fragment's root view.
    private class BindingDelegate(
        private val fragment: Fragment) : ReadOnlyProperty<Fragment, PurchaseConfirmViewBinding> {

        override fun getValue(thisRef: Fragment, property: KProperty<*>): PurchaseConfirmViewBinding {
            // The key is the hash of the property name, so each delegated property gets its own
            // tag slot on the view.
            val tag: Any? = fragment.requireView().getTag(property.name.hashCode())
            val cached = tag as? PurchaseConfirmViewBinding
            if (cached != null) {
                return cached
            }
            // The binding is created by reflectively calling the static method named bind on the
            // binding class, passing the fragment's root view.
            val inflated = (PurchaseConfirmViewBinding::class.java.getMethod("bind", View::class.java).invoke(null, fragment.requireView()) as PurchaseConfirmViewBinding)
            // The binding is cached on the view itself, so a recreated view gets a fresh binding
            // and never reuses an old one.
            fragment.requireView().setTag(property.name.hashCode(), inflated)
            return inflated
        }
    }

    private fun Fragment.viewBinding() = BindingDelegate(this)

    companion object {
        // The arguments carry the request key that showEmpty reports under and the two flags read
        // in onViewCreated.
        fun newInstance(requestKey: String, isEatIn: Boolean, isMyBag: Boolean): PurchaseConfirmViewFragment {
            val bundle = Bundle()
            bundle.putString("requestKey", requestKey)
            bundle.putBoolean("isEatIn", isEatIn)
            bundle.putBoolean("isMyBag", isMyBag)

            return PurchaseConfirmViewFragment().apply {
                arguments = bundle
            }
        }
    }
}
