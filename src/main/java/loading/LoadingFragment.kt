package loading

import androidx.fragment.app.Fragment
import com.velnebex.mujipay.R

/**
 * The loading display that MainActivity.showLoadingFragment lays over R.id.main while a request
 * runs; removeLoadingFragment takes it off again.
 */
class LoadingFragment : Fragment(R.layout.loading_view)
