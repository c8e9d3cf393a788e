/*
 * Shows the user's order history as a paged list loaded through OrderReceiptPresenter, with
 * pull-to-refresh, read-more paging and opening of a receipt screen when an order is tapped.
 * onViewCreated wires the listeners and attaches this fragment as the presenter's view, onResume
 * decides whether to clear the list and request the page at offset 0, and the presenter answers
 * through showOrderHistories, showError and showReceipt. pageOffset, viewState and the loading
 * flag inherited from ReadMoreFragment are shared by all of these. A request is only started
 * through requestNextPage while the flag is clear, except for the retry button.
 */
package com.velnebex.smartcashier.screen.purchasehistory

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.binding.ProductListBinding
import app.checkout.OrderReceiptPresenter
import app.checkout.OrderReceiptView
import base.BaseFragment
import com.velnebex.mujipay.R
import com.velnebex.smartcashier.model.api.MujiError
import com.velnebex.smartcashier.model.api.responseEntity.OrderSearchEntity
import com.velnebex.smartcashier.model.api.responseEntity.ReceiptIssueInfoEntity
import com.velnebex.smartcashier.screen.main.MainActivity
import com.velnebex.smartcashier.viewparts.ReadMoreFragment
import icepick.Icepick
import icepick.State
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty
import timber.log.Timber
import purchasehistory.PurchaseHistoryAdapter
import receipt.ReceiptAddressFragment
import receipt.ReceiptFragment

/**
 *　購入商品一式が見れるXML
 *　Fragmentの絵を作るのはXML側Viewな状態
 */
class PurchaseHistoryViewFragment : ReadMoreFragment(), OrderReceiptView {

    /**
     * Read through BindingDelegate on every access, so it needs a live view: reading it before
     * onCreateView returns or after the view is destroyed throws from requireView.
     */
    private val mBinding: ProductListBinding by BindingDelegate(this)
    /**
     * Lives as long as the fragment; its view is attached in onViewCreated and detached in
     * onDestroyView and onDestroy.
     */
    private val presenter: OrderReceiptPresenter = OrderReceiptPresenter()

    /**
     * Stays null if no context was available in onViewCreated, and then showOrderHistories ignores
     * every response.
     */
    private var adapter: PurchaseHistoryAdapter? = null
    /**
     * Last state passed to showViewState; null until onViewCreated first sets it, and showError
     * uses it to choose between a dialog and the inline error.
     */
    private var viewState: ViewState? = null
    @JvmField
    @State
    var mIsInitialize = true // load data on the first onResume after this fragment is instantiated

    /**
     * Number of raw hits received so far, used as the offset of the next request; duplicates
     * skipped on later pages still count, so two full pages give 20 even if fewer rows are shown.
     */
    private var pageOffset: Int = 0
    private val pageSize: Int = 10

    private fun getBinding(): ProductListBinding {
        return mBinding
    }

    /**
     * Only the empty, error and reduced-tax overlays are switched; the list itself keeps its items
     * in every state.
     */
    private fun showViewState(state: ViewState) {
        viewState = state
        when (state) {
            ViewState.hideAll -> {
                getBinding().emptyView.emptyContainer.visibility = View.INVISIBLE
                getBinding().errorView.errorContainer.visibility = View.INVISIBLE
                getBinding().isReducedTaxRate.visibility = View.INVISIBLE
            }
            ViewState.contents -> {
                getBinding().emptyView.emptyContainer.visibility = View.INVISIBLE
                getBinding().errorView.errorContainer.visibility = View.INVISIBLE
                getBinding().isReducedTaxRate.visibility = View.VISIBLE
            }
            ViewState.empty -> {
                getBinding().emptyView.emptyContainer.visibility = View.VISIBLE
                getBinding().errorView.errorContainer.visibility = View.INVISIBLE
                getBinding().isReducedTaxRate.visibility = View.INVISIBLE
            }
            ViewState.errorAndRetry -> {
                getBinding().errorView.errorContainer.visibility = View.VISIBLE
                getBinding().emptyView.emptyContainer.visibility = View.INVISIBLE
                getBinding().isReducedTaxRate.visibility = View.INVISIBLE
            }
        }
    }

    private enum class ViewState {
        contents,
        empty,
        errorAndRetry,
        hideAll
    }

    ///　次のページを読み込む
    private fun requestNextPage() {
        // Drops scroll-triggered requests while one is pending, so the same offset is not fetched
        // twice.
        if (isLoading()) {
            Timber.d("SKIP, read more.")
            return
        }
        ///　プログレス回す
        showProgress()
        // The flag stays set until showOrderHistories, a dismissed error dialog or onDestroyView
        // clears it.
        setLoading()
        ///　取引履歴を取得
        presenter.loadOrderHistories(pageOffset, pageSize)
    }

