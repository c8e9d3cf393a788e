/*
 * RecyclerView adapter over a list of strings. The owner can supply an inflater, and setStoreList
 * swaps the whole list and redraws every row.
 */
package app.walkthrough

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * Lists the store names of the store list, one line each.
 */
class StoreListAdapter : RecyclerView.Adapter<StoreListAdapter.ViewHolder>() {
	/**
	 * Optional; while it is unset, rows are inflated from the parent's context.
	 */
	private var inflater: LayoutInflater? = null
	private var storeList: List<String> = emptyList()

	/** One store name; the row (android's simple_list_item_1) is a single TextView. */
	class ViewHolder(val name: TextView) : RecyclerView.ViewHolder(name)

	fun setInflater(inflater: LayoutInflater) {
		this.inflater = inflater
	}

	fun setStoreList(storeList: List<String>?) {
		// A null list is stored as empty, so getItemCount returns 0.
		this.storeList = storeList ?: emptyList()
		// The whole list changes at once, so every row is rebound.
		notifyDataSetChanged()
	}

	/**
	 * attachToRoot is false because RecyclerView attaches the row itself.
	 */
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
		ViewHolder((inflater ?: LayoutInflater.from(parent.context)).inflate(android.R.layout.simple_list_item_1, parent, false) as TextView)

	override fun onBindViewHolder(holder: ViewHolder, position: Int) {
		holder.name.text = storeList[position]
	}

	override fun getItemCount(): Int = storeList.size
}
