/*
 * Holds the views of a layout with a nested network error view, two title texts and a
 * RecyclerView, plus the root under a second name. bind looks them up below the root in the order
 * errorView, firstTitle, recycler_view, settingTabTitle, and wraps the error container in a
 * NetworkErrorBinding at once. The first missing ID ends the search with a NullPointerException
 * naming that resource. Once every lookup succeeds, the private constructor receives the root
 * twice, as rootView and as rootLayout.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velnebex.mujipay.R;

/**
 * Binds a settings list with a nested network error layout, two titles and a RecyclerView.
 * rootLayout is the root view itself.
 */
public final class WalkThroughRecyclerViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final NetworkErrorBinding errorView;

  @NonNull
  public final TextView firstTitle;

  /**
   * Refers to the same object that getRoot returns, so either may be used.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView settingTabTitle;

  private WalkThroughRecyclerViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull NetworkErrorBinding errorView, @NonNull TextView firstTitle,
      @NonNull ConstraintLayout rootLayout, @NonNull RecyclerView recyclerView,
      @NonNull TextView settingTabTitle) {
    this.rootView = rootView;
    this.errorView = errorView;
    this.firstTitle = firstTitle;
    this.rootLayout = rootLayout;
    this.recyclerView = recyclerView;
    this.settingTabTitle = settingTabTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WalkThroughRecyclerViewBinding bind(@NonNull View rootView) {
    // Assigned before each lookup; after a break it holds the ID whose view was absent, and
    // getResourceName turns it into a name for the message.
    int id;
    missingId: {
      id = R.id.errorView;
      View errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }
      // The nested error layout is bound immediately, before firstTitle and the later views are
      // looked up.
      NetworkErrorBinding binding_errorView = NetworkErrorBinding.bind(errorView);

      id = R.id.firstTitle;
      TextView firstTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (firstTitle == null) {
        break missingId;
      }

      // rootLayout and rootView are the same object, so this entry cannot be missing. A root that
      // is not a ConstraintLayout fails here with a ClassCastException.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      // The layout ID recycler_view maps to the camelCase field recyclerView.
      id = R.id.recycler_view;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.settingTabTitle;
      TextView settingTabTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (settingTabTitle == null) {
        break missingId;
      }

      // The root is cast again here; it already passed the same cast above, so this one cannot
      // fail.
      return new WalkThroughRecyclerViewBinding((ConstraintLayout) rootView, binding_errorView, firstTitle,
          rootLayout, recyclerView, settingTabTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
