/*
 * Credit card entry screen that collects card number, expiry and security code and hands them to
 * CardRegistrationPresenter, which answers through the CardRegistrationView callbacks. Without the
 * setting flag the presenter only resolves the card brand and the details go back at once. With it
 * a 3D Secure inquiry runs, and its challenge screen returns a result under "secureRequestKey".
 * Every outcome is forwarded to the caller as a fragment result under the requestKey argument, and
 * then this screen pops itself. If a result arrives while the fragment is paused, the pop is
 * postponed through the paused and pendingNavigation flags until onResume.
 */
package app.dallanor

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import app.auth.CardDetails
import app.auth.CardInfoList
import app.auth.Secure3dSession
import base.BaseFragment
import app.checkout.CardRegistrationPresenter
import app.checkout.CardRegistrationView
import app.checkout.TimeoutListener
import timber.log.Timber
import app.secure3d.Secure3dViewFragment
import app.util.InputHelper
import com.velnebex.mujipay.R
import com.velnebex.smartcashier.model.api.MujiError
import com.velnebex.smartcashier.screen.main.MainActivity
import com.velnebex.smartcashier.screen.purchaseconfirm.PurchaseConfirmViewFragment

class DallaNorFragment : BaseFragment(R.layout.credit_card_input_view), CardRegistrationView, TimeoutListener, TextWatcher {
    /**
     * The binding is only usable between view creation and view destruction, because the delegate
     * reads it from the root view.
     */
    private val binding by CardBindingDelegate(this)

    /**
     * Built once in onViewCreated when still null and kept across view recreation; onDestroy
     * clears its view.
     */
    private var presenter: CardRegistrationPresenter? = null

    /** カード情報保存チェックボックス状態保持 */
    private var cardSaveChecked = false

    /** 設定画面遷移チェックボックス状態保持 */
    private var settingSaveChecked = false

    /** アプリ遷移フラグ */
    private var paused = false

    /** 画面遷移フラグ */
    private var pendingNavigation = false

    /**
     * Read from arguments in onViewCreated: 0 hides the multi-pay option, 1 shows the save
     * options, and it is passed on to the presenter.
     */
    private var isInitialSettings = 0

    /**
     * Throws when arguments are absent; a missing key reads as false.
     */
    private val existCards: Boolean
        get() = (arguments ?: throw IllegalArgumentException("existCards must be set.")).getBoolean("existCardsKey")

    /**
     * Every result this screen sends uses this key, so the caller must listen on the same one.
     */
    private val requestKey: String
        get() = arguments?.getString("requestKey") ?: throw IllegalArgumentException("requestKey must be set.")

    override fun getTitle(): String =
        getString(R.string.CreditCardView_Input_title)