    ///　viewがひかれた後の処理
    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)

        // ---------------------- icepick
        Icepick.restoreInstanceState(this, savedInstanceState)

        Timber.d("onViewCreated")
        // Pull-to-refresh restarts from offset 0; the current items stay visible until the first
        // page replaces them through setItems.
        getBinding().refreshIndicator.setOnRefreshListener {
            Timber.d("refreshIndicator =%s",
                    getBinding().refreshIndicator.isRefreshing)
            resetState()
            pageOffset = 0
            requestNextPage()
        }

        getBinding().errorView.errorContainer.findViewById<View>(R.id.reloadButton)?.setOnClickListener {
            Timber.d("click reloadButton")
            // This calls the presenter directly, skipping the loading guard and keeping
            // pageOffset, so the same page is requested again. A tap while that request is still
            // pending is dropped, so its page is not added twice.
            if (getBinding().refreshIndicator.isRefreshing) return@setOnClickListener
            showProgress()
            presenter.loadOrderHistories(pageOffset, pageSize)
        }

        getBinding().emptyView.emptyContainer.findViewById<TextView>(R.id.emptyLabel)?.let {
            it.setText(R.string.AppMessage_purchaseHistory_empty)
        }
        getBinding().refreshIndicator.setColorSchemeResources(
                R.color.MujiRed)
        ///　recyclerviewのアイテム達にクリックリスナーを設定
        context?.let {
            // A tap asks the presenter for receipt info; the answer arrives in showReceipt.
            adapter = PurchaseHistoryAdapter(it, object : PurchaseHistoryAdapter.OnOrderClickListener {
                override fun onOrderClick(orderCode: String?) {
                    presenter.requestReceipt(orderCode)
                }
            })
        }
        getBinding().recyclerView.adapter = adapter

        // The scroll listener set up by ReadMoreFragment calls onLoadMore.
        attachScrollListener(getBinding().recyclerView)
        // Attached only after the adapter is set, so responses already find it.
        presenter.attachView(this)
        ///　表示変数を設定
        showViewState(ViewState.hideAll)
    }

    //　view作成
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, bundle: Bundle?)
            : View? {
        super.onCreateView(inflater, container, bundle)
        Timber.d("onCreateView")
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.product, container,false)
    }

    override fun onDestroyView() {
        // Responses that arrive without a view are dropped; the next view loads again.
        presenter.attachView(null)
        // Without this, a request dropped together with the view would leave the flag set, and
        // onResume's hideAll check would never load the new view.
        clearLoading()
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()

        presenter.attachView(null)
    }

    /// 画面表示された時
    override fun onResume() {
        super.onResume()
        // Without a MainActivity host nothing is loaded on resume.
        val mainActivity = activity as MainActivity? ?: return
        ///　viewの初期化時、空表示時、またはMainActivityから更新が要求されていれば
        ///  データを取得しに行く
        if(mIsInitialize ||
                viewState == ViewState.empty ||
                // A new view of a fragment that had loaded shows nothing until it loads again.
                viewState == ViewState.hideAll && !isLoading() ||
                mainActivity.needsReload()) {
            mainActivity.setProgressVisible(false)
            adapter?.let {
                it.setItems(ArrayList())
            }
            resetState()
            showViewState(ViewState.hideAll)
            mIsInitialize = false
            pageOffset = 0
            // Each reload sends offset 0 with pageSize 10, so the first page always returns up to
            // ten orders.
            requestNextPage()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        Icepick.saveInstanceState(this, outState)
    }

    //　プログレス画面非表示
    override fun hideProgress() {
        getBinding().refreshIndicator.isRefreshing = false
    }

    //　プログレス画面表示
    override fun showProgress() {
        getBinding().refreshIndicator.isRefreshing = true
    }

    //　エラーを表示
    override fun showError(e: MujiError) {
        hideProgress()

        // An unavailable error always goes to a dialog and leaves the current view state as it is.
        if (e == MujiError.unavailableError) {
            showErrorDialog(e)
            return
        }
        val errorLabel = getBinding().errorView.errorContainer.findViewById<TextView>(
                R.id.networkErrorLabel)
        // With rows or the empty label already shown, errors go to a dialog; before the first
        // result they replace the screen with the retry view; while it is still null, the error is
        // not shown.
        when (viewState) {
            ViewState.empty, ViewState.contents -> {
                showErrorDialog(e)
            }
            ViewState.errorAndRetry -> {
                errorLabel?.setText(MujiError.toMessageResId(e))
            }
            ViewState.hideAll -> {
                errorLabel?.setText(MujiError.toMessageResId(e))
                showViewState(ViewState.errorAndRetry)
            }
            null -> {
            }
        }
    }

    override fun onLoadMore(v: RecyclerView?) {
        Timber.d("onNeedFetchMore")

        requestNextPage()
    }

    override fun showOrderHistories(orderHisEntity: OrderSearchEntity?) {

        ///　プログレス隠す
        hideProgress()
        ///　データがなければこれ以上読み込まない
        if (orderHisEntity?.hits == null) {
            // no more data
            onNoMoreData()

            return
        }
        val hit = orderHisEntity.hits!!

        ///　2ページ目以降は既存と重複しない注文のみ追加
        adapter?.let {
            val oldItems = it.items
            val newItems: MutableList<OrderSearchEntity.Hits> = ArrayList()
            // Page 0 replaces the list as received; later pages keep only orders whose order_code
            // is not already in the adapter, but duplicates inside one page are not filtered.
            if (pageOffset == 0) { //get top result

                newItems.addAll(hit.hits!!)
            } else {
                for (item in hit.hits!!) {
                    ///ラムダ演算子
                    val exist = oldItems.any { s -> item._source!!.order_code == s._source!!.order_code }

                    if (!exist) {
                        newItems.add(item)
                    }
                }
            }

            Timber.d("updateDisplay total = %d", hit.total)
            if (pageOffset == 0) {
                it.setItems(newItems)
            } else {
                it.addItems(newItems)
            }
            ///　表示するアイテム数によって表示する画面を選ぶ
            val viewState: ViewState =
                    if (it.itemCount == 0) {
                        // Only an empty adapter after a page with no hits shows the empty label;
                        // any rows shown give contents.
                        if (hit.hits!!.isEmpty())
                            ViewState.empty
                        else
                            ViewState.contents
                    } else {
                        ViewState.contents
                    }
            showViewState(viewState)

            // Advanced by the raw hit count, not by rows added, so the next request starts after
            // the skipped duplicates too.
            pageOffset += hit.hits!!.size
            // Example with pageSize 10 and total 25: pages of 10 and 10 give 20 rows, so loading
            // is cleared; the third page has 5 hits, fewer than 10, so paging ends.
            if (hit.hits!!.size < pageSize) {
                Timber.d("updateDisplay : server seriesList finish!")
                onNoMoreData()
            } else if (hit.total!! <= it.items.size) {
                onNoMoreData()
            } else {
                clearLoading()
            }
        }
    }

    override fun showReceipt(receiptIssueInfoEntity: ReceiptIssueInfoEntity, orderCode :String?) {
        var fragment :BaseFragment
        // A non-empty receiptAddressed value selects the addressed receipt screen, passing that
        // value along.
        if(!receiptIssueInfoEntity.receiptAddressed.isNullOrEmpty()) {
            //宛名対応
            fragment = ReceiptAddressFragment.create(orderCode,receiptIssueInfoEntity.receiptAddressed)
        } else {
            fragment = ReceiptFragment.create(orderCode)
        }

        // The class name is used both as the fragment tag and as the back stack name; the receipt
        // is added over R.id.main, so this fragment stays beneath it.
        val tag = fragment.javaClass.name
        activity?.let {
            val fragmentManager = it.supportFragmentManager ?: return@let
            fragmentManager.beginTransaction().add(
                    R.id.main, fragment, tag).addToBackStack(tag).commit()
        }
    }

    companion object {

        private fun onErrorDialogDismissed(fragment:PurchaseHistoryViewFragment, dialog: DialogInterface) {
            // Dismissing the dialog clears the loading flag so that scrolling can request the page
            // again.
            fragment.clearLoading()
        }
    }

    private fun showErrorDialog(e: MujiError) {
        (activity as MainActivity?)?.let { // This alert is displayed in MainActivity
            // Shown through MainActivity; with no MainActivity host there is no dialog and the
            // loading flag stays set.
            it.showErrorDialog(e, DialogInterface.OnDismissListener
                { dialog -> onErrorDialogDismissed(this, dialog) })
        }
    }

    /// バインディングはルートViewのタグにプロパティ名をキーとしてキャッシュする
    class BindingDelegate(private val fragment: Fragment) : ReadOnlyProperty<Fragment, ProductListBinding> {

        override fun getValue(thisRef: Fragment, property: KProperty<*>): ProductListBinding {
            // The tag key is the hash of the property name; since the cache lives on the view, a
            // new view after recreation is bound again instead of reusing a stale binding.
            val cached = fragment.requireView().getTag(property.name.hashCode()) as? ProductListBinding
            if (cached != null) {
                return cached
            }
            val view = fragment.requireView()
            // Calls the static bind(View) of the binding class by reflection.
            val binding = ProductListBinding::class.java.getMethod("bind", View::class.java)
                    .invoke(null, view) as ProductListBinding
            fragment.requireView().setTag(property.name.hashCode(), binding)
            return binding
        }
    }
}
