/*
 * Wraps a root ConstraintLayout so callers get fourteen of its child views as typed, non-null
 * fields instead of looking them up by id: a header and description, two guidelines, three cards,
 * a radio group with three radio buttons, a plain View, a scroll view and an OK button. The static
 * bind method is the only way to get an instance. It looks up every child under the given root in
 * a fixed order and stops at the first one that is absent; otherwise it passes them all to the
 * private constructor. Instances hold nothing else and never change, and getRoot hands back the
 * same root that was passed to bind.
 */
package app.binding;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.constraintlayout.widget.Guideline;

import com.velnebex.mujipay.R;
import com.velnebex.smartcashier.widget.DoublePreventButton;

public final class AuthMethodBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout because bind casts the root to that class, so a root of any other
   * class fails there with a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final Guideline guidelineEnd;

  @NonNull
  public final Guideline guidelineStart;

  @NonNull
  public final TextView header;

  @NonNull
  public final CardView layoutBiometrics;

  @NonNull
  public final CardView layoutPin;

  @NonNull
  public final CardView layoutSms;

  @NonNull
  public final View marginBottom;

  @NonNull
  public final DoublePreventButton okButton;

  @NonNull
  public final AppCompatRadioButton radioBiometrics;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final AppCompatRadioButton radioPin;

  @NonNull
  public final AppCompatRadioButton radioSms;

  @NonNull
  public final ScrollView scrollView;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null;
   * the constructor itself only stores them.
   */
  private AuthMethodBinding(@NonNull ConstraintLayout rootView, @NonNull TextView description,
      @NonNull Guideline guidelineEnd, @NonNull Guideline guidelineStart,
      @NonNull TextView header, @NonNull CardView layoutBiometrics, @NonNull CardView layoutPin,
      @NonNull CardView layoutSms, @NonNull View marginBottom,
      @NonNull DoublePreventButton okButton, @NonNull AppCompatRadioButton radioBiometrics,
      @NonNull RadioGroup radioGroup, @NonNull AppCompatRadioButton radioPin,
      @NonNull AppCompatRadioButton radioSms, @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.description = description;
    this.guidelineEnd = guidelineEnd;
    this.guidelineStart = guidelineStart;
    this.header = header;
    this.layoutBiometrics = layoutBiometrics;
    this.layoutPin = layoutPin;
    this.layoutSms = layoutSms;
    this.marginBottom = marginBottom;
    this.okButton = okButton;
    this.radioBiometrics = radioBiometrics;
    this.radioGroup = radioGroup;
    this.radioPin = radioPin;
    this.radioSms = radioSms;
    this.scrollView = scrollView;
  }

  /**
   * Narrows the ViewBinding return type from View to ConstraintLayout, so callers can use
   * layout-specific methods without casting.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AuthMethodBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id whose
    // lookup just failed and the error path can name it.
    int id;
    // Each null lookup below breaks out of this block, skipping the return and landing on the
    // throw. Lookups run top to bottom, so if both header and okButton are absent, only header is
    // reported.
    missingId: {
      id = R.id.description;
      // A view that is found under this id but is not a TextView fails the cast with a
      // ClassCastException, not with the missing-view error.
      TextView description = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.guidelineEnd;
      Guideline guidelineEnd = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (guidelineEnd == null) {
        break missingId;
      }

      id = R.id.guidelineStart;
      Guideline guidelineStart = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (guidelineStart == null) {
        break missingId;
      }

      id = R.id.header;
      TextView header = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.layoutBiometrics;
      CardView layoutBiometrics = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (layoutBiometrics == null) {
        break missingId;
      }

      id = R.id.layoutPin;
      CardView layoutPin = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (layoutPin == null) {
        break missingId;
      }

      id = R.id.layoutSms;
      CardView layoutSms = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (layoutSms == null) {
        break missingId;
      }

      id = R.id.margin_bottom;
      View marginBottom = ViewBindings.findChildViewById(rootView, id);
      if (marginBottom == null) {
        break missingId;
      }

      id = R.id.okButton;
      DoublePreventButton okButton = (DoublePreventButton) ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.radioBiometrics;
      AppCompatRadioButton radioBiometrics = (AppCompatRadioButton) ViewBindings.findChildViewById(rootView, id);
      if (radioBiometrics == null) {
        break missingId;
      }

      id = R.id.radio_group;
      RadioGroup radioGroup = (RadioGroup) ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.radioPin;
      AppCompatRadioButton radioPin = (AppCompatRadioButton) ViewBindings.findChildViewById(rootView, id);
      if (radioPin == null) {
        break missingId;
      }

      id = R.id.radioSms;
      AppCompatRadioButton radioSms = (AppCompatRadioButton) ViewBindings.findChildViewById(rootView, id);
      if (radioSms == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups returned non-null.
      return new AuthMethodBinding((ConstraintLayout) rootView, description, guidelineEnd,
          guidelineStart, header, layoutBiometrics, layoutPin, layoutSms, marginBottom, okButton,
          radioBiometrics, radioGroup, radioPin, radioSms, scrollView);
    }
    // Turns the numeric id into its full package:type/entry resource name for a readable message.
    // The local variable may share the label's name because Java keeps labels in a separate
    // namespace.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout missing any required child fails here, at bind time, instead of leaving a null
    // field to surface later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
