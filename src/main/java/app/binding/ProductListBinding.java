/*
 * Binds a FrameLayout root to its toolbar, list, refresh indicator, tax label, border line and
 * content container, and wraps two included sub-layouts in their own EmptyViewBinding and
 * NetworkErrorBinding. bind finds each child by id in a fixed order and builds each nested binding
 * as soon as its include view is found. It gives up at the first missing id with a
 * NullPointerException naming it. The frameLayout field and the private root are the same object.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velnebex.mujipay.R;

@SuppressWarnings("all")
public final class ProductListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootFrame;

  @NonNull
  public final ConstraintLayout contents;

  @NonNull
  public final EmptyViewBinding emptyView;

  @NonNull
  public final NetworkErrorBinding errorView;

  @NonNull
  public final TextView isReducedTaxRate;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout refreshIndicator;

  @NonNull
  public final View titleBorderLine;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Called only from bind with every reference resolved; rootFrame and frameLayout receive the
   * same view.
   */
  private ProductListBinding(@NonNull FrameLayout rootFrame, @NonNull ConstraintLayout contents,
      @NonNull EmptyViewBinding emptyView, @NonNull NetworkErrorBinding errorView,
      @NonNull TextView isReducedTaxRate, @NonNull FrameLayout frameLayout,
      @NonNull RecyclerView recyclerView, @NonNull SwipeRefreshLayout refreshIndicator,
      @NonNull View titleBorderLine, @NonNull Toolbar toolbar) {
    this.rootFrame = rootFrame;
    this.contents = contents;
    this.emptyView = emptyView;
    this.errorView = errorView;
    this.isReducedTaxRate = isReducedTaxRate;
    this.frameLayout = frameLayout;
    this.recyclerView = recyclerView;
    this.refreshIndicator = refreshIndicator;
    this.titleBorderLine = titleBorderLine;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootFrame;
  }

  @NonNull
  public static ProductListBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.contents;
      ConstraintLayout contents = ViewBindings.findChildViewById(rootView, id);
      if (contents == null) {
        break missingId;
      }

      id = R.id.emptyView;
      // The include is found as a plain View and handed to EmptyViewBinding.bind straight away, so
      // that binding is built before the remaining lookups run.
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }
      EmptyViewBinding binding_emptyView = EmptyViewBinding.bind(emptyView);

      id = R.id.errorView;
      View errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }
      // Same pattern for the error layout: its binding is built from the found view before
      // isReducedTaxRate is looked up.
      NetworkErrorBinding binding_errorView = NetworkErrorBinding.bind(errorView);

      id = R.id.isReducedTaxRate;
      TextView isReducedTaxRate = ViewBindings.findChildViewById(rootView, id);
      if (isReducedTaxRate == null) {
        break missingId;
      }

      // No lookup is done here because the field is the root itself. id is left unchanged, and a
      // wrong root type throws ClassCastException rather than the missing-view error.
      FrameLayout frameLayout = (FrameLayout) rootView;

      // The resource ids here use underscores while the fields use camel case; field names need
      // not match the id names.
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refresh_indicator;
      SwipeRefreshLayout refreshIndicator = ViewBindings.findChildViewById(rootView, id);
      if (refreshIndicator == null) {
        break missingId;
      }

      id = R.id.titleBorderLine;
      View titleBorderLine = ViewBindings.findChildViewById(rootView, id);
      if (titleBorderLine == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ProductListBinding((FrameLayout) rootView, contents, binding_emptyView,
          binding_errorView, isReducedTaxRate, frameLayout, recyclerView, refreshIndicator,
          titleBorderLine, toolbar);
    }
    // Reached only through a break, with id set to the first lookup that failed, in the order
    // contents, emptyView, errorView and onward. For example, if both toolbar and recycler_view
    // are absent, the message names recycler_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
