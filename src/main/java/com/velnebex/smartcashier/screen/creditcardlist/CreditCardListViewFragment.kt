/*
 * Shows the user's saved credit cards and lets them add or delete one. Its presenters get this
 * fragment as their view, and their outcomes come back through the view callbacks: onCardsLoaded
 * and showCards, the error callbacks, and onCardLimitStatus. mCardInfoList is shared state:
 * CardAdapter holds that same instance, so callbacks refill it in place and then notify the
 * adapter. Adding a card asks for the card limit first, then either shows a dialog or pushes an
 * input fragment whose result comes back through a fragment result listener. The binding, and so
 * every panel switch, works only between onViewCreated and onDestroyView.
 */
package com.velnebex.smartcashier.screen.creditcardlist

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import com.velnebex.mujipay.R
import app.auth.CardInfo
import app.auth.CardInfoList
import app.binding.CreditCardListViewBinding
import app.checkout.CardsPresenter
import app.checkout.CardDeletePresenter
import app.checkout.CardDeleteView
import app.checkout.CardListView
import app.dallanor.DallaNorFragment
import app.creditcardlist.CardAdapter
import app.creditcardlist.CardDeleteListener
import com.velnebex.smartcashier.model.api.MujiError
import com.velnebex.smartcashier.screen.main.MainActivity
import timber.log.Timber
import icepick.Icepick
import icepick.State
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty
import base.BaseFragment

class CreditCardListViewFragment: BaseFragment(R.layout.credit_card_list_view), CardListView, CardDeleteListener, CardDeleteView {
    override fun getTitle(): String {
        return getString(R.string.CreditCardView_List_title)
    }

    /**
     * Names which of the empty panel, error panel and add icon are visible; setViewState never
     * touches the card list's own visibility.
     */
    private enum class ViewState {
        contents,
        empty,
        errorAndRetry,
        hideAll,
    }
    private val binding by object : ReadOnlyProperty<Fragment, CreditCardListViewBinding> {
        override fun getValue(thisRef: Fragment, property: KProperty<*>): CreditCardListViewBinding {
            // The binding is cached as a tag on the root view, keyed by the property name
            val cached = requireView().getTag(property.name.hashCode()) as? CreditCardListViewBinding
            if (cached != null) {
                return cached
            }
            val view = requireView()
            // Builds the binding by calling the static method "bind" on the binding class with the
            // root view, then caches it as a tag so that call runs once per view. requireView()
            // makes any access before onViewCreated or after the view is destroyed throw
            // IllegalStateException.
            val created = CreditCardListViewBinding::class.java.getMethod("bind", View::class.java).invoke(null, view) as CreditCardListViewBinding
            requireView().setTag(property.name.hashCode(), created)
            return created
        }
    }

    /**
     * Null before onViewCreated and after onDestroyView; refreshCardList uses that to do nothing
     * while there is no view.
     */
    private var listPresenter: CardsPresenter? = null
    private var cardDeletePresenter: CardDeletePresenter? = null
    private var adapter: BaseAdapter? = null
    @JvmField @State var mCardInfoList: CardInfoList? = null

    companion object {
        fun newInstance(value: Boolean): CreditCardListViewFragment {
            val fragment = CreditCardListViewFragment()
            val args = Bundle()
            // Stored under the "TabAvailability" argument key for whoever reads this fragment's
            // arguments.
            args.putBoolean("TabAvailability", value)
            fragment.arguments = args
            return fragment
        }
    }
    /**
     * The empty button ends up visible only in the empty state: every other branch falls through
     * to the hide at the end.
     */
    private fun setViewState(state: ViewState) {
        when (state) {
            ViewState.contents -> {
                binding.emptyView.root.visibility = View.INVISIBLE
                binding.errorView.root.visibility = View.INVISIBLE
                binding.addIcon.visibility = View.VISIBLE
            }
            ViewState.empty -> {
                binding.emptyView.root.visibility = View.VISIBLE
                binding.errorView.root.visibility = View.INVISIBLE
                binding.addIcon.visibility = View.INVISIBLE
                binding.emptyView.emptyButton.visibility = View.VISIBLE
                // Returning here skips the shared hide of the empty button below.
                return
            }
            ViewState.errorAndRetry -> {
                binding.errorView.root.visibility = View.VISIBLE
                binding.emptyView.root.visibility = View.INVISIBLE
                binding.addIcon.visibility = View.INVISIBLE
            }
            ViewState.hideAll -> {
                binding.emptyView.root.visibility = View.INVISIBLE
                binding.errorView.root.visibility = View.INVISIBLE
                binding.addIcon.visibility = View.INVISIBLE
            }
        }
        binding.emptyView.emptyButton.visibility = View.INVISIBLE
    }

