/*
 * Abstract Fragment base that takes its layout through the constructor and requires a title from
 * each screen. The host FragmentManager is a plain field that stays null until a subclass sets it.
 * The loading calls delegate to the host activity.
 */
package base;

import androidx.annotation.LayoutRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.velnebex.smartcashier.screen.main.MainActivity;

/**
 * Base of the app's screens: the layout given to the constructor, the screen title, the host
 * FragmentManager that a screen keeps for its own navigation (it sets it from
 * activity.supportFragmentManager in onViewCreated), and the loading display its presenters ask
 * for through showLoading / hideLoading.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Separate from getParentFragmentManager. It is null until setHostFragmentManager is called,
     * so callers use safe calls.
     */
    private FragmentManager hostFragmentManager;

    public BaseFragment(@LayoutRes int layoutId) {
        super(layoutId);
    }

    public abstract String getTitle();

    public FragmentManager getHostFragmentManager() {
        return hostFragmentManager;
    }

    public void setHostFragmentManager(FragmentManager fragmentManager) {
        this.hostFragmentManager = fragmentManager;
    }

    public void showLoading() {
        // Any host activity other than MainActivity makes this cast throw ClassCastException. A
        // detached fragment has no activity, so the call is skipped.
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null) {
            activity.showLoadingFragment();
        }
    }

    public void hideLoading() {
        // The same null guard applies, so hiding after detach does nothing.
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null) {
            activity.removeLoadingFragment();
        }
    }
}
