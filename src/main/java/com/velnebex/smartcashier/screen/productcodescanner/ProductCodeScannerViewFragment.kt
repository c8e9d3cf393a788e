/*
 * Runs a checkout scanning screen: a camera barcode view driven by ProductCodeScannerPresenter,
 * the cart listed inside a bottom sheet, a quantity picker panel, and buttons that open code entry
 * or purchase confirmation. The presenter reports back through the CartCallback and
 * TimeoutListener methods, and updateCart feeds bindCart, which refills the list and footer. The
 * presenter's processing flag is raised while a dialog or child screen is up and lowered when it
 * ends, and its paused flag follows the sheet state. onViewCreated builds the presenter, adapter
 * and sheet behavior before onStart starts the scanner, and child screens report back through
 * fragment results.
 */
package com.velnebex.smartcashier.screen.productcodescanner

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.AbsListView
import android.widget.Button
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import util.PriceFormatter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.journeyapps.barcodescanner.BarcodeView
import com.velnebex.mujipay.R
import com.velnebex.smartcashier.model.BarcodeType
import com.velnebex.smartcashier.model.api.MujiError
import com.velnebex.smartcashier.screen.main.MainActivity
import com.velnebex.smartcashier.screen.purchaseconfirm.PurchaseConfirmViewFragment
import base.BaseFragment
import icepick.Icepick
import icepick.State
import timber.log.Timber
import app.productcode.ProductCodeInputFragment
import cart.ui.CartProductAdapter
import app.auth.Cart
import app.auth.CartItem
import app.checkout.CartCallback
import app.checkout.ProductCodeScannerPresenter
import app.checkout.TimeoutListener

class ProductCodeScannerViewFragment : BaseFragment(R.layout.product_code_scanner_view), CartCallback, TimeoutListener {
    /**
     * Found in onViewCreated and handed to startScanner; hideScannerView and onStart toggle its
     * visibility.
     */
    private var barcodeView: BarcodeView? = null

    /**
     * Created in onViewCreated; onStart, onResume and onStop return early while it is still null.
     */
    private var cartPresenter: ProductCodeScannerPresenter? = null

    private var cartAdapter: CartProductAdapter? = null
    /**
     * Typed as CartBottomSheetBehavior because setLocked comes from that type; the cast in
     * onViewCreated throws if the layout attaches another behavior.
     */
    private var bottomSheetBehavior: CartBottomSheetBehavior<*>? = null

    /**
     * These hold the child screens opened over R.id.main; the matching fragment result listener
     * sets each back to null.
     */
    private var purchaseConfirmFragment: PurchaseConfirmViewFragment? = null
    private var inputFragment: ProductCodeInputFragment? = null
    /**
     * Set to opened on STATE_EXPANDED and to closed on STATE_COLLAPSED; scrollListener locks the
     * sheet only while this is opened.
     */
    private var sheetState = SheetState.closed

    private enum class SheetState {
        opened, closed
    }

    @JvmField
    @State var mCartItems: ArrayList<CartItem>? = ArrayList()
    @JvmField
    @State var mTotalPrice: String? = null
    @JvmField
    @State var mTotalQuantity: String? = null
    private val bindingDelegate = BindingProperty(this)
    /**
     * Each access goes through BindingProperty, which returns the binding cached on the current
     * view.
     */
    private val binding by bindingDelegate

    /**
     * 20dp, subtracted with headerHeightPx from the sheet height to size the cart list in both
     * fitCartList methods.
     */
    private var marginPx = 0
    /**
     * 35dp while the cart has entries and 0 otherwise, matching the visibility of the cart header
     * row.
     */
    private var headerHeightPx = 0
    /**
     * How far the cart list was scrolled when the quantity panel opened; hideQuantityPanel scrolls
     * back by the same amount.
     */
    private var scrollOffset = 0
    /**
     * The cart row that is highlighted while the quantity panel is open; hideQuantityPanel clears
     * it.
     */
    private var selectedView: View? = null
    /**
     * Bound to the main looper; onItemClick and onBarcodeScanned post their UI work here instead
     * of running it inside the callback.
     */
    private val handler = Handler(Looper.getMainLooper())

    // The names this screen calls ProductCodeScannerPresenter, CartProductAdapter and CartCallback members by.
    private var ProductCodeScannerPresenter.paused: Boolean
        get() = isPaused
        set(value) {
            isPaused = value
        }

    private fun CartProductAdapter.setScannedCode(code: String?) {
        scannedCode = code
    }

    private fun CartProductAdapter.setListener(listener: CartProductAdapter.OnProductActionListener) {
        this.listener = listener
    }

