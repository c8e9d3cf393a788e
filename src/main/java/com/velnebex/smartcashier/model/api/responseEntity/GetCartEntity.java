/*
 * Holds the parsed form of a cart sent by the server. Moshi fills each field from the JSON key
 * named in its @Json annotation, and callers then read it through the getters or rebuild it
 * through the constructors and setters. The cart keeps its line items as SkuEntries and its orders
 * as DividedOrders; both the entries and the OrderDetails rows inside each order nest a
 * SkuDetails. Payment data runs from CartPaymentRequest through Requests and Card to
 * CardAttributes. Every type is Serializable, so the whole graph can go through Java serialization
 * as long as the lists placed in it are serializable too.
 */
package com.velnebex.smartcashier.model.api.responseEntity;

import com.squareup.moshi.Json;

import java.io.Serializable;
import java.util.List;

/**
 * Top-level cart response. Every field is a wrapper or reference type, so any of them may be null.
 * A caller that unboxes an Integer total or a Boolean flag into a primitive gets a
 * NullPointerException when it is null.
 */
public final class GetCartEntity extends Entity implements Serializable {

    @Json(name = "cart_code")
    private String cartCode;

    @Json(name = "visitor_code")
    private String visitorCode;

    /**
     * Read from customer_code but exposed as customer through getCustomer and setCustomer.
     * DividedOrders maps the same key to a field named customerCode.
     */
    @Json(name = "customer_code")
    private String customer;

    @Json(name = "application_code")
    private String applicationCode;

    @Json(name = "order_type")
    private String orderType;

    @Json(name = "payment_executor")
    private String paymentExecutor;

    /**
     * Named with an m prefix, unlike the fields around it. The getter is ismAutoAllocationFlag and
     * the setter is setAutoAllocationFlag, so the two accessor names do not share a stem and must
     * be used as spelled.
     */
    @Json(name = "auto_allocation_flag")
    private Boolean mAutoAllocationFlag;

    @Json(name = "currency_code")
    private String currencyCode;

    @Json(name = "cart_status")
    private String cartStatus;

    @Json(name = "order_code_base")
    private String orderCodeBase;

    /**
     * Like the auto-allocation flag, this field is only ever set to true or false by its setter.
     * Only the constructor can put null back.
     */
    @Json(name = "order_status_locked_flag")
    private Boolean mOrderStatusLockedFlag;

    /**
     * The cart's line items, stored as the very list reference given, so changes made through the
     * list returned by getSkuEntries show up in this entity.
     */
    @Json(name = "sku_entries")
    private List<SkuEntries> skuEntries;

    /**
     * Taken from the server as is. Nothing in this class sums quantities from skuEntries to
     * produce it.
     */
    @Json(name = "sku_entries_total_quantity")
    private Integer skuEntriesTotalQuantity;

    /**
     * Also server-supplied rather than computed. It and the quantity total can disagree with
     * skuEntries after setSkuEntries unless they are set as well.
     */
    @Json(name = "sku_entries_total_amount")
    private Integer skuEntriesTotalAmount;

    /**
     * Orders listed under divided_orders, each carrying its own detail rows, payment codes and
     * totals.
     */
    @Json(name = "divided_orders")
    private List<DividedOrders> dividedOrders;

    /**
     * Entry point of the payment chain. A null at any level of cartPaymentRequest, requests, card
     * or attributes must be checked before reading card display data.
     */
    @Json(name = "cart_payment_request")
    private CartPaymentRequest cartPaymentRequest;

    /**
     * Final, so it is assigned once in the constructor and no setter can replace it.
     */
    @Json(name = "attributes")
    private final MujiAttributes mAttributes;

    public final String getApplicationCode() {
        return this.applicationCode;
    }

    public final String getCartCode() {
        return this.cartCode;
    }

    /**
     * Returns the stored object itself, so callers that change it change this cart.
     */
    public final CartPaymentRequest getCartPaymentRequest() {
        return this.cartPaymentRequest;
    }

    public final String getCartStatus() {
        return this.cartStatus;
    }

