/*
 * Binds the email form: an entry field and a re-entry field, a FrameLayout header, an issue
 * button, two guidelines and the root ConstraintLayout. bind looks up guidelineEnd,
 * guidelineStart, header, inputEmail and issueButton in turn, then casts the root, then looks up
 * reInputEmail. It throws on the first view that is absent, naming that view's resource.
 */
package app.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velnebex.mujipay.R;
import com.velnebex.smartcashier.widget.DoublePreventButton;

/**
 * View binding for the email input layout.
 */
public final class EmailInputBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline guidelineEnd;

  @NonNull
  public final Guideline guidelineStart;

  @NonNull
  public final FrameLayout header;

  @NonNull
  public final EditText inputEmail;

  @NonNull
  public final DoublePreventButton issueButton;

  @NonNull
  public final ConstraintLayout containerLayout;

  @NonNull
  public final EditText reInputEmail;

  /**
   * Private; only bind constructs instances, after every lookup has returned a non-null view.
   */
  private EmailInputBinding(@NonNull ConstraintLayout rootView, @NonNull Guideline guidelineEnd,
      @NonNull Guideline guidelineStart, @NonNull FrameLayout header,
      @NonNull EditText inputEmail, @NonNull DoublePreventButton issueButton,
      @NonNull ConstraintLayout containerLayout, @NonNull EditText reInputEmail) {
    this.rootView = rootView;
    this.guidelineEnd = guidelineEnd;
    this.guidelineStart = guidelineStart;
    this.header = header;
    this.inputEmail = inputEmail;
    this.issueButton = issueButton;
    this.containerLayout = containerLayout;
    this.reInputEmail = reInputEmail;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmailInputBinding bind(@NonNull View rootView) {
    // Kept outside the block so the last attempted id survives the break and can be turned into a
    // resource name.
    int id;
    missingId: {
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
      FrameLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.inputEmail;
      EditText inputEmail = ViewBindings.findChildViewById(rootView, id);
      if (inputEmail == null) {
        break missingId;
      }

      id = R.id.issueButton;
      DoublePreventButton issueButton = ViewBindings.findChildViewById(rootView, id);
      if (issueButton == null) {
        break missingId;
      }

      // This cast runs before reInputEmail is checked, so for a root that is not a
      // ConstraintLayout a ClassCastException is thrown even if reInputEmail is also missing;
      // moving it changes which error is reported.
      ConstraintLayout containerLayout = (ConstraintLayout) rootView;

      // Checked last, so when both email fields are absent the error names inputEmail, not this
      // one.
      id = R.id.reInputEmail;
      EditText reInputEmail = ViewBindings.findChildViewById(rootView, id);
      if (reInputEmail == null) {
        break missingId;
      }

      return new EmailInputBinding((ConstraintLayout) rootView, guidelineEnd, guidelineStart,
          header, inputEmail, issueButton, containerLayout, reInputEmail);
    }
    // For example, a layout without issueButton leaves id at R.id.issueButton, and the thrown
    // message names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
