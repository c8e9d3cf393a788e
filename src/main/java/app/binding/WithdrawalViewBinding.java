/*
 * Binds a layout with two text views and a DoublePreventButton. bind looks up contents,
 * inner_title and withdrawalButton below the root in that order and stops at the first that is
 * absent with a NullPointerException naming its resource. Otherwise it builds the holder around
 * the root cast to ConstraintLayout, which getRoot returns.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velnebex.mujipay.R;
import com.velnebex.smartcashier.widget.DoublePreventButton;

/**
 * Holds the views of a layout whose root is a ConstraintLayout. Each field is set once in the
 * constructor and is never null afterwards.
 */
public final class WithdrawalViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView contents;

  @NonNull
  public final TextView innerTitle;

  @NonNull
  public final DoublePreventButton withdrawalButton;

  /**
   * Private, so instances exist only through bind, which has already checked every argument for
   * null.
   */
  private WithdrawalViewBinding(@NonNull ConstraintLayout rootView, @NonNull TextView contents,
      @NonNull TextView innerTitle, @NonNull DoublePreventButton withdrawalButton) {
    this.rootView = rootView;
    this.contents = contents;
    this.innerTitle = innerTitle;
    this.withdrawalButton = withdrawalButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be a ConstraintLayout, or the cast at the end throws ClassCastException after
   * all three lookups have succeeded. The lookups search below rootView only.
   */
  @NonNull
  public static WithdrawalViewBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its ID.
    int id;
    missingId: {
      id = R.id.contents;
      TextView contents = ViewBindings.findChildViewById(rootView, id);
      if (contents == null) {
        break missingId;
      }

      // The layout ID inner_title is stored in the camelCase field innerTitle; renaming the ID in
      // the layout renames the R.id constant this line refers to.
      id = R.id.inner_title;
      TextView innerTitle = ViewBindings.findChildViewById(rootView, id);
      if (innerTitle == null) {
        break missingId;
      }

      id = R.id.withdrawalButton;
      // The type comes from the variable; a view of another class under this ID throws
      // ClassCastException here instead of being reported as missing.
      DoublePreventButton withdrawalButton = ViewBindings.findChildViewById(rootView, id);
      if (withdrawalButton == null) {
        break missingId;
      }

      return new WithdrawalViewBinding((ConstraintLayout) rootView, contents, innerTitle,
          withdrawalButton);
    }
    // id still holds the lookup that failed, so the message names that view, for example "Missing
    // required view with ID: <package>:id/inner_title".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