    public final String getCurrencyCode() {
        return this.currencyCode;
    }

    public final String getCustomer() {
        return this.customer;
    }

    /**
     * Returns the stored list reference, not a copy. It can be null if the server sent no divided
     * orders.
     */
    public final List<DividedOrders> getDividedOrders() {
        return this.dividedOrders;
    }

    public final String getOrderCodeBase() {
        return this.orderCodeBase;
    }

    public final String getOrderType() {
        return this.orderType;
    }

    public final String getPaymentExecutor() {
        return this.paymentExecutor;
    }

    public final List<SkuEntries> getSkuEntries() {
        return this.skuEntries;
    }

    /**
     * Can be null. Unboxing it to int without a check throws NullPointerException.
     */
    public final Integer getSkuEntriesTotalAmount() {
        return this.skuEntriesTotalAmount;
    }

    public final Integer getSkuEntriesTotalQuantity() {
        return this.skuEntriesTotalQuantity;
    }

    public final String getVisitorCode() {
        return this.visitorCode;
    }

    /**
     * Returns the wrapper, which is null when no flag is stored.
     * Boolean.TRUE.equals(ismAutoAllocationFlag()) treats null as false without risking a
     * NullPointerException.
     */
    public final Boolean ismAutoAllocationFlag() {
        return this.mAutoAllocationFlag;
    }

    public final Boolean ismOrderStatusLockedFlag() {
        return this.mOrderStatusLockedFlag;
    }

    public final void setApplicationCode(String applicationCode) {
        this.applicationCode = applicationCode;
    }

    /**
     * Takes a primitive boolean that is autoboxed on assignment, so after this call the getter
     * never returns null.
     */
    public final void setAutoAllocationFlag(boolean autoAllocationFlag) {
        this.mAutoAllocationFlag = autoAllocationFlag;
    }

    public final void setCartCode(String cartCode) {
        this.cartCode = cartCode;
    }

    public final void setCartPaymentRequest(CartPaymentRequest cartPaymentRequest) {
        this.cartPaymentRequest = cartPaymentRequest;
    }

    public final void setCartStatus(String cartStatus) {
        this.cartStatus = cartStatus;
    }

    public final void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public final void setCustomer(String customer) {
        this.customer = customer;
    }

    public final void setDividedOrders(List<DividedOrders> dividedOrders) {
        this.dividedOrders = dividedOrders;
    }

    public final void setOrderCodeBase(String orderCodeBase) {
        this.orderCodeBase = orderCodeBase;
    }

    /**
     * Same boxing rule as setAutoAllocationFlag. The getter for this field is
     * ismOrderStatusLockedFlag.
     */
    public final void setOrderStatusLockedFlag(boolean orderStatusLockedFlag) {
        this.mOrderStatusLockedFlag = orderStatusLockedFlag;
    }

    public final void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public final void setPaymentExecutor(String paymentExecutor) {
        this.paymentExecutor = paymentExecutor;
    }

    /**
     * Replaces only the entries. skuEntriesTotalQuantity and skuEntriesTotalAmount keep their old
     * values until set separately.
     */
    public final void setSkuEntries(List<SkuEntries> skuEntries) {
        this.skuEntries = skuEntries;
    }

    public final void setSkuEntriesTotalAmount(Integer skuEntriesTotalAmount) {
        this.skuEntriesTotalAmount = skuEntriesTotalAmount;
    }

    public final void setSkuEntriesTotalQuantity(Integer skuEntriesTotalQuantity) {
        this.skuEntriesTotalQuantity = skuEntriesTotalQuantity;
    }

    public final void setVisitorCode(String visitorCode) {
        this.visitorCode = visitorCode;
    }

