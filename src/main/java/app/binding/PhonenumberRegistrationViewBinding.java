/*
 * Provides typed references to a phone-number registration layout. It covers the header and
 * description texts, an SMS help text, the number field, a send button, an inactive send button
 * and two guidelines. bind looks up eight child IDs in order below the root and, if all exist,
 * passes them with the root to the private constructor; the root also fills contentLayout. The
 * first absent ID stops the lookups, and the code after the labeled block throws a
 * NullPointerException with that ID's resource name. All fields are final and set once.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velnebex.mujipay.R;
import com.velnebex.smartcashier.widget.DoublePreventButton;

/**
 * Binds a ConstraintLayout root. contentLayout is that same root, not a child, so both references
 * point at one view.
 */
@SuppressWarnings("all")
public final class PhonenumberRegistrationViewBinding implements ViewBinding {
  /**
   * Read through getRoot. It is the same instance as contentLayout.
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
  public final TextView howToReceiveSms;

  @NonNull
  public final Button inactiveSendButton;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final EditText phoneNumber;

  @NonNull
  public final DoublePreventButton sendButton;

  /**
   * Only bind constructs this, and no argument is checked here.
   */
  private PhonenumberRegistrationViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView description, @NonNull Guideline guidelineEnd,
      @NonNull Guideline guidelineStart, @NonNull TextView header,
      @NonNull TextView howToReceiveSms, @NonNull Button inactiveSendButton,
      @NonNull ConstraintLayout contentLayout, @NonNull EditText phoneNumber,
      @NonNull DoublePreventButton sendButton) {
    this.rootView = rootView;
    this.description = description;
    this.guidelineEnd = guidelineEnd;
    this.guidelineStart = guidelineStart;
    this.header = header;
    this.howToReceiveSms = howToReceiveSms;
    this.inactiveSendButton = inactiveSendButton;
    this.contentLayout = contentLayout;
    this.phoneNumber = phoneNumber;
    this.sendButton = sendButton;
  }

  /**
   * Returns ConstraintLayout, which is narrower than the View that ViewBinding declares, so call
   * sites need no cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhonenumberRegistrationViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // Lookups stop at the first null, so at most one missing id is reported.
    missingId: {
      id = R.id.description;
      // The declared type drives the lookup's cast. A view under this ID that is not a TextView
      // throws ClassCastException instead of breaking out.
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.guidelineEnd;
      // Guideline views are required too; removing one from the layout makes bind throw even
      // though it draws nothing.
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

      id = R.id.howToReceiveSms;
      TextView howToReceiveSms = ViewBindings.findChildViewById(rootView, id);
      if (howToReceiveSms == null) {
        break missingId;
      }

      id = R.id.inactiveSendButton;
      // Both inactiveSendButton and sendButton must exist at once; each is looked up separately.
      Button inactiveSendButton = ViewBindings.findChildViewById(rootView, id);
      if (inactiveSendButton == null) {
        break missingId;
      }

      // No lookup: findChildViewById searches only below the root, so the root view is cast and
      // reused for contentLayout.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.phoneNumber;
      EditText phoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumber == null) {
        break missingId;
      }

      id = R.id.sendButton;
      DoublePreventButton sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      // rootView and contentLayout are passed as the same object; changing the properties of one
      // changes the other.
      return new PhonenumberRegistrationViewBinding((ConstraintLayout) rootView, description, guidelineEnd,
          guidelineStart, header, howToReceiveSms, inactiveSendButton, contentLayout, phoneNumber,
          sendButton);
    }
    // Reached only via break; id names the first null lookup and is never set for contentLayout.
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the resource name rather than the integer ID, so it can be matched
    // against the layout.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
