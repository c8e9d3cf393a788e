/*
 * Wraps an inflated layout that holds a link button, an ID entry field, the layout around that
 * field and a border line. bind looks up the four children in order below the given root and hands
 * them, with the root, to the private constructor. The first child not found ends the lookups and
 * leads to a NullPointerException that names its resource ID.
 */
package app.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velnebex.mujipay.R;
import com.velnebex.smartcashier.widget.DoublePreventButton;

/**
 * Binds a ConstraintLayout root whose four children are all required. There is no inflate helper
 * here, so the caller supplies an already inflated view.
 */
@SuppressWarnings("all")
public final class MujiPassportViewBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, which returns it typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final DoublePreventButton linkButton;

  @NonNull
  public final LinearLayout mujiPassportIdLayout;

  @NonNull
  public final EditText mujiPassportIdTextField;

  @NonNull
  public final View titleBorderLine;

  /**
   * Private, and bind is its only caller. bind passes only views it has already checked for null.
   */
  private MujiPassportViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull DoublePreventButton linkButton, @NonNull LinearLayout mujiPassportIdLayout,
      @NonNull EditText mujiPassportIdTextField, @NonNull View titleBorderLine) {
    this.rootView = rootView;
    this.linkButton = linkButton;
    this.mujiPassportIdLayout = mujiPassportIdLayout;
    this.mujiPassportIdTextField = mujiPassportIdTextField;
    this.titleBorderLine = titleBorderLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MujiPassportViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // Lookups run in field order and stop at the first null, so only one missing id is reported
    // even if several are absent.
    missingId: {
      id = R.id.linkButton;
      // The target type comes from the declared variable. A view of another class under this ID
      // throws ClassCastException rather than counting as missing.
      DoublePreventButton linkButton = ViewBindings.findChildViewById(rootView, id);
      if (linkButton == null) {
        break missingId;
      }

      id = R.id.mujiPassportIdLayout;
      LinearLayout mujiPassportIdLayout = ViewBindings.findChildViewById(rootView, id);
      if (mujiPassportIdLayout == null) {
        break missingId;
      }

      id = R.id.mujiPassportIdTextField;
      EditText mujiPassportIdTextField = ViewBindings.findChildViewById(rootView, id);
      if (mujiPassportIdTextField == null) {
        break missingId;
      }

      id = R.id.titleBorderLine;
      // titleBorderLine is typed as a plain View, so any view class is accepted and only its
      // absence fails.
      View titleBorderLine = ViewBindings.findChildViewById(rootView, id);
      if (titleBorderLine == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails here with ClassCastException.
      return new MujiPassportViewBinding((ConstraintLayout) rootView, linkButton, mujiPassportIdLayout,
          mujiPassportIdTextField, titleBorderLine);
    }
    // getResourceName turns the failed id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only by a break, since a full pass returns from inside the block.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
