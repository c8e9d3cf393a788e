/*
 * Adapts a card list to list rows, each showing a card's name, last four digits and expiry with a
 * delete button. Rows follow the order given by getItem, where default cards come first. getView
 * fills new or recycled views through a ViewHolder kept in the view's tag. Deletion is only
 * requested through the optional listener; the list itself is not changed here.
 */
package app.creditcardlist

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import app.auth.CardInfo
import app.auth.CardInfoList
import com.velnebex.mujipay.R

class CardAdapter constructor(
    private val context: Context,
    private val layoutId: Int,
    private val cardInfoList: CardInfoList,
    private val listener: CardDeleteListener?,
) :
    BaseAdapter() {
    private val inflater: LayoutInflater =
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    /**
     * Code of the card chosen on the payment method screen, or null when none is chosen.
     */
    private var selectedCardId: String? = null

    fun setSelectedCardId(id: String?) {
        selectedCardId = id
    }

    /**
     * True when any card is flagged default; section headers appear only then.
     */
    private fun hasSelectedCard(): Boolean {
        return cardInfoList.cardInfos.any {
            it.isDefaultCard
        }
    }

    override fun getCount(): Int {
        return cardInfoList.cardInfos.size
    }

    override fun getItem(position: Int): Any {
        // The list is re-sorted on every call, so positions follow the sorted order and not the
        // list order. Default cards come first, and ties are ordered by descending registerTimestamp. For
        // example, keys 1, 3 (default) and 2 give 3, 2, 1.
        return cardInfoList.cardInfos.sortedWith(ChainedComparator(SelectedFirstComparator()))[position]
    }

    override fun getItemId(position: Int): Long {
        return 0L
    }

    override fun getView(
        position: Int,
        convertView: View?,
        parent: ViewGroup?,
    ): View {
        val view = convertView ?: inflater.inflate(layoutId, parent, false)

        // A new view gets a fresh holder stored in its tag, and a recycled view reuses the holder
        // found there, so the findViewById lookups run once per view.
        var viewHolder: ViewHolder? =
            if (convertView == null) {
                ViewHolder().apply {
                    header = view.findViewById(R.id.header)
                    cardTypeLabel = view.findViewById(R.id.cardTypeLabel)
                    cardType = view.findViewById(R.id.creditCardListCardType)
                    last4Digit = view.findViewById(R.id.creditCardListLast4Digit)
                    expirationDate = view.findViewById(R.id.creditCardListExpirationDate)
                    deleteButton = view.findViewById(R.id.creditCardDeleteButton)
                }.also { view.tag = it }
            } else {
                view.tag as ViewHolder
            }

        // Only the first two positions can carry a header: with three cards and one default,
        // position 0 shows the payment card label, position 1 the other card label and position 2
        // none.
        val resId = when (position) {
            0 -> R.string.CreditCardView_paymentCard_text
            1 -> R.string.CreditCardView_otherCard_text
            else -> null
        }
        if (resId != null && hasSelectedCard()) {
            viewHolder?.header?.visibility = View.VISIBLE
            viewHolder?.cardTypeLabel?.text = view.resources?.getString(resId)
        } else {
            // Hiding here is needed because a recycled view may still show the header set for an
            // earlier position.
            viewHolder?.header?.visibility = View.GONE
        }

        val cardInfo: CardInfo = getItem(position) as CardInfo

        viewHolder?.cardType?.text = cardInfo.cardName
        viewHolder?.last4Digit?.text = cardInfo.last4Digits
        viewHolder?.expirationDate?.text = cardInfo.expiration

        // The listener is set again on every bind so a recycled button refers to the card now
        // shown.
        viewHolder?.deleteButton?.setOnClickListener {
            listener?.confirmDeleteCard(cardInfo)
        }
        return view
    }

    class ViewHolder {
        var header: View? = null
        var cardTypeLabel: TextView? = null
        var cardType: TextView? = null
        var last4Digit: TextView? = null
        var expirationDate: TextView? = null
        var deleteButton: TextView? = null
    }
}