    /**
     * A null scanned code makes bindCart resume scanning after the rebind.
     */
    private fun updateCart(cart: Cart?) = updateCart(cart, null)

    private val productActionListener: CartProductAdapter.OnProductActionListener = object : CartProductAdapter.OnProductActionListener {
        @SuppressLint("NotifyDataSetChanged")
        override fun onItemClick(position: Int, cartItemInfo: CartItem, view: View?) {
            // No quantity panel opens while a dialog or child screen has the presenter marked as
            // processing.
            if (cartPresenter?.processing == true) return
            handler.post {
                cartPresenter?.pauseScanning()
                // The picker list holds "1" to "99", so row index is quantity minus one; an item
                // with quantity 3 scrolls to and highlights row 2.
                val quantity = cartItemInfo.quantity - 1
                val linearLayoutManager = binding.quantityRecyclerView.layoutManager as LinearLayoutManager
                linearLayoutManager.scrollToPositionWithOffset(quantity, 0)
                val quantityAdapter = binding.quantityRecyclerView.adapter as QuantityAdapter
                quantityAdapter.setSelectedPosition(quantity)
                val listener = object : QuantityAdapter.OnQuantityClickListener {
                    override fun onQuantityClick(quantity: Int) {
                        Timber.d("onClick quantity:%s", quantity)
                        // Picking the item's current quantity only closes the panel, and no update
                        // is sent.
                        if (quantity == cartItemInfo.quantity) {
                            hideQuantityPanel()
                        } else {
                            cartPresenter?.updateQuantity(quantity, cartItemInfo)
                        }
                    }
                }
                quantityAdapter.setOnQuantityClickListener(listener)
                binding.quantityPanelOverlay.setVisibility(View.VISIBLE)
                binding.quantityRecyclerView.setVisibility(View.VISIBLE)
                binding.quantityRecyclerView.setEnabled(true)
                val layoutParams = binding.quantityRecyclerView.getLayoutParams()
                // The panel grows from footer height to sheetPeekPx (191dp); hideQuantityPanel
                // sets it back to footerHeightPx.
                layoutParams?.height = sheetPeekPx()
                selectedView = view
                view?.setSelected(true)
                binding.quantityRecyclerView.getAdapter()?.notifyDataSetChanged()
                // With the sheet expanded, the sheet is shortened by the panel's extra height so
                // the panel does not cover the cart list.
                if (bottomSheetBehavior?.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    val params = binding.bottomSheetLayout.getLayoutParams()
                    // For example, at density 2 with a 100px footer the panel is 382px, so the
                    // sheet loses 282px.
                    params.height -= sheetPeekDeltaPx()
                    scrollOffset = 0
                    // Turns the adapter position into an index among the visible child rows, since
                    // getChildAt counts from the first visible row.
                    val offset = position - binding.cartListView.getFirstVisiblePosition()
                    if (binding.cartListView.getChildCount() > offset) {
                        val bottom = binding.cartListView.getChildAt(offset).getBottom() + dpToPx(20F)
                        // If the tapped row's bottom plus a 20dp margin falls below the shortened
                        // sheet, the list is scrolled by the same delta so the row stays in view.
                        if (bottom > params.height) {
                            scrollOffset = sheetPeekDeltaPx()
                        }
                    }
                    binding.bottomSheetLayout.setLayoutParams(params)
                    binding.cartListView.setScrollY(scrollOffset)
                }
            }
        }
    }
    /**
     * Keeps the sheet locked while the list is scrolled away from its top with the sheet open, so
     * a drag scrolls the list instead of collapsing the sheet.
     */
    private val scrollListener: AbsListView.OnScrollListener = object : AbsListView.OnScrollListener {
        override fun onScroll(listView: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
            // An empty list has no first child, so the sheet is left free to move.
            if (listView.getChildAt(0) == null) {
                unlockBottomSheet()
                return
            }
            // Because && binds tighter than ||, this unlocks when the first row sits exactly at
            // the top padding, or whenever the sheet is not opened.
            if (listView.firstVisiblePosition == 0 && listView.getChildAt(0).top == listView.paddingTop || sheetState != SheetState.opened) unlockBottomSheet() else lockBottomSheet()
        }

        override fun onScrollStateChanged(listView: AbsListView, scrollState: Int) {}
    }

    private fun markSheetOpened() {
        // While the sheet is open, scanning is marked paused.
        cartPresenter?.paused = true
        sheetState = SheetState.opened
    }

    /**
     * Truncates toward zero, so 20dp at density 2.75 gives 55px; returns 0 when the fragment has
     * no context.
     */
    private fun dpToPx(dp: Float): Int {
        val context = context ?: return 0
        val scale = context.resources.displayMetrics.density
        return (dp * scale).toInt()
    }

