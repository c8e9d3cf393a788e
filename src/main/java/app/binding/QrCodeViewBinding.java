/*
 * Binds the payment QR code layout to typed fields: bind finds the brightness button, the QR image
 * and the total text below the root, in that order. It stops at the first one missing and throws a
 * NullPointerException naming that ID. Otherwise it builds the holder with the root cast to
 * ConstraintLayout.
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

/**
 * View binding for the payment QR code layout.
 */
public final class QrCodeViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final DoublePreventButton brightnessButton;

  @NonNull
  public final ImageView qrImage;

  @NonNull
  public final TextView totalText;

  private QrCodeViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull DoublePreventButton brightnessButton, @NonNull ImageView qrImage,
      @NonNull TextView totalText) {
    this.rootView = rootView;
    this.brightnessButton = brightnessButton;
    this.qrImage = qrImage;
    this.totalText = totalText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QrCodeViewBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves id set to the lookup that failed; if qrImage and totalText were both absent,
    // only qrImage would be named.
    missingId: {
      id = R.id.brightnessButton;
      DoublePreventButton brightnessButton = ViewBindings.findChildViewById(rootView, id);
      if (brightnessButton == null) {
        break missingId;
      }

      id = R.id.qrImage;
      ImageView qrImage = ViewBindings.findChildViewById(rootView, id);
      if (qrImage == null) {
        break missingId;
      }

      id = R.id.totalText;
      TextView totalText = ViewBindings.findChildViewById(rootView, id);
      if (totalText == null) {
        break missingId;
      }

      // The root cast comes after the lookups, so a root of another class fails with
      // ClassCastException only once all three children were found.
      return new QrCodeViewBinding((ConstraintLayout) rootView, brightnessButton, qrImage,
          totalText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
