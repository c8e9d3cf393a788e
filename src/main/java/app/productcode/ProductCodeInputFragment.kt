/*
 * Lets the user type a product code, asks a CartLoader for the cart that code produces, and hands
 * the cart back to the caller as a fragment result under the request key from its arguments. The
 * caller passes that key and the current cart items through newInstance. Before fetching, the OK
 * handler rejects a code whose matching item already has quantity 99 or more. While a fetch is
 * pending, the alreadyInvoked flag makes the edit text swallow key events; the flag is cleared
 * when the cart arrives or the error dialog is dismissed. A close that comes in while the fragment
 * is paused is postponed until onResume.
 */
package app.productcode

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import base.BaseFragment
import app.checkout.CartLoader
import app.checkout.CartLoaderView
import app.checkout.TimeoutListener
import com.velnebex.mujipay.R
import com.velnebex.smartcashier.model.api.MujiError
import com.velnebex.smartcashier.screen.main.MainActivity
import app.binding.ProductCodeInputBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty
import timber.log.Timber
import app.auth.Cart
import app.auth.CartItem
import util.KeyboardUtils

class ProductCodeInputFragment : BaseFragment(R.layout.product_code_input), CartLoaderView, TimeoutListener {

    /**
     * Created once in onViewCreated and kept when the view is recreated; the fragment registers
     * itself as the loader's view, so showCart, showError and onTimeout are its callbacks.
     */
    private var cartLoader: CartLoader? = null

    /**
     * True from submitting a code until showCart runs or the error dialog is dismissed.
     */
    private var alreadyInvoked = false

    // BaseFragment's host FragmentManager slot, under the name this screen uses for it.
    private var fragmentManagerSafe: FragmentManager?
        get() = hostFragmentManager
        set(value) {
            hostFragmentManager = value
        }

    // The binding is cached as a tag on the fragment's view, keyed by the property name
    private val binding: ProductCodeInputBinding by object : ReadOnlyProperty<Fragment, ProductCodeInputBinding> {
        override fun getValue(thisRef: Fragment, property: KProperty<*>): ProductCodeInputBinding {
            // The binding is stored on the current view under the hash of the property name, so
            // each view is bound only once; a recreated view has no tag and gets a fresh binding.
            val cached = requireView().getTag(property.name.hashCode()) as? ProductCodeInputBinding
            if (cached != null) {
                return cached
            }
            val view = requireView()
            // Calls the binding class's static bind(View) by reflection; requireView throws if
            // this runs before the view exists or after it is destroyed.
            val newBinding = ProductCodeInputBinding::class.java
                .getMethod("bind", View::class.java)
                .invoke(null, view) as ProductCodeInputBinding
            requireView().setTag(property.name.hashCode(), newBinding)
            return newBinding
        }
    }

    /**
     * The caller's cart items, read from the arguments in onViewCreated; if they are missing, the
     * submit check treats the list as empty.
     */
    private var checkCartItemList: ArrayList<CartItem>? = null

    companion object {
        /**
         * requestKey names the fragment result the caller listens for, and itemList is stored as a
         * Serializable for the quantity check.
         */
        fun newInstance(requestKey: String, itemList: ArrayList<CartItem>) =
            ProductCodeInputFragment().apply {
                arguments = Bundle().apply {
                    putString(RESULT_REQUEST_KEY, requestKey)
                    putSerializable(CHECKITEMLIST,itemList)
                }
            }

        private const val RESULT_REQUEST_KEY = "requestKey"
        private const val CHECKITEMLIST = "CheckItemList"
    }

    override fun getTitle(): String {
        return ""
    }

    /**
     * An empty bundle tells the listener the screen closed without a cart.
     */
    private fun closeWithEmptyResult() {
        setFragmentResult(requestKey, bundleOf())
    }

    private fun closeWithCartInfo(cartInfo: Cart) {
        val cartInfoBundle = bundleOf("cartInfoBundle" to cartInfo)
        setFragmentResult(requestKey, cartInfoBundle)
    }

    /**
     * Read on each use; throws when the fragment was built without newInstance arguments.
     */
    private val requestKey
        get() = arguments?.getString(RESULT_REQUEST_KEY)
            ?: throw IllegalArgumentException("requestKey must be set.")