    /**
     * A null cart is ignored. Otherwise this refreshes totals, the header and empty-state views,
     * the list and the footer buttons.
     */
    private fun bindCart(cart: Cart?, scannedCode: String?) {
        if (cart == null) {
            return
        }
        mTotalPrice = PriceFormatter.format(cart.totalAmount)
        mTotalQuantity = cart.totalQuantity.toString()

        val hasEntries = cart.entries.isNotEmpty()
        // This value is used by fitCartListToContent and fitCartListToSheet the next time the list
        // is resized.
        headerHeightPx = if (hasEntries) dpToPx(35F) else 0
        binding.cartHeaderLayout.setVisibility(if (hasEntries) View.VISIBLE else View.GONE)
        binding.totalLayout.setVisibility(if (hasEntries) View.VISIBLE else View.GONE)
        binding.emptyCartTextView.setVisibility(if (hasEntries) View.GONE else View.VISIBLE)
        if (hasEntries) {
            binding.cartSheetHeader.setBackgroundResource(R.drawable.shape_rounded_top_corners_8dp_background_white)
        } else {
            binding.cartSheetHeader.setBackgroundResource(R.drawable.shape_rounded_top_corners_8dp_background_gray)
        }
        binding.totalPriceTextView.setText(mTotalPrice)
        binding.totalQuantityTextView.setText(mTotalQuantity)

        // mCartItems is the list handed to the adapter in onViewCreated, so it is refilled in
        // place and not replaced.
        mCartItems?.clear()
        mCartItems?.addAll(cart.entries)
        // With a scanned code, the adapter is told which code it was and scanning is not resumed
        // here; without one, scanning resumes.
        if (scannedCode != null) {
            cartAdapter?.setScannedCode(scannedCode)
        }
        cartAdapter?.notifyDataSetChanged()
        if (scannedCode == null) {
            cartPresenter?.resumeScanning()
        }
        updateFooterButtons()
    }

    /**
     * Shows exactly one of the two purchase buttons, the enabled one only when the cart has items,
     * and leaves the other invisible; a null list changes nothing.
     */
    private fun updateFooterButtons() {
        val cartItems = mCartItems ?: return
        val apply: Button
        if (cartItems.size > 0) {
            binding.purchaseButton.setVisibility(View.VISIBLE)
            apply = binding.disabledPurchaseButton
        } else {
            binding.disabledPurchaseButton.setVisibility(View.VISIBLE)
            apply = binding.purchaseButton
        }
        apply.setVisibility(View.INVISIBLE)
    }