    /**
     * True only when the newest back-stack entry's name is also the tag of a
     * CreditCardListViewFragment. This relies on entries being added with the same string as name
     * and tag, as onCardLimitStatus does. An empty back stack gives false.
     */
    private fun isTopFragment(): Boolean {
        // With no host manager, or an empty back stack, this gives false.
        val fragmentManager = getHostFragmentManager() ?: return false
        val count = fragmentManager.backStackEntryCount
        if (count == 0) return false


        // The top entry's name is used as a fragment tag, so the lookup works only when both
        // strings match.
        val backStackEntry = fragmentManager?.getBackStackEntryAt(count - 1)
        val topFragment = fragmentManager?.findFragmentByTag(backStackEntry?.name)
        return topFragment is CreditCardListViewFragment
    }

    /**
     * Reloads only while a CreditCardListViewFragment is on top of the back stack. That can be a
     * different instance of this class.
     */
    fun refreshCardList() {
        if (listPresenter == null) return


        if (isTopFragment()) {
            listPresenter?.loadCards()
        }
    }

    /**
     * Replaces the contents rather than the list object, because the adapter reads this instance.
     * A null argument just clears it, so three incoming cards give contents and null gives size 0
     * and the empty state.
     */
    override fun onCardsLoaded(cardInfoList: CardInfoList?) {
        Timber.d("showCardList")
        mCardInfoList?.cardInfos?.clear()
        if (cardInfoList != null) {
            mCardInfoList?.cardInfos?.addAll(cardInfoList.cardInfos)
        }
        // If mCardInfoList itself is null, null == 0 is false, so the contents state is chosen.
        val isEmpty = mCardInfoList?.cardInfos?.size == 0
        setViewState(if (isEmpty) ViewState.empty else ViewState.contents)
        adapter?.notifyDataSetChanged()
    }

    /**
     * The host must be a MainActivity; any other non-null activity makes the cast throw
     * ClassCastException.
     */
    override fun showError(error: MujiError?) {
        Timber.d("showErrorForDialog")
        if (activity == null) return
        val activity = activity as MainActivity?
        activity?.showErrorDialog(error)
    }

    override fun onError(error: MujiError?) = showError(error)

    /**
     * The unavailable error goes to a dialog like showError. Any other error writes its message
     * into the error panel and shows the reload button, which calls loadCards again.
     */
    override fun onRecoverableError(error: MujiError?) {
        Timber.d("showError")
        if (activity == null) return
        if (error == MujiError.unavailableError) {
            val activity = activity as MainActivity?
            activity?.showErrorDialog(error)
        } else {
            binding.errorView.root.findViewById<TextView>(R.id.networkErrorLabel)?.setText(MujiError.toMessageResId(error))
            setViewState(ViewState.errorAndRetry)
        }
    }

    override fun onCardLimitStatus(isLimit: Boolean) {
        // true gives a non-cancelable dialog with only a close button; false opens the input
        // screen.
        if (isLimit) {
            // Show this when the limit for cards is exceeded
            activity?.let { AlertDialog.Builder(it)
                .setTitle(R.string.PaymentMethodView_is_limit_dialog_title)
                .setMessage(R.string.PaymentMethodView_is_limit_dialog_message)
                .setPositiveButton(R.string.Shared_Close, null)
                .setCancelable(false)
                .show()
            }
        } else {
            // true only when the list exists and has at least one card; a null list gives null ==
            // false, which is false.
            val isHasCard = mCardInfoList?.cardInfos?.isEmpty() == false
            val prefix = 1

            // The request key must match the one passed to setFragmentResultListener in
            // onViewCreated, or the result never reaches this fragment.
            val newFragment = DallaNorFragment.newInstance("creditCardListInputRequestKey", prefix, isHasCard)
            val newFragmentTag = newFragment.javaClass.name

            // The class name is used as both tag and back-stack name, which is the pairing
            // isTopFragment depends on.
            getHostFragmentManager()?.beginTransaction()?.add(R.id.main, newFragment, newFragmentTag)?.addToBackStack(newFragmentTag)?.commit()
        }
    }

    /**
     * Takes the same path as a load result, so the list is refilled and the panels and adapter are
     * updated.
     */
    override fun showCards(cardInfoList: CardInfoList?) {
        onCardsLoaded(cardInfoList)
    }

    // Initial no-op listener, replaced before it is registered
    private fun placeholderForCardList() {
    }

