/*
 * Runs a camera scanning screen for store check-in through a StoreCheckInPresenter, which owns the
 * camera and reports back through the StoreCheckInView callbacks. The presenter is created in
 * onViewCreated, so the lifecycle methods that follow find it set. onStart, onResume, refresh and
 * the fragment result listener start or resume the camera, while onPause, onDestroy and the cart
 * and account paths pause or close it. A loaded cart shows a store-name fragment for 1.7 s and
 * then swaps in the product scanner; a store order opens a QR code fragment instead. The fragment
 * tags written here are also the lookup keys that keep this camera idle while the product scanner
 * is present.
 */
package app.belrorix

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResultListener
import app.auth.StoreInfo
import app.auth.StoreOrder
import base.BaseFragment
import app.base.StoreNameFragment
import app.checkout.StoreCheckInPresenter
import app.checkout.StoreCheckInView
import app.checkout.RefreshListener
import com.velnebex.mujipay.R
import app.binding.BelroRixOverlayViewBinding
import com.velnebex.smartcashier.model.api.MujiError
import com.velnebex.smartcashier.screen.account.AccountViewFragment
import com.velnebex.smartcashier.screen.main.MainActivity
import com.velnebex.smartcashier.screen.productcodescanner.ProductCodeScannerViewFragment
import com.velnebex.smartcashier.screen.qrcode.QrCodeViewFragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty
import timber.log.Timber

