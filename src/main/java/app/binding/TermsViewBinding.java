/*
 * Binds a layout with a nested network error view, a button, a nested title toolbar and a WebView.
 * bind looks these up below the root in that order and turns each nested container into its own
 * binding as soon as it is found. The first missing ID ends the search with a NullPointerException
 * naming it. Otherwise the four results and the cast root go to the constructor.
 */
package app.binding;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velnebex.mujipay.R;
import com.velnebex.smartcashier.widget.DoublePreventButton;

/**
 * Holds the views of a layout whose root must be a ConstraintLayout. The constructor is private,
 * so instances come only from bind.
 */
public final class TermsViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final NetworkErrorBinding errorView;

  @NonNull
  public final DoublePreventButton nextButton;

  @NonNull
  public final TitleToolbarBinding toolbar;

  @NonNull
  public final WebView webView;

  private TermsViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull NetworkErrorBinding errorView, @NonNull DoublePreventButton nextButton,
      @NonNull TitleToolbarBinding toolbar, @NonNull WebView webView) {
    this.rootView = rootView;
    this.errorView = errorView;
    this.nextButton = nextButton;
    this.toolbar = toolbar;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TermsViewBinding bind(@NonNull View rootView) {
    // Before each lookup, id is set to the ID being tried. After a break it therefore names the
    // first view that was missing, and later views are never checked.
    int id;
    missingId: {
      id = R.id.errorView;
      View errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }
      // The error view is bound as its own nested layout before the remaining views are looked up,
      // so any failure inside it surfaces first.
      NetworkErrorBinding binding_errorView = NetworkErrorBinding.bind(errorView);

      id = R.id.nextButton;
      // A view of another class under this ID fails here with ClassCastException rather than being
      // reported as missing.
      DoublePreventButton nextButton = (DoublePreventButton) ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Kept as a plain View and passed to TitleToolbarBinding.bind, so the field holds that
      // binding rather than the view itself.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Like the error view, the toolbar is bound before webView is checked.
      TitleToolbarBinding binding_toolbar = TitleToolbarBinding.bind(toolbar);

      id = R.id.webView;
      WebView webView = (WebView) ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed; the root cast is the last step that can fail.
      return new TermsViewBinding((ConstraintLayout) rootView, binding_errorView, nextButton,
          binding_toolbar, webView);
    }
    // Reached only through a break, when a lookup returned null. The resource name gives a
    // readable ID in the message instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