    /**
     * Removes itself before measuring, so it runs on the first layout only. The list gets the root
     * height minus the toolbar and titleLayout heights, e.g. 1920 − 168 − 200 = 1552. Both views
     * must exist under the root or !! throws.
     */
    private fun adjustCardListHeight(fragment: CreditCardListViewFragment, listeners: Array<ViewTreeObserver.OnGlobalLayoutListener>, view: View) {
        val viewTreeObserver = fragment.binding.cardList.viewTreeObserver
        viewTreeObserver?.removeOnGlobalLayoutListener(listeners[0])
        val layoutParams = fragment.binding.cardList.layoutParams
        layoutParams?.height = view.height - view.findViewById<View>(R.id.toolbar)!!.height - view.findViewById<View>(R.id.titleLayout)!!.height
        fragment.binding.cardList.layoutParams = layoutParams
    }

    // Initial no-op listener, replaced before it is registered
    private fun placeholderForEmpty() {
    }


    /**
     * Runs once like the list adjuster, setting the empty label's bottom margin to the toolbar
     * height, e.g. 168.
     */
    private fun adjustEmptyMargin(fragment: CreditCardListViewFragment, listeners: Array<ViewTreeObserver.OnGlobalLayoutListener>, view: View) {
        val viewTreeObserver = fragment.binding.emptyView.root.viewTreeObserver
        viewTreeObserver?.removeOnGlobalLayoutListener(listeners[0])
        val toolbarHeight = view.findViewById<View>(R.id.toolbar)!!.height
        // The cast throws ClassCastException unless the parent gives emptyLabel margin layout
        // params.
        val layoutParams = fragment.binding.emptyView.emptyLabel.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.bottomMargin = toolbarHeight
        fragment.binding.emptyView.emptyLabel.layoutParams = layoutParams
    }

    // Initial no-op listener, replaced before it is registered
    private fun placeholderForError() {
    }

    /**
     * Gives the error panel the same height as the list: root minus toolbar minus titleLayout,
     * measured on the first layout only.
     */
    private fun adjustErrorHeight(fragment: CreditCardListViewFragment, listeners: Array<ViewTreeObserver.OnGlobalLayoutListener>, view: View) {
        val viewTreeObserver = fragment.binding.errorView.root.viewTreeObserver
        viewTreeObserver?.removeOnGlobalLayoutListener(listeners[0])
        val layoutParams = fragment.binding.errorView.root.layoutParams
        layoutParams?.height = view.height - view.findViewById<View>(R.id.toolbar)!!.height - view.findViewById<View>(R.id.titleLayout)!!.height
        fragment.binding.errorView.root.layoutParams = layoutParams
    }

    /**
     * The error panel stays up until the next load callback picks a new state.
     */
    private fun onReloadClicked(fragment: CreditCardListViewFragment, view: View) {
        fragment.listPresenter?.loadCards()
    }

    /**
     * Does nothing while detached from a context or before mCardInfoList exists; onViewCreated
     * creates the list before calling this.
     */
    private fun setupAdapter() {
        if (context == null) return

        mCardInfoList?.let {
            adapter = CardAdapter(
                requireContext(),
                R.layout.credit_card_list_cell,
                it,
                this
            )
            binding.cardList.adapter = adapter
        }
    }

    private fun bindClickListeners() {
        // One listener serves both the add icon and the empty button.
        val onClickListener = View.OnClickListener { v ->
            onFooterClicked(v)
        }
        binding.addIcon.setOnClickListener(onClickListener)
        binding.emptyView.emptyButton.setOnClickListener(onClickListener)
    }

    /**
     * Both the add icon and the empty button ask for the card limit first. onCardLimitStatus then
     * shows either the limit dialog or the input screen.
     */
    private fun onFooterClicked(view: View) {
        listPresenter?.loadCardLimit()
    }
    /**
     * The dialog can't be dismissed by tapping outside or pressing back; only delete or cancel
     * closes it.
     */
    override fun confirmDeleteCard(cardInfo: CardInfo?) {
        activity?.let {
            AlertDialog.Builder(it)
                .setTitle(R.string.PaymentMethodView_delete_dialog_title)
                .setMessage(R.string.PaymentMethodView_delete_dialog_message)
                .setPositiveButton(R.string.PaymentMethodView_delete_dialog_positive_button_text, deleteCard(cardInfo))
                .setNegativeButton(R.string.Shared_Cancel, null)
                .setCancelable(false)
                .show()
        }
    }