    /**
     * Fires for the expiry field only: typing "1" then "2" makes "12" with before == 0, so the
     * text becomes "12/" with the cursor at the end. Deleting back to two characters has before >
     * 0, so the slash can be erased. The setText call re-enters this method with length 3, so it
     * does not loop.
     */
    @SuppressLint("SetTextI18n")
    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
        val idName = charSequence.toString()
        // Append the month/year separator once two digits have been typed
        if (idName.length == 2 && before == 0) {
            with(binding.expirationDateInput) {
                setText("$idName/")
                setSelection(text.length)
            }
        }
    }

    private fun bindClickListeners() {
        // カード情報保存ボタン押下
        binding.saveButton.setOnClickListener {
            val cardNumber = binding.dallaNor.text.toString()
            val cardExp = binding.expirationDateInput.text.toString()
            val securityCode = binding.securityCodeInput.text.toString()

            // Only emptiness is checked here; any format checks happen past this point.
            if (!TextUtils.isEmpty(cardNumber) && !TextUtils.isEmpty(cardExp) && !TextUtils.isEmpty(securityCode)) {
                // The unchecked setting means a one-time card and brand lookup only; checked
                // starts 3D Secure with the save flag and the mode.
                if (!settingSaveChecked) {
                    presenter?.fetchCardBrand(cardNumber, cardExp, securityCode)
                } else {
                    presenter?.startSecure3dInquiry(cardNumber, cardExp, securityCode, cardSaveChecked, isInitialSettings)
                }
            } else {
                // Null when detached, in which case no dialog is shown.
                val activity = activity as MainActivity?
                activity?.showDialog(null, R.string.AppMessage_dallaNor_validationError, R.string.Shared_OK, null, null, null, null)
            }
        }

        // このカードにマルチペイを適用チェック
        binding.settingPaymentCheckBox.setOnClickListener {
            // Icon and flag are flipped together so the image always mirrors cardSaveChecked.
            if (cardSaveChecked) {
                binding.settingPaymentCheckBox.setImageResource(R.drawable.ic_checkbox_rectangle_off)
                cardSaveChecked = false
            } else {
                binding.settingPaymentCheckBox.setImageResource(R.drawable.ic_checkbox_rectangle_on)
                cardSaveChecked = true
            }
        }

        // 設定画面へのカード登録遷移チェック
        binding.isSaveCheckBox.setOnClickListener {
            // Same pairing for settingSaveChecked.
            if (settingSaveChecked) {
                binding.isSaveCheckBox.setImageResource(R.drawable.ic_checkbox_rectangle_off)
                settingSaveChecked = false
            } else {
                binding.isSaveCheckBox.setImageResource(R.drawable.ic_checkbox_rectangle_on)
                settingSaveChecked = true
            }
        }

        binding.about3dSecure.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.CreditCardView_security_3d_secure_url)))
            startActivity(intent)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Timber.d("onViewCreated")

        // Throws without arguments; a missing key yields 0.
        isInitialSettings = (arguments ?: throw IllegalArgumentException("isInitialSettings must be set.")).getInt("isInitialSettings")
        bindClickListeners()

        // card number
        InputHelper.setup(binding.dallaNor, true)

        // expiry date
        binding.expirationDateInput.addTextChangedListener(this)

        // The expiry field carries two watchers: this fragment adds the slash, and this one
        // refreshes the hint from the current text.
        InputHelper.setup(binding.expirationDateInput, true)
        binding.expirationDateInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                InputHelper.updateHint(binding.expirationDateInput, s, binding.expirationDateHint)
            }
        })

        // security code
        binding.securityCodeInput.imeOptions = EditorInfo.IME_ACTION_DONE // for soft keyboard
        InputHelper.setup(binding.securityCodeInput, true)
        binding.securityCodeInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                InputHelper.updateHint(binding.securityCodeInput, s, binding.securityCodeHint)
            }
        })

        // If context is null the presenter stays null, and the next onViewCreated tries again.
        if (presenter == null) {
            context?.let { context ->
                presenter = CardRegistrationPresenter(context).apply { setView(this@DallaNorFragment) }
            }
            setHostFragmentManager(activity?.supportFragmentManager)
            // 設定チェックボックス、ON
            settingSaveChecked = true
        }
        // ViewにFocus が移る時に、キーボードを閉じる
        view.findViewById<View>(R.id.parentLayout)!!.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                hideKeyboard(v)
            }
        }

        // Other values leave the layout as inflated and keep the current cardSaveChecked.
        when (isInitialSettings) {
            0 -> {
                view.findViewById<View>(R.id.settingPaymentLayout)!!.visibility = View.GONE
                cardSaveChecked = false
            }
            1 -> {
                // The multi-pay option appears only when the caller reported existing cards, and
                // it starts checked to match cardSaveChecked = true.
                binding.settingPaymentLayout.visibility = if (!existCards) View.GONE else View.VISIBLE
                view.findViewById<View>(R.id.settingCardSaveLayout)!!.visibility = View.VISIBLE
                view.findViewById<View>(R.id.settingSaveLayout)!!.visibility = View.GONE
                cardSaveChecked = true
                binding.settingPaymentCheckBox.setImageResource(R.drawable.ic_checkbox_rectangle_on)
            }
        }

        // Receives the outcome of the Secure3dViewFragment opened in showSecure3dChallenge.
        // Without "cardInfoBundle" a one-time CardDetails is forwarded; with it a CardInfoList is
        // forwarded. If neither is present nothing is sent and the screen stays.
        setFragmentResultListener("secureRequestKey") { _, bundle ->
            val cardInfoBundle = bundle.getBundle("cardInfoBundle")

            if (cardInfoBundle == null) {
                val cardInfoDetails = bundle.getSerializable("cardInfoOnetime") as CardDetails?
                if (cardInfoDetails != null) {
                    sendOnetimeCardInfoResult(cardInfoDetails)
                    fragmentManager?.popBackStack()
                }
            } else {
                val cardInfoDetails = cardInfoBundle.getSerializable("cardInfo") as CardInfoList?
                if (cardInfoBundle.getBoolean("isSetting")) {
                    sendCardInfoResult(cardInfoDetails)
                    fragmentManager?.popBackStack()
                } else {
                    sendCardInfoResultDefault(cardInfoDetails)
                    if (paused) {
                        pendingNavigation = true
                    } else {
                        fragmentManager?.popBackStack()
                    }
                }
            }
        }
    }

    /**
     * Both modes send an empty bundle; for any other mode nothing is sent, but the pop still
     * happens.
     */
    override fun onTimeout() {
        when (isInitialSettings) {
            0 -> {
                sendEmptyResult()
            }
            1 -> {
                sendEmptyResultSetting()
            }
        }
        fragmentManager?.popBackStack()
    }

    private fun sendCardInfoResult(cardInfoBundle: CardInfoList?) {
        // Uses the same key as sendCardInfoResultDefault, so the caller cannot tell the two apart
        // by bundle content.
        setFragmentResult(requestKey, bundleOf("cardInfoBundle" to cardInfoBundle))
    }

    private fun sendEmptyResult() {
        setFragmentResult(requestKey, bundleOf())
    }

    private fun sendEmptyResultSetting() {
        setFragmentResult(requestKey, bundleOf())
    }

    /**
     * 選択したカード情報を渡す
     * @param cardInfoListBundle
     */
    private fun sendCardInfoResultDefault(cardInfoListBundle: CardInfoList?) {
        setFragmentResult(requestKey, bundleOf("cardInfoBundle" to cardInfoListBundle))
    }

    /**
     * ワンタイムカード情報
     */
    private fun sendOnetimeCardInfoResult(cardInfoBundle: CardDetails) {
        // A distinct key lets the caller separate one-time details from saved card lists.
        setFragmentResult(requestKey, bundleOf("cardInfoOnetimeBundle" to cardInfoBundle))
    }

    private fun hideKeyboard(view: View) {
        activity?.let {
            val inputMethodManager = it.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

    override fun afterTextChanged(editable: Editable) {}

    override fun showSecure3dChallenge(secure3dSession: Secure3dSession) {
        Timber.d("successSecure3dInquiry")

        // The challenge replaces the R.id.main container and is added to the back stack under its
        // class name; its result returns through the listener set in onViewCreated.
        val secure3dWebView = Secure3dViewFragment.newInstance("secureRequestKey", secure3dSession)
        val backStateName = secure3dWebView.javaClass.name
        fragmentManager?.beginTransaction()?.replace(R.id.main, secure3dWebView)?.addToBackStack(backStateName)?.commit()
    }

    override fun showCardBrand(cardInfoBundle: CardDetails) {
        Timber.d("successMdmToken")
        // The brand-only result is sent at once, while the pop waits for onResume if the fragment
        // is paused.
        sendOnetimeCardInfoResult(cardInfoBundle)
        if (!paused) {
            fragmentManager?.popBackStack()
        } else {
            pendingNavigation = true
        }
    }

    override fun showError(error: MujiError) {
        Timber.d("showError")
        (activity as MainActivity?)?.showError(error)
    }

    override fun onDestroy() {
        super.onDestroy()
        Timber.d("onDestroy")
        // Clears the view given to the presenter in onViewCreated.
        presenter?.setView(null)
    }

    companion object {
        /**
         * The argument keys must match those read by requestKey, existCards and onViewCreated.
         */
        fun newInstance(requestKey: String, isInitialSettings: Int, existCards: Boolean) = DallaNorFragment().apply {
            arguments = Bundle().apply {
                putString("requestKey", requestKey)
                putInt("isInitialSettings", isInitialSettings)
                putBoolean("existCardsKey", existCards)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        paused = true
    }

    override fun onResume() {
        super.onResume()
        // Without the setting flag, this pops every entry above the one named with
        // PurchaseConfirmViewFragment's class name; flag 0 keeps that entry. Otherwise it pops
        // only the top entry.
        if (pendingNavigation) {
            if (!settingSaveChecked) {
                fragmentManager?.popBackStack(PurchaseConfirmViewFragment::class.java.name, 0)
            } else {
                fragmentManager?.popBackStack()
            }
            pendingNavigation = false
        }
        paused = false
    }
}
