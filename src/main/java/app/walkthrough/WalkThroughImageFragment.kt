/*
 * Shows the text and image for one walkthrough page, chosen by the position argument that
 * newInstance stores. The view binding comes from the same reflective, tag-cached delegate the
 * other walkthrough fragments use. Only position 4 fills in and shows the extra notice; positions
 * 0 to 3 hide it.
 */
package app.walkthrough

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import base.BaseFragment
import com.velnebex.mujipay.R
import app.binding.WalkThroughImageViewBinding
import java.util.Objects
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class WalkThroughImageFragment: BaseFragment(R.layout.walk_through_image_view) {
	/**
	 * Defaults to 0, so a fragment created without arguments shows the first page.
	 */
	private var position = 0
	// Binds the view once via reflection and caches the binding in the view's tag.
	private class ImageBindingDelegate(private val fragment: Fragment): ReadOnlyProperty<Fragment, WalkThroughImageViewBinding> {
		override fun getValue(thisRef: Fragment, property: KProperty<*>): WalkThroughImageViewBinding {
			// The tag key comes from the property name, so it stays the same for this property; a
			// new view after recreation carries no tag and is bound afresh.
			val cachedBinding = fragment.requireView().getTag(property.name.hashCode())
			val binding = if(cachedBinding is WalkThroughImageViewBinding) cachedBinding else {
				// invoke is called with a null receiver, so "bind" has to be a static method taking
				// the root View.
				val bindMethod = WalkThroughImageViewBinding::class.java.getMethod("bind", View::class.java)
				val boundBinding = Objects.requireNonNull(
					bindMethod.invoke(null, fragment.requireView()),
					"null cannot be cast to non-null type app.binding.WalkThroughImageViewBinding"
				) as WalkThroughImageViewBinding
				fragment.requireView().setTag(property.name.hashCode(), boundBinding)
				boundBinding
			}
			return binding
		}
	}
	private val binding by ImageBindingDelegate(this)
	companion object {
		fun newInstance(position: Int) : WalkThroughImageFragment {
			val fragment = WalkThroughImageFragment()
			val args = Bundle().also {
				it.putInt("position", position)
			}
			fragment.arguments = args
			return fragment
		}
	}

	/**
	 * The page has no title of its own.
	 */
	override fun getTitle(): String = ""

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		// position is read before the when block below, which depends on it.
		arguments?.let {
			position = it.getInt("position")
		}
		super.onViewCreated(view, savedInstanceState)
		// Any position outside 0..4 leaves the text, notice and image as the layout inflates them.
		when (position) {
			0 -> {
				binding.text.text = getString(R.string.WalkThroughView_explanation1)
				binding.notice.visibility = View.GONE
				binding.image.setImageResource(R.drawable.ic_wt1)
			}
			1 -> {
				binding.text.text = getString(R.string.WalkThroughView_explanation2)
				binding.notice.visibility = View.GONE
				binding.image.setImageResource(R.drawable.ic_wt2)
			}
			2 -> {
				binding.text.text = getString(R.string.WalkThroughView_explanation3)
				binding.notice.visibility = View.GONE
				binding.image.setImageResource(R.drawable.ic_wt3)
			}
			3 -> {
				binding.text.text = getString(R.string.WalkThroughView_explanation4)
				binding.notice.visibility = View.GONE
				binding.image.setImageResource(R.drawable.ic_wt4)
			}
			4 -> {
				binding.text.text = getString(R.string.WalkThroughView_explanation5)
				binding.notice.text = getString(R.string.WalkThroughView_explanation51)
				binding.notice.visibility = View.VISIBLE
				binding.image.setImageResource(R.drawable.ic_wt5)
			}
		}
	}
}
