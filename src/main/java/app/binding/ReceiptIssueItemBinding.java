/*
 * Binds a LinearLayout row to a bottom border include and a button text view. inflate builds the
 * view tree from its layout resource and hands it to bind. bind finds both children by id and
 * fails with a NullPointerException naming the first one missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velnebex.mujipay.R;

/**
 * A view binding class for the list_purchase_receipt_issue_item layout resource.
 */
@SuppressWarnings("all")
public final class ReceiptIssueItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SimpleLayoutBinding bottomBorderLine;

  @NonNull
  public final TextView receiptIssueButton;

  private ReceiptIssueItemBinding(@NonNull LinearLayout rootView,
      @NonNull SimpleLayoutBinding bottomBorderLine, @NonNull TextView receiptIssueButton) {
    this.rootView = rootView;
    this.bottomBorderLine = bottomBorderLine;
    this.receiptIssueButton = receiptIssueButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReceiptIssueItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.bottom_border_line;
      View bottomBorderLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomBorderLine == null) {
        break missingId;
      }
      // The border line is an include, so its view is wrapped in a SimpleLayoutBinding before the
      // button lookup runs.
      SimpleLayoutBinding binding_bottomBorderLine = SimpleLayoutBinding.bind(bottomBorderLine);

      id = R.id.receiptIssueButton;
      TextView receiptIssueButton = ViewBindings.findChildViewById(rootView, id);
      if (receiptIssueButton == null) {
        break missingId;
      }

      return new ReceiptIssueItemBinding((LinearLayout) rootView, binding_bottomBorderLine,
          receiptIssueButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ReceiptIssueItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and false, the row is inflated without layout parameters from any parent
    // and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReceiptIssueItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false, so when attachToParent is true the root is added by hand
    // below and bind still receives the row itself rather than parent. In that case parent must
    // not be null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.list_purchase_receipt_issue_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
