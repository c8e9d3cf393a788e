/*
 * Shows the user's saved payment cards in a single-choice list and returns the chosen card, or a
 * one-time card, to the caller as a fragment result under the requestKey argument.
 * PaymentMethodPresenter loads cards and answers through onPaymentResult, showCards,
 * onStoreLoaded, setLoading and the error callbacks, while CardDeletePresenter handles deletion
 * after confirmDeleteCard. Each load copies the cards into the sorted originalCardList snapshot
 * and refills mCardInfoList, which backs the list adapter, then showState picks which views are
 * visible. Adding a card opens another screen whose answer arrives on paymentCardInputRequestKey.
 * A close requested while paused waits in pendingDismiss until onResume.
 */
package com.velnebex.smartcashier.screen.paymentmethod

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.ViewModelProvider
import com.velnebex.mujipay.R
import com.velnebex.smartcashier.model.api.MujiError
import com.velnebex.smartcashier.screen.main.MainActivity
import app.dallanor.DallaNorFragment
import base.BaseFragment
import timber.log.Timber
import icepick.Icepick
import icepick.State
import app.creditcardlist.CardAdapter
import app.creditcardlist.CardDeleteListener
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty
import app.binding.PaymentMethodViewBinding
import app.auth.CardDetails
import app.auth.CardInfo
import app.auth.CardInfoList
import app.auth.CartCard
import app.auth.AuthenticatedCardCodes
import app.checkout.PaymentMethodPresenter
import app.checkout.CardDeletePresenter
import app.checkout.CardDeleteView
import app.checkout.PaymentMethodView
import app.checkout.TimeoutListener

class PaymentMethodViewFragment : BaseFragment(R.layout.payment_method_view), PaymentMethodView, CardDeleteListener, CardDeleteView, TimeoutListener {
    /**
     * Layout modes applied by showState: the card list, the empty prompt, the error view with
     * retry, or nothing while the first load runs.
     */
    private enum class ContentState {
        contents,
        empty,
        errorAndRetry,
        hideAll
    }
    /**
     * Set when a close is requested while paused; onResume pops the back stack and clears it.
     */
    private var pendingDismiss: Boolean = false
    /**
     * True between onPause and onResume; the close paths check it so the back stack is not popped
     * while paused.
     */
    private var paused: Boolean = false

    override fun getTitle(): String =
        getString(R.string.PaymentMethodView_title)

    /**
     * Created in onViewCreated and released in onDestroyView, so a rebuilt view gets new
     * presenters.
     */
    private var presenter: PaymentMethodPresenter? = null
    private var cardDeletePresenter: CardDeletePresenter? = null

    /**
     * Cards passed to the list adapter, saved by Icepick. Null means no load has started, which
     * makes onViewCreated start one. Its card list is cleared and refilled in place rather than
     * replaced, followed by notifyDataSetChanged.
     */
    @JvmField
    @State
    var mCardInfoList: CardInfoList? = null

    /**
     * Per-item copy of the last loaded cards, sorted newest first, taken before the one-time flow
     * clears isPaymentCard; hasRegisteredCard reads only this snapshot.
     */
    @JvmField
    @State
    var originalCardList: CardInfoList = CardInfoList()

    /**
     * Code applied by the change button; setSelectedCardId disables the button when this becomes
     * null.
     */
    private var selectedCardId: String? = null
    private var cardAdapter: BaseAdapter? = null
    /**
     * Obtained from the activity's ViewModelProvider, so it outlives this fragment's view and is
     * shared with other fragments of the activity.
     */
    private var viewModel: AuthenticatedCardCodes? = null

    /**
     * Whether the first load found no cards. It is set only while still null and saved by Icepick,
     * so later loads never change it.
     */
    @JvmField
    @State
    var emptyPaymentCard: Boolean? = null

