/*
 * Turns a screen holding a title toolbar and a WebView into typed references. bind finds toolbar
 * first, wraps it in a TitleToolbarBinding, then finds webview and passes both with the root to
 * the private constructor. With no inflate, the caller supplies an already inflated root, which
 * must be a ConstraintLayout.
 */
package app.binding;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velnebex.mujipay.R;

public final class WebViewBinding3 implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TitleToolbarBinding toolbar;

  @NonNull
  public final WebView webView;

  private WebViewBinding3(@NonNull ConstraintLayout rootView, @NonNull TitleToolbarBinding toolbar,
      @NonNull WebView webView) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebViewBinding3 bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its ID.
    int id;
    missingId: {
      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      TitleToolbarBinding binding_toolbar = TitleToolbarBinding.bind(toolbar);

      id = R.id.webview;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new WebViewBinding3((ConstraintLayout) rootView, binding_toolbar, webView);
    }
    // If both views are missing only toolbar is reported, since it is checked first; the message
    // then ends in id/toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
