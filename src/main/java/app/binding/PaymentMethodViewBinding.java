/*
 * Binds a payment-method screen whose root is a ConstraintLayout. Its children are a card list, a
 * change button, a default-card area, a footer, a toolbar, an add icon, a border line and two
 * included layouts. bind checks the child IDs in order. For each included layout it finds the
 * container view and then delegates to EmptyViewBinding.bind or NetworkErrorBinding.bind, storing
 * the result instead of the raw view. Any lookup that returns null ends the labeled block and
 * leads to a NullPointerException naming that resource. The private constructor only stores what
 * bind found.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velnebex.mujipay.R;
import com.velnebex.smartcashier.widget.DoublePreventButton;

/**
 * Binds a ConstraintLayout root with nine required children. Two of them are included layouts
 * exposed as their own bindings.
 */
@SuppressWarnings("all")
public final class PaymentMethodViewBinding implements ViewBinding {
  /**
   * The root given to bind, which getRoot returns.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout addIcon;

  @NonNull
  public final ListView cardList;

  @NonNull
  public final DoublePreventButton changeButton;

  @NonNull
  public final CoordinatorLayout defaultCardLayout;

  /**
   * Holds the binding built from the view under the emptyView ID, not that view itself.
   */
  @NonNull
  public final EmptyViewBinding emptyView;

  /**
   * Built by NetworkErrorBinding.bind from the view under the errorView ID, rather than holding
   * that view directly.
   */
  @NonNull
  public final NetworkErrorBinding errorView;

  @NonNull
  public final View footer;

  @NonNull
  public final View titleBorderLine;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private and called only from bind, after both nested bindings have been built.
   */
  private PaymentMethodViewBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout addIcon,
      @NonNull ListView cardList, @NonNull DoublePreventButton changeButton,
      @NonNull CoordinatorLayout defaultCardLayout, @NonNull EmptyViewBinding emptyView,
      @NonNull NetworkErrorBinding errorView, @NonNull View footer,
      @NonNull View titleBorderLine, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.addIcon = addIcon;
    this.cardList = cardList;
    this.changeButton = changeButton;
    this.defaultCardLayout = defaultCardLayout;
    this.emptyView = emptyView;
    this.errorView = errorView;
    this.footer = footer;
    this.titleBorderLine = titleBorderLine;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PaymentMethodViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.addIcon;
      // The lookup's target type comes from the variable. A view of another class under this ID
      // throws ClassCastException rather than breaking out.
      LinearLayout addIcon = ViewBindings.findChildViewById(rootView, id);
      if (addIcon == null) {
        break missingId;
      }

      id = R.id.cardList;
      ListView cardList = ViewBindings.findChildViewById(rootView, id);
      if (cardList == null) {
        break missingId;
      }

      id = R.id.changeButton;
      DoublePreventButton changeButton = ViewBindings.findChildViewById(rootView, id);
      if (changeButton == null) {
        break missingId;
      }

      id = R.id.defaultCardLayout;
      CoordinatorLayout defaultCardLayout = ViewBindings.findChildViewById(rootView, id);
      if (defaultCardLayout == null) {
        break missingId;
      }

      id = R.id.emptyView;
      // Looked up as a plain View and then handed to EmptyViewBinding.bind, which checks the
      // included layout's own children.
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }
      // May throw for a view missing inside the included layout, before errorView and later ids
      // are checked.
      EmptyViewBinding binding_emptyView = EmptyViewBinding.bind(emptyView);

      id = R.id.errorView;
      View errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }
      // Same as emptyView: failures inside the included layout surface here, ahead of footer,
      // titleBorderLine and toolbar.
      NetworkErrorBinding binding_errorView = NetworkErrorBinding.bind(errorView);

      id = R.id.footer;
      // footer and titleBorderLine are plain Views, so only their absence, never their class, can
      // make these steps fail.
      View footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = R.id.titleBorderLine;
      View titleBorderLine = ViewBindings.findChildViewById(rootView, id);
      if (titleBorderLine == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // This is android.widget.Toolbar; a different toolbar class under this id fails the cast
      // with ClassCastException.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Several arguments share the View type, so order must follow the constructor exactly; a
      // swap still compiles.
      return new PaymentMethodViewBinding((ConstraintLayout) rootView, addIcon, cardList, changeButton,
          defaultCardLayout, binding_emptyView, binding_errorView, footer, titleBorderLine, toolbar
          );
    }
    // id holds the lookup that broke out of the block.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only via a break, since a full pass returns inside the block.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
