/*
 * Holds typed references to the address form's views: an editable field, description and header
 * text, two guidelines, a next button and the root ConstraintLayout. The static bind method looks
 * up each child by id in a fixed order and stops at the first one it cannot find. It builds an
 * instance only when all six are present. getRoot and containerLayout both return the same root
 * view that was passed to bind.
 */
package app.binding;

import android.view.View;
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
 * View binding for the address input layout.
 */
public final class AddressInputBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText addressed;

  @NonNull
  public final TextView description;

  @NonNull
  public final Guideline guidelineEnd;

  @NonNull
  public final Guideline guidelineStart;

  @NonNull
  public final TextView header;

  @NonNull
  public final DoublePreventButton nextButton;

  @NonNull
  public final ConstraintLayout containerLayout;

  /**
   * Private, so bind is the only way to obtain an instance, and each field is guaranteed non-null
   * once built.
   */
  private AddressInputBinding(@NonNull ConstraintLayout rootView, @NonNull EditText addressed,
      @NonNull TextView description, @NonNull Guideline guidelineEnd,
      @NonNull Guideline guidelineStart, @NonNull TextView header,
      @NonNull DoublePreventButton nextButton, @NonNull ConstraintLayout containerLayout) {
    this.rootView = rootView;
    this.addressed = addressed;
    this.description = description;
    this.guidelineEnd = guidelineEnd;
    this.guidelineStart = guidelineStart;
    this.header = header;
    this.nextButton = nextButton;
    this.containerLayout = containerLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddressInputBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id whose
    // lookup failed, which the exception message then names.
    int id;
    missingId: {
      id = R.id.addressed;
      EditText addressed = ViewBindings.findChildViewById(rootView, id);
      if (addressed == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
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

      id = R.id.nextButton;
      DoublePreventButton nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      // Not looked up but cast: containerLayout is rootView itself, so a root that is not a
      // ConstraintLayout fails here with ClassCastException rather than with the missing-view
      // error.
      ConstraintLayout containerLayout = (ConstraintLayout) rootView;

      return new AddressInputBinding((ConstraintLayout) rootView, addressed, description,
          guidelineEnd, guidelineStart, header, nextButton, containerLayout);
    }
    // Reached only through a break; if header is absent, id still equals R.id.header, so the
    // message ends with that view's full resource name in the form package:id/header.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