    /**
     * Built when the dialog is shown but run on tap, so it reads cardDeletePresenter at that
     * moment; after onDestroyView it is null and the tap does nothing. A null card sends a null
     * card code.
     */
    private fun deleteCard(cardInfo: CardInfo?): (DialogInterface, Int) -> Unit {
        return { _, _ ->
            cardDeletePresenter?.deleteCard(cardInfo?.cardCode)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Timber.d("onDestroyView")

        // Detaching lets the presenters drop their reference to this view. Clearing the fields
        // makes the next onViewCreated build fresh ones. mCardInfoList is kept, so a view rebuilt
        // from the back stack takes the survived path.
        listPresenter?.setView(null)
        listPresenter = null

        cardDeletePresenter?.setView(null)
        cardDeletePresenter = null
    }

    override fun onSaveInstanceState(bundle: Bundle) {
        super.onSaveInstanceState(bundle)
        // Writes the @State fields, including mCardInfoList, into the bundle so onViewCreated can
        // restore them.
        Icepick.saveInstanceState(this, bundle)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Restoring first means mCardInfoList is already set when the survived check below runs.
        Icepick.restoreInstanceState(this, savedInstanceState)
        Timber.d("onViewCreated")

        if (listPresenter == null) {
            listPresenter = CardsPresenter().also {it.setView(this)}
            // Set only when a new list presenter is made, which isTopFragment and
            // onCardLimitStatus both rely on.
            setHostFragmentManager(activity?.supportFragmentManager)
        }
        if (cardDeletePresenter == null) {
            cardDeletePresenter = CardDeletePresenter().also { it.setView(this) }
        }
        // Each layout listener removes itself after its first call, so it is held in an array
        val cardListOnLayoutListeners = arrayOf(ViewTreeObserver.OnGlobalLayoutListener {
            placeholderForCardList()
        })
        val cardListOnLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            adjustCardListHeight(this, cardListOnLayoutListeners, view)
        }
        cardListOnLayoutListeners[0] = cardListOnLayoutListener
        binding.cardList.viewTreeObserver?.addOnGlobalLayoutListener(cardListOnLayoutListeners[0])

        val emptyViewOnLayoutListeners = arrayOf<ViewTreeObserver.OnGlobalLayoutListener>(
            ViewTreeObserver.OnGlobalLayoutListener {
                placeholderForEmpty()
            }
        )
        val emptyViewOnLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            adjustEmptyMargin(this, emptyViewOnLayoutListeners, view)
        }
        emptyViewOnLayoutListeners[0] = emptyViewOnLayoutListener
        binding.emptyView.root.viewTreeObserver?.addOnGlobalLayoutListener(emptyViewOnLayoutListeners[0])
        binding.emptyView.root.findViewById<TextView>(R.id.emptyLabel)?.setText(R.string.AppMessage_creditCardList_empty)
        binding.emptyView.emptyButton.setText(R.string.CreditCardView_empty_button_title)

        val errorOnLayoutListeners = arrayOf<ViewTreeObserver.OnGlobalLayoutListener>(
            ViewTreeObserver.OnGlobalLayoutListener {
                placeholderForError()
            }
        )
        val errorOnLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            adjustErrorHeight(this, errorOnLayoutListeners, view)
        }
        errorOnLayoutListeners[0] = errorOnLayoutListener
        binding.errorView.root.viewTreeObserver?.addOnGlobalLayoutListener(errorOnLayoutListeners[0])
        // The reload button lives inside the error panel, so it can only be reached in the error
        // state.
        binding.errorView.root.findViewById<View>(R.id.reloadButton)?.setOnClickListener { view ->
            onReloadClicked(this, view)
        }

        bindClickListeners()

        // True when Icepick restored the list or the instance kept it across a view rebuild.
        // Otherwise a new empty list is made and a load starts.
        val survived = mCardInfoList != null
        if (mCardInfoList == null) {
            mCardInfoList = CardInfoList()
            listPresenter?.loadCards()
        }
        setupAdapter() // This passes mCardInfoList to the constructor of CardAdapter
        // Hides every panel until a load result arrives, so neither empty nor error flashes at
        // start.
        setViewState(ViewState.hideAll)
        // A list that survived gets no load result, so it is shown as it stands.
        if (survived) {
            setViewState(if (mCardInfoList?.cardInfos?.size == 0) ViewState.empty else ViewState.contents)
        }
        // Registering again for the same key on each new view replaces the earlier listener. A
        // returned list replaces the shown cards directly; a missing list triggers a full reload.
        setFragmentResultListener("creditCardListInputRequestKey") { requestKey, bundle ->
            if (requestKey == "creditCardListInputRequestKey") {
                val result: CardInfoList?= bundle.getSerializable("cardInfoBundle") as CardInfoList?
                if (result != null) {
                    onCardsLoaded((result))
                } else {
                    listPresenter?.loadCards()
                }
            }
        }
    }
}