    /**
     * Assigns all seventeen fields positionally in declaration order. Long runs of String
     * parameters mean that two swapped arguments still compile and silently mislabel the cart. No
     * argument is checked, so null is accepted for every one.
     */
    public GetCartEntity(String cartCode, String visitorCode, String customer, String applicationCode, String orderType, String paymentExecutor, Boolean mAutoAllocationFlag, String currencyCode, String cartStatus, String orderCodeBase, Boolean mOrderStatusLockedFlag, List<GetCartEntity.SkuEntries> skuEntries, Integer skuEntriesTotalQuantity, Integer skuEntriesTotalAmount, List<GetCartEntity.DividedOrders> dividedOrders, GetCartEntity.CartPaymentRequest cartPaymentRequest, GetCartEntity.MujiAttributes mAttributes) {
        super();
        this.cartCode = cartCode;

        this.visitorCode = visitorCode;
        this.customer = customer;
        this.applicationCode = applicationCode;
        this.orderType = orderType;
        this.paymentExecutor = paymentExecutor;
        this.mAutoAllocationFlag = mAutoAllocationFlag;
        this.currencyCode = currencyCode;
        this.cartStatus = cartStatus;
        this.orderCodeBase = orderCodeBase;
        this.mOrderStatusLockedFlag = mOrderStatusLockedFlag;
        this.skuEntries = skuEntries;
        this.skuEntriesTotalQuantity = skuEntriesTotalQuantity;
        this.skuEntriesTotalAmount = skuEntriesTotalAmount;
        this.dividedOrders = dividedOrders;
        this.cartPaymentRequest = cartPaymentRequest;
        this.mAttributes = mAttributes;
    }

    /**
     * Holds the cart-level attributes object. Only one string key under attributes is mapped here;
     * other keys in that object have no field in this type.
     */
    public static final class MujiAttributes implements Serializable {

        @Json(name = "muji_passport_id")
        private String mujiPassportId;

        public final String getMujiPassportId() {
            return this.mujiPassportId;
        }

        public final void setMujiPassportId(String mujiPassportId) {
            this.mujiPassportId = mujiPassportId;
        }

        public MujiAttributes(String mujiPassportId) {
            super();
            this.mujiPassportId = mujiPassportId;
        }
    }

    /**
     * Display data for a saved card. Both values are kept as strings, so leading zeros in the
     * digits survive, and the expiration is stored raw without any parsing or date check.
     */
    public static final class CardAttributes implements Serializable {

        @Json(name = "last_4_digits")
        private String last4Digits;

        @Json(name = "expiration")
        private String expiration;

        public final String getExpiration() {
            return this.expiration;
        }

        public final String getLast4Digits() {
            return this.last4Digits;
        }

        public final void setExpiration(String expiration) {
            this.expiration = expiration;
        }

        public final void setLast4Digits(String last4Digits) {
            this.last4Digits = last4Digits;
        }

        public CardAttributes(String last4Digits, String expiration) {
            super();
            this.last4Digits = last4Digits;
            this.expiration = expiration;
        }
    }

    /**
     * One card inside a payment request. The card code and payment option come from their own
     * keys, and the display data is nested in attributes.
     */
    public static final class Card implements Serializable {

        @Json(name = "card_code")
        private String cardCode;

        @Json(name = "card_name")
        private String cardName;

        @Json(name = "attributes")
        private CardAttributes attributes;

        @Json(name = "payment_option")
        private String paymentOption;

        public final CardAttributes getAttributes() {
            return this.attributes;
        }

        public final String getCardCode() {
            return this.cardCode;
        }

        public final String getCardName() {
            return this.cardName;
        }

        public final String getPaymentOption() {
            return this.paymentOption;
        }

        public final void setAttributes(CardAttributes attributes) {
            this.attributes = attributes;
        }

        public final void setCardCode(String cardCode) {
            this.cardCode = cardCode;
        }

        public final void setCardName(String cardName) {
            this.cardName = cardName;
        }

        public final void setPaymentOption(String paymentOption) {
            this.paymentOption = paymentOption;
        }

        /**
         * The parameter order is cardCode, paymentOption, cardName, attributes, which differs from
         * the field order. With three Strings in a row, a misordered call still compiles and swaps
         * the payment option and the card name.
         */
        public Card(String cardCode, String paymentOption, String cardName, CardAttributes attributes) {
            super();
            this.cardCode = cardCode;
            this.cardName = cardName;
            this.attributes = attributes;
            this.paymentOption =  paymentOption;
        }
    }

