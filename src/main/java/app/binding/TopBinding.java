/*
 * Binds a root ConstraintLayout to three typed child references, a background View, an ImageView
 * and a start button, so callers need no id lookups. bind finds them in that order and throws
 * naming the first missing id; otherwise it builds the holder, whose getRoot returns the same
 * root.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velnebex.mujipay.R;
import com.velnebex.smartcashier.widget.DoublePreventButton;

public final class TopBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View topBackgroundView;

  @NonNull
  public final ImageView topMujiPayLogoView;

  @NonNull
  public final DoublePreventButton topStartButton;

  private TopBinding(@NonNull ConstraintLayout rootView, @NonNull View topBackgroundView,
      @NonNull ImageView topMujiPayLogoView, @NonNull DoublePreventButton topStartButton) {
    this.rootView = rootView;
    this.topBackgroundView = topBackgroundView;
    this.topMujiPayLogoView = topMujiPayLogoView;
    this.topStartButton = topStartButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TopBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.topBackgroundView;
      // Taken as a plain View, so no cast can fail for this id.
      View topBackgroundView = ViewBindings.findChildViewById(rootView, id);
      if (topBackgroundView == null) {
        break missingId;
      }

      id = R.id.topMujiPayLogoView;
      ImageView topMujiPayLogoView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (topMujiPayLogoView == null) {
        break missingId;
      }

      id = R.id.topStartButton;
      DoublePreventButton topStartButton = (DoublePreventButton) ViewBindings.findChildViewById(rootView, id);
      if (topStartButton == null) {
        break missingId;
      }

      // Reached only once all three lookups succeed; a root that is not a ConstraintLayout fails
      // this cast.
      return new TopBinding((ConstraintLayout) rootView, topBackgroundView, topMujiPayLogoView,
          topStartButton);
    }
    // id still holds the lookup that failed, so the message names that view's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
