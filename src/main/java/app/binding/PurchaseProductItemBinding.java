/*
 * Turns one product row of list_purchase_product_item into typed references. Either inflate
 * overload builds the row and passes its root to bind, which finds each required child by ID,
 * wraps bottom_border_line in a SimpleLayoutBinding and hands all views to the private
 * constructor. Each view is stored under its layout-derived name and under a second alias naming
 * the same object, and nothing changes after construction.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velnebex.mujipay.R;

public final class PurchaseProductItemBinding implements ViewBinding {
  /**
   * Root ConstraintLayout; containerLayout and itemLayout refer to this same object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SimpleLayoutBinding bottomBorderLine;

  @NonNull
  public final Space bottomBorderSpacer;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView itemAmount;

  @NonNull
  public final LinearLayout itemAmountLine;

  @NonNull
  public final TextView itemName;

  @NonNull
  public final TextView priceInVat;

  @NonNull
  public final ConstraintLayout containerLayout;

  /**
   * A separate child found by product_layout, unlike containerLayout, which is the root itself.
   */
  @NonNull
  public final ConstraintLayout productLayout;

  @NonNull
  public final TextView quantityText;

  @NonNull
  public final TextView skuCode;

  @NonNull
  public final Space spacer;

  @NonNull
  public final TextView taxIncluded;

  @NonNull
  public final TextView unitPrice;

  @NonNull
  public final TextView unitPriceUnit;

  @NonNull
  public final TextView yenLabel;

  // The names PurchaseHistoryAdapter reads these views by.
  @NonNull
  public final ImageView productImage;

  @NonNull
  public final TextView itemNameText;

  @NonNull
  public final TextView skuCodeText;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final TextView taxRateText;

  @NonNull
  public final TextView sellingPriceText;

  /**
   * Alias of itemAmount (item_amount), so text written here also changes itemAmount.
   */
  @NonNull
  public final TextView countSymbol;

  @NonNull
  public final TextView unitSymbol;

  @NonNull
  public final TextView priceSymbol;

  /**
   * Alias of the spacer view; its type is Space, which draws nothing, so it has no text or image
   * to set.
   */
  @NonNull
  public final Space separatorLine;

  /**
   * Same SimpleLayoutBinding instance as bottomBorderLine.
   */
  @NonNull
  public final SimpleLayoutBinding itemDivider;

  @NonNull
  public final Space bottomSpace;

  @NonNull
  public final ConstraintLayout itemLayout;

  /**
   * Private; only bind builds instances. Many TextView parameters sit next to each other, so a
   * swapped pair in bind's call compiles and silently binds the wrong views.
   */
  private PurchaseProductItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull SimpleLayoutBinding bottomBorderLine, @NonNull Space bottomBorderSpacer,
      @NonNull ImageView image, @NonNull TextView itemAmount,
      @NonNull LinearLayout itemAmountLine, @NonNull TextView itemName,
      @NonNull TextView priceInVat, @NonNull ConstraintLayout containerLayout,
      @NonNull ConstraintLayout productLayout, @NonNull TextView quantityText,
      @NonNull TextView skuCode, @NonNull Space spacer, @NonNull TextView taxIncluded,
      @NonNull TextView unitPrice, @NonNull TextView unitPriceUnit, @NonNull TextView yenLabel) {
    this.rootView = rootView;
    this.bottomBorderLine = bottomBorderLine;
    this.bottomBorderSpacer = bottomBorderSpacer;
    this.image = image;
    this.itemAmount = itemAmount;
    this.itemAmountLine = itemAmountLine;
    this.itemName = itemName;
    this.priceInVat = priceInVat;
    this.containerLayout = containerLayout;
    this.productLayout = productLayout;
    this.quantityText = quantityText;
    this.skuCode = skuCode;
    this.spacer = spacer;
    this.taxIncluded = taxIncluded;
    this.unitPrice = unitPrice;
    this.unitPriceUnit = unitPriceUnit;
    this.yenLabel = yenLabel;
    // Aliases share references: productImage == image, priceText == priceInVat, sellingPriceText
    // == unitPrice, taxRateText == taxIncluded.
    this.productImage = image;
    this.itemNameText = itemName;
    this.skuCodeText = skuCode;
    this.priceText = priceInVat;
    this.taxRateText = taxIncluded;
    this.sellingPriceText = unitPrice;
    this.countSymbol = itemAmount;
    this.unitSymbol = unitPriceUnit;
    this.priceSymbol = yenLabel;
    this.separatorLine = spacer;
    this.itemDivider = bottomBorderLine;
    this.bottomSpace = bottomBorderSpacer;
    this.itemLayout = containerLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PurchaseProductItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PurchaseProductItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the row root rather than the parent,
    // and bind receives that root; attaching is done below.
    View root = inflater.inflate(R.layout.list_purchase_product_item, parent, false);
    // attachToParent true with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks IDs in the order below and reports the first missing one; if image and sku_code are
   * both absent, the error names image because image is checked first.
   */
  @NonNull
  public static PurchaseProductItemBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its ID.
    int id;
    missingId: {
      id = R.id.bottom_border_line;
      View bottomBorderLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomBorderLine == null) {
        break missingId;
      }
      // Built as soon as bottom_border_line is found, before any other ID is checked.
      SimpleLayoutBinding binding_bottomBorderLine = SimpleLayoutBinding.bind(bottomBorderLine);

      id = R.id.bottom_border_spacer;
      Space bottomBorderSpacer = ViewBindings.findChildViewById(rootView, id);
      if (bottomBorderSpacer == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.item_amount;
      TextView itemAmount = ViewBindings.findChildViewById(rootView, id);
      if (itemAmount == null) {
        break missingId;
      }

      id = R.id.item_amount_line;
      LinearLayout itemAmountLine = ViewBindings.findChildViewById(rootView, id);
      if (itemAmountLine == null) {
        break missingId;
      }

      id = R.id.item_name;
      TextView itemName = ViewBindings.findChildViewById(rootView, id);
      if (itemName == null) {
        break missingId;
      }

      id = R.id.price_in_vat;
      TextView priceInVat = ViewBindings.findChildViewById(rootView, id);
      if (priceInVat == null) {
        break missingId;
      }

      // A cast rather than a lookup: a root that is not a ConstraintLayout throws
      // ClassCastException here, once the earlier lookups have succeeded, instead of a missing-ID
      // error.
      ConstraintLayout containerLayout = (ConstraintLayout) rootView;

      id = R.id.product_layout;
      ConstraintLayout productLayout = ViewBindings.findChildViewById(rootView, id);
      if (productLayout == null) {
        break missingId;
      }

      id = R.id.quantityText;
      TextView quantityText = ViewBindings.findChildViewById(rootView, id);
      if (quantityText == null) {
        break missingId;
      }

      id = R.id.sku_code;
      TextView skuCode = ViewBindings.findChildViewById(rootView, id);
      if (skuCode == null) {
        break missingId;
      }

      id = R.id.spacer;
      Space spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      id = R.id.tax_included;
      TextView taxIncluded = ViewBindings.findChildViewById(rootView, id);
      if (taxIncluded == null) {
        break missingId;
      }

      id = R.id.unitPrice;
      TextView unitPrice = ViewBindings.findChildViewById(rootView, id);
      if (unitPrice == null) {
        break missingId;
      }

      id = R.id.unitPriceUnit;
      TextView unitPriceUnit = ViewBindings.findChildViewById(rootView, id);
      if (unitPriceUnit == null) {
        break missingId;
      }

      id = R.id.yen_label;
      TextView yenLabel = ViewBindings.findChildViewById(rootView, id);
      if (yenLabel == null) {
        break missingId;
      }

      return new PurchaseProductItemBinding((ConstraintLayout) rootView, binding_bottomBorderLine,
          bottomBorderSpacer, image, itemAmount, itemAmountLine, itemName, priceInVat,
          containerLayout, productLayout, quantityText, skuCode, spacer, taxIncluded, unitPrice,
          unitPriceUnit, yenLabel);
    }
    // id holds the last ID tried, which is the missing one; getResourceName renders it as
    // package:type/entry, ending in id/yen_label when only yen_label is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