    /**
     * Each binding is cached in the root view's tag under the property name's hash code, so a
     * recreated view gets a fresh binding. It is built by reflectively calling the static method
     * "bind" with the view.
     */
    private val binding: PaymentMethodViewBinding by object : ReadOnlyProperty<Fragment, PaymentMethodViewBinding> {
        override fun getValue(thisRef: Fragment, property: KProperty<*>): PaymentMethodViewBinding {
            // 生成済みのバインディングはビューのタグに保持する
            val cached = requireView().getTag(property.name.hashCode()) as? PaymentMethodViewBinding
            if (cached != null) {
                return cached
            }
            val view = requireView()
            // invoke with a null receiver only works because bind is static, taking a single View.
            val newBinding = PaymentMethodViewBinding::class.java
                .getMethod("bind", View::class.java)
                .invoke(null, view) as PaymentMethodViewBinding
            requireView().setTag(property.name.hashCode(), newBinding)
            return newBinding
        }
    }

    /**
     * ワンタイムカード情報を呼び出し元へ返す
     *
     * @param [card] ワンタイムカード情報
     */
    private fun returnOnetimeCard(card: CardDetails) {
        // The card goes under "cardInfoOnetime"; the caller must listen on the requestKey given to
        // newInstance.
        setFragmentResult(requestKey, bundleOf(
            "cardInfoOnetime" to card
        ))
    }

/*
 * methods
 */
    /**
     * 現在のユーザーが利用可能な支払方法を取得済みであるか
     */
    private fun hasRegisteredCard(): Boolean {
        // True when the first load was empty and the snapshot is still empty; otherwise true only
        // if some snapshot card has isPaymentCard set. For example, two cards both with the flag
        // false give false.
        if (emptyPaymentCard == true && originalCardList.cardInfos.isEmpty()) return true
        return originalCardList.cardInfos.any {
            it.isPaymentCard
        }
    }

    /**
     * 表示中のリストに無いカードのコードをビューモデルへ渡す
     * @param [cardInfoList] 取得したカード情報詳細
     */
    private fun removeStaleCards(cardInfoList: CardInfoList) {
        // Codes of the cards shown before this result; cards with a null code are skipped.
        val originalCardCodes = mutableListOf<String>()
        mCardInfoList?.cardInfos?.forEach {
            it.cardCode?.let { code ->
                originalCardCodes.add(code)
            }
        }
        // Only codes not already shown reach the view model, so after adding one card only its
        // code is passed; if mCardInfoList is null, every incoming code is passed.
        cardInfoList.cardInfos.forEach {
            if (!originalCardCodes.contains(it.cardCode)) {
                viewModel?.add(it.cardCode)
            }
        }
    }

    /**
     * 画面の状態を一括で行う
     *
     * @param [state] ContentState 表示状態のID
     */
    private fun showState(state: ContentState) {
        // Only contents shows the default card area, the list and the change button; the other
        // states fall through to the shared tail, which hides those three.
        when (state) {
            ContentState.contents -> {
                binding.defaultCardLayout.visibility = View.VISIBLE
                binding.cardList.visibility = View.VISIBLE
                binding.emptyView.root.visibility = View.INVISIBLE
                binding.errorView.root.visibility = View.INVISIBLE
                binding.addIcon.visibility = View.VISIBLE
                binding.changeButton.visibility = View.VISIBLE
                // Returns early so the tail does not hide the views just shown.
                return
            }
            ContentState.empty -> {
                binding.emptyView.root.visibility = View.VISIBLE
                binding.emptyView.emptyButton.visibility = View.VISIBLE
                binding.errorView.root.visibility = View.INVISIBLE
                binding.addIcon.visibility = View.INVISIBLE
            }
            ContentState.errorAndRetry -> {
                binding.errorView.root.visibility = View.VISIBLE
                binding.emptyView.root.visibility = View.INVISIBLE
                // The add icon stays visible in the error state so a card can still be added.
                binding.addIcon.visibility = View.VISIBLE
            }
            ContentState.hideAll -> {
                binding.emptyView.root.visibility = View.INVISIBLE
                binding.errorView.root.visibility = View.INVISIBLE
                binding.addIcon.visibility = View.INVISIBLE
            }
        }
        binding.defaultCardLayout.visibility = View.INVISIBLE
        binding.cardList.visibility = View.INVISIBLE
        binding.changeButton.visibility = View.INVISIBLE
    }

