/*
 * Shows a list of cart items as rows in a list view and reuses each inflated row through a
 * ViewHolder stored in the view's tag. getView either inflates a new row or recycles one, then
 * fills in the product image (loaded by Picasso), name, SKU, line total, quantity, unit price and
 * flag labels. It then shows or hides the header and footer parts by position: the first row gets
 * a total-quantity header and the last row gets a footer. Recycled rows keep their earlier
 * visibility, so every position-dependent view is set in both branches.
 */
package cart.ui2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.velnebex.mujipay.R
import com.velnebex.smartcashier.model.CartDiscountReason
import com.squareup.picasso.Picasso
import app.auth.CartItem
import util.PriceFormatter

/**
 * showDiscountable only decides whether the eat-in label may appear; the discountable label
 * depends only on the item itself.
 */
class CartItemAdapter(
    private val context: Context,
    private val layoutId: Int,
    private val productList: List<CartItem>,
    private val showDiscountable: Boolean
) : BaseAdapter() {
    /**
     * Fields are nullable because findViewById returns null when the layout lacks that id, and the
     * later ?. writes then skip that view.
     */
    class ViewHolder {
        var image: ImageView? = null
        var name: TextView? = null
        var sku: TextView? = null
        var price: TextView? = null
        var quantity: TextView? = null
        var unitPrice: TextView? = null
        var discountable: TextView? = null
        var eatIn: TextView? = null
        var totalCount: TextView? = null
        var productTop: View? = null
        var bottomBorderLine: View? = null
        var productBottom: View? = null
        var marginBottom: View? = null
    }

    private val inflater: LayoutInflater =
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getCount(): Int {
        return productList.size
    }

    override fun getItem(position: Int): Any {
        return productList[position]
    }

    /**
     * Every row reports id 0, so row ids do not tell items apart.
     */
    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getView(position: Int, convertView: View?, viewGroup: ViewGroup): View {
        val view: View
        val holder: ViewHolder
        // A null convertView means there is no row to recycle. The new view is inflated against
        // the parent for its layout params without being attached, and it gets a fresh holder that
        // is stored in its tag.
        if (convertView == null) {
            view = inflater.inflate(layoutId, viewGroup, false)
            holder = ViewHolder()
            holder.image = view.findViewById(R.id.productImage)
            holder.name = view.findViewById(R.id.productName)
            holder.sku = view.findViewById(R.id.skuCode)
            holder.price = view.findViewById(R.id.productPrice)
            holder.quantity = view.findViewById(R.id.productQuantity)
            holder.unitPrice = view.findViewById(R.id.unitPrice)
            holder.discountable = view.findViewById(R.id.isDiscountable)
            holder.eatIn = view.findViewById(R.id.isEatIn)
            holder.totalCount = view.findViewById(R.id.total_count)
            holder.productTop = view.findViewById(R.id.product_top)
            holder.bottomBorderLine = view.findViewById(R.id.bottom_border_line)
            holder.productBottom = view.findViewById(R.id.product_bottom)
            holder.marginBottom = view.findViewById(R.id.margin_bottom)
            view.tag = holder
        } else {
            view = convertView
            // The tag always holds the ViewHolder here, because every row this adapter creates
            // gets one before it is returned.
            holder = view.tag as ViewHolder
        }

        val cartItem = getItem(position) as CartItem
        Picasso.get()
            .load(cartItem.imageUrl)
            .into(holder.image)
        holder.name?.text = cartItem.itemName
        holder.sku?.text = context.resources.getString(
            R.string.PurchaseConfirmView_sku_code,
            cartItem.itemCode
        )
        // The line total is the unit price times the quantity, for example 250 × 3 = 750 before
        // formatting; the !! throws if the price is null.
        holder.price?.text = PriceFormatter.format(cartItem.sellingPriceInVat!! * cartItem.quantity)
        holder.quantity?.text = cartItem.quantity.toString()
        holder.unitPrice?.text =
            PriceFormatter.format(cartItem.sellingPriceInVat ?: 0)
        holder.discountable?.visibility =
            if (cartItem.isDiscountable) View.VISIBLE else View.GONE

        // The barcode discount reason has its own text; any other reason, including null, falls
        // back to the generic discountable text.
        val discountTextStringId =
            when (cartItem.discountReason) {
                CartDiscountReason.DISCOUNT_BARCODE -> R.string.CartPurchaseCell_is_discount_barcode_text
                else -> R.string.CartPurchaseCell_is_discountable_text
            }
        val discountText: String = view.context.getString(discountTextStringId)
        holder.discountable?.text = discountText
        // The eat-in label appears only when the adapter flag and the item's eat-in flag are both
        // true.
        holder.eatIn?.visibility = if (showDiscountable && cartItem.isEatIn)  View.VISIBLE else View.GONE

        // Only the first row shows the header with the total quantity of all items
        if (position == 0) {
            // Sums the quantities of all items, not the number of rows; quantities 2, 1 and 3 give
            // 6. This is recomputed each time row 0 is bound.
            var totalElements = 0
            for (item in productList) {
                totalElements += item.quantity
            }
            holder.totalCount?.text = context.getString(R.string.CartPurchaseCell_total_count_text, totalElements.toString())
            holder.totalCount?.visibility = View.VISIBLE
            holder.productTop?.visibility = View.VISIBLE
        } else {
            holder.totalCount?.visibility = View.GONE
            holder.productTop?.visibility = View.GONE
        }
        // The last row shows the footer instead of the separator line
        if (position >= productList.size - 1) {
            holder.bottomBorderLine?.visibility = View.GONE
            holder.productBottom?.visibility = View.VISIBLE
            holder.marginBottom?.visibility = View.VISIBLE
        } else {
            holder.bottomBorderLine?.visibility = View.VISIBLE
            holder.productBottom?.visibility = View.GONE
            holder.marginBottom?.visibility = View.GONE
        }
        return view
    }
}
