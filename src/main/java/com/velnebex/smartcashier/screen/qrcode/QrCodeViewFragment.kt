/*
 * Shows a QR code built from the store code, order code and receipt-printing flag passed as
 * arguments, along with the formatted total, and keeps the screen at full brightness while it is
 * visible. onViewCreated creates a ReceiptPresenter once, attaches this fragment as its view and
 * then reads the arguments. onResume applies the brightness flag and asks the presenter to load
 * the receipt, and onPause cancels that work and restores the system brightness. Every presenter
 * callback (unavailable, pending, expired, error) replaces this screen with the payment-complete
 * screen and passes it the formatted total.
 */
package com.velnebex.smartcashier.screen.qrcode

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import base.BaseFragment
import com.google.zxing.BarcodeFormat
import com.journeyapps.barcodescanner.BarcodeEncoder
import com.velnebex.mujipay.R
import app.binding.QrCodeViewBinding
import com.velnebex.smartcashier.screen.main.MainActivity
import com.velnebex.smartcashier.screen.paymentcomplete.PaymentCompleteViewFragment
import icepick.Icepick
import icepick.State
import timber.log.Timber
import app.checkout.ReceiptPresenter
import app.checkout.ReceiptView
import util.PriceFormatter
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class QrCodeViewFragment : BaseFragment(R.layout.qr_code_view), ReceiptView {

  private var presenter: ReceiptPresenter? = null

  // The binding is cached as a view tag keyed by the property name
  private val binding: QrCodeViewBinding by object : ReadOnlyProperty<Fragment, QrCodeViewBinding> {
    override fun getValue(thisRef: Fragment, property: KProperty<*>): QrCodeViewBinding {
      // The tag key is the hash of the property name, so the generated static bind method runs
      // once per view and its result is reused until the view is replaced.
      val tag = this@QrCodeViewFragment.requireView().getTag(property.name.hashCode())
      (tag as? QrCodeViewBinding)?.let { return it }
      val view = this@QrCodeViewFragment.requireView()
      val newBinding = QrCodeViewBinding::class.java.getMethod("bind", View::class.java)
          .invoke(null, view) as QrCodeViewBinding
      this@QrCodeViewFragment.requireView().setTag(property.name.hashCode(), newBinding)
      return newBinding
    }
  }

  @JvmField
  @State
  var mQrCodeContent: String? = null

  @JvmField
  @State
  var mTotalPrice: String? = null

  @JvmField
  @State
  var isBrightness = true

  override fun getTitle() = ""

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    Icepick.restoreInstanceState(this, savedInstanceState)
    Timber.d("onViewCreated")

    (activity as MainActivity?)?.setQrCodeMode(true)

    // The presenter field is not saved with Icepick, so it lives only as long as this fragment
    // instance; a view recreated on the same instance keeps the first presenter and host manager.
    if (presenter == null) {
      presenter = ReceiptPresenter(activity)
      presenter!!.attachView(this)

      setHostFragmentManager(activity?.supportFragmentManager)
    }

    bindArguments()
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    Icepick.saveInstanceState(this, outState)
  }

  override fun onResume() {
    super.onResume()
    Timber.d("onResume")

    setBrightness(isBrightness)

    presenter?.loadReceipt()
  }

  override fun onPause() {
    super.onPause()
    Timber.d("onPause")

    presenter?.cancelSubscriptions()
    setBrightness(false)
  }

  override fun onDestroyView() {
    super.onDestroyView()
    Timber.d("onDestroyView")

    // Drops the image view's reference to the 400×400 bitmap along with the view.
    binding.qrImage.setImageBitmap(null)
    setBrightness(false)
  }

  override fun onDestroy() {
    super.onDestroy()
    Timber.d("onDestroy")

    presenter?.attachView(null)
  }

  override fun showReceiptUnavailable() {
    navigateToPaymentComplete()
  }

  override fun showReceiptPending() {
    navigateToPaymentComplete()
  }

  override fun showExpiredScreen() {
    navigateToPaymentComplete()
  }

  override fun showErrorMessage(message: String) {
    navigateToPaymentComplete()
  }

  @SuppressLint("DefaultLocale")
  private fun bindArguments() {
    val bundle: Bundle = this.arguments ?: return

    // totalInVat reads as 0 when absent; the formatted text is kept in mTotalPrice so the
    // payment-complete screen shows the same total.
    mTotalPrice = PriceFormatter.format(bundle.getInt("totalInVat"))
    binding.totalText.text = mTotalPrice

    val storeCode = bundle.getString("storeCode")
    val orderCode = bundle.getString("orderCode")
    val receiptPrinting = bundle.getBoolean("receiptPrinting")
    // Example: store "S1", order "42" and printing on give "S1-42-1"; a missing code appears as
    // "null" in the string.
    mQrCodeContent = "$storeCode-$orderCode-${if (receiptPrinting) "1" else "0"}"
    showQrCode(mQrCodeContent!!)

    // Toggles between full brightness and the system setting; the flag is saved, so a recreated
    // screen keeps the user's choice.
    binding.brightnessButton.setOnClickListener {
      isBrightness = !isBrightness
      setBrightness(isBrightness)
    }
  }

  /**
   * 決済完了 画面へ遷移する
   */
  private fun navigateToPaymentComplete() {
    // mTotalPrice is null here when the fragment had no arguments.
    val viewFragment = PaymentCompleteViewFragment.newInstance(mTotalPrice)
    val newFragmentTag: String = viewFragment::class.java.name
    getHostFragmentManager()?.let {
      with(it) {
        // commitAllowingStateLoss lets the replacement run even when a presenter callback arrives
        // after state was saved; the entry goes on the back stack under the class name.
        beginTransaction()
            .replace(R.id.main, viewFragment, newFragmentTag)
            .addToBackStack(newFragmentTag)
            .commitAllowingStateLoss()
      }
    }
  }

  // QR コード画像の取得
  private fun showQrCode(qrCodeContent: String?) {
    // Encoding failures are only logged, which leaves the image view empty.
    try {
      val qrImage = BarcodeEncoder().encodeBitmap(
          qrCodeContent,
          BarcodeFormat.QR_CODE,
          400,
          400
      )
      binding.qrImage.setImageBitmap(qrImage)
    } catch (e: Exception) {
      Timber.e(e)
    }
  }

  /**
   * 画面の輝度設定
   */
  private fun setBrightness(isBrightness: Boolean) {
    // 1.0f:最大輝度, -1.0f:システム設定, 0f:最小輝度
    val setValue = if (isBrightness) 1.0f else -1.0f
    // The window applies the changed value only when the attributes are assigned back below.
    val layoutParams = activity?.window?.attributes
    layoutParams?.screenBrightness = setValue

    activity?.window?.attributes = layoutParams
  }

  companion object {

    fun newInstance(
        storeCode: String?,
        orderCode: String?,
        totalInVat: Int,
        receiptPrinting: Boolean
    ): QrCodeViewFragment {
      // These keys must match the ones bindArguments reads.
      val fragment = QrCodeViewFragment()
      val args = Bundle()
      args.putString("storeCode", storeCode)
      args.putString("orderCode", orderCode)
      args.putInt("totalInVat", totalInVat)
      args.putBoolean("receiptPrinting", receiptPrinting)
      fragment.arguments = args
      return fragment
    }
  }

}