    /**
     * Mirrors one element of the requests array, where each card sits under its own card key. That
     * is why reaching a Card takes this extra level.
     */
    public static final class Requests implements Serializable {

        @Json(name = "card")
        private Card card;

        public final Card getCard() {
            return this.card;
        }

        public final void setCard(Card card) {
            this.card = card;
        }

        public Requests(Card card) {
            super();
            this.card = card;
        }
    }

    /**
     * Maps cart_payment_request.requests. Its list may be null or empty, so code reading
     * getRequests().get(0) must check both cases first.
     */
    public static final class CartPaymentRequest implements Serializable {

        @Json(name = "requests")
        private List<Requests> requests;

        public final List<Requests> getRequests() {
            return this.requests;
        }

        public final void setRequests(List<Requests> requests) {
            this.requests = requests;
        }

        public CartPaymentRequest(List<Requests> requests) {
            super();
            this.requests = requests;
        }
    }

    /**
     * One row of a divided order. It repeats sku and item codes and names at its own level and
     * also nests a full SkuDetails, so the same sku code can be read from two places; nothing here
     * keeps them in step.
     */
    public static final class OrderDetails implements Serializable {

        @Json(name = "order_detail_code")
        private String orderDetailCode;

        @Json(name = "sku_code")
        private String skuCode;

        /**
         * A language code sent with the row, stored as received alongside the names it applies to.
         */
        @Json(name = "lang")
        private String lang;

        @Json(name = "sku_name")
        private String skuName;

        @Json(name = "item_code")
        private String itemCode;

        @Json(name = "item_name")
        private String itemName;

        @Json(name = "sku_details")
        private SkuDetails skuDetails;

        /**
         * Quantity and the three prices are whole Integers exactly as received. No rounding, tax
         * arithmetic or quantity-times-price calculation happens in this class.
         */
        @Json(name = "quantity")
        private Integer quantity;

        @Json(name = "price_ex_vat")
        private Integer priceExVat;

        @Json(name = "price_in_vat")
        private Integer priceInVat;

        @Json(name = "selling_price_in_vat")
        private Integer sellingPriceInVat;

        public final String getItemCode() {
            return this.itemCode;
        }

        public final String getItemName() {
            return this.itemName;
        }

        public final String getLang() {
            return this.lang;
        }

        public final String getOrderDetailCode() {
            return this.orderDetailCode;
        }

        public final Integer getPriceExVat() {
            return this.priceExVat;
        }

        public final Integer getPriceInVat() {
            return this.priceInVat;
        }

        public final Integer getQuantity() {
            return this.quantity;
        }

        public final Integer getSellingPriceInVat() {
            return this.sellingPriceInVat;
        }

        public final String getSkuCode() {
            return this.skuCode;
        }

        public final SkuDetails getSkuDetails() {
            return this.skuDetails;
        }

        public final String getSkuName() {
            return this.skuName;
        }

        public final void setItemCode(String itemCode) {
            this.itemCode = itemCode;
        }

        public final void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public final void setLang(String lang) {
            this.lang = lang;
        }

        public final void setOrderDetailCode(String orderDetailCode) {
            this.orderDetailCode = orderDetailCode;
        }

        /**
         * The int setters box their argument, so after any of them the matching getter cannot
         * return null. For example, setQuantity(3) makes getQuantity() return Integer 3.
         */
        public final void setPriceExVat(int priceExVat) {
            this.priceExVat = priceExVat;
        }

        public final void setPriceInVat(int priceInVat) {
            this.priceInVat = priceInVat;
        }

        public final void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public final void setSellingPriceInVat(int sellingPriceInVat) {
            this.sellingPriceInVat = sellingPriceInVat;
        }

        public final void setSkuCode(String skuCode) {
            this.skuCode = skuCode;
        }

        public final void setSkuDetails(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
        }

        public final void setSkuName(String skuName) {
            this.skuName = skuName;
        }

