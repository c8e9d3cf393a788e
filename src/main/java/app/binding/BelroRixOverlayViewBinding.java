/*
 * Gives typed access to a scanner layout built around a ZXing Android Embedded BarcodeView,
 * together with an overlay ConstraintLayout, four edge background views, a reticle View, two
 * ImageViews and three TextViews. bind resolves the twelve children one by one. Only when every
 * lookup succeeds does it cast the root and build the binding; a missing child ends in a
 * NullPointerException that names its id. findChildViewById is generic, so each result is cast to
 * the declared field type when it is assigned, and a view of the wrong class fails there with
 * ClassCastException.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.journeyapps.barcodescanner.BarcodeView;
import com.velnebex.mujipay.R;

/**
 * View binding for the barcode scan layout.
 */
public final class BelroRixOverlayViewBinding implements ViewBinding {
  /**
   * Built only by bind. Every field, including the BarcodeView, must be present or bind throws.
   * overlay is a separate ConstraintLayout found by id, not the root.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The four OverlayBackgroundView fields are plain View, so any view class under those ids binds;
   * bind checks only that each one is present.
   */
  @NonNull
  public final View bottomOverlayBackgroundView;

  @NonNull
  public final TextView changeAuthDescription;

  @NonNull
  public final TextView changeAuthMethodButton;

  @NonNull
  public final View leftOverlayBackgroundView;

  @NonNull
  public final TextView message;

  @NonNull
  public final ConstraintLayout overlay;

  @NonNull
  public final ImageView qrView;

  @NonNull
  public final View reticle;

  @NonNull
  public final View rightOverlayBackgroundView;

  @NonNull
  public final ImageView scanArea;

  @NonNull
  public final BarcodeView barcodeView;

  @NonNull
  public final View topOverlayBackgroundView;

  /**
   * Several parameters share the View, TextView and ImageView types, so an argument swapped in
   * bind's call would still compile.
   */
  private BelroRixOverlayViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull View bottomOverlayBackgroundView, @NonNull TextView changeAuthDescription,
      @NonNull TextView changeAuthMethodButton, @NonNull View leftOverlayBackgroundView,
      @NonNull TextView message, @NonNull ConstraintLayout overlay, @NonNull ImageView qrView,
      @NonNull View reticle, @NonNull View rightOverlayBackgroundView, @NonNull ImageView scanArea,
      @NonNull BarcodeView barcodeView, @NonNull View topOverlayBackgroundView) {
    // The constructor only stores references. Every presence and type check has already happened
    // in bind, which is its only caller.
    this.rootView = rootView;
    this.bottomOverlayBackgroundView = bottomOverlayBackgroundView;
    this.changeAuthDescription = changeAuthDescription;
    this.changeAuthMethodButton = changeAuthMethodButton;
    this.leftOverlayBackgroundView = leftOverlayBackgroundView;
    this.message = message;
    this.overlay = overlay;
    this.qrView = qrView;
    this.reticle = reticle;
    this.rightOverlayBackgroundView = rightOverlayBackgroundView;
    this.scanArea = scanArea;
    this.barcodeView = barcodeView;
    this.topOverlayBackgroundView = topOverlayBackgroundView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BelroRixOverlayViewBinding bind(@NonNull View rootView) {
    // Set before each lookup so a break leaves the id of the view that was not found. The lookup
    // order decides which id is reported first.
    int id;
    missingId: {
      id = R.id.bottomOverlayBackgroundView;
      // findChildViewById searches the root's descendants and never matches the root itself, so
      // each id here must be on a child view.
      View bottomOverlayBackgroundView = ViewBindings.findChildViewById(rootView, id);
      if (bottomOverlayBackgroundView == null) {
        break missingId;
      }

      // The layout id is snake case, change_auth_description, unlike the camel-case ids around it,
      // and must be matched exactly.
      id = R.id.change_auth_description;
      TextView changeAuthDescription = ViewBindings.findChildViewById(rootView, id);
      if (changeAuthDescription == null) {
        break missingId;
      }

      id = R.id.changeAuthMethodButton;
      // changeAuthMethodButton is typed TextView, not Button, so either a plain TextView or a
      // subclass such as Button binds under this id.
      TextView changeAuthMethodButton = ViewBindings.findChildViewById(rootView, id);
      if (changeAuthMethodButton == null) {
        break missingId;
      }

      id = R.id.leftOverlayBackgroundView;
      View leftOverlayBackgroundView = ViewBindings.findChildViewById(rootView, id);
      if (leftOverlayBackgroundView == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.overlay;
      ConstraintLayout overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.qrView;
      // qrView and scanArea are both ImageView, so a layout that swaps their two ids still binds
      // without any error.
      ImageView qrView = ViewBindings.findChildViewById(rootView, id);
      if (qrView == null) {
        break missingId;
      }

      id = R.id.reticle;
      // reticle is a plain View, so any view class is accepted under this id.
      View reticle = ViewBindings.findChildViewById(rootView, id);
      if (reticle == null) {
        break missingId;
      }

      id = R.id.rightOverlayBackgroundView;
      View rightOverlayBackgroundView = ViewBindings.findChildViewById(rootView, id);
      if (rightOverlayBackgroundView == null) {
        break missingId;
      }

      id = R.id.scanArea;
      ImageView scanArea = ViewBindings.findChildViewById(rootView, id);
      if (scanArea == null) {
        break missingId;
      }

      // The layout id storebBarcodeView feeds the field barcodeView. Keep the id spelling in step
      // with the layout.
      id = R.id.storebBarcodeView;
      // Only this lookup ties the binding to the ZXing library class. Changing the scanner widget
      // type means changing this line, the field and the constructor parameter together.
      BarcodeView barcodeView = ViewBindings.findChildViewById(rootView, id);
      if (barcodeView == null) {
        break missingId;
      }

      id = R.id.topOverlayBackgroundView;
      // This is the last lookup, so a missing topOverlayBackgroundView is reported only when every
      // view before it was found.
      View topOverlayBackgroundView = ViewBindings.findChildViewById(rootView, id);
      if (topOverlayBackgroundView == null) {
        break missingId;
      }

      // The root is cast only here, after all twelve lookups succeed.
      return new BelroRixOverlayViewBinding((ConstraintLayout) rootView, bottomOverlayBackgroundView,
          changeAuthDescription, changeAuthMethodButton, leftOverlayBackgroundView, message,
          overlay, qrView, reticle, rightOverlayBackgroundView, scanArea, barcodeView,
          topOverlayBackgroundView);
    }
    // This is reached only via a break. The message shows the resource name of the missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
