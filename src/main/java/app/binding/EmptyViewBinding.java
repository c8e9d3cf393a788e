/*
 * Binds an empty-state panel: a button, a label and its root ConstraintLayout. bind requires both
 * child views and throws naming the first one it cannot find. containerLayout and emptyContainer
 * are both the root view under two names.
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
 * View binding for the empty view.
 */
public final class EmptyViewBinding implements ViewBinding {
  /**
   * CreditCardListViewBinding also uses this class for its emptyView include, so these ids must
   * exist inside that included layout too.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Looked up under R.id.emptyBtn, not an id matching this field's name, so renaming the layout id
   * means editing bind.
   */
  @NonNull
  public final DoublePreventButton emptyButton;

  @NonNull
  public final TextView emptyLabel;

  @NonNull
  public final ConstraintLayout containerLayout;

  // The name PurchaseHistoryViewFragment reads the container by.
  @NonNull
  public final ConstraintLayout emptyContainer;

  private EmptyViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull DoublePreventButton emptyButton, @NonNull TextView emptyLabel,
      @NonNull ConstraintLayout containerLayout) {
    this.rootView = rootView;
    this.emptyButton = emptyButton;
    this.emptyLabel = emptyLabel;
    this.containerLayout = containerLayout;
    // Both fields point to the one root object, so a change made through either name, such as
    // visibility, applies to the same view.
    this.emptyContainer = containerLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptyViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The button is checked before the label, so if both are missing the error names emptyBtn.
      id = R.id.emptyBtn;
      DoublePreventButton emptyButton = ViewBindings.findChildViewById(rootView, id);
      if (emptyButton == null) {
        break missingId;
      }

      id = R.id.emptyLabel;
      TextView emptyLabel = ViewBindings.findChildViewById(rootView, id);
      if (emptyLabel == null) {
        break missingId;
      }

      // containerLayout is rootView cast, so a root of another type throws ClassCastException here
      // instead of reaching the missing-id message.
      ConstraintLayout containerLayout = (ConstraintLayout) rootView;

      return new EmptyViewBinding((ConstraintLayout) rootView, emptyButton, emptyLabel,
          containerLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
