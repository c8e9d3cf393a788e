/*
 * Turns a PIN-entry layout into typed references: a PinLockView and IndicatorDots from the
 * com.andrognito.pinlockview library, plus an ImageView, a TextView and a plain View. bind
 * resolves the five children in a fixed order and either builds the complete binding or throws, so
 * no instance has a null field. Two of the ids, indicator_dots and pin_lock_view, are snake case
 * while the others are camel case, and each must match the layout exactly.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockView;
import com.velnebex.mujipay.R;

/**
 * Binds the PIN confirmation screen: a close icon, the message, the PIN pad with its dots and the
 * blocker laid over the pad while input is disabled. All five views are required.
 */
public final class ConfirmIdentifierViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeIcon;

  @NonNull
  public final IndicatorDots indicatorDots;

  /**
   * Typed as plain View, so any view class under inputBlocker binds; bind checks only that it is
   * present.
   */
  @NonNull
  public final View inputBlocker;

  @NonNull
  public final TextView messageText;

  /**
   * The library types are enforced by the cast on assignment in bind. A layout that uses a
   * different PIN widget under these ids fails there with ClassCastException.
   */
  @NonNull
  public final PinLockView pinLockView;

  private ConfirmIdentifierViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView closeIcon, @NonNull IndicatorDots indicatorDots,
      @NonNull View inputBlocker, @NonNull TextView messageText,
      @NonNull PinLockView pinLockView) {
    this.rootView = rootView;
    this.closeIcon = closeIcon;
    this.indicatorDots = indicatorDots;
    this.inputBlocker = inputBlocker;
    this.messageText = messageText;
    this.pinLockView = pinLockView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConfirmIdentifierViewBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its ID.
    int id;
    missingId: {
      id = R.id.closeIcon;
      ImageView closeIcon = ViewBindings.findChildViewById(rootView, id);
      if (closeIcon == null) {
        break missingId;
      }

      id = R.id.indicator_dots;
      IndicatorDots indicatorDots = ViewBindings.findChildViewById(rootView, id);
      if (indicatorDots == null) {
        break missingId;
      }

      id = R.id.inputBlocker;
      View inputBlocker = ViewBindings.findChildViewById(rootView, id);
      if (inputBlocker == null) {
        break missingId;
      }

      id = R.id.messageText;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.pin_lock_view;
      PinLockView pinLockView = ViewBindings.findChildViewById(rootView, id);
      if (pinLockView == null) {
        break missingId;
      }

      // The root cast comes after all five lookups, so a wrong root type only shows up once every
      // child has been found.
      return new ConfirmIdentifierViewBinding((ConstraintLayout) rootView, closeIcon,
          indicatorDots, inputBlocker, messageText, pinLockView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
