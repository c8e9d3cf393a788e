/*
 * Ties a ConstraintLayout root to eight child views found by resource id. bind looks each one up
 * in a fixed order and reaches the private constructor only after all are found, so every public
 * field is non-null once an instance exists. A failed lookup ends in a NullPointerException naming
 * the first missing id. getRoot returns the same view that was passed to bind.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velnebex.mujipay.R;
import com.velnebex.smartcashier.widget.DoublePreventButton;

@SuppressWarnings("all")
public final class PaymentCompleteBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView buyComplete;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView myBugImage;

  @NonNull
  public final DoublePreventButton paymentCompleteButton;

  @NonNull
  public final TextView taxLabel;

  @NonNull
  public final TextView totalPriceLabel;

  @NonNull
  public final TextView totalPriceTitle;

  @NonNull
  public final TextView yenLabel;

  /**
   * Only bind calls this, after every lookup has succeeded; it stores the given references without
   * further checks.
   */
  private PaymentCompleteBinding(@NonNull ConstraintLayout rootView, @NonNull TextView buyComplete,
      @NonNull TextView description, @NonNull ImageView myBugImage,
      @NonNull DoublePreventButton paymentCompleteButton, @NonNull TextView taxLabel,
      @NonNull TextView totalPriceLabel, @NonNull TextView totalPriceTitle,
      @NonNull TextView yenLabel) {
    this.rootView = rootView;
    this.buyComplete = buyComplete;
    this.description = description;
    this.myBugImage = myBugImage;
    this.paymentCompleteButton = paymentCompleteButton;
    this.taxLabel = taxLabel;
    this.totalPriceLabel = totalPriceLabel;
    this.totalPriceTitle = totalPriceTitle;
    this.yenLabel = yenLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PaymentCompleteBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // Each break leaves this labelled block and skips the return below. Control lands at the throw
    // with id still holding the id of the lookup that failed.
    missingId: {
      id = R.id.buyComplete;
      TextView buyComplete = ViewBindings.findChildViewById(rootView, id);
      if (buyComplete == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.myBugImage;
      ImageView myBugImage = ViewBindings.findChildViewById(rootView, id);
      if (myBugImage == null) {
        break missingId;
      }

      id = R.id.paymentCompleteButton;
      // findChildViewById's generic result is cast to the declared type on assignment, so a view
      // of another class under this id fails here with ClassCastException rather than the
      // missing-view error.
      DoublePreventButton paymentCompleteButton = ViewBindings.findChildViewById(rootView, id);
      if (paymentCompleteButton == null) {
        break missingId;
      }

      id = R.id.taxLabel;
      TextView taxLabel = ViewBindings.findChildViewById(rootView, id);
      if (taxLabel == null) {
        break missingId;
      }

      id = R.id.totalPriceLabel;
      TextView totalPriceLabel = ViewBindings.findChildViewById(rootView, id);
      if (totalPriceLabel == null) {
        break missingId;
      }

      id = R.id.totalPriceTitle;
      TextView totalPriceTitle = ViewBindings.findChildViewById(rootView, id);
      if (totalPriceTitle == null) {
        break missingId;
      }

      id = R.id.yenLabel;
      TextView yenLabel = ViewBindings.findChildViewById(rootView, id);
      if (yenLabel == null) {
        break missingId;
      }

      // The cast requires the bound view to be a ConstraintLayout; any other type throws
      // ClassCastException here, after all the children were already found.
      return new PaymentCompleteBinding((ConstraintLayout) rootView, buyComplete, description,
          myBugImage, paymentCompleteButton, taxLabel, totalPriceLabel, totalPriceTitle, yenLabel);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    // Lookups run in order, so if both taxLabel and yenLabel are absent, only taxLabel is
    // reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
