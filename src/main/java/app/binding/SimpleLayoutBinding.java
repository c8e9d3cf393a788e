/*
 * Wraps a layout whose root LinearLayout is the only view it exposes; no child ids are looked up.
 * containerLayout and divider both refer to the root.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * View binding for a layout whose only view is its root LinearLayout.
 */
public final class SimpleLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout containerLayout;

  // The name PurchaseHistoryAdapter reads a divider line by.
  @NonNull
  public final LinearLayout divider;

  private SimpleLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout containerLayout) {
    this.rootView = rootView;
    this.containerLayout = containerLayout;
    // divider aliases the root, so styling it changes the whole bound layout.
    this.divider = containerLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SimpleLayoutBinding bind(@NonNull View rootView) {
    // Without this check a null root would pass the cast below and produce a binding holding null;
    // this fails early with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a LinearLayout.
    LinearLayout containerLayout = (LinearLayout) rootView;

    return new SimpleLayoutBinding((LinearLayout) rootView, containerLayout);
  }
}
