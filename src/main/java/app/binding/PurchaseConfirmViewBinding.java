/*
 * Binds the purchase confirmation layout: bind finds the list, the error container, the pay button
 * and a text view below the root, in that order. The error container becomes a NetworkErrorBinding
 * as soon as it is found. The first missing view stops the search and is reported by resource name
 * in a NullPointerException. Otherwise the root is cast to ConstraintLayout and the holder is
 * built.
 */
package app.binding;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velnebex.mujipay.R;
import com.velnebex.smartcashier.widget.DoublePreventButton;

/**
 * View binding for the purchase confirmation layout. errorView is an included layout held as its
 * own binding.
 */
public final class PurchaseConfirmViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ListView contents;

  @NonNull
  public final NetworkErrorBinding errorView;

  @NonNull
  public final DoublePreventButton payButton;

  @NonNull
  public final TextView registerView;

  private PurchaseConfirmViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ListView contents, @NonNull NetworkErrorBinding errorView,
      @NonNull DoublePreventButton payButton, @NonNull TextView registerView) {
    this.rootView = rootView;
    this.contents = contents;
    this.errorView = errorView;
    this.payButton = payButton;
    this.registerView = registerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PurchaseConfirmViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.contents;
      ListView contents = ViewBindings.findChildViewById(rootView, id);
      if (contents == null) {
        break missingId;
      }

      id = R.id.errorView;
      // Held as a plain View because it is passed straight to NetworkErrorBinding.bind, whose
      // result is what the field stores.
      View errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }
      // Runs before payButton and registerView are looked up, so whatever NetworkErrorBinding.bind
      // does with this container happens before those views are checked.
      NetworkErrorBinding binding_errorView = NetworkErrorBinding.bind(errorView);

      id = R.id.payButton;
      DoublePreventButton payButton = ViewBindings.findChildViewById(rootView, id);
      if (payButton == null) {
        break missingId;
      }

      id = R.id.registerView;
      TextView registerView = ViewBindings.findChildViewById(rootView, id);
      if (registerView == null) {
        break missingId;
      }

      return new PurchaseConfirmViewBinding((ConstraintLayout) rootView, contents,
          binding_errorView, payButton, registerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
