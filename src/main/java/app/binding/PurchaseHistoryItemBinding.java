/*
 * Turns one purchase-history row's view tree into typed references. inflate builds the row from
 * list_purchase_history_item and hands its root to bind. bind finds each required child by ID,
 * wraps the detail_item and divider sub-trees in their own bindings, and passes everything to the
 * private constructor. The constructor stores each view under its layout-derived name and again
 * under a second alias, so both names reach the same object. Nothing changes after construction,
 * and a row whose layout lacks any required ID never yields an instance.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velnebex.mujipay.R;

import net.cachapa.expandablelayout.ExpandableLayout;

public final class PurchaseHistoryItemBinding implements ViewBinding {
  /**
   * Outer LinearLayout of the row; bind casts this same object into containerLayout, so getRoot()
   * and containerLayout are one reference.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView arrow;

  /**
   * Nested binding for the detail_item sub-tree, built by PurchaseSummaryBinding.bind; the
   * summary's text views are reached through it rather than through fields of this class.
   */
  @NonNull
  public final PurchaseSummaryBinding detailItem;

  @NonNull
  public final SimpleLayoutBinding divider;

  @NonNull
  public final ExpandableLayout expandableLayout;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final TextView headerOrderDetail;

  @NonNull
  public final ConstraintLayout historyHeader;

  @NonNull
  public final LinearLayout containerLayout;

  @NonNull
  public final View marginBottom;

  @NonNull
  public final TextView orderCode;

  @NonNull
  public final TextView orderCodeLabel;

  @NonNull
  public final TextView paidTimestamp;

  @NonNull
  public final TextView paidTimestampLabel;

  @NonNull
  public final LinearLayout priceInTitle;

  @NonNull
  public final TextView priceInTitleLabel;

  @NonNull
  public final TextView refundStatus;

  @NonNull
  public final TextView storeLabel;

  @NonNull
  public final TextView storeName;

  @NonNull
  public final TextView totalInTitle;

  @NonNull
  public final TextView totalInVat;

  @NonNull
  public final TextView totalQuantity;

  // The names PurchaseHistoryAdapter reads these views by.
  @NonNull
  public final ImageView expandArrow;

  /**
   * Alias of detailItem: the same PurchaseSummaryBinding instance, not a second bind of the
   * sub-tree.
   */
  @NonNull
  public final PurchaseSummaryBinding detail;

  @NonNull
  public final View footerSpace;

  @NonNull
  public final TextView purchaseDate;

  @NonNull
  public final TextView totalPrice;

  @NonNull
  public final ConstraintLayout orderInfoLayout;

  @NonNull
  public final LinearLayout orderDetailLayout;

  /**
   * Private, so bind is the only way to get an instance, and every field is non-null once one
   * exists. Many parameters share the TextView type, so the compiler cannot catch two swapped
   * arguments; the order must match the call in bind exactly, or orderCode could silently hold the
   * order_code_label view.
   */
  private PurchaseHistoryItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView arrow,
      @NonNull PurchaseSummaryBinding detailItem, @NonNull SimpleLayoutBinding divider,
      @NonNull ExpandableLayout expandableLayout, @NonNull LinearLayout headerLayout,
      @NonNull TextView headerOrderDetail, @NonNull ConstraintLayout historyHeader,
      @NonNull LinearLayout containerLayout, @NonNull View marginBottom,
      @NonNull TextView orderCode, @NonNull TextView orderCodeLabel,
      @NonNull TextView paidTimestamp, @NonNull TextView paidTimestampLabel,
      @NonNull LinearLayout priceInTitle, @NonNull TextView priceInTitleLabel,
      @NonNull TextView refundStatus, @NonNull TextView storeLabel, @NonNull TextView storeName,
      @NonNull TextView totalInTitle, @NonNull TextView totalInVat,
      @NonNull TextView totalQuantity) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.detailItem = detailItem;
    this.divider = divider;
    this.expandableLayout = expandableLayout;
    this.headerLayout = headerLayout;
    this.headerOrderDetail = headerOrderDetail;
    this.historyHeader = historyHeader;
    this.containerLayout = containerLayout;
    this.marginBottom = marginBottom;
    this.orderCode = orderCode;
    this.orderCodeLabel = orderCodeLabel;
    this.paidTimestamp = paidTimestamp;
    this.paidTimestampLabel = paidTimestampLabel;
    this.priceInTitle = priceInTitle;
    this.priceInTitleLabel = priceInTitleLabel;
    this.refundStatus = refundStatus;
    this.storeLabel = storeLabel;
    this.storeName = storeName;
    this.totalInTitle = totalInTitle;
    this.totalInVat = totalInVat;
    this.totalQuantity = totalQuantity;
    // Aliases copy references, not views: expandArrow == arrow, so an image or visibility set
    // through one name shows through the other.
    this.expandArrow = arrow;
    this.detail = detailItem;
    this.footerSpace = marginBottom;
    // purchaseDate is paid_timestamp, totalPrice is total_in_vat, orderInfoLayout is historyHeader
    // and orderDetailLayout is headerLayout; which view an alias reaches depends only on these
    // assignments.
    this.purchaseDate = paidTimestamp;
    this.totalPrice = totalInVat;
    this.orderInfoLayout = historyHeader;
    this.orderDetailLayout = headerLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PurchaseHistoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_purchase_history_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any addView, so a layout missing a required ID still throws but leaves
    // the row already attached to parent.
    return bind(root);
  }

  /**
   * Accepts any root, including one inflated elsewhere. Each lookup searches only below rootView,
   * and the checks run in a fixed order, so when several IDs are missing the earliest one in this
   * sequence is reported.
   */
  @NonNull
  public static PurchaseHistoryItemBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its ID.
    int id;
    // The labeled block gives one failure exit: each null lookup breaks out with id still holding
    // the ID just tried, while full success returns from inside, so the lines after the block run
    // only on failure.
    missingId: {
      id = R.id.arrow;
      ImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.detail_item;
      View detailItem = ViewBindings.findChildViewById(rootView, id);
      if (detailItem == null) {
        break missingId;
      }
      // The nested binding is built as soon as its root is found, before later IDs are checked. A
      // missing ID inside that sub-tree, reported by PurchaseSummaryBinding.bind with its own
      // message, therefore surfaces ahead of any missing ID further down this list.
      PurchaseSummaryBinding binding_detailItem = PurchaseSummaryBinding.bind(detailItem);

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }
      SimpleLayoutBinding binding_divider = SimpleLayoutBinding.bind(divider);

      id = R.id.expandable_layout;
      ExpandableLayout expandableLayout = ViewBindings.findChildViewById(rootView, id);
      if (expandableLayout == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.header_order_detail;
      TextView headerOrderDetail = ViewBindings.findChildViewById(rootView, id);
      if (headerOrderDetail == null) {
        break missingId;
      }

      id = R.id.historyHeader;
      ConstraintLayout historyHeader = ViewBindings.findChildViewById(rootView, id);
      if (historyHeader == null) {
        break missingId;
      }

      // A cast, not a lookup: rootView itself must be a LinearLayout or this throws
      // ClassCastException instead of the missing-ID error, and containerLayout becomes the same
      // object as the root.
      LinearLayout containerLayout = (LinearLayout) rootView;

      // margin_bottom is also an ID in FragmentVerifySmsViewBinding's layout. The search runs only
      // below this root, so the shared name does not clash.
      id = R.id.margin_bottom;
      View marginBottom = ViewBindings.findChildViewById(rootView, id);
      if (marginBottom == null) {
        break missingId;
      }

      id = R.id.order_code;
      TextView orderCode = ViewBindings.findChildViewById(rootView, id);
      if (orderCode == null) {
        break missingId;
      }

      id = R.id.order_code_label;
      TextView orderCodeLabel = ViewBindings.findChildViewById(rootView, id);
      if (orderCodeLabel == null) {
        break missingId;
      }

      id = R.id.paid_timestamp;
      TextView paidTimestamp = ViewBindings.findChildViewById(rootView, id);
      if (paidTimestamp == null) {
        break missingId;
      }

      id = R.id.paid_timestamp_label;
      TextView paidTimestampLabel = ViewBindings.findChildViewById(rootView, id);
      if (paidTimestampLabel == null) {
        break missingId;
      }

      id = R.id.price_in_title;
      LinearLayout priceInTitle = ViewBindings.findChildViewById(rootView, id);
      if (priceInTitle == null) {
        break missingId;
      }

      id = R.id.price_in_title_label;
      TextView priceInTitleLabel = ViewBindings.findChildViewById(rootView, id);
      if (priceInTitleLabel == null) {
        break missingId;
      }

      id = R.id.refundStatus;
      TextView refundStatus = ViewBindings.findChildViewById(rootView, id);
      if (refundStatus == null) {
        break missingId;
      }

      id = R.id.store_label;
      TextView storeLabel = ViewBindings.findChildViewById(rootView, id);
      if (storeLabel == null) {
        break missingId;
      }

      id = R.id.store_name;
      TextView storeName = ViewBindings.findChildViewById(rootView, id);
      if (storeName == null) {
        break missingId;
      }

      id = R.id.total_in_title;
      TextView totalInTitle = ViewBindings.findChildViewById(rootView, id);
      if (totalInTitle == null) {
        break missingId;
      }

      id = R.id.total_in_vat;
      TextView totalInVat = ViewBindings.findChildViewById(rootView, id);
      if (totalInVat == null) {
        break missingId;
      }

      id = R.id.totalQuantity;
      TextView totalQuantity = ViewBindings.findChildViewById(rootView, id);
      if (totalQuantity == null) {
        break missingId;
      }

      return new PurchaseHistoryItemBinding((LinearLayout) rootView, arrow, binding_detailItem,
          binding_divider, expandableLayout, headerLayout, headerOrderDetail, historyHeader,
          containerLayout, marginBottom, orderCode, orderCodeLabel, paidTimestamp,
          paidTimestampLabel, priceInTitle, priceInTitleLabel, refundStatus, storeLabel, storeName,
          totalInTitle, totalInVat, totalQuantity);
    }
    // getResourceName renders the failed ID in package:type/entry form; with arrow through
    // margin_bottom present and order_code absent, the message ends in id/order_code.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
