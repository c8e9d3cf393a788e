/*
 * Wraps a layout of two TextViews and a DoublePreventButton so callers can reach them as fields.
 * bind resolves the three children before it touches the root. A missing child throws a
 * NullPointerException that names its id. A root of the wrong class that holds all three children
 * throws ClassCastException instead.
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
 * Binds a header, a description and an OK button. The root view also serves as containerLayout.
 */
public final class FragmentAuthSelectionCompletedViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * description and header are both TextView, so a layout that swaps their two ids still binds
   * without complaint.
   */
  @NonNull
  public final TextView description;

  @NonNull
  public final TextView header;

  @NonNull
  public final DoublePreventButton okButton;

  @NonNull
  public final ConstraintLayout containerLayout;

  private FragmentAuthSelectionCompletedViewBinding(@NonNull ConstraintLayout rootView, @NonNull TextView description,
      @NonNull TextView header, @NonNull DoublePreventButton okButton,
      @NonNull ConstraintLayout containerLayout) {
    this.rootView = rootView;
    this.description = description;
    this.header = header;
    this.okButton = okButton;
    this.containerLayout = containerLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAuthSelectionCompletedViewBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and stop at the first null. A layout missing several views
    // reports only the first of them.
    missingId: {
      id = R.id.description;
      // Because of the explicit cast, a view of another class under this id fails here with
      // ClassCastException, before any later lookup runs.
      TextView description = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.header;
      TextView header = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.okButton;
      // A plain Button under okButton fails this cast, since the field needs a DoublePreventButton
      // or a subclass.
      DoublePreventButton okButton = (DoublePreventButton) ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      // The container is the root view itself, so it needs no lookup and can never be reported as
      // missing. A root that is not a ConstraintLayout fails this cast with a ClassCastException
      // instead.
      ConstraintLayout containerLayout = (ConstraintLayout) rootView;

      // This is reached only when all three lookups succeed; the constructor does no checking of
      // its own.
      return new FragmentAuthSelectionCompletedViewBinding((ConstraintLayout) rootView, description, header, okButton,
          containerLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