        /**
         * Arguments run as six Strings (orderDetailCode, skuCode, lang, skuName, itemCode,
         * itemName), then the four Integers quantity, priceExVat, priceInVat and
         * sellingPriceInVat, then skuDetails last, even though skuDetails is declared before the
         * numbers.
         */
        public OrderDetails(String orderDetailCode, String skuCode, String lang, String skuName, String itemCode, String itemName, Integer quantity, Integer priceExVat, Integer priceInVat, Integer sellingPriceInVat, GetCartEntity.SkuDetails skuDetails) {
            super();
            this.orderDetailCode = orderDetailCode;
            this.skuCode = skuCode;
            this.lang = lang;
            this.skuName = skuName;
            this.itemCode = itemCode;
            this.itemName = itemName;
            this.skuDetails = skuDetails;
            this.quantity = quantity;
            this.priceExVat = priceExVat;
            this.priceInVat = priceInVat;
            this.sellingPriceInVat = sellingPriceInVat;
        }
    }

    /**
     * One order taken from the cart, with its own payment, store and receipt codes plus its detail
     * rows and totals. It repeats cart_code, the same key that the top-level cart maps.
     */
    public static final class DividedOrders implements Serializable {

        @Json(name = "order_code")
        private String orderCode;

        @Json(name = "visitor_code")
        private String visitorCode;

        @Json(name = "customer_code")
        private String customerCode;

        @Json(name = "payment_code")
        private String paymentCode;

        @Json(name = "currency_code")
        private String currencyCode;

        @Json(name = "store_code")
        private String storeCode;

        @Json(name = "payment_type")
        private String paymentType;

        @Json(name = "payment_method")
        private String paymentMethod;

        @Json(name = "cart_code")
        private String cartCode;

        @Json(name = "receipt_type")
        private String receiptType;

        @Json(name = "order_details")
        private List<OrderDetails> orderDetails;

        /**
         * Two pairs of amounts, sku and total, each with and without VAT. They come from the
         * server and are not recomputed from orderDetails here.
         */
        @Json(name = "sku_ex_vat")
        private Integer skuExVat;

        @Json(name = "sku_in_vat")
        private Integer skuInVat;

        @Json(name = "total_ex_vat")
        private Integer totalExVat;

        @Json(name = "total_in_vat")
        private Integer totalInVat;

        public final String getCartCode() {
            return this.cartCode;
        }

        public final String getCurrencyCode() {
            return this.currencyCode;
        }

        public final String getCustomerCode() {
            return this.customerCode;
        }

        public final String getOrderCode() {
            return this.orderCode;
        }

        /**
         * Returns the stored list reference, which may be null when the order has no detail rows
         * in the JSON.
         */
        public final List<OrderDetails> getOrderDetails() {
            return this.orderDetails;
        }

        public final String getPaymentCode() {
            return this.paymentCode;
        }

        public final String getPaymentMethod() {
            return this.paymentMethod;
        }

        public final String getPaymentType() {
            return this.paymentType;
        }

        public final String getReceiptType() {
            return this.receiptType;
        }

        public final Integer getSkuExVat() {
            return this.skuExVat;
        }

        public final Integer getSkuInVat() {
            return this.skuInVat;
        }

        public final String getStoreCode() {
            return this.storeCode;
        }

        public final Integer getTotalExVat() {
            return this.totalExVat;
        }

        public final Integer getTotalInVat() {
            return this.totalInVat;
        }

        public final String getVisitorCode() {
            return this.visitorCode;
        }

        public final void setCartCode(String cartCode) {
            this.cartCode = cartCode;
        }

        public final void setCurrencyCode(String currencyCode) {
            this.currencyCode = currencyCode;
        }

        public final void setCustomerCode(String customerCode) {
            this.customerCode = customerCode;
        }

        public final void setOrderCode(String orderCode) {
            this.orderCode = orderCode;
        }

        public final void setOrderDetails(List<OrderDetails> orderDetails) {
            this.orderDetails = orderDetails;
        }

        public final void setPaymentCode(String paymentCode) {
            this.paymentCode = paymentCode;
        }

