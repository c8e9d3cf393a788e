/*
 * Shows a scrollable list of past orders, one card per OrderSearchEntity.Hits, each with a
 * collapsible detail section that holds VAT totals, refund data and one row per purchased SKU. The
 * adapter owns one mutable list: setItems replaces its contents and addItems appends to it. Every
 * HistoryViewHolder reads rows from that same list through getItems, so list contents and the
 * notify calls must stay in step. Binding resets the recycled card, fills the header and VAT rows,
 * then the refund section, then rebuilds the product rows from scratch. Tapping the arrow rotates
 * it, toggles the detail layout and, when the rotation ends, flips the stored expanded flag and
 * rebinds the row; the receipt button hands the order's code to the OnOrderClickListener.
 */
package purchasehistory;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velnebex.mujipay.R;
import com.velnebex.smartcashier.model.api.responseEntity.OrderSearchEntity;

import timber.log.Timber;
import util.PriceFormatter;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import app.binding.PurchaseHistoryItemBinding;
import app.binding.PurchaseProductItemBinding;
import app.binding.ReceiptIssueItemBinding;

/**
 * Uses a single view type: every holder is a HistoryViewHolder, which is why onBindViewHolder can
 * cast without checking.
 */
public final class PurchaseHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds no state; its constructor is private, so this field is the only instance.
     */
    public static final Companion Companion = new Companion();

    /**
     * Used by bind for strings and resources, and by the product rows to resolve their text
     * colours.
     */
    private final Context mContext;

    /**
     * May be null; notifyOrderSelected then does nothing when the receipt button is tapped.
     */
    private final OnOrderClickListener listener;

    /**
     * Built once from mContext and reused to inflate every card, product row and receipt button.
     */
    private final LayoutInflater mLayoutInflater;

    /**
     * Backing list for every row; the field is final and only changed in place, so holders reading
     * getItems see the current contents.
     */
    private final ArrayList<OrderSearchEntity.Hits> historyList;

    public PurchaseHistoryAdapter(Context mContext, OnOrderClickListener listener) {
        this.mContext = mContext;
        this.listener = listener;
        LayoutInflater from = LayoutInflater.from(mContext);
        this.mLayoutInflater = from;
        this.historyList = new ArrayList<>();
    }

    /**
     * Inflates the card without attaching it to parent, because RecyclerView attaches holder views
     * itself.
     */
    private HistoryViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        PurchaseHistoryItemBinding binding = PurchaseHistoryItemBinding.inflate(inflater, parent, false);
        return new HistoryViewHolder(binding);
    }

    /**
     * Appends after the existing rows and announces only the new range, so rows already on screen
     * are not rebound; e.g. 10 existing and 5 new rows give notifyItemRangeInserted(10, 5).
     */
    public final void addItems(List<OrderSearchEntity.Hits> historyList) {
        // Captured before addAll because it is the start index of the inserted range.
        int s = this.historyList.size();
        this.historyList.addAll(historyList);
        Timber.d("addSeriesList : items.size = " + this.historyList.size());
        notifyItemRangeInserted(s, historyList.size());
    }

    /**
     * Returns the live backing list, not a copy; changes made through it reach the holders but are
     * not announced to the RecyclerView.
     */
    public final ArrayList<OrderSearchEntity.Hits> getItems() {
        return this.historyList;
    }

    /**
     * Replaces every row: the argument's elements are copied into the adapter's own list and the
     * whole list is redrawn.
     */
    public final void setItems(List<OrderSearchEntity.Hits> historyList) {
        this.historyList.clear();
        this.historyList.addAll(historyList);
        Timber.d("setSeriesList : items.size = " + historyList.size());
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.historyList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Skips binding when position has run past the list; the cast holds because
        // onCreateViewHolder only creates HistoryViewHolder.
        if (position < this.historyList.size()) {
            ((HistoryViewHolder) holder).bind(this.mContext, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        HistoryViewHolder viewHolder = createViewHolder(this.mLayoutInflater, parent);
        // getItemViewType is not overridden, so viewType is RecyclerView's default 0 here; bind
        // later overwrites mPosition with the real row index.
        viewHolder.setMPosition(viewType);
        return viewHolder;
    }

    /**
     * Receives the value of getOrder_code_org for the order whose receipt button was tapped.
     */
    public interface OnOrderClickListener {
        void onOrderClick(String orderCode);
    }

    /**
     * Declared as an inner, non-static class so it reads the enclosing adapter's list, inflater,
     * context and listener directly.
     */
    final class HistoryViewHolder extends RecyclerView.ViewHolder {
        private final PurchaseHistoryItemBinding binding;

        /**
         * Last row index given to bind or setMPosition.
         */
        private int mPosition;

        public HistoryViewHolder(PurchaseHistoryItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            // The click only starts the animation; the layout toggle and the change of the stored
            // flag run from the listener below, at the start and at the end of the rotation.
            binding.expandArrow.setOnClickListener(v -> {
                // The arrow turns about 50% of its width and 53% of its height.
                RotateAnimation animation = new RotateAnimation(0.0f, 180.0f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.53f);
                animation.setDuration(300L);
                // fillAfter keeps the arrow at 180 degrees after the 300 ms run instead of
                // snapping back to 0.
                animation.setFillAfter(true);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation anim) {
                        // The position is read when the animation ends, not at the click, so the
                        // flag follows the row if items shifted during the 300 ms.
                        // The row may have left the list while the arrow turned.
                        if (getLayoutPosition() < 0 || getLayoutPosition() >= getItems().size()) {
                            return;
                        }
                        // The flag is stored on the data object in the adapter's list, so it
                        // survives recycling; the holder's views alone would lose it once rebound
                        // to another order.
                        OrderSearchEntity.Hits hitsItem = getItems().get(getLayoutPosition());
                        boolean expanded = !hitsItem.isExpanded();
                        binding.expandArrow.setTag(Boolean.valueOf(expanded));
                        hitsItem.setExpanded(expanded);
                        // Rebinding makes bind call expand(false) or collapse(false) to match the
                        // new flag, so the layout ends in the state the data records.
                        notifyItemChanged(getLayoutPosition());
                    }

                    @Override
                    public void onAnimationRepeat(Animation anim) {
                    }

                    @Override
                    public void onAnimationStart(Animation anim) {
                        // Toggling at the start lets the layout open or close while the arrow
                        // turns; the data flag only changes at the end.
                        binding.expandableLayout.toggle();
                    }
                });
                this.binding.expandArrow.startAnimation(animation);
            });
        }

        /**
         * Passes the order's getOrder_code_org value to the adapter's listener; nothing happens
         * when no listener was given, and a hits with a null source throws NullPointerException.
         */
        private void notifyOrderSelected(PurchaseHistoryAdapter adapter, OrderSearchEntity.Hits hits, View view) {
            OnOrderClickListener listener = adapter.listener;
            if (listener != null) {
                OrderSearchEntity.Source hitsItemSource = hits.get_source();
                Objects.requireNonNull(hitsItemSource);
                listener.onOrderClick(hitsItemSource.getOrder_code_org());
            }
        }

        /**
         * Called from onCreateViewHolder before any binding; bind overwrites the value.
         */
        public final void setMPosition(int position) {
            this.mPosition = position;
        }

        /**
         * Precondition: position is inside the list and its hits has a non-null source with a
         * non-null SKU list, since the requireNonNull calls below throw otherwise. Because the
         * holder is recycled, each section either sets or clears every view it touches.
         */
        public final void bind(Context context, int position) {
            Timber.d("position =" + position);
            this.mPosition = position;
            Resources res = context.getResources();
            // A new formatter on every bind, using the device's default locale and time zone; the
            // pattern gives year/month/day and a 24-hour hour:minute.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            OrderSearchEntity.Hits hits = getItems().get(position);
            OrderSearchEntity.Source hitsItemSource = hits.get_source();
            // Index of the current product row, used to tell the last row from the others.
            int index = 0;
            // Stays null unless an active refund carries a total; it decides whether the refund
            // details show.
            Integer refundTotalInVat = null;
            // The holder may have shown another order: what is filled below only when present
            // starts empty, and the VAT rows start hidden.
            this.binding.purchaseDate.setText(null);
            this.binding.storeName.setText(null);
            this.binding.orderCode.setText(null);
            this.binding.totalPrice.setText(null);
            this.binding.totalQuantity.setText(null);
            this.binding.refundStatus.setText(null);
            this.binding.detail.taxTotal.setText(null);
            this.binding.detail.refundDate.setText(null);
            this.binding.detail.refundTotal.setText(null);
            this.binding.detail.refundTax.setText(null);
            this.binding.detail.vat10Label.setVisibility(View.GONE);
            this.binding.detail.vat10Text.setVisibility(View.GONE);
            this.binding.detail.vat8Label.setVisibility(View.GONE);
            this.binding.detail.vat8Text.setVisibility(View.GONE);
            this.binding.detail.refundVat10Label.setVisibility(View.GONE);
            this.binding.detail.refundVat10Text.setVisibility(View.GONE);
            this.binding.detail.refundVat8Label.setVisibility(View.GONE);
            this.binding.detail.refundVat8Text.setVisibility(View.GONE);
            // With a null source this whole block is skipped, and the requireNonNull after it then
            // throws.
            if (hitsItemSource != null) {
                // Only the last row shows the footer space; e.g. with 4 orders only position 3
                // does. Other rows hide it because a recycled holder may have been the last row
                // before.
                if (position < getItems().size() - 1) {
                    this.binding.footerSpace.setVisibility(View.GONE);
                } else {
                    this.binding.footerSpace.setVisibility(View.VISIBLE);
                }
                // The expanded state comes from the data object, not from the holder, so a
                // recycled card shows the state of the order now bound to it.
                boolean isExpanded = getItems().get(position).isExpanded();
                if (isExpanded) {
                    this.binding.expandableLayout.expand(false);
                } else {
                    this.binding.expandableLayout.collapse(false);
                }
                this.binding.expandArrow.setSelected(isExpanded);
                if (hitsItemSource.getPaid_timestamp() != null) {
                    Long paid_timestamp = hitsItemSource.getPaid_timestamp();
                    Objects.requireNonNull(paid_timestamp);
                    // Date takes the stored value as milliseconds since the epoch.
                    String format = sdf.format(new Date(paid_timestamp.longValue()));
                    this.binding.purchaseDate.setText(format);
                }
                if (hitsItemSource.getStore_name() != null) {
                    TextView storeNameView = this.binding.storeName;
                    storeNameView.setText(hitsItemSource.getStore_name());
                }
                if (hitsItemSource.getOrder_code() != null) {
                    TextView orderCodeView = this.binding.orderCode;
                    orderCodeView.setText(hitsItemSource.getOrder_code());
                }
                if (hitsItemSource.getTotal_in_vat() != null) {
                    PriceFormatter priceFormatter = PriceFormatter.INSTANCE;
                    Integer total_in_vat = hitsItemSource.getTotal_in_vat();
                    Objects.requireNonNull(total_in_vat);
                    // PriceFormatter turns the integer amount into display text; the same
                    // formatter is used for every amount on the card.
                    String totalPrice = priceFormatter.format(total_in_vat);
                    this.binding.totalPrice.setText(totalPrice);
                }
                // Sums the quantity of every SKU line, counting a null quantity as 0; e.g.
                // quantities 2, null and 3 show 5.
                if (hitsItemSource.getSku_details() != null) {
                    TextView quantityView = this.binding.totalQuantity;
                    List<OrderSearchEntity.SkuDetailWithQuantityModel> sku_details = hitsItemSource.getSku_details();
                    Integer quantityTotal = null;
                    if (sku_details != null) {
                        int sum = 0;
                        Iterator<OrderSearchEntity.SkuDetailWithQuantityModel> it = sku_details.iterator();
                        while (it.hasNext()) {
                            Integer quantity = it.next().getQuantity();
                            sum += quantity == null ? 0 : quantity.intValue();
                        }
                        quantityTotal = Integer.valueOf(sum);
                    }
                    quantityView.setText(String.valueOf(quantityTotal));
                }
                if (hitsItemSource.getTax_of_total_in_vat() != null) {
                    TextView taxView = this.binding.detail.taxTotal;
                    PriceFormatter priceFormatter = PriceFormatter.INSTANCE;
                    Integer tax_of_total_in_vat = hitsItemSource.getTax_of_total_in_vat();
                    Objects.requireNonNull(tax_of_total_in_vat);
                    taxView.setText(priceFormatter.format(tax_of_total_in_vat));
                }
                // The vat10 row appears only for a positive total. A null total leaves it hidden
                // by the reset above, and 0 or a negative total hides it. A positive total also
                // requires a non-null tax_of_total_in_vat_10.
                if (hitsItemSource.getTotal_in_vat_10() != null) {
                    Integer total_in_vat_10 = hitsItemSource.getTotal_in_vat_10();
                    Objects.requireNonNull(total_in_vat_10);
                    if (total_in_vat_10.intValue() > 0) {
                        this.binding.detail.vat10Label.setVisibility(View.VISIBLE);
                        this.binding.detail.vat10Text.setVisibility(View.VISIBLE);
                        PriceFormatter priceFormatter2 = PriceFormatter.INSTANCE;
                        Integer total_in_vat_102 = hitsItemSource.getTotal_in_vat_10();
                        Objects.requireNonNull(total_in_vat_102);
                        String totalPrice = priceFormatter2.format(total_in_vat_102);
                        Integer tax_of_total_in_vat_10 = hitsItemSource.getTax_of_total_in_vat_10();
                        Objects.requireNonNull(tax_of_total_in_vat_10);
                        String totalTax = priceFormatter2.format(tax_of_total_in_vat_10);
                        TextView vat10View = this.binding.detail.vat10Text;
                        // The string resource receives the formatted total and the formatted tax
                        // as its two arguments.
                        vat10View.setText(context.getString(R.string.PurchaseHistoryView_total_in_vat_10, totalPrice, totalTax));
                    } else {
                        this.binding.detail.vat10Label.setVisibility(View.GONE);
                        this.binding.detail.vat10Text.setVisibility(View.GONE);
                    }
                }
                // Follows the same rule as the vat10 row: only a positive total_in_vat_8 shows the
                // vat8 row, and its tax must then be non-null.
                if (hitsItemSource.getTotal_in_vat_8() != null) {
                    Integer total_in_vat_8 = hitsItemSource.getTotal_in_vat_8();
                    Objects.requireNonNull(total_in_vat_8);
                    if (total_in_vat_8.intValue() > 0) {
                        this.binding.detail.vat8Label.setVisibility(View.VISIBLE);
                        this.binding.detail.vat8Text.setVisibility(View.VISIBLE);
                        PriceFormatter priceFormatter3 = PriceFormatter.INSTANCE;
                        Integer total_in_vat_82 = hitsItemSource.getTotal_in_vat_8();
                        Objects.requireNonNull(total_in_vat_82);
                        String totalPrice2 = priceFormatter3.format(total_in_vat_82);
                        Integer tax_of_total_in_vat_8 = hitsItemSource.getTax_of_total_in_vat_8();
                        Objects.requireNonNull(tax_of_total_in_vat_8);
                        String totalTax2 = priceFormatter3.format(tax_of_total_in_vat_8);
                        TextView vat8View = this.binding.detail.vat8Text;
                        vat8View.setText(context.getString(R.string.PurchaseHistoryView_total_in_vat_8, totalPrice2, totalTax2));
                    } else {
                        this.binding.detail.vat8Label.setVisibility(View.GONE);
                        this.binding.detail.vat8Text.setVisibility(View.GONE);
                    }
                }
            }
            // Throws NullPointerException for a hits without a source; the refund and product
            // sections below read it unconditionally.
            Objects.requireNonNull(hitsItemSource);
            // Set only for a refund whose status is not "0"; otherwise every refund view is hidden
            // at the end.
            boolean refundShown = false;
            if (hitsItemSource.getRefund() != null) {
                OrderSearchEntity.Refund refund = hitsItemSource.getRefund();
                Objects.requireNonNull(refund);
                // Status "0" counts as no refund. A null or any other status enters this branch,
                // since equals is called on the literal and accepts null.
                if (!"0".equals(refund.getStatus())) {
                    this.binding.refundStatus.setVisibility(View.VISIBLE);
                    String status = refund.getStatus();
                    if (status != null) {
                        // Codes 1 to 4 each pick a different string; a null or unknown status
                        // leaves the status text empty from the reset, but the label stays
                        // visible.
                        switch (status) {
                            case "1":
                                this.binding.refundStatus.setText(R.string.PurchaseHistoryView_refund_status_partial_text);
                                break;
                            case "2":
                                this.binding.refundStatus.setText(R.string.PurchaseHistoryView_refund_status_all_text);
                                break;
                            case "3":
                                this.binding.refundStatus.setText(R.string.PurchaseHistoryView_refund_pos_status_partial_text);
                                break;
                            case "4":
                                this.binding.refundStatus.setText(R.string.PurchaseHistoryView_refund_pos_status_all_text);
                                break;
                        }
                    }
                    if (hitsItemSource != null) {
                        OrderSearchEntity.Refund refund3 = hitsItemSource.getRefund();
                        if (refund3 != null) {
                            refundTotalInVat = refund3.getTotal_in_vat();
                        }
                    }
                    // Refund details are shown only when the refund total is known and not zero.
                    boolean showRefund = false;
                    // showRefund is true only for a non-null refund total other than 0; e.g. 500
                    // or -500 shows the details, while 0 or null hides them.
                    if (refundTotalInVat != null) {
                        OrderSearchEntity.Refund refund4 = hitsItemSource != null ? hitsItemSource.getRefund() : null;
                        Integer total_in_vat2 = refund4 != null ? refund4.getTotal_in_vat() : null;
                        showRefund = total_in_vat2 == null || total_in_vat2.intValue() != 0;
                    }
                    // The divider, header and detail layout share one visibility, so the refund
                    // section appears or disappears as a unit.
                    this.binding.detail.refundDivider.divider.setVisibility(showRefund ? View.VISIBLE : View.GONE);
                    this.binding.detail.refundHeader.setVisibility(showRefund ? View.VISIBLE : View.GONE);
                    this.binding.detail.refundLayout.setVisibility(showRefund ? View.VISIBLE : View.GONE);
                    if (showRefund) {
                        if (refund.getTimestamp() != null) {
                            Long timestamp = refund.getTimestamp();
                            Objects.requireNonNull(timestamp);
                            String dateStr = sdf.format(new Date(timestamp.longValue()));
                            // Uses the same formatter and pattern as the purchase date.
                            this.binding.detail.refundDate.setText(dateStr);
                        }
                        if (refund.getTotal_in_vat() != null) {
                            PriceFormatter priceFormatter4 = PriceFormatter.INSTANCE;
                            Integer total_in_vat3 = refund.getTotal_in_vat();
                            Objects.requireNonNull(total_in_vat3);
                            String totalPrice3 = priceFormatter4.format(total_in_vat3);
                            TextView refundTotalView = this.binding.detail.refundTotal;
                            refundTotalView.setText(res.getString(R.string.PurchaseHistoryView_totalPrice_text, totalPrice3));
                        }
                        if (refund.getTax_of_total_in_vat() != null) {
                            PriceFormatter priceFormatter5 = PriceFormatter.INSTANCE;
                            Integer total_tax_vat = refund.getTax_of_total_in_vat();
                            Objects.requireNonNull(total_tax_vat);
                            String totalTaxVat = priceFormatter5.format(total_tax_vat);
                            this.binding.detail.refundTax.setText(totalTaxVat);
                        }
                        // Unlike the order's own VAT rows, the refund vat10 row shows for any
                        // non-zero total, negative included; the matching tax must then be
                        // non-null.
                        if (refund.getTotal_in_vat_10() != null) {
                            Integer total_in_vat_103 = refund.getTotal_in_vat_10();
                            if (total_in_vat_103 == null || total_in_vat_103.intValue() != 0) {
                                this.binding.detail.refundVat10Label.setVisibility(View.VISIBLE);
                                this.binding.detail.refundVat10Text.setVisibility(View.VISIBLE);
                                PriceFormatter priceFormatter6 = PriceFormatter.INSTANCE;
                                Integer total_in_vat_104 = refund.getTotal_in_vat_10();
                                Objects.requireNonNull(total_in_vat_104);
                                String totalPrice4 = priceFormatter6.format(total_in_vat_104);
                                Integer tax_of_total_in_vat_103 = refund.getTax_of_total_in_vat_10();
                                Objects.requireNonNull(tax_of_total_in_vat_103);
                                String totalTax3 = priceFormatter6.format(tax_of_total_in_vat_103);
                                TextView refundVat10View = this.binding.detail.refundVat10Text;
                                refundVat10View.setText(context.getString(R.string.PurchaseHistoryView_total_in_vat_10, totalPrice4, totalTax3));
                            } else {
                                this.binding.detail.refundVat10Label.setVisibility(View.GONE);
                                this.binding.detail.refundVat10Text.setVisibility(View.GONE);
                            }
                        }
                        // Same rule as the refund vat10 row: any non-zero total_in_vat_8 shows it
                        // and needs a non-null tax.
                        if (refund.getTotal_in_vat_8() != null) {
                            Integer total_in_vat_83 = refund.getTotal_in_vat_8();
                            if (total_in_vat_83 == null || total_in_vat_83.intValue() != 0) {
                                this.binding.detail.refundVat8Label.setVisibility(View.VISIBLE);
                                this.binding.detail.refundVat8Text.setVisibility(View.VISIBLE);
                                PriceFormatter priceFormatter7 = PriceFormatter.INSTANCE;
                                Integer total_in_vat_84 = refund.getTotal_in_vat_8();
                                Objects.requireNonNull(total_in_vat_84);
                                String totalPrice5 = priceFormatter7.format(total_in_vat_84);
                                Integer tax_of_total_in_vat_8 = refund.getTax_of_total_in_vat_8();
                                Objects.requireNonNull(tax_of_total_in_vat_8);
                                String totalTax4 = priceFormatter7.format(tax_of_total_in_vat_8);
                                TextView refundVat8View = this.binding.detail.refundVat8Text;
                                refundVat8View.setText(context.getString(R.string.PurchaseHistoryView_total_in_vat_8, totalPrice5, totalTax4));
                            } else {
                                this.binding.detail.refundVat8Label.setVisibility(View.GONE);
                                this.binding.detail.refundVat8Text.setVisibility(View.GONE);
                            }
                        }
                    }
                    // Set even when showRefund is false, so the status label stays visible while
                    // the details stay hidden.
                    refundShown = true;
                }
            }
            // Hides the status label and the whole refund section when there is no refund or its
            // status is "0".
            if (!refundShown) {
                this.binding.refundStatus.setVisibility(View.GONE);
                this.binding.detail.refundDivider.divider.setVisibility(View.GONE);
                this.binding.detail.refundHeader.setVisibility(View.GONE);
                this.binding.detail.refundLayout.setVisibility(View.GONE);
            }
            this.binding.orderInfoLayout.setVisibility(View.VISIBLE);
            this.binding.orderDetailLayout.setVisibility(View.VISIBLE);
            // Removes the product rows left by the order previously bound to this holder before
            // the new ones are added.
            this.binding.detail.productContainer.removeAllViews();
            List<OrderSearchEntity.SkuDetailWithQuantityModel> sku_details2 = hitsItemSource.getSku_details();
            Objects.requireNonNull(sku_details2);
            // Each SKU line gets a freshly inflated row; rows are not reused across binds.
            for (OrderSearchEntity.SkuDetailWithQuantityModel skuDetail : sku_details2) {
                PurchaseProductItemBinding skuDetailBinding = PurchaseProductItemBinding.inflate(mLayoutInflater);
                if (skuDetail.getImage_url() != null) {
                    // Picasso loads the image into the row's image view in the background; a null
                    // URL leaves the image view as inflated.
                    Picasso.get().load(skuDetail.getImage_url()).into(skuDetailBinding.productImage);
                }
                // Reduced-rate items get the prefix string placed in front of the item name.
                if (skuDetail.is_reduced_tax_rate()) {
                    skuDetailBinding.itemNameText.setText(context.getString(R.string.PurchaseHistoryView_target_of_reduced_tax_rate) + skuDetail.getItem_name());
                } else {
                    skuDetailBinding.itemNameText.setText(skuDetail.getItem_name());
                }
                if (skuDetail.getSku_code() != null) {
                    TextView skuCodeView = skuDetailBinding.skuCodeText;
                    String string = res.getString(R.string.PurchaseHistoryView_sku_code, String.valueOf(skuDetail.getSku_code()));
                    skuCodeView.setText(string);
                }
                if (skuDetail.getPrice_in_vat() != null) {
                    TextView priceView = skuDetailBinding.priceText;
                    PriceFormatter priceFormatter8 = PriceFormatter.INSTANCE;
                    Integer price_in_vat = skuDetail.getPrice_in_vat();
                    Objects.requireNonNull(price_in_vat);
                    String priceInVat = priceFormatter8.format(price_in_vat.intValue());
                    priceView.setText(priceInVat);
                }
                if (skuDetail.getTax_rate() != null) {
                    TextView taxRateView = skuDetailBinding.taxRateText;
                    String taxRateString = context.getString(R.string.PurchaseHistoryView_yen_text, String.valueOf(skuDetail.getTax_rate()));
                    taxRateView.setText(taxRateString);
                }
                // Selling price, quantity and colours are set only when a quantity exists; a null
                // selling price is shown as 0.
                if (skuDetail.getQuantity() != null) {
                    TextView sellingPriceView = skuDetailBinding.sellingPriceText;
                    PriceFormatter priceFormatter9 = PriceFormatter.INSTANCE;
                    Integer selling_price_in_vat = skuDetail.getSelling_price_in_vat();
                    int price = selling_price_in_vat == null ? 0 : selling_price_in_vat;
                    String priceInVat2 = priceFormatter9.format(price);
                    sellingPriceView.setText(priceInVat2);
                    skuDetailBinding.quantityText.setText(String.valueOf(skuDetail.getQuantity()));

                    // Refund lines use AlertRed and all other lines PlaneGray; the colour is
                    // applied to every amount and symbol in the row.
                    int colorRes = skuDetail.isRefund() ? R.color.AlertRed : R.color.PlaneGray;
                    int colorValue = ContextCompat.getColor(PurchaseHistoryAdapter.this.mContext, colorRes);

                    skuDetailBinding.priceText.setTextColor(colorValue);
                    TextView countSymbolView = skuDetailBinding.countSymbol;
                    countSymbolView.setTextColor(colorValue);
                    skuDetailBinding.priceText.setTextColor(colorValue);
                    skuDetailBinding.taxRateText.setTextColor(colorValue);
                    skuDetailBinding.quantityText.setTextColor(colorValue);
                    skuDetailBinding.sellingPriceText.setTextColor(colorValue);
                    TextView unitSymbolView = skuDetailBinding.unitSymbol;
                    unitSymbolView.setTextColor(colorValue);
                    skuDetailBinding.priceSymbol.setTextColor(colorValue);
                }
                int nextIndex = index + 1;
                List<OrderSearchEntity.SkuDetailWithQuantityModel> sku_details3 = hitsItemSource.getSku_details();
                Objects.requireNonNull(sku_details3);
                // Every row except the last shows a separator, a divider and bottom space; e.g.
                // with 3 SKU lines, indices 0 and 1 show them and index 2 hides them.
                if (index < sku_details3.size() - 1) {
                    skuDetailBinding.separatorLine.setVisibility(View.VISIBLE);
                    skuDetailBinding.itemDivider.divider.setVisibility(View.VISIBLE);
                    skuDetailBinding.bottomSpace.setVisibility(View.VISIBLE);
                } else {
                    skuDetailBinding.separatorLine.setVisibility(View.GONE);
                    skuDetailBinding.itemDivider.divider.setVisibility(View.GONE);
                    skuDetailBinding.bottomSpace.setVisibility(View.GONE);
                }
                // Rows are added in the order of the SKU list.
                this.binding.detail.productContainer.addView(skuDetailBinding.itemLayout);
                index = nextIndex;
            }
            // Objects.equals with Boolean.TRUE treats a null flag like false, so only an explicit
            // true adds the receipt button.
            if (Objects.equals(hitsItemSource.getReceipt_issue_flag(), Boolean.TRUE)) {
                ReceiptIssueItemBinding riiBinding = ReceiptIssueItemBinding.inflate(mLayoutInflater);
                // The lambda captures this bind's hits, so the button reports the order it was
                // created for; it is removed with the other rows on the next bind.
                riiBinding.receiptIssueButton.setOnClickListener(v -> notifyOrderSelected(PurchaseHistoryAdapter.this, hits, v));
                // Added after the loop, so the button comes after every product row in the
                // container.
                this.binding.detail.productContainer.addView(riiBinding.getRoot());
            }
        }
    }

    /**
     * Has no members besides its private constructor.
     */
    public static final class Companion {
        private Companion() {
        }
    }
}