    /**
     * ワンタイムカードを設定中の場合の情報取得
     */
    private fun isOnetimeCard(): Boolean {
        // Throws IllegalArgumentException when there are no arguments; a missing key reads as
        // false.
        val args = arguments ?: throw IllegalArgumentException()
        return args.getBoolean("isSetOnetimeCard")
    }

    /**
     * リクエストキーを取得
     */
    private val requestKey: String
        get() {
            val args = arguments
            // Read on every access; requireNotNull throws IllegalArgumentException with this
            // message if arguments or the key are missing.
            return requireNotNull(args?.getString("requestKey")) {
                "requestKey must be set."
            }
        }

/*
 * private methods
 */

    /**
     * カードリストを取得してリストに設定する。
     */
    private fun setupCardList() {
        // requireContext below would throw on a detached fragment.
        if (this.context == null) {
            return
        }
        // onViewCreated makes mCardInfoList non-null before calling this, so the adapter is built
        // there.
        mCardInfoList?.let { cardInfoList ->
            cardAdapter = CardAdapter(
                requireContext(),
                R.layout.payment_method_cell,
                cardInfoList,
                this
            )
            binding.cardList.choiceMode = ListView.CHOICE_MODE_SINGLE
            binding.cardList.adapter = cardAdapter
        }
    }

    /**
     * 初期設定
     */
    private fun bindClickListeners() {
        // The non-null assertion relies on the button being enabled only once a card is selected.
        binding.changeButton.setOnClickListener { presenter?.applyFixPrice(selectedCardId!!) }
        // The add icon and the empty-state button share one listener that asks the presenter to
        // check the card limit.
        val addListener = View.OnClickListener { presenter?.checkCardLimit() }
        binding.addIcon.setOnClickListener(addListener)
        binding.emptyView.emptyButton.setOnClickListener(addListener)
    }

    /**
     * リスト項目クリック設定
     */
    private fun setupItemClick() {
        // Tapping a card not yet marked clears isPaymentCard on every adapter item, then sets it
        // on the tapped card, so one card ends up marked; tapping a marked card only reselects it.
        binding.cardList.onItemClickListener = AdapterView.OnItemClickListener { _, _, i, _ ->
            val cardInfo: CardInfo = cardAdapter?.getItem(i) as CardInfo
            if (!cardInfo.isPaymentCard) {
                cardAdapter?.apply {
                    // The size is captured first because the loop variable named count shadows the
                    // adapter's count inside apply.
                    val adapterCount = count
                    for (count in 0 until adapterCount) {
                        val currentCard: CardInfo = cardAdapter?.getItem(count) as CardInfo
                        if (currentCard.isPaymentCard) {
                            val card: CardInfo = cardAdapter?.getItem(count) as CardInfo
                            card.isPaymentCard = false
                        }
                    }
                    cardInfo.isPaymentCard = true
                }
            }

            // 選択カードのidを保存
            setSelectedCardId(cardInfo.cardCode)

            // Redraws rows so the new flag and highlight show.
            cardAdapter?.notifyDataSetChanged()
            binding.changeButton.isEnabled = true
        }
    }

    /**
     * list コピー
     */
    private fun copyOriginalCards(list: ArrayList<CardInfo>) {
        // Each CardInfo is copied, so later flag changes on the displayed cards do not reach the
        // snapshot.
        originalCardList.cardInfos = ArrayList(list.map { it.copy(it.cardCode, it.cardName, it.registerTimestamp, it.last4Digits, it.expiration, it.isDefaultCard, it.isPaymentCard) })
    }

