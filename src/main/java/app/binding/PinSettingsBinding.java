/*
 * Binds a root ConstraintLayout to typed, non-null references for sixteen child views: a header, a
 * description, text views changePin and changeSms, two guidelines, three cards, a radio group with
 * three radio buttons, a plain View marginBottom, a scroll view and an OK button. bind is the only
 * way in. It looks up each child under the root in a fixed order and throws on the first absent
 * one; otherwise it hands all of them to the private constructor. Instances hold nothing else and
 * never change, and getRoot returns the root passed to bind.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velnebex.mujipay.R;
import com.velnebex.smartcashier.widget.DoublePreventButton;

public final class PinSettingsBinding implements ViewBinding {
  /**
   * Kept as ConstraintLayout because bind casts the root to that class; a root of any other class
   * fails that cast with a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * changePin and changeSms are exposed only as TextView, so the caller has to attach any click
   * handling.
   */
  @NonNull
  public final TextView changePin;

  @NonNull
  public final TextView changeSms;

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

  /**
   * Looked up as a plain View with no cast, so a view of any class under this id is accepted.
   */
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
   * Private, so every instance comes from bind, which has already rejected null lookups; the
   * constructor stores its arguments without further checks.
   */
  private PinSettingsBinding(@NonNull ConstraintLayout rootView, @NonNull TextView changePin,
      @NonNull TextView changeSms, @NonNull TextView description, @NonNull Guideline guidelineEnd,
      @NonNull Guideline guidelineStart, @NonNull TextView header,
      @NonNull CardView layoutBiometrics, @NonNull CardView layoutPin, @NonNull CardView layoutSms,
      @NonNull View marginBottom, @NonNull DoublePreventButton okButton,
      @NonNull AppCompatRadioButton radioBiometrics, @NonNull RadioGroup radioGroup,
      @NonNull AppCompatRadioButton radioPin, @NonNull AppCompatRadioButton radioSms,
      @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.changePin = changePin;
    this.changeSms = changeSms;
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
   * Narrows the return type to ConstraintLayout so callers need no cast to reach layout-specific
   * methods.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PinSettingsBinding bind(@NonNull View rootView) {
    // Kept outside the labeled block so that after a break it still holds the id that failed, for
    // the error message below.
    int id;
    // Every null lookup breaks out of this block, skipping the return and falling through to the
    // throw. Order decides what is reported: if both layoutSms and radioPin are absent, only
    // layoutSms is named.
    missingId: {
      // changePin is checked first, so a layout without it fails here before any other view is
      // looked up.
      id = R.id.changePin;
      TextView changePin = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (changePin == null) {
        break missingId;
      }

      id = R.id.changeSms;
      TextView changeSms = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (changeSms == null) {
        break missingId;
      }

      id = R.id.description;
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
      // If a view under this id is not a DoublePreventButton, the cast throws a
      // ClassCastException, not the missing-view error.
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

      // Reached only when all sixteen lookups succeeded. The root cast fails with a
      // ClassCastException for a root that is not a ConstraintLayout.
      return new PinSettingsBinding((ConstraintLayout) rootView, changePin, changeSms, description,
          guidelineEnd, guidelineStart, header, layoutBiometrics, layoutPin, layoutSms,
          marginBottom, okButton, radioBiometrics, radioGroup, radioPin, radioSms, scrollView);
    }
    // Converts the failed numeric id to its full package:type/entry resource name. The local
    // variable can reuse the label's name because labels live in their own namespace.
    String missingId = rootView.getResources().getResourceName(id);
    // Raised at bind time, so a layout missing a required child fails at once rather than through
    // a null field later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
