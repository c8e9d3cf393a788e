/*
 * Binds the walk-through image layout: bind finds an image, a linear layout and two text views
 * below the root, and uses the root itself as containerLayout. Lookups run in a fixed order and
 * stop at the first missing ID, which is named in a thrown NullPointerException. Otherwise the
 * holder is built around the root cast to ConstraintLayout.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velnebex.mujipay.R;

public final class WalkThroughImageViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView image;

  /**
   * Always the same object as rootView, set from the root in bind rather than found by ID.
   */
  @NonNull
  public final ConstraintLayout containerLayout;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final TextView notice;

  @NonNull
  public final TextView text;

  private WalkThroughImageViewBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView image,
      @NonNull ConstraintLayout containerLayout, @NonNull LinearLayout linearLayout,
      @NonNull TextView notice, @NonNull TextView text) {
    this.rootView = rootView;
    this.image = image;
    this.containerLayout = containerLayout;
    this.linearLayout = linearLayout;
    this.notice = notice;
    this.text = text;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WalkThroughImageViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.image;
      ImageView image = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // No lookup is needed because the root is the container. This cast runs before linearLayout
      // is checked, so a root that is not a ConstraintLayout throws ClassCastException here even
      // if later views are missing.
      ConstraintLayout containerLayout = (ConstraintLayout) rootView;

      id = R.id.linearLayout;
      LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.notice;
      TextView notice = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (notice == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      return new WalkThroughImageViewBinding((ConstraintLayout) rootView, image, containerLayout, linearLayout,
          notice, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