    private fun setupBottomSheet() {
        // Collapsed height is 212dp; fitCartListToSheet sizes the list from this peek height.
        bottomSheetBehavior?.setPeekHeight(dpToPx(212F))
        bottomSheetBehavior?.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    // When expanded, scanning is paused, the sheet is locked, and the list takes
                    // touches and fills the sheet.
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        markSheetOpened()
                        lockBottomSheet()
                        allowCartListTouches()
                        fitCartListToContent()
                    }
                    // When collapsed, all of the above is reversed and scanning resumes.
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        markSheetClosed()
                        unlockBottomSheet()
                        blockCartListTouches()
                        fitCartListToSheet()
                        cartPresenter?.resumeScanning()
                    }
                    // Dragging pauses scanning at once; settling and other states change nothing.
                    BottomSheetBehavior.STATE_DRAGGING -> cartPresenter?.paused = true
                    else -> {}
                }
            }
        })
    }

    private fun markSheetClosed() {
        cartPresenter?.paused = false
        sheetState = SheetState.closed
    }

    private fun setupClickListeners() {
        // The processing flag blocks cart item taps until the "inputRequestKey" result listener
        // clears it.
        binding.inputCodeButton.setOnClickListener {
            cartPresenter?.processing = true
            // Copies the adapter's current rows into a new list for the input screen.
            val cartItems = ArrayList<CartItem>()
            val count = cartAdapter?.count ?: 0
            for (i in 0 until count) {
                cartItems.add(cartAdapter!!.getItem(i))
            }
            inputFragment = ProductCodeInputFragment.newInstance("inputRequestKey", cartItems)
            val className = inputFragment!!.javaClass.name
            // The class name serves as both tag and back stack name, which is what
            // isTopOfBackStack looks up.
            getHostFragmentManager()
                ?.beginTransaction()
                ?.add(R.id.main, inputFragment!!, className)
                ?.addToBackStack(className)
                ?.commit()
        }
        binding.purchaseButton.setOnClickListener {
            // With any eat-in item, an eat-in or takeout choice comes first; both dialogs are not
            // cancelable, so a button must be chosen before purchase confirmation opens.
            if (hasEatInItems()) {
                val activity = activity ?: return@setOnClickListener
                val builder = AlertDialog.Builder(activity)
                builder.setMessage(R.string.ProductCodeScannerView_eatIn_dialog_message)
                    .setPositiveButton(R.string.ProductCodeScannerView_eatIn_dialog_eatIn) { _, _ -> showMyBagDialog(true) }
                    .setNegativeButton(R.string.ProductCodeScannerView_eatIn_dialog_takeout_text) { _, _ -> showMyBagDialog(false) }
                builder.setCancelable(false)
                builder.show()
            } else {
                showMyBagDialog(false)
            }
        }
        binding.clearCartButton.setOnClickListener {
            showClearCartDialog()
        }
    }

    private fun showMyBagDialog(isEatIn: Boolean) {
        // Without an activity, nothing is shown. The chosen button decides the isMyBag flag passed
        // to openPurchaseConfirm.
        val activity = activity ?: return
        val builder = AlertDialog.Builder(activity)
        builder.setMessage(R.string.ProductCodeScannerView_myBag_dialog_message)
            .setPositiveButton(R.string.ProductCodeScannerView_myBag_dialog_can_be) { _, _ -> openPurchaseConfirm(isEatIn, true) }
            .setNegativeButton(R.string.ProductCodeScannerView_myBag_dialog_none) { _, _ ->
                openPurchaseConfirm(isEatIn, false)
            }
        builder.setCancelable(false)
        builder.show()
    }

    /**
     * シートを開いた時にカートリストの高さをシートの高さに合わせる
     */
    private fun fitCartListToContent() {
        val params = binding.cartListView.getLayoutParams()
        // For example, a 1000px sheet with a 55px margin and a 96px header leaves 849px for the
        // list.
        params?.height = binding.bottomSheetLayout.height - marginPx - headerHeightPx
        binding.cartListView.setLayoutParams(params)
    }

    /**
     * シートが動かないようにする
     */
    private fun lockBottomSheet() {
        bottomSheetBehavior?.setLocked(true)
    }

    /**
     *  カートリストへのタッチを無効にする
     */
    private fun blockCartListTouches() {
        // Returning true reports each touch as handled, so the list's own touch handling does not
        // run.
        binding.cartListView.setOnTouchListener { _, _ -> true }
    }

    /**
     * Quantity一覧パネルの設定をする
     */
    private fun setupQuantityPicker() {
        // Fills rows "1" to "99" (100 is excluded), so index i stands for quantity i + 1.
        val list = ArrayList<String>()
        for (i in 1 until 100) {
            list.add(i.toString())
        }
        val linearLayoutManager = LinearLayoutManager(context)
        val dividerItemDecoration = DividerItemDecoration(context, linearLayoutManager.getOrientation())
        // The picker stays disabled until onItemClick opens it; tapping the overlay closes it.
        binding.quantityRecyclerView.setEnabled(false)
        binding.quantityRecyclerView.addItemDecoration(dividerItemDecoration)
        binding.quantityRecyclerView.setLayoutManager(linearLayoutManager)
        binding.quantityRecyclerView.setAdapter(QuantityAdapter(list))
        binding.quantityPanelOverlay.setOnClickListener {
            hideQuantityPanel()
        }
    }

    /**
     * シートが閉じている時のカートリストの高さを設定する
     */
    private fun fitCartListToSheet() {
        val params = binding.cartListView.getLayoutParams()
        if (bottomSheetBehavior != null && params != null) {
            // For example, at density 2 the 212dp peek is 424px, minus 40px margin and 70px
            // header, leaving 314px.
            params.height = bottomSheetBehavior!!.getPeekHeight() - marginPx - headerHeightPx
        }
        binding.cartListView.setLayoutParams(params)
    }

    /**
     * シートが動くようにする
     */
    private fun unlockBottomSheet() {
        bottomSheetBehavior?.setLocked(false)
    }

    /**
     *  カートリストへのタッチを有効にする
     */
    private fun allowCartListTouches() {
        binding.cartListView.setOnTouchListener { _, _ -> false }
    }

    private fun showClearCartDialog() {
        // The flag stays raised while the dialog is up; OK asks the presenter to loadCart. Any
        // dismissal lowers the flag and resumes scanning.
        cartPresenter?.processing = true
        val listener = DialogInterface.OnClickListener { _, _ -> cartPresenter?.loadCart() }
        val dismissListener = DialogInterface.OnDismissListener {
            cartPresenter?.processing = false
            cartPresenter?.resumeScanning()
        }
        (activity as MainActivity?)?.showConfirmDialog(
            R.string.AppMessage_productCodeScan_confirmDeleteCart_title,
            R.string.AppMessage_productCodeScan_confirmDeleteCart_message,
            R.string.Shared_OK,
            listener,
            R.string.Shared_Cancel,
            null,
            dismissListener
        )
    }

    /**
     *  画面を閉じるか確認するダイアログ (カート内が空の時に表示する)
     */
    private fun showCloseDialog() {
        // The flag is lowered again either when OK is pressed or in the dismiss listener.
        cartPresenter?.processing = true
        val listener = DialogInterface.OnClickListener { _, _ ->
            cartPresenter?.pauseCamera()
            cartPresenter?.processing = false
            // Throws if the fragment was not created through newInstance with a requestKey;
            // otherwise an empty result is sent and this screen is popped.
            val requestKey = arguments?.getString("requestKey")
                ?: throw IllegalArgumentException("requestKey must be set.")
            setFragmentResult(requestKey, bundleOf())
            getHostFragmentManager()?.popBackStack()
        }
        val onDismissListener = DialogInterface.OnDismissListener {
            cartPresenter?.processing = false
            cartPresenter?.resumeScanning()
        }
        (activity as MainActivity?)?.showCloseConfirmDialog(
            R.string.AppMessage_productCodeScan_confirmClosed_title,
            null,
            R.string.Shared_OK,
            listener,
            R.string.Shared_Cancel,
            null,
            onDismissListener
        )
    }

    /**
     * バックスタックの先頭がこの画面かどうか
     */
    private fun isTopOfBackStack(): Boolean {
        // Returns false with no manager or an empty back stack. Otherwise the top entry's name is
        // looked up as a fragment tag, which works because screens are added with one string for
        // both.
        val manager = getHostFragmentManager()
        if (manager != null) {
            val backStackEntryCount = manager.getBackStackEntryCount()
            if (backStackEntryCount == 0) {
                return false
            }
            val entry = manager.getBackStackEntryAt(backStackEntryCount - 1)
            val fragment = manager.findFragmentByTag(entry.name)
            return fragment is ProductCodeScannerViewFragment
        }
        return false
    }

    private val footerHeightPx: Int
        /**
         * Reads the footer height from a dimension resource; this is 0 when the fragment has no
         * context.
         */
        private get() {
            val context = context ?: return 0
            return context.resources.getDimensionPixelSize(R.dimen.product_code_scanner_view_footer_height)
        }

    private fun sheetPeekPx(): Int {
        // The height of the open quantity panel.
        return dpToPx(191F)
    }

    private fun sheetPeekDeltaPx(): Int {
        // The height the panel adds over the footer, for example 382px minus 100px gives 282px;
        // the sheet shrinks and grows by this amount.
        return sheetPeekPx() - footerHeightPx
    }

    private fun openPurchaseConfirm(isEatIn: Boolean, isMyBag: Boolean) {
        // The button stays disabled until the "productCodeConfirmRequestKey" result re-enables it,
        // so a second tap cannot stack another confirm screen.
        binding.purchaseButton.setEnabled(false)
        cartPresenter?.pauseCamera()
        purchaseConfirmFragment = PurchaseConfirmViewFragment.newInstance("productCodeConfirmRequestKey", isEatIn, isMyBag)
        val className = purchaseConfirmFragment!!.javaClass.name
        getHostFragmentManager()
            ?.beginTransaction()
            ?.add(R.id.main, purchaseConfirmFragment!!, className)
            ?.addToBackStack(className)
            ?.commit()
    }

    /**
     * スキャンされた商品の数量が99以上の場合は
     * 追加するダイアログを表示せず、追加できない旨を表示する。
     */
    private fun showAddItemDialog(cartItemInfo: CartItem?) {
        var message: String?
        hideQuantityPanel()
        cartPresenter?.processing = true
        // Only the Cancel button sets this flag, and the dismiss listener resumes scanning only
        // when it is set. After Add, only the processing flag is lowered.
        var cancel = false
        // Elvis binds tighter than >=, so this reads (quantity ?: 0) >= 99; a null item counts as
        // 0. A quantity of 99 shows the cannot-add message with only a Cancel button.
        val underStock = cartItemInfo?.quantity ?: 0 >= 99
        message = if (underStock) {
            getString(R.string.ProductCodeScannerView_cant_addItem_dialog_message, cartItemInfo?.quantity.toString())
        } else {
            getString(R.string.ProductCodeScannerView_addItem_dialog_message)
        }
        val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
        if (!underStock) {
            builder.setTitle(R.string.ProductCodeScannerView_addItem_dialog_title)
                .setPositiveButton(R.string.ProductCodeScannerView_addItem_dialog_add) { _, _ ->
                    cartPresenter?.addItem(
                        cartItemInfo?.skuCodeOrg,
                        true
                    )
                }
        }
        builder.setMessage(message)
            .setNegativeButton(R.string.Shared_Cancel) { _, _ -> cancel = true }
            .setOnDismissListener {
                cartPresenter?.processing = false
                if (cancel) {
                    cartPresenter?.resumeScanning()
                }
            }
            .setCancelable(false)
            .show()
    }

    /**
     * Backs the quantity picker with one text row per quantity. A tap reports position + 1 to the
     * listener, so row 0 gives quantity 1.
     */
    internal class QuantityAdapter(private val items: List<String>) : RecyclerView.Adapter<QuantityAdapter.QuantityViewHolder>() {
        private var listener: OnQuantityClickListener? = null
        /**
         * A row index, not a quantity; onItemClick sets it to the current quantity minus one.
         */
        private var selectedPosition = 0
        private var selectedView: View? = null
        fun setOnQuantityClickListener(listener: OnQuantityClickListener) {
            this.listener = listener
        }

        fun setSelectedPosition(selectedPosition: Int) {
            this.selectedPosition = selectedPosition
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): QuantityViewHolder {
            val itemView: View
            itemView = LayoutInflater.from(viewGroup.context).inflate(R.layout.quantity_dialog_item, viewGroup, false)
            return QuantityViewHolder(itemView)
        }

        override fun onBindViewHolder(viewHolder: QuantityViewHolder, position: Int) {
            viewHolder.textView.setText(items[position])
            // The bound row at selectedPosition is remembered so that a later tap can clear its
            // highlight.
            if (position == selectedPosition) {
                viewHolder.itemView.setSelected(true)
                selectedView = viewHolder.itemView
            } else {
                viewHolder.itemView.setSelected(false)
            }
            viewHolder.itemView.setOnClickListener {
                // Clears the previous highlight before marking the tapped row, so only one row
                // shows as selected.
                selectedView?.setSelected(false)
                viewHolder.itemView.setSelected(true)
                listener?.onQuantityClick(position + 1)
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }

        interface OnQuantityClickListener {
            fun onQuantityClick(quantity: Int)
        }

        class QuantityViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val textView: TextView

            init {
                textView = view.findViewById<TextView>(R.id.text)!!
            }
        }
    }

    /**
     * False when the fragment has no activity; otherwise true only when the CAMERA permission is
     * granted.
     */
    private fun hasCameraPermission(): Boolean {
        val activity = activity
        return activity != null &&
            androidx.core.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
    }

    override fun onTimeout() {
        // If the quantity panel was open, a timeout only closes it.
        if (hideQuantityPanel()) {
            return
        }
        cartPresenter?.processing = true
        // A non-empty cart asks to clear it; an empty or null list asks to close the screen.
        if (mCartItems?.isEmpty() == false) {
            showClearCartDialog()
        } else {
            showCloseDialog()
        }
    }

    /**
     * Searches the cart rows for a matching skuCodeOrg. A match posts the add-item dialog and
     * returns true, and a null code never matches.
     */
    override fun onBarcodeScanned(scannedProductCode: String?, barcodeType: BarcodeType?): Boolean {
        val count = cartAdapter?.count ?: 0
        for (i in 0 until count) {
            val cartItemInfo = cartAdapter?.getItem(i)
            if (scannedProductCode != null && scannedProductCode == cartItemInfo?.skuCodeOrg) {
                handler.post { showAddItemDialog(cartItemInfo) }
                return true
            }
        }
        return false
    }

    /**
     * Undoes what onItemClick did and returns true only if the panel was visible, so onTimeout can
     * tell whether there was a panel to close.
     */
    private fun hideQuantityPanel(): Boolean {
        if (binding.quantityRecyclerView.getVisibility() == View.VISIBLE) {
            val layoutParams = binding.quantityRecyclerView.getLayoutParams()
            layoutParams?.height = footerHeightPx
            binding.quantityRecyclerView.setVisibility(View.INVISIBLE)
            binding.quantityRecyclerView.setEnabled(false)
            // The sheet regains the height taken when the panel opened, and the list scrolls back
            // by scrollOffset.
            if (bottomSheetBehavior?.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                val params = binding.bottomSheetLayout.getLayoutParams()
                params.height += sheetPeekDeltaPx()
                binding.bottomSheetLayout.setLayoutParams(params)
                binding.cartListView.setScrollY(binding.cartListView.scrollY - scrollOffset)
            } else {
                // With the sheet not expanded, scanning resumes here, because the sheet state does
                // not hold it paused.
                cartPresenter?.resumeScanning()
            }
            binding.quantityPanelOverlay.setVisibility(View.GONE)
            selectedView?.setSelected(false)
            selectedView = null
            return true
        }
        return false
    }

    override fun showError(error: MujiError?) {
        // Processing stays raised until the error dialog is dismissed, which then resumes
        // scanning.
        cartPresenter?.processing = true
        val dismissListener = DialogInterface.OnDismissListener {
            cartPresenter?.processing = false
            cartPresenter?.resumeScanning()
        }
        hideQuantityPanel()
        (activity as MainActivity?)?.showErrorDialog(error, dismissListener)
    }

    /**
     * ProductCodeScannerPresenter calls onRequestStart as a request goes out and onRequestEnd when
     * its answer arrives.
     */
    override fun onRequestStart() {
        showLoading()
    }

    override fun onRequestEnd() {
        hideLoading()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches this screen from the presenter before closing the camera.
        cartPresenter?.setView(null)
        cartPresenter?.closeCamera()
    }

    override fun onPause() {
        super.onPause()
        // The camera is paused on every pause, but onResume resumes it only when the checks below
        // pass.
        cartPresenter?.pauseCamera()
    }

    override fun onResume() {
        super.onResume()
        // The camera resumes only when this screen is on top, the presenter exists and the camera
        // permission is granted.
        if (!isTopOfBackStack()) {
            return
        }
        if (cartPresenter == null) {
            return
        }
        if (!hasCameraPermission()) {
            return
        }
        cartPresenter?.resumeCamera()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the @State fields that onViewCreated restores.
        Icepick.saveInstanceState(this, outState)
    }

    override fun onStart() {
        super.onStart()
        // Uses the same checks as onResume; on passing them, the scanner starts and the scanner
        // views are shown.
        if (!isTopOfBackStack()) {
            return
        }
        if (cartPresenter == null) {
            return
        }
        Timber.d("onStart")
        if (!hasCameraPermission()) {
            return
        }
        cartPresenter?.startScanner(barcodeView, context)
        binding.scannerFrame.setVisibility(View.VISIBLE)
        barcodeView?.setVisibility(View.VISIBLE)
    }

    override fun onStop() {
        super.onStop()
        if (!isTopOfBackStack()) {
            return
        }
        if (cartPresenter == null) {
            return
        }
        Timber.d("onStop")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Timber.d("onViewCreated")
        // Restores the @State fields before the adapter is built, so the adapter wraps the
        // restored cart list.
        Icepick.restoreInstanceState(this, savedInstanceState)
        // The presenter, barcode view, host manager and sheet behavior are set up only when the
        // presenter or barcode view is missing.
        if (cartPresenter == null || barcodeView == null) {
            cartPresenter = ProductCodeScannerPresenter()
            cartPresenter!!.setView(this)
            barcodeView = view.findViewById(R.id.productBarcodeView)
            setHostFragmentManager(activity?.supportFragmentManager)
            val priorityBottomSheetBehavior = view.findViewById<View>(R.id.bottomSheetBehavior)!!
            bottomSheetBehavior =
                BottomSheetBehavior.from(priorityBottomSheetBehavior) as CartBottomSheetBehavior<*>
        }
        marginPx = dpToPx(20F)
        // The one-element array lets the listener refer to itself, so it removes itself after the
        // first layout pass.
        val onGlobalLayoutListener = arrayOfNulls<ViewTreeObserver.OnGlobalLayoutListener>(1)
        onGlobalLayoutListener[0] = ViewTreeObserver.OnGlobalLayoutListener {
            binding.bottomSheetLayout.getViewTreeObserver()?.removeOnGlobalLayoutListener(onGlobalLayoutListener[0])
            val layoutParams = binding.bottomSheetLayout.getLayoutParams()
            // For example, a 2000px root with a 150px toolbar and a 200px footer makes the sheet
            // 1650px tall.
            layoutParams?.height = view.height - view.findViewById<View>(R.id.toolbar)!!.height - view.findViewById<View>(R.id.footer)!!.height
            binding.bottomSheetLayout.setLayoutParams(layoutParams)
        }
        binding.bottomSheetLayout.getViewTreeObserver()?.addOnGlobalLayoutListener(onGlobalLayoutListener[0])
        context?.let {
            val cartItems = mCartItems
            if (cartItems != null) {
                // The adapter gets mCartItems itself, which bindCart later refills.
                cartAdapter = CartProductAdapter(it, R.layout.cart_product_cell, cartItems, cartPresenter)
                binding.cartListView.setAdapter(cartAdapter)
                binding.cartListView.setOnScrollListener(scrollListener)
                cartAdapter?.setListener(productActionListener)
                if (cartItems.size > 0) {
                    if (mTotalPrice != null) {
                        binding.totalPriceTextView.setText(mTotalPrice)
                    }
                    if (mTotalQuantity != null) {
                        binding.totalQuantityTextView.setText(mTotalQuantity)
                    }
                    // Must be set before fitCartListToSheet runs below, which subtracts it from
                    // the peek height.
                    headerHeightPx = dpToPx(35F)
                }
            }
        }
        // Repeats bindCart's empty and non-empty view choices from the restored list size.
        binding.cartHeaderLayout.setVisibility(if ((mCartItems?.size ?: 0) > 0) View.VISIBLE else View.GONE)
        binding.totalLayout.setVisibility(if ((mCartItems?.size ?: 0) > 0) View.VISIBLE else View.GONE)
        binding.emptyCartTextView.setVisibility(if ((mCartItems?.size ?: 0) > 0) View.GONE else View.VISIBLE)
        if ((mCartItems?.size ?: 0) > 0) {
            binding.cartSheetHeader.setBackgroundResource(R.drawable.shape_rounded_top_corners_8dp_background_white)
        } else {
            binding.cartSheetHeader.setBackgroundResource(R.drawable.shape_rounded_top_corners_8dp_background_gray)
        }
        // Hidden here; updateFooterButtons below shows whichever purchase button fits the cart.
        binding.purchaseButton.setVisibility(View.INVISIBLE)
        setupClickListeners()
        // Without permission, the scanner view is hidden and an error is shown, but the rest of
        // the setup still runs.
        if (!hasCameraPermission()) {
            hideScannerView()
            showCameraPermissionError()
        }
        // The sheet starts collapsed, so the list is fitted to the peek height and list touches
        // are blocked.
        setupBottomSheet()
        fitCartListToSheet()
        updateFooterButtons()
        blockCartListTouches()
        setupQuantityPicker()
        // The cart is optional in the result. The scanner restarts either way, and resumeCamera
        // runs here only when resumed, since otherwise onResume handles it.
        setFragmentResultListener("inputRequestKey") { _: String, result: Bundle ->
            val cart = result.getSerializable("cartInfoBundle") as Cart?
            if (cart != null) {
                updateCart(cart)
            }
            inputFragment = null
            // Lowers the flag that the input button raised.
            cartPresenter?.processing = false
            cartPresenter?.resumeScanning()
            cartPresenter?.startScanner(barcodeView, context)
            if (isResumed) {
                cartPresenter?.resumeCamera()
            }
        }
        setFragmentResultListener("productCodeConfirmRequestKey") { _: String, _: Bundle ->
            purchaseConfirmFragment = null
            // Re-enables the button that openPurchaseConfirm disabled and restarts the scanner for
            // this screen.
            binding.purchaseButton.setEnabled(true)
            cartPresenter?.startScanner(barcodeView, context)
            if (isResumed) {
                cartPresenter?.resumeCamera()
            }
        }
    }

    override fun updateCart(cart: Cart?, scannedCode: String?) {
        Timber.d("Thread= %s", Thread.currentThread().name)
        // Closes any open quantity panel first, so its height changes are undone before the cart
        // is rebound.
        hideQuantityPanel()
        bindCart(cart, scannedCode)
    }

    override fun getTitle(): String {
        return ""
    }

    private fun hasEatInItems(): Boolean {
        // True as soon as any cart item is marked eat-in; a null list gives false.
        val cartItems = mCartItems ?: return false
        for (item in cartItems) {
            if (item.isEatIn) {
                return true
            }
        }
        return false
    }

    fun hideScannerView() {
        // Public because it is called from outside onViewCreated's permission check as well; it
        // hides both the camera view and its frame.
        barcodeView?.setVisibility(View.INVISIBLE)
        binding.scannerFrame.setVisibility(View.INVISIBLE)
    }

    private fun showCameraPermissionError() {
        (activity as MainActivity?)?.showConfirmDialog(
            null,
            R.string.ErrorMessage_isNotAuthorizedToUseBackCamera,
            R.string.Shared_OK,
            null,
            null,
            null,
            null
        )
    }

    companion object {
        fun newInstance(requestKey: String): ProductCodeScannerViewFragment {
            val fragment = ProductCodeScannerViewFragment()
            val args = Bundle()
            // Stored under "requestKey", which showCloseDialog reads to send its result.
            args.putString("requestKey", requestKey)
            fragment.arguments = args
            return fragment
        }
    }
}
