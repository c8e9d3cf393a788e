package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.velnebex.mujipay.R;
import com.velnebex.smartcashier.widget.DoublePreventButton;

/**
 * Binds only a header and an OK button. The root itself serves as containerLayout.
 */
public final class SimpleOkBinding implements m0.a_2 {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView header;

  @NonNull
  public final DoublePreventButton okButton;

  @NonNull
  public final ConstraintLayout containerLayout;

  private SimpleOkBinding(@NonNull ConstraintLayout rootView, @NonNull TextView header,
      @NonNull DoublePreventButton okButton, @NonNull ConstraintLayout containerLayout) {
    this.rootView = rootView;
    this.header = header;
    this.okButton = okButton;
    this.containerLayout = containerLayout;
  }

  @NonNull
  public static SimpleOkBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.header;
      TextView header = (TextView) m0.b_2.a(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.okButton;
      DoublePreventButton okButton = (DoublePreventButton) m0.b_2.a(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      // containerLayout is the same object as rootView, taken by cast rather than lookup, so it is
      // never reported missing.
      ConstraintLayout containerLayout = (ConstraintLayout) rootView;

      return new SimpleOkBinding((ConstraintLayout) rootView, header, okButton, containerLayout);
    }
    // Names whichever of header or okButton was found missing first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
