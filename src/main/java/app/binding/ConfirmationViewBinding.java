/*
 * Wraps a small layout so callers can reach its header TextView and DoublePreventButton as fields.
 * bind checks both children before any binding exists, and otherwise fails with a
 * NullPointerException. The class keeps no state beyond its four final references.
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
 * Binds only a header and an OK button. The root itself serves as containerLayout.
 */
public final class ConfirmationViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView header;

  @NonNull
  public final DoublePreventButton okButton;

  @NonNull
  public final ConstraintLayout containerLayout;

  private ConfirmationViewBinding(@NonNull ConstraintLayout rootView, @NonNull TextView header,
      @NonNull DoublePreventButton okButton, @NonNull ConstraintLayout containerLayout) {
    this.rootView = rootView;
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
  public static ConfirmationViewBinding bind(@NonNull View rootView) {
    // id is definitely assigned at every break, because each break follows an assignment to it.
    // That is what lets the code after the block read id.
    int id;
    missingId: {
      id = R.id.header;
      // Because of the explicit cast, a view of another class under this id throws
      // ClassCastException here instead of being reported as missing.
      TextView header = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.okButton;
      // okButton must be a DoublePreventButton or a subclass; a plain Button under this id fails
      // the cast.
      DoublePreventButton okButton = (DoublePreventButton) ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      // containerLayout is the same object as rootView, taken by cast rather than lookup, so it is
      // never reported missing.
      ConstraintLayout containerLayout = (ConstraintLayout) rootView;

      return new ConfirmationViewBinding((ConstraintLayout) rootView, header, okButton, containerLayout);
    }
    // Names whichever of header or okButton was found missing first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
