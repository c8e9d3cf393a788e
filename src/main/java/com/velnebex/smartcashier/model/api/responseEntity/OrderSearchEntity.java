/*
 * Models an order search result as nested classes: the outer object holds a Root with a total
 * count and a list of Hits, each Hits wraps one Source, and each Source describes one order with
 * its line items and an optional Refund. Every nested type implements Serializable because Java
 * serialization of the outer object walks the whole graph, and any non-serializable member would
 * make it throw NotSerializableException. Values go in through public fields or setters and come
 * out through getters; only SkuDetailWithQuantityModel.isRefund computes anything.
 */
package com.velnebex.smartcashier.model.api.responseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * hits is public and has no accessor, so callers read and assign it directly; it stays null until
 * something fills it.
 */
public final class OrderSearchEntity extends Entity implements Serializable {
    public Root hits;

    /**
     * total is an Integer rather than an int, so it can be null, and hits can be null as well as
     * empty; callers should check both before iterating.
     */
    public static final class Root implements Serializable {
        public Integer total;
        /**
         * The list object itself must also be serializable at runtime, as an ArrayList is, or
         * serializing the outer entity fails.
         */
        public List<Hits> hits;
    }

    /**
     * One search hit. It pairs the returned Source with the isExpanded flag.
     */
    public static final class Hits implements Serializable {
        /**
         * get_source returns null until a Source is assigned, so code reading order fields from a
         * hit must handle that.
         */
        private Source _source;
        public Source get_source() {
            return _source;
        }
        public void set_source(Source _source) {
            this._source = _source;
        }

        /**
         * A primitive boolean starts false, so a hit shows as not expanded until setExpanded(true)
         * is called or a value is bound to it.
         */
        private boolean isExpanded;

        public boolean isExpanded() {
            return isExpanded;
        }

        public void setExpanded(boolean expanded) {
            isExpanded = expanded;
        }

    }

    /**
     * All fields are boxed types, so each can be null on its own; for example total_in_vat may be
     * set while total_in_vat_8 is null, and unboxing that to int would throw NullPointerException.
     */
    public static final class Source implements Serializable {
        private Long paid_timestamp;
        private String order_code;
        private String store_name;
        private Integer total_in_vat;

        /**
         * The _8 and _10 totals and the tax_of_total_in_vat fields are stored independently;
         * nothing here checks that the split parts add up to total_in_vat.
         */
        private Integer total_in_vat_8;

        private Integer total_in_vat_10;

        private Integer tax_of_total_in_vat_8;

        private Integer tax_of_total_in_vat_10;

        private Integer tax_of_total_in_vat;

        /**
         * sku_details lists the order's lines; each entry reports through isRefund whether its own
         * quantity is negative.
         */
        private List<SkuDetailWithQuantityModel> sku_details;
        /**
         * refund may be null; it keeps its own totals and taxes, separate from the fields above,
         * so both sets can be read side by side.
         */
        private Refund refund;
        /**
         * receipt_issue_flag is a Boolean, so it has three states: true, false and null.
         */
        private Boolean receipt_issue_flag;
        /**
         * order_code_org is a second order code held next to order_code; the two are stored and
         * set independently.
         */
        private String order_code_org;

        public Long getPaid_timestamp() {
            return paid_timestamp;
        }

        public String getOrder_code() {
            return order_code;
        }

        public String getStore_name() {
            return store_name;
        }

        public Integer getTotal_in_vat() {
            return total_in_vat;
        }

        public Integer getTotal_in_vat_8() {
            return total_in_vat_8;
        }

        public Integer getTotal_in_vat_10() {
            return total_in_vat_10;
        }

        public Integer getTax_of_total_in_vat() {
            return tax_of_total_in_vat;
        }


        public Integer getTax_of_total_in_vat_8() {
            return tax_of_total_in_vat_8;
        }

        public void setTax_of_total_in_vat_8(Integer tax_of_total_in_vat_8) {
            this.tax_of_total_in_vat_8 = tax_of_total_in_vat_8;
        }

        public Integer getTax_of_total_in_vat_10() {
            return tax_of_total_in_vat_10;
        }

        public void setTax_of_total_in_vat_10(Integer tax_of_total_in_vat_10) {
            this.tax_of_total_in_vat_10 = tax_of_total_in_vat_10;
        }

        public void setTax_of_total_in_vat(Integer tax_of_total_in_vat) {
            this.tax_of_total_in_vat = tax_of_total_in_vat;
        }


        public Refund getRefund() {
            return refund;
        }

        /**
         * Returns the boxed flag unchanged; using it directly in an if statement unboxes it and
         * throws NullPointerException when it is null.
         */
        public Boolean getReceipt_issue_flag() {
            return receipt_issue_flag;
        }

        public String getOrder_code_org() {
            return order_code_org;
        }

        public void setOrder_code_org(String order_code_org) {
            this.order_code_org = order_code_org;
        }

        public void setPaid_timestamp(Long paid_timestamp) {
            this.paid_timestamp = paid_timestamp;
        }

        public void setOrder_code(String order_code) {
            this.order_code = order_code;
        }

        public void setStore_name(String store_name) {
            this.store_name = store_name;
        }