class BelroRixOverlayFragment : BaseFragment(
    R.layout.store_code_scanner_overlay_view
), StoreCheckInView, RefreshListener {

    /**
     * Null until onViewCreated; every use goes through ?., so calls made before it is set do
     * nothing.
     */
    private var presenter: StoreCheckInPresenter? = null

    // BaseFragment's host FragmentManager slot, under the name this screen uses for it.
    private fun getMainFragmentManager(): FragmentManager? = getHostFragmentManager()

    private fun setMainFragmentManager(fragmentManager: FragmentManager?) = setHostFragmentManager(fragmentManager)
    /**
     * Read only while the fragment has a view: the delegate calls requireView, which throws before
     * onCreateView and after onDestroyView.
     */
    private val binding by ViewBindingDelegate(this)

    /**
     * False whenever the fragment has no activity, so a detached fragment takes the paths that
     * hide or skip the scanner.
     */
    private val hasCameraPermission: Boolean
        get() {
            val activity = this.getActivity()
            if (activity != null) {
                return ContextCompat.checkSelfPermission(
                    activity, Manifest.permission.CAMERA
                ) == PackageManager.PERMISSION_GRANTED
            } else {
                return false
            }
        }

    /**
     * True when no host manager is set or it holds no fragment tagged with the product scanner's
     * full class name, the tag that showProductScanner uses.
     */
    private val isProductScannerNotShown: Boolean
        get() {
            val supportFragmentManager = getMainFragmentManager()
            return supportFragmentManager == null || supportFragmentManager.findFragmentByTag(
                ProductCodeScannerViewFragment::class.java.name
            ) == null
        }

    private fun requestCameraPermission() {
        // shouldShowRequestPermissionRationale is false both before the first request and after a
        // denial the user asked not to see again, so those cases launch the system request. After
        // an ordinary earlier denial, the scanner views are hidden and a non-cancelable dialog is
        // shown without asking again.
        if (!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
            registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted: Boolean? ->
                if (isGranted!!) {
                    // On a grant the scanner is bound to the barcode view, but scanning resumes
                    // here only if the fragment is already resumed.
                    presenter?.startScanner(binding.barcodeView, context)
                    if (isResumed) {
                        presenter?.resumeScanning()
                    }
                } else {
                    this.hideScannerViews()
                }
            }.launch(Manifest.permission.CAMERA)
        } else {
            this.hideScannerViews()
            val builder = AlertDialog.Builder(getActivity())
            builder.setMessage(R.string.ErrorMessage_isNotAuthorizedToUseBackCamera)
                .setPositiveButton(R.string.Shared_OK, null)
            builder.setCancelable(false)
            builder.show()
        }
    }

    /**
     * INVISIBLE rather than GONE keeps both views' layout space, so the layout does not shift when
     * they are shown again.
     */
    fun hideScannerViews() {
        binding.overlay.visibility = View.INVISIBLE
        binding.qrView.visibility = View.INVISIBLE
    }

    override fun onError(error: MujiError?) {
        // Scanning resumes 1000 ms after the error dialog is dismissed, not when it is shown.
        val listener =
            DialogInterface.OnDismissListener { dialog: DialogInterface? ->
                Handler(Looper.getMainLooper()).postDelayed(
                    { presenter?.resumeScanning() },
                    1000
                )
            }

        // With no activity nothing is shown and the dismiss listener never runs, so scanning is
        // not resumed.
        val activity = getActivity() as MainActivity?
        activity?.showError(error, listener)
    }

    /**
     * Mirrors the result listener in onViewCreated, except that it resumes scanning rather than
     * the camera and returns early unless the activity passes hasAccess(0).
     */
    override fun refresh() {
        val activity = getActivity() as MainActivity?
        if (activity == null || !activity.hasAccess(0)) {
            return
        }
        if (this.hasCameraPermission) {
            presenter?.startScanner(binding.barcodeView, context)
            if (isResumed) {
                presenter?.resumeScanning()
            }
            binding.overlay.visibility = View.VISIBLE
            binding.qrView.visibility = View.VISIBLE
        } else {
            this.hideScannerViews()
        }
    }

    /**
     * Passes the three values through unchanged, with null as the fourth argument.
     */
    override fun showErrorDialog(first: Int?, second: Int?, third: Int?) {
        val activity = getActivity() as MainActivity?
        activity?.showErrorDialog(first, second, third, null)
    }

    /**
     * The QR fragment is added over the current content rather than replacing it, and pushed on
     * the back stack under its class name, so Back removes it and shows this screen again; a null
     * order or a missing manager does nothing.
     */
    override fun onStoreDetails(storeOrder: StoreOrder?) {
        storeOrder?.let {
            val orderCode = storeOrder.getOrderCode()
            val storeCode = storeOrder.getStoreCode()
            val totalInVat = storeOrder.getTotalInVat()
            val receiptPrinting = storeOrder.isReceiptPrinting
            val qrCodeViewFragment = QrCodeViewFragment.newInstance(
                storeCode,
                orderCode,
                totalInVat,
                receiptPrinting
            )
            val tag = qrCodeViewFragment.javaClass.name
            getMainFragmentManager()?.beginTransaction()?.add(
                R.id.main,
                qrCodeViewFragment,
                tag
            )?.addToBackStack(tag)?.commit()
        }
    }

    /**
     * This screen supplies no title text.
     */
    override fun getTitle(): String {
        return ""
    }

    /**
     * The view is detached from the presenter before the camera is closed, so the presenter stops
     * holding this destroyed fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        Timber.d("onDestroy")

        presenter?.setView(null)
        presenter?.closeCamera()
    }

    override fun onPause() {
        super.onPause()
        Timber.d("onPause")
        // Every pause stops the camera; onResume restarts it only under the conditions it checks.
        presenter?.pauseCamera()
    }

    override fun onResume() {
        super.onResume()
        Timber.d("onResume")
        // The camera resumes only with no store session, camera permission granted, and no product
        // scanner fragment in the main fragment manager.
        if (presenter?.hasStoreSession() != true && this.hasCameraPermission) {
            if (this.isProductScannerNotShown) {
                presenter?.resumeCamera()
            }

        }
    }

    /**
     * Runs after onViewCreated, so the presenter exists here. Nothing happens while the product
     * scanner is present, and with a store session the presenter is asked to send store details
     * instead of starting the camera.
     */
    override fun onStart() {
        super.onStart()

        val activity = getActivity() as MainActivity?
        if (activity == null || !activity.hasAccess(0)) {
            return
        }

        if (!this.isProductScannerNotShown) {
            return
        }

        presenter?.let {
            if (it.hasStoreSession()) {
                it.sendStoreDetails()

            } else {
                Timber.d("onStart")
                if (this.hasCameraPermission) {
                    startScanning()
                    binding.overlay.visibility = View.VISIBLE
                    binding.qrView.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Only logs, and only when the access check passes.
     */
    override fun onStop() {
        super.onStop()
        val activity = getActivity() as MainActivity?
        if (activity == null || !activity.hasAccess(0)) {
            return
        }
        Timber.d("onStop")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Timber.d("onViewCreated")
        // The presenter is created here and given this fragment as its view before any callback
        // can reach it.
        presenter = StoreCheckInPresenter(getActivity())
        presenter?.setView(this)

        // The account screen receives CAME_BACK_STORE_QR as its key, so a result posted under that
        // key reaches the listener registered below.
        binding.changeAuthMethodButton.setOnClickListener(
            { view1 ->
                presenter?.pauseCamera()

                // The cast makes Kotlin read Companion as the Java field, not the nested class.
                val accountViewFragment = (AccountViewFragment.Companion as AccountViewFragment.Companion).newInstance(
                    CAME_BACK_STORE_QR,
                    true
                )
                val tag = accountViewFragment.javaClass.simpleName
                getMainFragmentManager()?.beginTransaction()
                    ?.replace(R.id.main, accountViewFragment, tag)
                    ?.addToBackStack(tag)
                    ?.commit()
                presenter?.resumeCamera()
            }
        )

        // The host manager is set only here. Until then, getMainFragmentManager returns whatever
        // BaseFragment holds, and isProductScannerNotShown treats a null manager as no scanner
        // shown.
        setMainFragmentManager((getActivity() as FragmentActivity?)?.supportFragmentManager)

        // Without permission the request starts at once; on a grant, its callback starts the
        // scanner, not this method.
        if (!this.hasCameraPermission) {
            this.requestCameraPermission()
        }

        // Any result under CAME_BACK_STORE_QR restarts the scanner and shows its views when
        // permission is held, and hides them otherwise; the result bundle is ignored.
        setFragmentResultListener(
            CAME_BACK_STORE_QR,
            { _, _ ->
                if (this.hasCameraPermission) {
                    presenter?.startScanner(binding.barcodeView, context)
                    if (isResumed) {
                        presenter?.resumeCamera()
                    }
                    binding.overlay.visibility = View.VISIBLE
                    binding.qrView.visibility = View.VISIBLE
                } else {
                    this.hideScannerViews()
                }
            }
        )
    }

    /**
     * A null store info is ignored. Otherwise the camera pauses, the activity receives the
     * autoCheckout value through setStoreName, and the store-name fragment is added with no tag
     * and no back-stack entry, so showProductScanner later removes it by reference.
     */
    override fun onCartLoaded(storeInfo: StoreInfo?) {
        if (storeInfo == null) {
            return
        }
        presenter?.pauseCamera()

        val activity = getActivity() as MainActivity?
        activity?.setStoreName(storeInfo.autoCheckout)

        val fragment: StoreNameFragment =
            StoreNameFragment.newInstance(storeInfo.getStoreName())
        val supportFragmentManager = getMainFragmentManager()
        supportFragmentManager?.beginTransaction()
            ?.add(R.id.main, fragment)
            ?.commit()

        // The StoreNameFragment fragment stays up for 1700 ms (1.7 s) before
        // showProductScanner removes it and swaps in the product scanner.
        Handler(Looper.getMainLooper()).postDelayed(
            { showProductScanner(fragment) },
            1700
        )
    }

    private fun showProductScanner(fragment: StoreNameFragment) {
        if (this.getMainFragmentManager() == null || presenter == null) {
            return
        }
        // The delay outlives this screen when it is gone before the 1.7 s are up.
        if (!isAdded) {
            return
        }
        // The app may have gone to the background within the 1.7 s, after its state was saved, so
        // the swap is committed allowing state loss.
        val supportFragmentManager = getMainFragmentManager()
        supportFragmentManager?.beginTransaction()?.remove(fragment)?.commitAllowingStateLoss()

        // The scanner replaces the main container under its full class name, the same tag
        // isProductScannerNotShown looks up, so while it is present onStart and onResume leave
        // this screen's camera alone.
        val productCodeScannerViewFragment =
            ProductCodeScannerViewFragment.newInstance(CAME_BACK_STORE_QR)
        val simpleName = productCodeScannerViewFragment.javaClass.name
        getMainFragmentManager()?.beginTransaction()
            ?.replace(R.id.main, productCodeScannerViewFragment, simpleName)
            ?.addToBackStack(simpleName)
            ?.commitAllowingStateLoss()
        presenter?.resumeScanning()
    }

    // Caches the binding as a tag on the fragment's view, keyed by the property name.
    class ViewBindingDelegate(private val fragment: Fragment) :
        ReadOnlyProperty<Fragment, BelroRixOverlayViewBinding> {
        /**
         * Binds once per view: the first read creates the binding and stores it as a tag on the
         * current view, and later reads return that tag. A recreated view has no tag, so it gets a
         * fresh binding.
         */
        override operator fun getValue(
            thisRef: Fragment,
            property: KProperty<*>
        ): BelroRixOverlayViewBinding {
            val viewBinding = fragment.requireView()
                .getTag(property.name.hashCode()) as? BelroRixOverlayViewBinding
            if (viewBinding != null) return viewBinding
            else {
                val view = fragment.requireView()
                // Binds through the static method "bind" taking a View, invoked with a null
                // receiver.
                val bindMethod = BelroRixOverlayViewBinding::class.java.getMethod("bind", View::class.java)
                return (bindMethod.invoke(null, view) as BelroRixOverlayViewBinding)
                    .also {
                        fragment.requireView().setTag(property.name.hashCode(), it)
                    }
            }
        }
    }

    /**
     * Starts the scanner only when a presenter exists and permission is held. It is called from
     * onStart, where the fragment is not yet resumed, so there only the scanner is started.
     */
    private fun startScanning() {
        presenter?.let {
            if (this.hasCameraPermission) {
                it.startScanner(binding.barcodeView, context)
                if (isResumed) {
                    it.resumeScanning()
                }
            }
        }
    }

    companion object {
        /**
         * Used both as the fragment result request key and as the value passed to the account and
         * product scanner fragments.
         */
        private const val CAME_BACK_STORE_QR = "cameBackStoreQr"
    }
}
