/*
 * Binds a network-error panel made of a label, a reload button and the root ConstraintLayout. The
 * root is cast first, and the two children are then looked up in order. A missing child raises a
 * NullPointerException naming its id.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velnebex.mujipay.R;
import com.velnebex.smartcashier.widget.DoublePreventButton;

/**
 * View binding for the network error view.
 */
public final class NetworkErrorBinding implements ViewBinding {
  /**
   * CreditCardListViewBinding also binds this class for its errorView include, which is why that
   * included view must be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout containerLayout;

  // The name PurchaseHistoryViewFragment reads the container by.
  @NonNull
  public final ConstraintLayout errorContainer;

  @NonNull
  public final TextView networkErrorLabel;

  @NonNull
  public final DoublePreventButton reloadButton;

  private NetworkErrorBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout containerLayout, @NonNull TextView networkErrorLabel,
      @NonNull DoublePreventButton reloadButton) {
    this.rootView = rootView;
    this.containerLayout = containerLayout;
    // errorContainer and containerLayout are the same root object, so either name reaches that one
    // view.
    this.errorContainer = containerLayout;
    this.networkErrorLabel = networkErrorLabel;
    this.reloadButton = reloadButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NetworkErrorBinding bind(@NonNull View rootView) {
    // Cast before any lookup, unlike the sibling bindings, so a root of the wrong type throws
    // ClassCastException even when both child ids are missing.
    ConstraintLayout containerLayout = (ConstraintLayout) rootView;

    int id;
    missingId: {
      // Checked before reloadButton; with both absent, the message names networkErrorLabel.
      id = R.id.networkErrorLabel;
      TextView networkErrorLabel = ViewBindings.findChildViewById(rootView, id);
      if (networkErrorLabel == null) {
        break missingId;
      }

      id = R.id.reloadButton;
      DoublePreventButton reloadButton = ViewBindings.findChildViewById(rootView, id);
      if (reloadButton == null) {
        break missingId;
      }

      return new NetworkErrorBinding((ConstraintLayout) rootView, containerLayout,
          networkErrorLabel, reloadButton);
    }
    // Resolves the id that caused the break into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
