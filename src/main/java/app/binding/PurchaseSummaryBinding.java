/*
 * Turns the purchase summary sub-tree into typed references, holding the per-rate tax totals and a
 * parallel set of refund totals. It has only bind and no inflate, so the caller supplies the root;
 * PurchaseHistoryItemBinding.bind passes it the detail_item view. bind casts the root, finds each
 * required child by ID, wraps divider1 and divider2 in SimpleLayoutBinding, and hands everything
 * to the private constructor. The constructor stores the views under their layout names and under
 * aliases that reach the same objects.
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

public final class PurchaseSummaryBinding implements ViewBinding {
  /**
   * Root ConstraintLayout; container is this same object, so the two fields never differ.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  /**
   * Has no alias, unlike divider2, which is also reachable as refundDivider.
   */
  @NonNull
  public final SimpleLayoutBinding divider1;

  @NonNull
  public final SimpleLayoutBinding divider2;

  /**
   * LinearLayout for product rows; productContainer names the same object, and this class adds no
   * children itself.
   */
  @NonNull
  public final LinearLayout productItems;

  @NonNull
  public final TextView refundLabel;

  /**
   * Groups the refund views; only this field names it, with no alias.
   */
  @NonNull
  public final LinearLayout refundLayout;

  @NonNull
  public final TextView refundTimestamp;

  @NonNull
  public final TextView refundTotalInVat;

  @NonNull
  public final TextView refundTotalInVat10;

  @NonNull
  public final TextView refundTotalInVat10Title;

  @NonNull
  public final TextView refundTotalInVat8;

  @NonNull
  public final TextView refundTotalInVat8Title;

  @NonNull
  public final TextView refundTotalInVatTax;

  @NonNull
  public final TextView totalInVat10;

  /**
   * The Line fields are the row containers around each total. They have no aliases, so code that
   * hides a whole row has to use these names.
   */
  @NonNull
  public final LinearLayout totalInVat10Line;

  @NonNull
  public final TextView totalInVat10Title;

  @NonNull
  public final TextView totalInVat8;

  @NonNull
  public final LinearLayout totalInVat8Line;

  @NonNull
  public final TextView totalInVat8Title;

  @NonNull
  public final TextView totalInVatTax;

  @NonNull
  public final LinearLayout totalInVatTaxLine;

  // The names PurchaseHistoryAdapter reads these views by.
  @NonNull
  public final TextView taxTotal;

  /**
   * Label and value are separate views: vat10Label is the total_in_vat_10_title text and vat10Text
   * is the total_in_vat_10 amount; the vat8 pair follows the same split.
   */
  @NonNull
  public final TextView vat10Label;

  @NonNull
  public final TextView vat10Text;

  @NonNull
  public final TextView vat8Label;

  @NonNull
  public final TextView vat8Text;

  /**
   * Same SimpleLayoutBinding instance as divider2.
   */
  @NonNull
  public final SimpleLayoutBinding refundDivider;

  @NonNull
  public final TextView refundHeader;

  @NonNull
  public final TextView refundDate;

  @NonNull
  public final TextView refundTotal;

  @NonNull
  public final TextView refundTax;

  @NonNull
  public final TextView refundVat10Label;

  @NonNull
  public final TextView refundVat10Text;

  @NonNull
  public final TextView refundVat8Label;

  @NonNull
  public final TextView refundVat8Text;

  @NonNull
  public final LinearLayout productContainer;

  /**
   * Private, so bind is the only way to get an instance. Many parameters are TextView, so the
   * order must match bind's call exactly; swapping refundTotalInVat10 and refundTotalInVat10Title,
   * for example, compiles but puts a label where an amount belongs.
   */
  private PurchaseSummaryBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull SimpleLayoutBinding divider1,
      @NonNull SimpleLayoutBinding divider2, @NonNull LinearLayout productItems,
      @NonNull TextView refundLabel, @NonNull LinearLayout refundLayout,
      @NonNull TextView refundTimestamp, @NonNull TextView refundTotalInVat,
      @NonNull TextView refundTotalInVat10, @NonNull TextView refundTotalInVat10Title,
      @NonNull TextView refundTotalInVat8, @NonNull TextView refundTotalInVat8Title,
      @NonNull TextView refundTotalInVatTax, @NonNull TextView totalInVat10,
      @NonNull LinearLayout totalInVat10Line, @NonNull TextView totalInVat10Title,
      @NonNull TextView totalInVat8, @NonNull LinearLayout totalInVat8Line,
      @NonNull TextView totalInVat8Title, @NonNull TextView totalInVatTax,
      @NonNull LinearLayout totalInVatTaxLine) {
    this.rootView = rootView;
    this.container = container;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.productItems = productItems;
    this.refundLabel = refundLabel;
    this.refundLayout = refundLayout;
    this.refundTimestamp = refundTimestamp;
    this.refundTotalInVat = refundTotalInVat;
    this.refundTotalInVat10 = refundTotalInVat10;
    this.refundTotalInVat10Title = refundTotalInVat10Title;
    this.refundTotalInVat8 = refundTotalInVat8;
    this.refundTotalInVat8Title = refundTotalInVat8Title;
    this.refundTotalInVatTax = refundTotalInVatTax;
    this.totalInVat10 = totalInVat10;
    this.totalInVat10Line = totalInVat10Line;
    this.totalInVat10Title = totalInVat10Title;
    this.totalInVat8 = totalInVat8;
    this.totalInVat8Line = totalInVat8Line;
    this.totalInVat8Title = totalInVat8Title;
    this.totalInVatTax = totalInVatTax;
    this.totalInVatTaxLine = totalInVatTaxLine;
    // Aliases copy references: taxTotal == totalInVatTax, so text set through either name shows in
    // both.
    this.taxTotal = totalInVatTax;
    this.vat10Label = totalInVat10Title;
    this.vat10Text = totalInVat10;
    this.vat8Label = totalInVat8Title;
    this.vat8Text = totalInVat8;
    // Refund aliases mirror the purchase ones: refundTotal is refund_total_in_vat, refundTax is
    // refund_total_in_vat_tax, and refundDate is refund_timestamp.
    this.refundDivider = divider2;
    this.refundHeader = refundLabel;
    this.refundDate = refundTimestamp;
    this.refundTotal = refundTotalInVat;
    this.refundTax = refundTotalInVatTax;
    this.refundVat10Label = refundTotalInVat10Title;
    this.refundVat10Text = refundTotalInVat10;
    this.refundVat8Label = refundTotalInVat8Title;
    this.refundVat8Text = refundTotalInVat8;
    this.productContainer = productItems;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Called on an already inflated sub-tree. Each ID is searched only below rootView, in the order
   * shown, and the first one missing is the one reported.
   */
  @NonNull
  public static PurchaseSummaryBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its ID.
    int id;
    // Success returns from inside the labeled block; breaking out leaves id on the failed ID for
    // the message below.
    missingId: {
      // The root is cast before any lookup, so a root that is not a ConstraintLayout fails with
      // ClassCastException even when every ID exists.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.divider1;
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }
      // Each divider's nested binding is built right after its root is found, so divider1 is bound
      // before divider2 is even looked up.
      SimpleLayoutBinding binding_divider1 = SimpleLayoutBinding.bind(divider1);

      id = R.id.divider2;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }
      SimpleLayoutBinding binding_divider2 = SimpleLayoutBinding.bind(divider2);

      id = R.id.product_items;
      LinearLayout productItems = ViewBindings.findChildViewById(rootView, id);
      if (productItems == null) {
        break missingId;
      }

      id = R.id.refund_label;
      TextView refundLabel = ViewBindings.findChildViewById(rootView, id);
      if (refundLabel == null) {
        break missingId;
      }

      id = R.id.refund_layout;
      LinearLayout refundLayout = ViewBindings.findChildViewById(rootView, id);
      if (refundLayout == null) {
        break missingId;
      }

      id = R.id.refund_timestamp;
      TextView refundTimestamp = ViewBindings.findChildViewById(rootView, id);
      if (refundTimestamp == null) {
        break missingId;
      }

      id = R.id.refund_total_in_vat;
      TextView refundTotalInVat = ViewBindings.findChildViewById(rootView, id);
      if (refundTotalInVat == null) {
        break missingId;
      }

      id = R.id.refund_total_in_vat_10;
      TextView refundTotalInVat10 = ViewBindings.findChildViewById(rootView, id);
      if (refundTotalInVat10 == null) {
        break missingId;
      }

      id = R.id.refund_total_in_vat_10_title;
      TextView refundTotalInVat10Title = ViewBindings.findChildViewById(rootView, id);
      if (refundTotalInVat10Title == null) {
        break missingId;
      }

      id = R.id.refund_total_in_vat_8;
      TextView refundTotalInVat8 = ViewBindings.findChildViewById(rootView, id);
      if (refundTotalInVat8 == null) {
        break missingId;
      }

      id = R.id.refund_total_in_vat_8_title;
      TextView refundTotalInVat8Title = ViewBindings.findChildViewById(rootView, id);
      if (refundTotalInVat8Title == null) {
        break missingId;
      }

      id = R.id.refund_total_in_vat_tax;
      TextView refundTotalInVatTax = ViewBindings.findChildViewById(rootView, id);
      if (refundTotalInVatTax == null) {
        break missingId;
      }

      // The purchase totals are checked after the refund ones; with both refund_timestamp and
      // total_in_vat_8 missing, the error names refund_timestamp.
      id = R.id.total_in_vat_10;
      TextView totalInVat10 = ViewBindings.findChildViewById(rootView, id);
      if (totalInVat10 == null) {
        break missingId;
      }

      id = R.id.total_in_vat_10_line;
      LinearLayout totalInVat10Line = ViewBindings.findChildViewById(rootView, id);
      if (totalInVat10Line == null) {
        break missingId;
      }

      id = R.id.total_in_vat_10_title;
      TextView totalInVat10Title = ViewBindings.findChildViewById(rootView, id);
      if (totalInVat10Title == null) {
        break missingId;
      }

      id = R.id.total_in_vat_8;
      TextView totalInVat8 = ViewBindings.findChildViewById(rootView, id);
      if (totalInVat8 == null) {
        break missingId;
      }

      id = R.id.total_in_vat_8_line;
      LinearLayout totalInVat8Line = ViewBindings.findChildViewById(rootView, id);
      if (totalInVat8Line == null) {
        break missingId;
      }

      id = R.id.total_in_vat_8_title;
      TextView totalInVat8Title = ViewBindings.findChildViewById(rootView, id);
      if (totalInVat8Title == null) {
        break missingId;
      }

      id = R.id.total_in_vat_tax;
      TextView totalInVatTax = ViewBindings.findChildViewById(rootView, id);
      if (totalInVatTax == null) {
        break missingId;
      }

      id = R.id.total_in_vat_tax_line;
      LinearLayout totalInVatTaxLine = ViewBindings.findChildViewById(rootView, id);
      if (totalInVatTaxLine == null) {
        break missingId;
      }

      // rootView is cast a second time here and passed alongside container, which is the same
      // object.
      return new PurchaseSummaryBinding((ConstraintLayout) rootView, container, binding_divider1,
          binding_divider2, productItems, refundLabel, refundLayout, refundTimestamp,
          refundTotalInVat, refundTotalInVat10, refundTotalInVat10Title, refundTotalInVat8,
          refundTotalInVat8Title, refundTotalInVatTax, totalInVat10, totalInVat10Line,
          totalInVat10Title, totalInVat8, totalInVat8Line, totalInVat8Title, totalInVatTax,
          totalInVatTaxLine);
    }
    // getResourceName gives package:type/entry form, so a missing divider2 yields a message ending
    // in id/divider2. PurchaseHistoryItemBinding.bind calls this bind without a catch, so the
    // exception reaches its caller unchanged.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
