/*
 * Wraps an inflated product-code entry layout: a back image and its enclosing layout, an OK
 * button, an overlay view and the code edit field. bind looks up five child IDs in order below the
 * given root. The first null stops the block with that ID kept in id, and the code after the block
 * throws a NullPointerException naming it. When all five are present, the root, cast to
 * ConstraintLayout, and the five views go to the private constructor, which stores them in final
 * fields.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velnebex.mujipay.R;
import com.velnebex.smartcashier.widget.DoublePreventButton;

/**
 * Binds a ConstraintLayout root with five required children. Callers must inflate the layout
 * themselves, as there is no inflate helper here.
 */
@SuppressWarnings("all")
public final class ProductCodeInputBinding implements ViewBinding {
  /**
   * Readable only through getRoot, which returns it without a cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backImageView;

  @NonNull
  public final LinearLayout backImageViewLayout;

  @NonNull
  public final DoublePreventButton okButton;

  @NonNull
  public final View overlay;

  @NonNull
  public final AppCompatEditText productCodeEditText;

  /**
   * Private, so instances come only from bind. The arguments are stored unchecked.
   */
  private ProductCodeInputBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView backImageView,
      @NonNull LinearLayout backImageViewLayout, @NonNull DoublePreventButton okButton,
      @NonNull View overlay, @NonNull AppCompatEditText productCodeEditText) {
    this.rootView = rootView;
    this.backImageView = backImageView;
    this.backImageViewLayout = backImageViewLayout;
    this.okButton = okButton;
    this.overlay = overlay;
    this.productCodeEditText = productCodeEditText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProductCodeInputBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // Lookups run in field order; the first null ends the block and becomes the reported id.
    missingId: {
      id = R.id.backImageView;
      // A view under this ID that is not an ImageView throws ClassCastException here instead of
      // being reported as missing.
      ImageView backImageView = ViewBindings.findChildViewById(rootView, id);
      if (backImageView == null) {
        break missingId;
      }

      id = R.id.backImageViewLayout;
      LinearLayout backImageViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (backImageViewLayout == null) {
        break missingId;
      }

      id = R.id.okButton;
      DoublePreventButton okButton = ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.overlay;
      // overlay is typed only as View, so any view type under this id is accepted.
      View overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.productCodeEditText;
      // The view under this id must be an AppCompatEditText at runtime, or the assignment throws
      // ClassCastException.
      AppCompatEditText productCodeEditText = ViewBindings.findChildViewById(rootView, id);
      if (productCodeEditText == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here, after all lookups
      // have passed.
      return new ProductCodeInputBinding((ConstraintLayout) rootView, backImageView, backImageViewLayout,
          okButton, overlay, productCodeEditText);
    }
    // Reached only by a break, since a full pass returns inside the block. getResourceName turns
    // the failed ID into its package:type/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
