/*
 * Binds a list screen made of a Toolbar, a TextView, a plain View, a LinearLayout, a ListView and
 * two included layouts. bind looks up the children in a fixed order. For each included layout it
 * finds the container view under this root, passes it to EmptyViewBinding.bind or
 * NetworkErrorBinding.bind, and keeps the resulting nested binding as the field. An exception
 * thrown by a nested bind leaves this method at once and unchanged.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velnebex.mujipay.R;

/**
 * View binding for the card list layout.
 */
public final class CreditCardListViewBinding implements ViewBinding {
  /**
   * This class has no containerLayout field, so getRoot is the only way to the root. emptyView and
   * errorView are held as their own bindings, not plain views.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * addIcon is a LinearLayout, not an ImageView, so the layout must keep that container type under
   * the addIcon id.
   */
  @NonNull
  public final LinearLayout addIcon;

  /**
   * The binding only holds the ListView and sets no adapter on it; whatever fills the list is set
   * up outside this class.
   */
  @NonNull
  public final ListView cardList;

  @NonNull
  public final EmptyViewBinding emptyView;

  @NonNull
  public final NetworkErrorBinding errorView;

  /**
   * titleBorderLine is a plain View, so any view class binds under this id.
   */
  @NonNull
  public final View titleBorderLine;

  @NonNull
  public final TextView titleLayout;

  @NonNull
  public final Toolbar toolbar;

  private CreditCardListViewBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout addIcon,
      @NonNull ListView cardList, @NonNull EmptyViewBinding emptyView,
      @NonNull NetworkErrorBinding errorView, @NonNull View titleBorderLine,
      @NonNull TextView titleLayout, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.addIcon = addIcon;
    this.cardList = cardList;
    this.emptyView = emptyView;
    this.errorView = errorView;
    this.titleBorderLine = titleBorderLine;
    this.titleLayout = titleLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreditCardListViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.addIcon;
      LinearLayout addIcon = ViewBindings.findChildViewById(rootView, id);
      if (addIcon == null) {
        break missingId;
      }

      id = R.id.cardList;
      ListView cardList = ViewBindings.findChildViewById(rootView, id);
      if (cardList == null) {
        break missingId;
      }

      id = R.id.emptyView;
      // This is looked up as a plain View, then bound as an included layout. Its own bind can
      // throw for ids missing inside it, and those are searched under the included view, not this
      // root.
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }
      // This nested bind runs before id is reassigned to errorView. If it throws, nothing catches
      // the exception here, so the missing-id message below is skipped entirely.
      EmptyViewBinding binding_emptyView = EmptyViewBinding.bind(emptyView);

      id = R.id.errorView;
      View errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }
      // NetworkErrorBinding.bind casts its root, so the view with id errorView must itself be a
      // ConstraintLayout.
      NetworkErrorBinding binding_errorView = NetworkErrorBinding.bind(errorView);

      id = R.id.titleBorderLine;
      View titleBorderLine = ViewBindings.findChildViewById(rootView, id);
      if (titleBorderLine == null) {
        break missingId;
      }

      // titleLayout is typed TextView, so the view under this id must be a TextView or a subclass.
      id = R.id.titleLayout;
      TextView titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // This is android.widget.Toolbar. A layout using the androidx Toolbar class fails the cast
      // here.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast only here, after all lookups, so a wrong root type shows up only once
      // every child was found.
      return new CreditCardListViewBinding((ConstraintLayout) rootView, addIcon, cardList, binding_emptyView,
          binding_errorView, titleBorderLine, titleLayout, toolbar);
    }
    // Only this class's own lookups reach here; failures inside the included layouts' bind calls
    // have already left the method.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