        public final void setPaymentMethod(String paymentMethod) {
            this.paymentMethod = paymentMethod;
        }

        public final void setPaymentType(String paymentType) {
            this.paymentType = paymentType;
        }

        public final void setReceiptType(String receiptType) {
            this.receiptType = receiptType;
        }

        /**
         * Boxes its int, so the sku and total setters can never store null.
         */
        public final void setSkuExVat(int skuExVat) {
            this.skuExVat = skuExVat;
        }

        public final void setSkuInVat(int skuInVat) {
            this.skuInVat = skuInVat;
        }

        public final void setStoreCode(String storeCode) {
            this.storeCode = storeCode;
        }

        public final void setTotalExVat(int totalExVat) {
            this.totalExVat = totalExVat;
        }

        public final void setTotalInVat(int totalInVat) {
            this.totalInVat = totalInVat;
        }

        public final void setVisitorCode(String visitorCode) {
            this.visitorCode = visitorCode;
        }

        /**
         * Arguments run as six Strings, then the four Integers skuExVat, skuInVat, totalExVat and
         * totalInVat, then paymentType, paymentMethod, cartCode and receiptType, then the detail
         * list. This differs from the field order, so positional calls must follow the parameter
         * list.
         */
        public DividedOrders(String orderCode, String visitorCode, String customerCode, String paymentCode, String currencyCode, String storeCode, Integer skuExVat, Integer skuInVat, Integer totalExVat, Integer totalInVat, String paymentType, String paymentMethod, String cartCode, String receiptType, List<GetCartEntity.OrderDetails> orderDetails) {
            super();
            this.orderCode = orderCode;
            this.visitorCode = visitorCode;
            this.customerCode = customerCode;
            this.paymentCode = paymentCode;
            this.currencyCode = currencyCode;
            this.storeCode = storeCode;
            this.paymentType = paymentType;
            this.paymentMethod = paymentMethod;
            this.cartCode = cartCode;
            this.receiptType = receiptType;
            this.orderDetails = orderDetails;
            this.skuExVat = skuExVat;
            this.skuInVat = skuInVat;
            this.totalExVat = totalExVat;
            this.totalInVat = totalInVat;
        }
    }

    /**
     * Product data shared by cart entries and order rows. skuCodeOrg is read from its own key next
     * to skuCode, so the two can differ, and discountReason is stored independently of
     * isDiscountable.
     */
    public static final class SkuDetails implements Serializable {

        @Json(name = "sku_code")
        private String skuCode;

        @Json(name = "item_name")
        private String itemName;

        @Json(name = "image_url")
        private String imageUrl;

        @Json(name = "discount_reason")
        private String discountReason;

        @Json(name = "sku_code_org")
        private String skuCodeOrg;

        @Json(name = "price_ex_vat")
        private Integer priceExVat;

        @Json(name = "price_in_vat")
        private Integer priceInVat;

        /**
         * Both Boolean fields carry an is prefix, and their getters isDiscountable() and isEatIn()
         * return the wrapper. A null value must be handled before using them in a condition.
         */
        @Json(name = "is_discountable")
        private Boolean isDiscountable;

        /**
         * The wire key is eat_in, without the is prefix used by the Java field.
         */
        @Json(name = "eat_in")
        private Boolean isEatIn;

        public final String getDiscountReason() {
            return this.discountReason;
        }

        public final String getImageUrl() {
            return this.imageUrl;
        }

        public final String getItemName() {
            return this.itemName;
        }

        public final Integer getPriceExVat() {
            return this.priceExVat;
        }

        public final Integer getPriceInVat() {
            return this.priceInVat;
        }

        public final String getSkuCode() {
            return this.skuCode;
        }

        public final String getSkuCodeOrg() {
            return this.skuCodeOrg;
        }

        /**
         * Returns the wrapper Boolean, so an if test on it unboxes and throws NullPointerException
         * when it is null.
         */
        public final Boolean isDiscountable() {
            return this.isDiscountable;
        }

        public final Boolean isEatIn() {
            return this.isEatIn;
        }

        public final void setDiscountReason(String discountReason) {
            this.discountReason = discountReason;
        }

