/*
 * Turns an inflated account screen into typed view references, so callers need no findViewById.
 * bind is the only way to get an instance. It looks up the four children by id, one after another,
 * and either passes all of them to the private constructor or throws, so a binding never exists
 * with a null field. The ConstraintLayout root stays private and is reached through getRoot.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velnebex.mujipay.R;

/**
 * Binds the account information screen: the MUJI pay ID, the MUJI passport link row with its
 * subtitle, and the withdrawal row. All four views are required.
 */
public final class AccountInfoViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout linkMujiPassport;

  @NonNull
  public final TextView linkMujiPassportSubtitle;

  @NonNull
  public final TextView mujiPayIdText;

  @NonNull
  public final LinearLayout withdrawal;

  private AccountInfoViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout linkMujiPassport, @NonNull TextView linkMujiPassportSubtitle,
      @NonNull TextView mujiPayIdText, @NonNull LinearLayout withdrawal) {
    this.rootView = rootView;
    this.linkMujiPassport = linkMujiPassport;
    this.linkMujiPassportSubtitle = linkMujiPassportSubtitle;
    this.mujiPayIdText = mujiPayIdText;
    this.withdrawal = withdrawal;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountInfoViewBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its ID.
    int id;
    // A successful lookup falls through to the next one. A break jumps past the return to the
    // throw below, and id still holds the id of the lookup that failed.
    missingId: {
      id = R.id.linkMujiPassport;
      LinearLayout linkMujiPassport = ViewBindings.findChildViewById(rootView, id);
      if (linkMujiPassport == null) {
        break missingId;
      }

      id = R.id.linkMujiPassportSubtitle;
      TextView linkMujiPassportSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (linkMujiPassportSubtitle == null) {
        break missingId;
      }

      id = R.id.mujiPayIdText;
      TextView mujiPayIdText = ViewBindings.findChildViewById(rootView, id);
      if (mujiPayIdText == null) {
        break missingId;
      }

      id = R.id.withdrawal;
      LinearLayout withdrawal = ViewBindings.findChildViewById(rootView, id);
      if (withdrawal == null) {
        break missingId;
      }

      // The root is cast only after all four lookups succeed. A root of another class that still
      // holds all four children therefore fails with ClassCastException rather than the
      // missing-view message.
      return new AccountInfoViewBinding((ConstraintLayout) rootView, linkMujiPassport,
          linkMujiPassportSubtitle, mujiPayIdText, withdrawal);
    }
    // getResourceName turns the numeric id into its resource name, so the message ends in
    // something like id/withdrawal.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
