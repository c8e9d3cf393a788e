/*
 * Binds a fixed list of cart items to list rows, reusing recycled row views through a ViewHolder
 * kept in each view's tag. Clicks on a row's quantity area go to the listener, and delete clicks
 * go to the presenter. The caller sets scannedCode, and the next bind of the first row uses it
 * once, then clears it.
 */
package cart.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import app.auth.CartItem
import app.checkout.ProductCodeScannerPresenter
import util.PriceFormatter
import com.velnebex.mujipay.R
import timber.log.Timber
import com.squareup.picasso.Picasso

class CartProductAdapter(
    private val context: Context,
    private val layoutId: Int,
    private val productList: List<CartItem>,
    private val cartController: ProductCodeScannerPresenter?
) :
    BaseAdapter() {

    private val inflater: LayoutInflater =
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    /**
     * Cleared after the next bind of position 0, so each value set here is checked at most once.
     */
    var scannedCode: String? = null

    interface OnProductActionListener {
        fun onItemClick(position: Int, product: CartItem, view: View?)
    }

    var listener: OnProductActionListener? = null
    override fun getItem(position: Int): CartItem {
        return productList[position]
    }

    override fun getItemId(position: Int): Long {
        // Every row reports id 0, so ids cannot tell items apart.
        return 0
    }

    override fun getCount(): Int {
        return productList.size
    }

    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var resultView: View?
        var viewHolder: ViewHolder

        // With no recycled view, the row is inflated and its child lookups are cached in the tag.
        // Otherwise the holder is read back from the tag, which assumes every recycled view was
        // built by this method.
        if (convertView == null) {
            resultView = inflater.inflate(layoutId, parent, false)
            viewHolder = ViewHolder()
            viewHolder.productImage = resultView.findViewById(R.id.productImage)
            viewHolder.productName = resultView.findViewById(R.id.productName)
            viewHolder.skuCode = resultView.findViewById(R.id.skuCode)
            viewHolder.productPrice = resultView.findViewById(R.id.productPrice)
            viewHolder.quantityLayout = resultView.findViewById(R.id.productQuantityLayout)
            viewHolder.productQuantity = resultView.findViewById(R.id.productQuantity)
            viewHolder.deleteButton = resultView.findViewById(R.id.cartDelete)
            resultView.tag = viewHolder
        } else {
            resultView = convertView
            viewHolder = resultView.tag as ViewHolder
        }

        val cartProduct = getItem(position)

        Picasso.get().load(cartProduct.imageUrl).into(viewHolder.productImage)
        viewHolder.productName?.text = cartProduct.itemName
        viewHolder.skuCode?.text = context.resources.getString(
            R.string.ProductCodeScannerView_sku_code,
            cartProduct.itemCode
        )
        // A null sellingPriceInVat throws during binding, so every item must carry a price.
        viewHolder.productPrice?.text = PriceFormatter.format(cartProduct.sellingPriceInVat!!)
        viewHolder.productQuantity?.text = cartProduct.quantity.toString()
        // After a scan, the first row is checked against the scanned code once:
        // a match opens its quantity action, otherwise scanning resumes.
        if (position == 0 && scannedCode != null) {
            // The match is case-sensitive and uses skuCodeOrg, not the itemCode shown in the row.
            if (scannedCode!!.equals(productList[position].skuCodeOrg, false)) {
                this.listener?.onItemClick(position, cartProduct, viewHolder.quantityLayout)
            } else {
                cartController?.resumeScanning()
            }
            scannedCode = null
        }

        // Both click listeners are set again on every bind, so a recycled view reports its current
        // position and item rather than the ones it was first built for.
        viewHolder.quantityLayout?.setOnClickListener { v ->
            this@CartProductAdapter.listener?.onItemClick(position, cartProduct, v)
        }

        viewHolder.deleteButton?.setOnClickListener { v ->
            Timber.d("onClick productDeleteButton")
            // With a null cartController, delete clicks only log.
            cartController?.removeItem(productList[position])
        }

        // Both branches above assign resultView, so this assertion holds.
        return resultView!!
    }

    class ViewHolder {
        var productImage: ImageView? = null
        var productName: TextView? = null
        var skuCode: TextView? = null
        var productPrice: TextView? = null
        var productQuantity: TextView? = null
        var quantityLayout: View? = null
        var deleteButton: TextView? = null
    }
}