    /**
     * 支払方法カードリストを読み込む
     * @param cardInfoList カード情報詳細
     */
    override fun onPaymentResult(
        cardInfoList: CardInfoList?,
        includeRecent: Boolean,
        mainCardCode: String?,
    ) {
        Timber.d("showCardList")
        if (cardInfoList?.cardInfos != null && cardInfoList.cardInfos.size > 1) {
            // Sorts the caller's list in place, newest first; a null timestamp compares lowest, so
            // 100, null, 300 become 300, 100, null.
            cardInfoList.cardInfos.sortWith(compareByDescending { it.registerTimestamp })
        }
        if (cardInfoList?.cardInfos != null) {
            copyOriginalCards(cardInfoList.cardInfos)
        }
        // Only the first result decides emptyPaymentCard.
        if (emptyPaymentCard == null) {
            emptyPaymentCard = originalCardList.cardInfos.isEmpty()
        }
        if (includeRecent && cardInfoList != null) {
            // Runs before mCardInfoList is refilled, so it compares against the cards shown before
            // this result.
            removeStaleCards(cardInfoList)
        }
        // The snapshot was taken above, so it keeps the flags this loop clears.
        if (isOnetimeCard() && cardInfoList != null) {
            // ワンタイムカード利用時のカードリスト表示時はクリアする。
            cardInfoList.cardInfos.forEach { it.isPaymentCard = false }
        }

        // If mCardInfoList is null both lines do nothing and the list keeps its old contents.
        mCardInfoList?.cardInfos?.clear()
        cardInfoList?.let { mCardInfoList?.cardInfos?.addAll(it.cardInfos) }

        // A null mainCardCode clears the selection and disables the change button.
        setSelectedCardId(mainCardCode)

        when (if (mCardInfoList?.cardInfos == null) 0 else mCardInfoList?.cardInfos?.size!!) {
            0 -> showState(ContentState.empty)
            else -> showState(ContentState.contents)
        }
        cardAdapter?.notifyDataSetChanged()
    }

    /**
     * 選択した支払いカード情報を呼び出し元へ返す。
     */
    override fun onStoreLoaded(card: CartCard?) {
        Timber.d("updatePaymentCard")
        // Sends the chosen card under "paymentCardInfo" before closing; when paused the pop waits
        // for onResume through pendingDismiss.
        setFragmentResult(requestKey, bundleOf(
            "paymentCardInfo" to card
        ))
        if (!paused) {
            hostFragmentManager?.popBackStack()
        } else {
            pendingDismiss = true
        }
    }

    override fun onTimeout() {
        // Closes only when hasRegisteredCard allows it; otherwise a dialog says a payment card is
        // needed and the screen stays.
        when (hasRegisteredCard()) {
            // This pops through parentFragmentManager, unlike the other closes, which use
            // hostFragmentManager.
            true -> parentFragmentManager.popBackStack()
            else -> {
                val mainActivity = this.activity as MainActivity?
                mainActivity?.showDialog(null, R.string.PaymentMethodView_need_payment_card_dialog_message, R.string.Shared_Close, null)
            }
        }
    }

    /**
     * 予期せぬエラーが発生した際のダイアログ表示。
     *
     * @param [err] エラー
     */
    override fun onFatalError(err: MujiError?) {
        val mainActivity = this.activity as MainActivity?
        mainActivity?.let { it.showError(err) }
    }

    override fun showError(error: MujiError?) {
        Timber.d("showError")
        val mainActivity = activity as MainActivity?
        mainActivity?.let { it.showError(error) }
    }

    override fun onRecoverableError(err: MujiError?) {
        // invalidCart and unavailableError go to the activity's error display; any other error,
        // null included, is shown in the inline error view with its reload button.
        when (err) {
            MujiError.invalidCart, MujiError.unavailableError -> {
                val mainActivity = this.activity as MainActivity?
                mainActivity?.let { it.showError(err) }
            }
            else -> {
                val networkErrorLabel = binding.errorView.root.findViewById<TextView>(R.id.networkErrorLabel)
                networkErrorLabel?.setText(MujiError.toMessageResId(err))
                showState(ContentState.errorAndRetry)
            }
        }
    }

