/*
 * Collects the views of the product code scanner screen into final, typed fields. The static bind
 * method looks up fifteen views below a given root in a fixed order. It stops at the first absent
 * view and throws a NullPointerException naming its resource. When all are found, it passes them
 * to the private constructor along with the root cast to RelativeLayout. getRoot hands that root
 * back, and nothing changes after construction, so one instance stays tied to one inflated view
 * tree.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velnebex.mujipay.R;

/**
 * View binding for the product code scanner layout: the cart bottom sheet, its footer buttons and
 * the quantity picker panel.
 */
public final class ProductCodeScannerViewBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which narrows the ViewBinding return type to
   * RelativeLayout so callers need no cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout bottomSheetLayout;

  @NonNull
  public final LinearLayout cartHeaderLayout;

  @NonNull
  public final ListView cartListView;

  @NonNull
  public final LinearLayout cartSheetHeader;

  @NonNull
  public final TextView clearCartButton;

  @NonNull
  public final Button disabledPurchaseButton;

  @NonNull
  public final TextView emptyCartTextView;

  @NonNull
  public final Button inputCodeButton;

  @NonNull
  public final Button purchaseButton;

  /**
   * Typed as plain View, like scannerFrame, so any view class under this ID satisfies the
   * assignment in bind; only absence makes it fail.
   */
  @NonNull
  public final View quantityPanelOverlay;

  @NonNull
  public final RecyclerView quantityRecyclerView;

  @NonNull
  public final View scannerFrame;

  @NonNull
  public final LinearLayout totalLayout;

  @NonNull
  public final TextView totalPriceTextView;

  @NonNull
  public final TextView totalQuantityTextView;

  /**
   * Private, so bind is the only way to build an instance, and it passes only references it has
   * already checked for null.
   */
  private ProductCodeScannerViewBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout bottomSheetLayout, @NonNull LinearLayout cartHeaderLayout,
      @NonNull ListView cartListView, @NonNull LinearLayout cartSheetHeader,
      @NonNull TextView clearCartButton, @NonNull Button disabledPurchaseButton,
      @NonNull TextView emptyCartTextView, @NonNull Button inputCodeButton,
      @NonNull Button purchaseButton, @NonNull View quantityPanelOverlay,
      @NonNull RecyclerView quantityRecyclerView, @NonNull View scannerFrame,
      @NonNull LinearLayout totalLayout, @NonNull TextView totalPriceTextView,
      @NonNull TextView totalQuantityTextView) {
    this.rootView = rootView;
    this.bottomSheetLayout = bottomSheetLayout;
    this.cartHeaderLayout = cartHeaderLayout;
    this.cartListView = cartListView;
    this.cartSheetHeader = cartSheetHeader;
    this.clearCartButton = clearCartButton;
    this.disabledPurchaseButton = disabledPurchaseButton;
    this.emptyCartTextView = emptyCartTextView;
    this.inputCodeButton = inputCodeButton;
    this.purchaseButton = purchaseButton;
    this.quantityPanelOverlay = quantityPanelOverlay;
    this.quantityRecyclerView = quantityRecyclerView;
    this.scannerFrame = scannerFrame;
    this.totalLayout = totalLayout;
    this.totalPriceTextView = totalPriceTextView;
    this.totalQuantityTextView = totalQuantityTextView;
  }

  /**
   * Returns the same root object that was given to bind, not a new lookup.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be the RelativeLayout at the top of this layout. findChildViewById searches only
   * below it, so the root itself never satisfies a lookup. A found view of the wrong class fails
   * with ClassCastException at its assignment rather than being reported as missing.
   */
  @NonNull
  public static ProductCodeScannerViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // The labeled block gives all fifteen checks one exit: a break skips the constructor call and
    // falls to the code after the block. For example, if both cartListView and totalLayout are
    // missing, only cartListView is reported, since checking stops there.
    missingId: {
      id = R.id.bottomSheetLayout;
      LinearLayout bottomSheetLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetLayout == null) {
        break missingId;
      }

      id = R.id.cartHeaderLayout;
      LinearLayout cartHeaderLayout = ViewBindings.findChildViewById(rootView, id);
      if (cartHeaderLayout == null) {
        break missingId;
      }

      id = R.id.cartListView;
      ListView cartListView = ViewBindings.findChildViewById(rootView, id);
      if (cartListView == null) {
        break missingId;
      }

      id = R.id.cartSheetHeader;
      LinearLayout cartSheetHeader = ViewBindings.findChildViewById(rootView, id);
      if (cartSheetHeader == null) {
        break missingId;
      }

      id = R.id.clearCartButton;
      TextView clearCartButton = ViewBindings.findChildViewById(rootView, id);
      if (clearCartButton == null) {
        break missingId;
      }

      id = R.id.disabledPurchaseButton;
      Button disabledPurchaseButton = ViewBindings.findChildViewById(rootView, id);
      if (disabledPurchaseButton == null) {
        break missingId;
      }

      id = R.id.emptyCartTextView;
      TextView emptyCartTextView = ViewBindings.findChildViewById(rootView, id);
      if (emptyCartTextView == null) {
        break missingId;
      }

      id = R.id.inputCodeButton;
      Button inputCodeButton = ViewBindings.findChildViewById(rootView, id);
      if (inputCodeButton == null) {
        break missingId;
      }

      id = R.id.purchaseButton;
      Button purchaseButton = ViewBindings.findChildViewById(rootView, id);
      if (purchaseButton == null) {
        break missingId;
      }

      id = R.id.quantityPanelOverlay;
      View quantityPanelOverlay = ViewBindings.findChildViewById(rootView, id);
      if (quantityPanelOverlay == null) {
        break missingId;
      }

      id = R.id.quantityRecyclerView;
      RecyclerView quantityRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (quantityRecyclerView == null) {
        break missingId;
      }

      id = R.id.scannerFrame;
      View scannerFrame = ViewBindings.findChildViewById(rootView, id);
      if (scannerFrame == null) {
        break missingId;
      }

      id = R.id.totalLayout;
      LinearLayout totalLayout = ViewBindings.findChildViewById(rootView, id);
      if (totalLayout == null) {
        break missingId;
      }

      id = R.id.totalPriceTextView;
      TextView totalPriceTextView = ViewBindings.findChildViewById(rootView, id);
      if (totalPriceTextView == null) {
        break missingId;
      }

      id = R.id.totalQuantityTextView;
      TextView totalQuantityTextView = ViewBindings.findChildViewById(rootView, id);
      if (totalQuantityTextView == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the root cast comes last, so a wrong root class
      // shows up as a ClassCastException only after all children were found.
      return new ProductCodeScannerViewBinding((RelativeLayout) rootView, bottomSheetLayout,
          cartHeaderLayout, cartListView, cartSheetHeader, clearCartButton, disabledPurchaseButton,
          emptyCartTextView, inputCodeButton, purchaseButton, quantityPanelOverlay,
          quantityRecyclerView, scannerFrame, totalLayout, totalPriceTextView,
          totalQuantityTextView);
    }
    // getResourceName turns the numeric id into its package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
