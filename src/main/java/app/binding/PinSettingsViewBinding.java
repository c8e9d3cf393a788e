/*
 * Gives typed access to a PIN screen layout. It covers a header, its message layout, a PinLockView
 * with its IndicatorDots, an overlay view and a scroll view. bind finds six child IDs below the
 * root in a fixed order and reuses the root as contentLayout between the overlay lookup and the
 * PIN view lookup. The first lookup that returns null leaves its ID in id and ends the labeled
 * block, after which a NullPointerException names that resource. Otherwise the private constructor
 * stores every reference in final fields.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockView;
import com.velnebex.mujipay.R;

/**
 * Binds a ConstraintLayout root that also serves as contentLayout, with a PinLockView and its
 * IndicatorDots as required children.
 */
@SuppressWarnings("all")
public final class PinSettingsViewBinding implements ViewBinding {
  /**
   * Returned by getRoot and shared with contentLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView header;

  @NonNull
  public final LinearLayout headerMessageLayout;

  @NonNull
  public final IndicatorDots indicatorDots;

  @NonNull
  public final View overlayPin;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final PinLockView pinLockView;

  @NonNull
  public final ScrollView scrollView;

  /**
   * Private, and only bind calls it, after every lookup has returned a view.
   */
  private PinSettingsViewBinding(@NonNull ConstraintLayout rootView, @NonNull TextView header,
      @NonNull LinearLayout headerMessageLayout, @NonNull IndicatorDots indicatorDots,
      @NonNull View overlayPin, @NonNull ConstraintLayout contentLayout,
      @NonNull PinLockView pinLockView, @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.header = header;
    this.headerMessageLayout = headerMessageLayout;
    this.indicatorDots = indicatorDots;
    this.overlayPin = overlayPin;
    this.contentLayout = contentLayout;
    this.pinLockView = pinLockView;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PinSettingsViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.header;
      TextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.headerMessageLayout;
      LinearLayout headerMessageLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerMessageLayout == null) {
        break missingId;
      }

      // Ids here mix snake_case and camelCase. The R.id name must match the layout exactly, for
      // example indicator_dots, not indicatorDots.
      id = R.id.indicator_dots;
      // The lookup casts to IndicatorDots from the declared type. A different view class under
      // this ID throws ClassCastException instead of counting as missing.
      IndicatorDots indicatorDots = ViewBindings.findChildViewById(rootView, id);
      if (indicatorDots == null) {
        break missingId;
      }

      id = R.id.overlay_pin;
      // overlayPin is a plain View, so only its absence can make this step fail.
      View overlayPin = ViewBindings.findChildViewById(rootView, id);
      if (overlayPin == null) {
        break missingId;
      }

      // The root is reused rather than looked up, because findChildViewById never returns the root
      // itself.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.pin_lock_view;
      PinLockView pinLockView = ViewBindings.findChildViewById(rootView, id);
      if (pinLockView == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // contentLayout and the root argument are the same ConstraintLayout instance.
      return new PinSettingsViewBinding((ConstraintLayout) rootView, header, headerMessageLayout,
          indicatorDots, overlayPin, contentLayout, pinLockView, scrollView);
    }
    // id names the failing lookup. contentLayout never sets id, so it cannot appear in this
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