        public void setTotal_in_vat(Integer total_in_vat) {
            this.total_in_vat = total_in_vat;
        }

        public void setTotal_in_vat_8(Integer total_in_vat_8) {
            this.total_in_vat_8 = total_in_vat_8;
        }

        public void setTotal_in_vat_10(Integer total_in_vat_10) {
            this.total_in_vat_10 = total_in_vat_10;
        }



        public void setRefund(Refund refund) {
            this.refund = refund;
        }

        public void setReceipt_issue_flag(Boolean receipt_issue_flag) {
            this.receipt_issue_flag = receipt_issue_flag;
        }

        public List<SkuDetailWithQuantityModel> getSku_details() {
            return sku_details;
        }

        public void setSku_details(List<SkuDetailWithQuantityModel> sku_details) {
            this.sku_details = sku_details;
        }

    }

    /**
     * Each line item keeps its quantity, prices and tax data in boxed fields, except
     * is_reduced_tax_rate, which is a primitive and defaults to false.
     */
    public static final class SkuDetailWithQuantityModel implements Serializable {
        private Integer quantity;
        private String sku_code;
        private String item_name;
        private Integer price_in_vat;
        private String image_url;
        private Integer tax_rate;
        private Integer selling_price_in_vat;
        private boolean is_reduced_tax_rate;



        public Integer getQuantity() {
            return quantity;
        }

        public String getSku_code() {
            return sku_code;
        }

        public String getItem_name() {
            return item_name;
        }

        public Integer getPrice_in_vat() {
            return price_in_vat;
        }

        public String getImage_url() {
            return image_url;
        }

        public Integer getTax_rate() {
            return tax_rate;
        }

        public Integer getSelling_price_in_vat() {
            return selling_price_in_vat;
        }

        public boolean is_reduced_tax_rate() {
            return is_reduced_tax_rate;
        }

        // A negative quantity marks a refunded line.
        public boolean isRefund() {
            // A null quantity returns false without being unboxed, and zero counts as not
            // refunded: -2 gives true, while 0, 3 or null give false.
            if(quantity != null && quantity.intValue() <0)
                return true;
            else
                return false;
        }

        /**
         * Setting a negative quantity here is what turns isRefund true for this line; no range is
         * enforced.
         */
        public void setQuantity(Integer quantity) {
            this.quantity = quantity;
        }

        public void setSku_code(String sku_code) {
            this.sku_code = sku_code;
        }

        public void setItem_name(String item_name) {
            this.item_name = item_name;
        }

        public void setPrice_in_vat(Integer price_in_vat) {
            this.price_in_vat = price_in_vat;
        }

        public void setImage_url(String image_url) {
            this.image_url = image_url;
        }

        public void setTax_rate(Integer tax_rate) {
            this.tax_rate = tax_rate;
        }

        public void setSelling_price_in_vat(Integer selling_price_in_vat) {
            this.selling_price_in_vat = selling_price_in_vat;
        }

        public void set_reduced_tax_rate(boolean is_reduced_tax_rate) {
            this.is_reduced_tax_rate = is_reduced_tax_rate;
        }

    }

    /**
     * Refund mirrors the order's total and tax fields with its own values plus a status string and
     * a timestamp; every field is boxed and may be null.
     */
    public static final class Refund implements Serializable {
        private String status;
        private Long timestamp;
        private Integer total_in_vat;
        private Integer total_in_vat_8;
        private Integer total_in_vat_10;
        private Integer tax_of_total_in_vat;
        private Integer tax_of_total_in_vat_8;
        private Integer tax_of_total_in_vat_10;

        public String getStatus() {
            return status;
        }

        public Long getTimestamp() {
            return timestamp;
        }

        public Integer getTotal_in_vat() {
            return total_in_vat;
        }

        public Integer getTotal_in_vat_8() {
            return total_in_vat_8;
        }

        public Integer getTotal_in_vat_10() {
            return total_in_vat_10;
        }

        public Integer getTax_of_total_in_vat() {
            return tax_of_total_in_vat;
        }

        public Integer getTax_of_total_in_vat_8() {
            return tax_of_total_in_vat_8;
        }

        public Integer getTax_of_total_in_vat_10() {
            return tax_of_total_in_vat_10;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setTimestamp(Long timestamp) {
            this.timestamp = timestamp;
        }

        public void setTotal_in_vat(Integer total_in_vat) {
            this.total_in_vat = total_in_vat;
        }

        public void setTotal_in_vat_8(Integer total_in_vat_8) {
            this.total_in_vat_8 = total_in_vat_8;
        }

        public void setTotal_in_vat_10(Integer total_in_vat_10) {
            this.total_in_vat_10 = total_in_vat_10;
        }

        public void setTax_of_total_in_vat(Integer tax_of_total_in_vat) {
            this.tax_of_total_in_vat = tax_of_total_in_vat;
        }

        public void setTax_of_total_in_vat_8(Integer tax_of_total_in_vat_8) {
            this.tax_of_total_in_vat_8 = tax_of_total_in_vat_8;
        }

        public void setTax_of_total_in_vat_10(Integer tax_of_total_in_vat_10) {
            this.tax_of_total_in_vat_10 = tax_of_total_in_vat_10;
        }

    }

}
