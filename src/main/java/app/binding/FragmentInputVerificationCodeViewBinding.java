/*
 * Turns an already inflated verification-code layout into one object holding typed references to
 * its views. The static bind looks up twelve child IDs in a fixed order below the root and passes
 * every reference, plus the root, to the private constructor, which only stores them. The first
 * lookup that fails leaves its ID in a local that outlives the labeled block. The code after the
 * block turns that ID into a resource name and throws a NullPointerException with it. No state is
 * kept beyond the final fields, which never change after construction.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velnebex.mujipay.R;
import com.velnebex.smartcashier.widget.DoublePreventButton;

/**
 * Binds an SMS code entry screen: the code field, two OK buttons, and back and resend links. All
 * fourteen views are required.
 */
public final class FragmentInputVerificationCodeViewBinding implements ViewBinding {
  /**
   * Held privately and exposed only through getRoot. After bind, containerLayout refers to this
   * same object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView backLink;

  @NonNull
  public final TextView description1;

  @NonNull
  public final TextView description2;

  @NonNull
  public final Guideline guidelineEnd;

  @NonNull
  public final Guideline guidelineStart;

  @NonNull
  public final TextView header;

  @NonNull
  public final Button inactiveOkButton;

  @NonNull
  public final View marginBottom;

  @NonNull
  public final DoublePreventButton okButton;

  @NonNull
  public final ConstraintLayout containerLayout;

  @NonNull
  public final TextView resendSmsLink;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final EditText verificationCode;

  /**
   * Private, so bind is the only way in. It assigns each argument without checking it and relies
   * on bind to pass only views it has already found.
   */
  private FragmentInputVerificationCodeViewBinding(@NonNull ConstraintLayout rootView, @NonNull TextView backLink,
      @NonNull TextView description1, @NonNull TextView description2,
      @NonNull Guideline guidelineEnd, @NonNull Guideline guidelineStart,
      @NonNull TextView header, @NonNull Button inactiveOkButton, @NonNull View marginBottom,
      @NonNull DoublePreventButton okButton, @NonNull ConstraintLayout containerLayout,
      @NonNull TextView resendSmsLink, @NonNull ScrollView scrollView,
      @NonNull EditText verificationCode) {
    this.rootView = rootView;
    this.backLink = backLink;
    this.description1 = description1;
    this.description2 = description2;
    this.guidelineEnd = guidelineEnd;
    this.guidelineStart = guidelineStart;
    this.header = header;
    this.inactiveOkButton = inactiveOkButton;
    this.marginBottom = marginBottom;
    this.okButton = okButton;
    this.containerLayout = containerLayout;
    this.resendSmsLink = resendSmsLink;
    this.scrollView = scrollView;
    this.verificationCode = verificationCode;
  }

  /**
   * Narrows the View return type of ViewBinding to ConstraintLayout, so callers need no cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInputVerificationCodeViewBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that the code after it can read the last ID assigned.
    int id;
    missingId: {
      id = R.id.backLink;
      // The explicit cast must match the view's real class. A view of another type under this ID
      // throws ClassCastException rather than being reported as missing.
      TextView backLink = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (backLink == null) {
        break missingId;
      }

      id = R.id.description1;
      TextView description1 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (description1 == null) {
        break missingId;
      }

      id = R.id.description2;
      TextView description2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (description2 == null) {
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

      // inactiveOkButton is a plain Button while okButton is a DoublePreventButton. Both must
      // exist in the layout at the same time.
      id = R.id.inactiveOkButton;
      Button inactiveOkButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (inactiveOkButton == null) {
        break missingId;
      }

      // The layout ID is margin_bottom, while the field is marginBottom.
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

      // containerLayout is the root itself, taken by cast between lookups. It never breaks the
      // block, so it can never be the ID reported.
      ConstraintLayout containerLayout = (ConstraintLayout) rootView;

      id = R.id.resendSmsLink;
      TextView resendSmsLink = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (resendSmsLink == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // verificationCode is checked last, so it is reported only when every earlier view is
      // present.
      id = R.id.verificationCode;
      EditText verificationCode = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (verificationCode == null) {
        break missingId;
      }

      // Several parameters share the TextView or Guideline type. Keep the constructor order, or a
      // swap will compile and bind the wrong view.
      return new FragmentInputVerificationCodeViewBinding((ConstraintLayout) rootView, backLink, description1,
          description2, guidelineEnd, guidelineStart, header, inactiveOkButton, marginBottom,
          okButton, containerLayout, resendSmsLink, scrollView, verificationCode);
    }
    // Reached only through a break, because a block that completes has already returned.
    // getResourceName gives the package:type/name form of the failed ID.
    String missingId = rootView.getResources().getResourceName(id);
    // The message holds the resource name rather than the integer ID, so the absent view can be
    // found in the layout by name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