        public final void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public final void setIsDiscountable(boolean discountable) {
            this.isDiscountable = discountable;
        }

        /**
         * This is the setter for isEatIn under the name setIsEatInt. It boxes the primitive, so
         * the field cannot become null through it.
         */
        public final void setIsEatInt(boolean eatIn) {
            this.isEatIn = eatIn;
        }

        public final void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public final void setPriceExVat(int priceExVat) {
            this.priceExVat = priceExVat;
        }

        public final void setPriceInVat(int priceInVat) {
            this.priceInVat = priceInVat;
        }

        public final void setSkuCode(String skuCode) {
            this.skuCode = skuCode;
        }

        public final void setSkuCodeOrg(String skuCodeOrg) {
            this.skuCodeOrg = skuCodeOrg;
        }

        /**
         * isDiscountable comes before discountReason, and isEatIn before skuCodeOrg, while the two
         * prices follow imageUrl. The body assigns by name, so only the order at the call site
         * matters.
         */
        public SkuDetails(String skuCode, String itemName, String imageUrl, Integer priceExVat, Integer priceInVat,
                          Boolean isDiscountable, String discountReason, Boolean isEatIn, String skuCodeOrg) {
            super();
            this.skuCode = skuCode;
            this.itemName = itemName;
            this.imageUrl = imageUrl;
            this.discountReason = discountReason;
            this.skuCodeOrg =  skuCodeOrg;
            this.priceExVat = priceExVat;
            this.priceInVat = priceInVat;
            this.isDiscountable = isDiscountable;
            this.isEatIn = isEatIn;
        }
    }

    /**
     * One line item in the cart. sellingPriceInVat sits beside a SkuDetails that carries its own
     * priceInVat, and the two are stored independently. entryIndex is kept as received; nothing
     * here sorts or renumbers entries by it.
     */
    public static final class SkuEntries implements Serializable {

        @Json(name = "sku_code")
        private String skuCode;

        @Json(name = "store_code")
        private String storeCode;

        @Json(name = "selling_price_in_vat")
        private Integer sellingPriceInVat;

        @Json(name = "sku_details")
        private SkuDetails skuDetails;

        @Json(name = "entry_index")
        private Integer entryIndex;

        @Json(name = "quantity")
        private Integer quantity;

        public final Integer getEntryIndex() {
            return this.entryIndex;
        }

        public final Integer getQuantity() {
            return this.quantity;
        }

        public final Integer getSellingPriceInVat() {
            return this.sellingPriceInVat;
        }

        public final String getSkuCode() {
            return this.skuCode;
        }

        public final SkuDetails getSkuDetails() {
            return this.skuDetails;
        }

        public final String getStoreCode() {
            return this.storeCode;
        }

        /**
         * Boxes the int, so entryIndex cannot be cleared to null through this setter.
         */
        public final void setEntryIndex(int entryIndex) {
            this.entryIndex = entryIndex;
        }

        public final void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        /**
         * Unlike the other price setters in these nested types, this one takes an Integer, so it
         * can store null.
         */
        public final void setSellingPriceInVat(Integer sellingPriceInVat) {
            this.sellingPriceInVat = sellingPriceInVat;
        }

        public final void setSkuCode(String skuCode) {
            this.skuCode = skuCode;
        }

        public final void setSkuDetails(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
        }

        public final void setStoreCode(String storeCode) {
            this.storeCode = storeCode;
        }

        /**
         * entryIndex is the first parameter though it is the fifth field declared. The remaining
         * arguments run skuCode, storeCode, quantity, sellingPriceInVat, skuDetails.
         */
        public SkuEntries(Integer entryIndex,String skuCode, String storeCode, Integer quantity, Integer sellingPriceInVat, SkuDetails skuDetails) {
            super();
            this.skuCode = skuCode;
            this.storeCode = storeCode;
            this.sellingPriceInVat = sellingPriceInVat;
            this.skuDetails = skuDetails;
            this.entryIndex = entryIndex;
            this.quantity = quantity;
        }
    }
}
