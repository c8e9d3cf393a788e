/*
 * Shows a store list as a walkthrough page, loading it through StoreListPresenter and switching
 * among hidden, list, and error-with-retry states. As the StoreListCallback, it reports success or
 * failure to the parent WalkThroughFragment through setParentReady, and drives that parent's next
 * button through showState. Tutorial mode is read from the parent's arguments and picks which
 * title is shown. The presenter is attached and started in onViewCreated and detached in
 * onDestroyView.
 */
package app.walkthrough

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import androidx.fragment.app.Fragment
import base.BaseFragment
import com.velnebex.mujipay.R
import com.velnebex.smartcashier.model.api.MujiError
import com.velnebex.smartcashier.model.api.responseEntity.StoreListEntity
import app.binding.WalkThroughRecyclerViewBinding
import java.util.Objects
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty
import app.checkout.StoreListCallback
import app.checkout.StoreListPresenter

class WalkThroughRecyclerFragment: BaseFragment(R.layout.walk_through_recycler_view), StoreListCallback {
	/**
	 * hideAll is the state while the first load is pending. normal shows the list, and
	 * errorAndRetry shows the error view with its reload button.
	 */
	private enum class ViewState {
		normal,
		errorAndRetry,
		hideAll
	}

	private var presenter: StoreListPresenter? = null

	/**
	 * Uses INVISIBLE rather than GONE for hidden content, so the views keep their layout space
	 * when switching states.
	 */
	private fun showState(viewState: ViewState) {

		when(viewState) {
			ViewState.normal -> {
				// In tutorial mode the parent is asked to show its button; that only takes effect
				// while the parent is on page 5.
				if(isTutorial) {
					binding.firstTitle.visibility = View.VISIBLE
					binding.settingTabTitle.visibility = View.GONE
					(parentFragment as WalkThroughFragment?)?.showNextButton()
				} else {
					binding.firstTitle.visibility = View.GONE
					binding.settingTabTitle.visibility = View.VISIBLE

				}
				binding.recyclerView.visibility = View.VISIBLE
				binding.errorView.containerLayout.visibility = View.INVISIBLE
			}
			ViewState.errorAndRetry -> {
				binding.firstTitle.visibility = View.INVISIBLE
				binding.settingTabTitle.visibility = View.INVISIBLE
				binding.recyclerView.visibility = View.INVISIBLE
				binding.errorView.containerLayout.visibility = View.VISIBLE
				(parentFragment as WalkThroughFragment?)?.hideNextButton()
			}
			ViewState.hideAll -> {
				binding.firstTitle.visibility = View.INVISIBLE
				binding.settingTabTitle.visibility = View.INVISIBLE
				binding.recyclerView.visibility = View.INVISIBLE
				binding.errorView.containerLayout.visibility = View.INVISIBLE
			}
		}
	}

	// Binds the view once via reflection and caches the binding in the view's tag.
	private class RecyclerBindingDelegate(private val fragment: Fragment): ReadOnlyProperty<Fragment, WalkThroughRecyclerViewBinding> {
		override fun getValue(thisRef: Fragment, property: KProperty<*>): WalkThroughRecyclerViewBinding {
			val cachedBinding = fragment.requireView().getTag(property.name.hashCode())
			val binding = if(cachedBinding is WalkThroughRecyclerViewBinding) cachedBinding else {
				val bindMethod = WalkThroughRecyclerViewBinding::class.java.getMethod("bind", View::class.java)
				val boundBinding = Objects.requireNonNull(
					bindMethod.invoke(null, fragment.requireView()),
					"null cannot be cast to non-null type app.binding.WalkThroughRecyclerViewBinding"
				) as WalkThroughRecyclerViewBinding
				fragment.requireView().setTag(property.name.hashCode(), boundBinding)
				boundBinding
			}
			return binding
		}
	}
	private val binding by RecyclerBindingDelegate(this)
	/**
	 * Created with the fragment rather than the view, so it outlives view recreation; its inflater
	 * and RecyclerView attachment are set again in each onViewCreated.
	 */
	private val adapter = StoreListAdapter()
	private var isTutorial = false
	companion object {
	}

	override fun getTitle(): String = ""

	/**
	 * Marks the parent ready before showing the list, so selecting the last page afterwards
	 * reveals the next button. A null entity passes a null list to the adapter.
	 */
	override fun onStoresLoaded(entity: StoreListEntity?) {
		(parentFragment as WalkThroughFragment?)?.setParentReady(true)
		showState(ViewState.normal)
		adapter.setStoreList(entity?.storeList)
	}

	/**
	 * Clears the parent's readiness, so the last page keeps the next button hidden until a reload
	 * succeeds.
	 */
	override fun onError(mujiError: MujiError?) {
		(parentFragment as WalkThroughFragment?)?.setParentReady(false)
		binding.errorView.networkErrorLabel.text = getString(MujiError.toMessageResId(mujiError))
		showState(ViewState.errorAndRetry)
	}

	private fun onReloadClicked(fragment: WalkThroughRecyclerFragment, view: View) {
		// Retries through the same presenter; the result comes back through onStoresLoaded or
		// onError.
		presenter?.fetchStores()
	}

	override fun onDestroyView() {
		// Detaches this fragment from the presenter and clears the adapter while the view still
		// exists, since the binding getter needs a live view.
		presenter?.setView(null)
		binding.recyclerView.adapter = null
		setHostFragmentManager(null)
		super.onDestroyView()
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		parentFragment?.let {
			// Uses the same isTutorial key that WalkThroughFragment.newInstance writes. With no
			// parent or no arguments, tutorial mode is off.
			isTutorial = it.arguments?.getBoolean("isTutorial") ?: false
		}
		super.onViewCreated(view, savedInstanceState)
		val inflater = LayoutInflater.from(context)
		adapter.setInflater(inflater)
		binding.recyclerView.adapter = adapter
		setHostFragmentManager(activity?.supportFragmentManager)
		// A new presenter is made on every view creation and is pointed at this fragment before
		// the fetch starts.
		presenter = StoreListPresenter()
		presenter?.setView(this)
		presenter?.fetchStores()
		// Content starts hidden until the presenter reports through one of the callbacks.
		showState(ViewState.hideAll)
		view.findViewById<Button>(R.id.reloadButton)!!.setOnClickListener { onReloadClicked(this, it) }
	}
}