    /**
     * 登録上限の場合はダイアログを表示し、それ以外はカード入力画面へ遷移する
     */
    override fun setLoading(isLoading: Boolean) {
        // true shows a limit dialog that only the close button dismisses; false opens the card
        // input screen.
        if (isLoading) {
            activity?.let {
                AlertDialog.Builder(it).apply {
                    setTitle(R.string.PaymentMethodView_is_limit_dialog_title)
                    setMessage(R.string.PaymentMethodView_is_limit_dialog_message)
                    setPositiveButton(R.string.Shared_Close, null)
                    setCancelable(false)
                    show()
                }
            }
        } else {
            val isNotEmpty = mCardInfoList?.cardInfos?.isNotEmpty() == true
            // The input screen answers on paymentCardInputRequestKey, which onViewCreated listens
            // to; the third argument says whether cards are already listed.
            val fragment = DallaNorFragment.newInstance("paymentCardInputRequestKey", 0, isNotEmpty)
            val tag = fragment::class.java.name
            // Replacing the main container and adding to the back stack lets back return here; the
            // class name is both tag and back-stack name.
            hostFragmentManager?.beginTransaction()
                ?.replace(R.id.main, fragment, tag)
                ?.addToBackStack(tag)
                ?.commit()
        }
    }

    /**
     * 選択しているカードのユニークコードを設定する。
     */
    fun setSelectedCardId(id: String?) {
        selectedCardId = id
        (cardAdapter as CardAdapter).setSelectedCardId(id)
        // Keeps the change button enabled only while a card is selected.
        binding.changeButton.isEnabled = (id != null)
    }

    /**
     * 支払方法カードリストを読み込む
     * @param cardInfoList カード情報詳細
     */
    override fun showCards(cardInfoList: CardInfoList?) {
        if (cardInfoList?.cardInfos != null && cardInfoList.cardInfos.size > 1) {
            cardInfoList.cardInfos.sortWith(compareByDescending { it.registerTimestamp })
        }
        cardInfoList?.cardInfos?.let { copyOriginalCards(it) }
        mCardInfoList?.cardInfos?.clear()
        cardInfoList?.let { mCardInfoList?.cardInfos?.addAll(it.cardInfos) }

        // 選択中のカードが一覧に無い場合は選択を解除する
        val selectedCount = cardInfoList?.cardInfos?.count { it.cardCode == selectedCardId } ?: 0
        if (selectedCount <= 0) {
            setSelectedCardId(null)
        }

        val itemCount = mCardInfoList?.cardInfos?.size ?: 0
        when (itemCount) {
            0 -> showState(ContentState.empty)
            else -> showState(ContentState.contents)
        }
        cardAdapter?.notifyDataSetChanged()
    }

    override fun confirmDeleteCard(card: CardInfo?) {
        activity?.let {
            AlertDialog.Builder(it).apply {
                setTitle(R.string.PaymentMethodView_delete_dialog_title)
                setMessage(R.string.PaymentMethodView_delete_dialog_message)
                // Only the positive button deletes; a null card passes a null code to the
                // presenter.
                setPositiveButton(R.string.PaymentMethodView_delete_dialog_positive_button_text) { _, _ ->
                    // カード削除
                    cardDeletePresenter?.deleteCard(card?.cardCode)
                }
                setNegativeButton(R.string.Shared_Cancel, null)
                // Back and outside taps cannot dismiss the dialog, so the user must choose a
                // button.
                setCancelable(false)
                show()
            }
        }
    }

/*
 * life cycle
 */

    override fun onDestroyView() {
        super.onDestroyView()

        Timber.d("onDestroyView")

        // Detaching both presenters stops callbacks from reaching the destroyed binding; nulling
        // them makes onViewCreated create new ones.
        presenter?.setView(null)
        presenter = null

        cardDeletePresenter?.setView(null)
        cardDeletePresenter = null
    }

    override fun onPause() {
        super.onPause()
        paused = true
    }

