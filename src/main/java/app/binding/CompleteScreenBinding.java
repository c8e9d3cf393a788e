/*
 * Binds the completion screen: a complete button, a description text, two guidelines and the root
 * ConstraintLayout. bind checks four child ids in order and throws as soon as one is missing. The
 * root itself is then cast and used both as the root and as containerLayout.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velnebex.mujipay.R;
import com.velnebex.smartcashier.widget.DoublePreventButton;

/**
 * View binding for the complete screen.
 */
public final class CompleteScreenBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final DoublePreventButton completeButton;

  @NonNull
  public final TextView description;

  @NonNull
  public final Guideline guidelineEnd;

  @NonNull
  public final Guideline guidelineStart;

  @NonNull
  public final ConstraintLayout containerLayout;

  /**
   * Private; callers must go through bind, which guarantees every argument is non-null.
   */
  private CompleteScreenBinding(@NonNull ConstraintLayout rootView,
      @NonNull DoublePreventButton completeButton, @NonNull TextView description,
      @NonNull Guideline guidelineEnd, @NonNull Guideline guidelineStart,
      @NonNull ConstraintLayout containerLayout) {
    this.rootView = rootView;
    this.completeButton = completeButton;
    this.description = description;
    this.guidelineEnd = guidelineEnd;
    this.guidelineStart = guidelineStart;
    this.containerLayout = containerLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CompleteScreenBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up, so the failure path below can report exactly which view was
    // missing.
    int id;
    missingId: {
      id = R.id.completeButton;
      DoublePreventButton completeButton = ViewBindings.findChildViewById(rootView, id);
      if (completeButton == null) {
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

      // The same object as rootView under a second name; a root of any other type throws
      // ClassCastException at this point.
      ConstraintLayout containerLayout = (ConstraintLayout) rootView;

      return new CompleteScreenBinding((ConstraintLayout) rootView, completeButton, description,
          guidelineEnd, guidelineStart, containerLayout);
    }
    // Only reached after a break; with the description view missing, id is R.id.description and
    // the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
