/*
 * Binds a toolbar layout: the root platform Toolbar, a title text and a border line view. bind
 * requires both children, throws naming the first one that is missing, and then uses the root as
 * both rootView and toolbar.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velnebex.mujipay.R;

/**
 * View binding for the title toolbar layout.
 */
public final class TitleToolbarBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final TextView title;

  /**
   * Typed as plain View, so any view with this id satisfies bind regardless of its class.
   */
  @NonNull
  public final View titleBorderLine;

  @NonNull
  public final Toolbar toolbar;

  private TitleToolbarBinding(@NonNull Toolbar rootView, @NonNull TextView title,
      @NonNull View titleBorderLine, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.title = title;
    this.titleBorderLine = titleBorderLine;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static TitleToolbarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.titleBorderLine;
      View titleBorderLine = ViewBindings.findChildViewById(rootView, id);
      if (titleBorderLine == null) {
        break missingId;
      }

      // The cast is to android.widget.Toolbar, so the root must be that platform class or a
      // subclass of it; any other root type throws ClassCastException.
      Toolbar toolbar = (Toolbar) rootView;

      return new TitleToolbarBinding((Toolbar) rootView, title, titleBorderLine, toolbar);
    }
    // If title is absent, id is still R.id.title and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