    override fun onResume() {
        super.onResume()
        // Performs a close that was requested while paused.
        if (pendingDismiss) {
            hostFragmentManager?.popBackStack()
            pendingDismiss = false
        }
        paused = false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the @State fields mCardInfoList, originalCardList and emptyPaymentCard.
        Icepick.saveInstanceState(this, outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Timber.d("onViewCreated")

        // Restores the @State fields before the mCardInfoList check below, so a restored list
        // skips reloading.
        Icepick.restoreInstanceState(this, savedInstanceState)

        if (presenter == null) {
            presenter = PaymentMethodPresenter()
            presenter?.setView(this)
            cardDeletePresenter = CardDeletePresenter()
            cardDeletePresenter?.setView(this)
            // The activity's fragment manager is kept for the pops and the card input transaction.
            hostFragmentManager = activity?.supportFragmentManager
            activity?.let { viewModel = ViewModelProvider(it, ViewModelProvider.NewInstanceFactory()).get(AuthenticatedCardCodes::class.java) }
        }

        // レイアウト調整のため set layout params
        // カードリストの高さを画面からtoolbar、defaultCardLayout、footerを除いたサイズにする
        binding.cardList.divider = null
        // The array holder lets the listener reference itself so it can unregister after its first
        // call.
        val onCardListGlobalLayoutListeners = arrayOf(ViewTreeObserver.OnGlobalLayoutListener {})
        onCardListGlobalLayoutListeners[0] = ViewTreeObserver.OnGlobalLayoutListener {
            // A view taken down before its first layout (the screen closed at once) is skipped.
            if (getView() == null) return@OnGlobalLayoutListener
            val viewTreeObserver: ViewTreeObserver? = binding.cardList.viewTreeObserver
            viewTreeObserver?.removeOnGlobalLayoutListener(onCardListGlobalLayoutListeners[0])

            val layoutParams: ViewGroup.LayoutParams? = binding.cardList.layoutParams
            val defaultCardLayout: View = binding.defaultCardLayout

            // For example, a 2000px root with a 150 toolbar, 300 default card area and 200 footer
            // gives the list 1350px.
            layoutParams?.height = view.height - view.findViewById<View>(R.id.toolbar)!!.height - defaultCardLayout.height - view.findViewById<View>(R.id.footer)!!.height

            binding.cardList.layoutParams = layoutParams
        }

        val staticCardList = binding.cardList.viewTreeObserver
        staticCardList?.addOnGlobalLayoutListener(onCardListGlobalLayoutListeners[0])

        // 空カードリスト画面の表示設定
        binding.emptyView.emptyLabel.setText(R.string.AppMessage_paymentMethod_empty)
        binding.emptyView.emptyButton.setText(resources.getString(R.string.PaymentMethodView_empty_button_title))

        // empty layout params setter
        // 空カードリスト画面のほぼ縦画面いっぱいに
        // ただし emptyLabel の下に MarginBottom でToolbar分の隙間を入れる
        val onEmptyGlobalLayoutListeners = arrayOf(ViewTreeObserver.OnGlobalLayoutListener {})
        // For example, a 2000px root and 150 toolbar make the empty view 1850px tall with a 150px
        // bottom margin under the label.
        onEmptyGlobalLayoutListeners[0] = ViewTreeObserver.OnGlobalLayoutListener {
            if (getView() == null) return@OnGlobalLayoutListener
            val viewTreeObserver: ViewTreeObserver? = binding.emptyView.root.viewTreeObserver
            viewTreeObserver?.removeOnGlobalLayoutListener(onEmptyGlobalLayoutListeners[0])

            val layoutParams: ViewGroup.LayoutParams? = binding.emptyView.root.layoutParams
            val toolbarHeight = view.findViewById<View>(R.id.toolbar)!!.height

            layoutParams?.height = view.height - toolbarHeight
            binding.emptyView.root.layoutParams = layoutParams

            val emptyLabelView = binding.emptyView.root.findViewById<TextView>(R.id.emptyLabel)
            val emptyViewLayout = emptyLabelView?.layoutParams as ViewGroup.MarginLayoutParams
            emptyViewLayout.bottomMargin = toolbarHeight
            emptyLabelView.layoutParams = emptyViewLayout
        }

        val viewTreeObserver = binding.emptyView.root.viewTreeObserver
        viewTreeObserver?.addOnGlobalLayoutListener(onEmptyGlobalLayoutListeners[0])

        // NW-ERROR レイアウト調整
        val onErrorGlobalLayoutListeners = arrayOf(ViewTreeObserver.OnGlobalLayoutListener {})
        // Sizes the error view to the root height minus the toolbar, like the empty view.
        onErrorGlobalLayoutListeners[0] = ViewTreeObserver.OnGlobalLayoutListener {
            if (getView() == null) return@OnGlobalLayoutListener
            val viewTreeObserver: ViewTreeObserver? = binding.errorView.root.viewTreeObserver
            viewTreeObserver?.removeOnGlobalLayoutListener(onErrorGlobalLayoutListeners[0])

            val layoutParams: ViewGroup.LayoutParams? = binding.errorView.root.layoutParams

            layoutParams?.height =
                view.height - view.findViewById<View>(R.id.toolbar)!!.height
            binding.errorView.root.layoutParams = layoutParams
        }

        val errorViewTreeObserver = binding.errorView.root.viewTreeObserver
        errorViewTreeObserver?.addOnGlobalLayoutListener(onErrorGlobalLayoutListeners[0])

        val reloadButton = binding.errorView.root.findViewById<View>(R.id.reloadButton)
        // Retry asks the presenter to load the cards again.
        reloadButton?.setOnClickListener { presenter?.loadCards() }

        // 初期化
        bindClickListeners()
        // アイテムClick設定
        setupItemClick()

        // First creation hides everything, gives the adapter an empty list to refill and loads; on
        // recreation the restored list picks the state without loading.
        if (mCardInfoList == null) {
            showState(ContentState.hideAll)
            mCardInfoList = CardInfoList()
            presenter?.loadCards()
        } else {
            val itemCount = mCardInfoList?.cardInfos?.size ?: 0
            when (itemCount) {
                0 -> showState(ContentState.empty)
                else -> showState(ContentState.contents)
            }
        }

        // Runs after mCardInfoList is guaranteed non-null above.
        setupCardList()

        // Fragment Result Listener
        setFragmentResultListener("paymentCardInputRequestKey") { requestKey, bundle ->
            if (requestKey == "paymentCardInputRequestKey") {
                // A card list result takes priority over a one-time card. The newest card is
                // preselected; a card without registerTimestamp counts as the oldest.
                val resultCardInfoList = bundle.getSerializable("cardInfoBundle") as CardInfoList?
                if (resultCardInfoList != null) {
                    // For example, timestamps 100, null and 300 preselect the card with 300.
                    val maxCard = resultCardInfoList.cardInfos.maxByOrNull { it.registerTimestamp ?: 0L }
                    val selectedCode = maxCard?.cardCode
                    // includeRecent is true, so codes of newly added cards reach the view model.
                    onPaymentResult(resultCardInfoList, true, selectedCode)
                } else {
                    val resultCardOneTime = bundle.getSerializable("cardInfoOnetimeBundle") as CardDetails?
                    if (resultCardOneTime != null) {
                        // A one-time card goes straight to this screen's caller and the screen
                        // closes, deferred while paused.
                        returnOnetimeCard(resultCardOneTime)
                        if (!paused) {
                            hostFragmentManager?.popBackStack()
                        } else {
                            pendingDismiss = true
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Create instance
         *
         * @param [requestKey] リクエストキー
         */
        fun newInstance(requestKey: String, isSetOnetimeCard: Boolean): PaymentMethodViewFragment {
            // requestKey is required later by the requestKey getter; isSetOnetimeCard is read by
            // isOnetimeCard.
            val fragment = PaymentMethodViewFragment()
            val args = Bundle()
            args.putString("requestKey", requestKey)
            args.putBoolean("isSetOnetimeCard", isSetOnetimeCard)
            fragment.arguments = args
            return fragment
        }
    }
}
