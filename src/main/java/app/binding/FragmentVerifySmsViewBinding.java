/*
 * Gives typed access to the views of an SMS verification layout that has already been inflated.
 * bind looks up twelve child IDs one after another below the root and keeps the current ID in a
 * local that survives the labeled block. The first null lookup breaks out, and the code after the
 * block throws with that ID's resource name. When every view is found, the private constructor
 * stores the root and each child in final fields that never change afterwards.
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
 * Binds twelve required children plus the root. container is the root itself, not a looked-up
 * child. A layout variant that lacks any of the twelve IDs cannot be bound.
 */
public final class FragmentVerifySmsViewBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot. It is the view handed to bind, cast to
   * ConstraintLayout once all the lookups have passed.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText authCode;

  @NonNull
  public final TextView changePhoneNumber;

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

  /**
   * Same object as the root returned by getRoot(). It is never reported as missing.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView resendSmsLink;

  @NonNull
  public final ScrollView scrollView;

  /**
   * Only bind calls this private constructor, after every lookup has returned a non-null view. The
   * assignments themselves check nothing.
   */
  private FragmentVerifySmsViewBinding(@NonNull ConstraintLayout rootView, @NonNull EditText authCode,
      @NonNull TextView changePhoneNumber, @NonNull TextView description1,
      @NonNull TextView description2, @NonNull Guideline guidelineEnd,
      @NonNull Guideline guidelineStart, @NonNull TextView header, @NonNull Button inactiveOkButton,
      @NonNull View marginBottom, @NonNull DoublePreventButton okButton,
      @NonNull ConstraintLayout container, @NonNull TextView resendSmsLink,
      @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.authCode = authCode;
    this.changePhoneNumber = changePhoneNumber;
    this.description1 = description1;
    this.description2 = description2;
    this.guidelineEnd = guidelineEnd;
    this.guidelineStart = guidelineStart;
    this.header = header;
    this.inactiveOkButton = inactiveOkButton;
    this.marginBottom = marginBottom;
    this.okButton = okButton;
    this.container = container;
    this.resendSmsLink = resendSmsLink;
    this.scrollView = scrollView;
  }

  /**
   * Declared to return ConstraintLayout rather than View, which the ViewBinding interface allows,
   * so callers get the root without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Lookups run in field order. Only the earliest absent ID is reported, even when several are
   * missing. Removing a view from the layout therefore fails on the next bind, not when the field
   * is later used.
   */
  @NonNull
  public static FragmentVerifySmsViewBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its ID.
    int id;
    // Every step assigns id before its lookup, so on a break id always holds the ID that failed
    // and never an earlier one.
    missingId: {
      id = R.id.authCode;
      // The generic lookup takes EditText from the declared variable. A view of another type under
      // this ID throws ClassCastException instead of breaking out as missing.
      EditText authCode = ViewBindings.findChildViewById(rootView, id);
      if (authCode == null) {
        break missingId;
      }

      id = R.id.changePhoneNumber;
      TextView changePhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (changePhoneNumber == null) {
        break missingId;
      }

      id = R.id.description1;
      TextView description1 = ViewBindings.findChildViewById(rootView, id);
      if (description1 == null) {
        break missingId;
      }

      id = R.id.description2;
      TextView description2 = ViewBindings.findChildViewById(rootView, id);
      if (description2 == null) {
        break missingId;
      }

      id = R.id.guidelineEnd;
      Guideline guidelineEnd = ViewBindings.findChildViewById(rootView, id);
      if (guidelineEnd == null) {
        break missingId;
      }

      id = R.id.guidelineStart;
      Guideline guidelineStart = ViewBindings.findChildViewById(rootView, id);
      if (guidelineStart == null) {
        break missingId;
      }

      id = R.id.header;
      TextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      // inactiveOkButton and okButton are separate required views, so the layout must contain
      // both.
      id = R.id.inactiveOkButton;
      Button inactiveOkButton = ViewBindings.findChildViewById(rootView, id);
      if (inactiveOkButton == null) {
        break missingId;
      }

      // The layout uses the ID margin_bottom, while the field takes the camelCase name
      // marginBottom.
      id = R.id.margin_bottom;
      View marginBottom = ViewBindings.findChildViewById(rootView, id);
      if (marginBottom == null) {
        break missingId;
      }

      id = R.id.okButton;
      DoublePreventButton okButton = ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      // This cast sits between lookups but leaves id unchanged. A root of another type fails here
      // with ClassCastException, not with the missing-view message.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.resendSmsLink;
      TextView resendSmsLink = ViewBindings.findChildViewById(rootView, id);
      if (resendSmsLink == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as container. Several arguments share
      // the TextView or Guideline type, so a reordered call still compiles but binds the wrong
      // views.
      return new FragmentVerifySmsViewBinding((ConstraintLayout) rootView, authCode, changePhoneNumber,
          description1, description2, guidelineEnd, guidelineStart, header, inactiveOkButton,
          marginBottom, okButton, container, resendSmsLink, scrollView);
    }
    // id holds the ID of the lookup that just returned null. getResourceName gives the
    // "package:id/name" form shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    // For example, when only the last lookup fails, the message ends in id/scrollView.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