    private fun onFocusChanged(v: View, hasFocus: Boolean) {
        if (!hasFocus) {
            // Hides the soft keyboard as soon as the edit text loses focus.
            val imm = this.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(v.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    /**
     * Marks key events as consumed only while a fetch is pending, so typing and Enter have no
     * effect until it ends.
     */
    private fun consumeKeyEvent(v: View, keyCode: Int, event: KeyEvent) = alreadyInvoked

    private fun onBackClicked(v: View) {
        closeWithEmptyResult()
        fragmentManagerSafe?.popBackStack()
    }

    /**
     * Consuming every touch keeps it from reaching the views under the overlay.
     */
    private fun onOverlayTouch(v: View, event: MotionEvent) = true


    private fun setSubmitClickListener() {
        binding.okButton.setOnClickListener {
            val productCodeText = binding.productCodeEditText.text.toString()

            // Example: if the code equals an item's skuCodeOrg and that item's quantity is 99, the
            // dialog shows "99" and nothing is fetched; at quantity 98 the loop moves on.
            for (checkCartItem in this.checkCartItemList.orEmpty()) {
                if (productCodeText == checkCartItem.skuCodeOrg && checkCartItem.quantity >= 99) {
                    val quantityInfo = getString(
                        R.string.ProductCodeScannerView_cant_addItem_dialog_message,
                        checkCartItem.quantity.toString()
                    )
                    AlertDialog.Builder(activity)
                        .setMessage(quantityInfo)
                        .setNegativeButton(R.string.Shared_Cancel, ::ignoreDialogClick)
                        .setCancelable(false)
                        .show()
                    return@setOnClickListener
                }
            }

            // Setting alreadyInvoked before fetchCart blocks key input for the whole request;
            // empty text shows the validation alert instead.
            if (!TextUtils.isEmpty(productCodeText)) {
                alreadyInvoked = true
                cartLoader?.fetchCart(productCodeText)
            } else {
                (activity as MainActivity?)?.showAlert(
                    null,
                    R.string.AppMessage_productCodeInput_validationError,
                    R.string.Shared_OK,
                    null, null, null, null
                )
            }
        }
    }

    private fun ignoreDialogClick(dialog: DialogInterface, which: Int) = Unit

    /**
     * Passed to MainActivity.showError so that closing the error dialog re-enables input.
     */
    private fun onDialogDismissed(dialog: DialogInterface) {
        alreadyInvoked = false
    }

    override fun onTimeout() {
        closeWithEmptyResult()
        fragmentManagerSafe?.popBackStack()
    }

    override fun showError(e: MujiError?) {
        (activity as MainActivity?)?.showError(e, ::onDialogDismissed)
    }

    override fun showCart(cart: Cart?) {

        // A null cart still closes the screen, but it sets no result.
        if (cart != null) {
            closeWithCartInfo(cart)
        }

        // While paused, the pop is recorded in dismissPending and carried out on the next
        // onResume.
        if(!paused) {
            fragmentManagerSafe?.popBackStack()
        } else dismissPending = true // popped in onResume instead
        alreadyInvoked = false
    }

    private var paused = false
    private var dismissPending = false

    override fun onPause() {
        super.onPause()
        paused = true
        // Hides the keyboard on pause; onResume shows it again for the edit text.
        val imm = this.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(binding.productCodeEditText.windowToken, 0)
    }

    override fun onResume() {
        super.onResume()
        // Completes a close that showCart asked for while the fragment was paused.
        if(dismissPending) {
            fragmentManagerSafe?.popBackStack()
            dismissPending = false
        }
        paused = false
        val imm = this.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val productCodeEditText = binding.productCodeEditText
        KeyboardUtils.showKeyboard(imm, productCodeEditText)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Timber.v("onViewCreated")

        val checkCartItems = arguments?.getSerializable(CHECKITEMLIST) as? ArrayList<CartItem>
        this.checkCartItemList = checkCartItems

        // The loader is created and wired only on the first view creation; a recreated view reuses
        // it.
        if (cartLoader == null) {
            cartLoader = CartLoader().apply {
                setView(this@ProductCodeInputFragment)
            }
            fragmentManagerSafe = activity?.supportFragmentManager
        }

        binding.productCodeEditText.setOnFocusChangeListener(::onFocusChanged)
        binding.productCodeEditText.setOnKeyListener(::consumeKeyEvent)
        setSubmitClickListener()

        val backImageView = view.findViewById<ImageView>(R.id.backImageView)!!
        // Reassigned on every view creation, so the back button, showCart and onTimeout pop the
        // activity's FragmentManager.
        fragmentManagerSafe = activity?.supportFragmentManager
        backImageView.setOnClickListener(::onBackClicked)

        view.findViewById<View>(R.id.overlay)!!.setOnTouchListener(::onOverlayTouch)
    }
}
