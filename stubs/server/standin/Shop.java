/*
 * STAND-IN for the app's servers (see StandInServer): stores, the product table (stubs/data/shop.json),
 * the cart, staging and checkout, order history and receipts.
 */
package standin;

import com.google.gson.JsonObject;

import standin.Accounts.Customer;
import standin.StandInServer.Fail;
import standin.StandInServer.Req;

import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.StandInServer.obj;

/**
 * Keeps every store, item, cart and paid order in memory for the life of the server, with no other
 * storage. A customer's cart is open while append, changeQuantity, deleteEntry and reset edit its
 * entries, each of which drops any staged order again. stage() freezes the entries and their tax
 * rates into one Order, and updateDividedOrders may then change the card. finalizeCheckout records
 * that Order on the customer and in paidOrders and gives the customer a fresh cart. The receipt
 * calls look an order up only among the caller's own orders; markReceived is the test hook that
 * reaches any paid order by its code.
 */
final class Shop {
    static final int STANDARD_TAX = 10;
    /** Food taken away is taxed at the reduced rate; eaten in the store, at the standard rate. */
    static final int REDUCED_TAX = 8;
    static final int MAX_QUANTITY = 99;
    static final int PURCHASES_PER_DAY = 20;

    /** A store and an item as stubs/data/shop.json lists them (field names are the file's keys). */
    record Store(String store_code, String store_name, String lang, int auto_checkout) {
    }

    record Item(String item_code, String item_name, int price_ex_vat, boolean reduced_tax, boolean eat_in,
                boolean is_discountable, String discount_reason, boolean published, boolean applicable) {
    }

    /** One order line at the tax rate fixed for it. */
    record Line(Item item, int quantity, int taxRate) {
        int unitInVat() {
            return item.price_ex_vat() + item.price_ex_vat() * taxRate / 100;
        }
    }

    static final class Cart {
        final String code;
        final Store store;
        final Map<Item, Integer> entries = new LinkedHashMap<>();   // item -> quantity; entry_index = position
        Order staged;          // the divided order while the cart is staged for checkout
        String paymentCard;    // card_code chosen for the staged order

        Cart(String code, Store store) {
            this.code = code;
            this.store = store;
        }
    }

    static final class Order {
        final String code;
        final Store store;
        final List<Line> lines;
        long paidAt;
        boolean received;
        String receiptAddressed;
        String email;
        int receiptIssueCount;

        Order(String code, Store store, List<Line> lines) {
            this.code = code;
            this.store = store;
            this.lines = lines;
        }

        int totalInVat(Integer rate) {
            return lines.stream().filter(l -> rate == null || l.taxRate() == rate).mapToInt(l -> l.unitInVat() * l.quantity()).sum();
        }

        int totalExVat(Integer rate) {
            return lines.stream().filter(l -> rate == null || l.taxRate() == rate).mapToInt(l -> l.item().price_ex_vat() * l.quantity()).sum();
        }
    }

    private final StandInServer server;
    private final Map<String, Store> stores = new HashMap<>();
    private final Map<String, Item> items = new HashMap<>();
    private final Item bag;
    private final Map<String, Order> paidOrders = new HashMap<>();
    private int carts;
    private int orderSeq;

    Shop(StandInServer server, JsonObject data) {
        this.server = server;
        for (Store store : StandInServer.GSON.fromJson(data.get("stores"), Store[].class)) stores.put(store.store_code(), store);
        for (Item item : StandInServer.GSON.fromJson(data.get("items"), Item[].class)) {
            if (items.put(item.item_code(), item) != null) throw new IllegalArgumentException("item listed twice: " + item.item_code());
        }
        bag = items.get(data.get("bag_item_code").getAsString());
    }

    // ---------------------------------------------------------------- store and cart

    /** POST /stores/{store_code}/_checkin: starts an empty cart in a known store. */
    Object checkIn(Req r) {
        Store store = stores.get(r.param(0));
        if (store == null) throw new Fail(404, 404, "no such store");
        long paidToday = r.who.orders.stream()
                .filter(o -> Instant.ofEpochMilli(o.paidAt).atZone(StandInServer.ZONE).toLocalDate().equals(server.today())).count();
        if (paidToday >= PURCHASES_PER_DAY) throw new Fail(400, 400, "the purchases of the day have reached the limit");
        r.who.cart = new Cart(String.format("CA%08d", ++carts), store);
        return obj("lang", store.lang(), "store_code", store.store_code(), "store_name", store.store_name(),
                "status", "open", "_auto_checkout", store.auto_checkout());
    }

    Object cart(Req r) {
        return cartJson(r.who, cartOf(r.who));
    }

    Object reset(Req r) {
        Cart cart = cartOf(r.who);
        cart.entries.clear();
        unstage(cart);
        return cartJson(r.who, cart);
    }

    /** POST /cart/items/{item_code}/_append-sku-entry: one entry per item; a repeat adds one. */
    Object append(Req r) {
        Cart cart = cartOf(r.who);
        Item item = items.get(r.param(0));
        if (item == null) throw new Fail(404, 404, "no such item");
        if (!item.published()) throw new Fail(404, 1009, "the item is not on sale");
        if (!item.applicable() || item == bag) throw new Fail(406, 406, "the item cannot be bought with the app");
        int quantity = cart.entries.getOrDefault(item, 0);
        if (quantity >= MAX_QUANTITY) throw new Fail(400, 400, "at most " + MAX_QUANTITY + " of an item");
        cart.entries.put(item, quantity + 1);
        unstage(cart);
        return cartJson(r.who, cart);
    }

    /** PUT /cart/sku-entries/{entry_index} {"quantity": n} */
    Object changeQuantity(Req r) {
        Cart cart = cartOf(r.who);
        Integer quantity = r.integer("quantity");
        if (quantity == null || quantity < 1 || quantity > MAX_QUANTITY) {
            throw new Fail(400, 400, "quantity must be 1 to " + MAX_QUANTITY);
        }
        cart.entries.put(entryOf(cart, r.param(0)), quantity);
        unstage(cart);
        return cartJson(r.who, cart);
    }

    /** DELETE /cart/sku-entries/{entry_index}: later entries move up one index. */
    Object deleteEntry(Req r) {
        Cart cart = cartOf(r.who);
        cart.entries.remove(entryOf(cart, r.param(0)));
        unstage(cart);
        return cartJson(r.who, cart);
    }

    /**
     * POST /cart/_stage-checkout_and_fix_price {"eat_in": b, "has_mybag": b}: fixes the prices in one
     * divided order. Eaten in, eat-in food takes the standard tax rate; without an own bag, a bag is
     * added. The primary card, if any, becomes the payment card.
     */
    Object stage(Req r) {
        Cart cart = cartOf(r.who);
        if (cart.entries.isEmpty()) throw new Fail(400, 400, "the cart is empty");
        boolean eatIn = r.bool("eat_in");
        List<Line> lines = new ArrayList<>();
        cart.entries.forEach((item, quantity) -> {
            boolean reduced = item.reduced_tax() && !(eatIn && item.eat_in());
            lines.add(new Line(item, quantity, reduced ? REDUCED_TAX : STANDARD_TAX));
        });
        if (!r.bool("has_mybag")) lines.add(new Line(bag, 1, STANDARD_TAX));
        String code = cart.staged != null ? cart.staged.code : String.format("OD%010d", ++orderSeq);
        cart.staged = new Order(code, cart.store, lines);
        cart.paymentCard = r.who.primaryCard;
        return cartJson(r.who, cart);
    }

    /** POST /cart/_update-divided-orders {"card_code": c}: the card to pay the staged order with. */
    Object updateDividedOrders(Req r) {
        Cart cart = stagedCart(r.who);
        String card = r.str("card_code");
        if (server.payments.card(r.who, card) == null) throw new Fail(410, 410, "no such card");
        cart.paymentCard = card;
        return cartJson(r.who, cart);
    }

    /**
     * POST /cart/_finalize-checkout {"cart_code": c, "token": t?}: pays the staged order with the
     * chosen card, or with a one-time VeriTrans token; the customer gets a new empty cart.
     */
    Object finalizeCheckout(Req r) {
        Cart cart = r.who.cart;
        if (cart == null || cart.staged == null || !cart.code.equals(r.str("cart_code"))) {
            throw new Fail(400, 400, 400, "the cart is not staged for checkout");
        }
        String token = r.str("token");
        if (token == null) {
            Payments.Card card = server.payments.card(r.who, cart.paymentCard);
            if (card == null) throw new Fail(410, 410, 410, "no payment card");
            if (!server.payments.stillValid(card.expiration)) throw new Fail(422, 422, 422, "the card has expired");
        } else if (!server.payments.useToken(token, true)) {
            throw new Fail(422, 422, 422, "the card token is invalid, used or expired");
        }
        Order order = cart.staged;
        order.paidAt = server.now();
        r.who.orders.add(order);
        paidOrders.put(order.code, order);
        r.who.cart = new Cart(String.format("CA%08d", ++carts), cart.store);
        return obj("order_code", order.code, "total_in_vat", order.totalInVat(null));
    }

    Object unstage(Req r) {
        Cart cart = cartOf(r.who);
        unstage(cart);
        return cartJson(r.who, cart);
    }

    // ---------------------------------------------------------------- orders and receipts

    /** POST /query/order/_search {"from": offset, "size": n}: the customer's orders, newest first. */
    Object searchOrders(Req r) {
        int from = Math.max(0, r.integer("from") == null ? 0 : r.integer("from"));
        int size = Math.min(100, Math.max(1, r.integer("size") == null ? 10 : r.integer("size")));
        List<Order> all = r.who.orders;
        List<Object> hits = new ArrayList<>();
        for (int i = all.size() - 1 - from; i >= 0 && hits.size() < size; i--) {
            hits.add(obj("_source", sourceJson(all.get(i))));
        }
        return obj("hits", obj("total", all.size(), "hits", hits));
    }

    /** GET /receipt/result/{order_code}: 0 until the till has read the order, then 1. */
    Object receiptResult(Req r) {
        Order o = orderOf(r.who, r.param(0));
        boolean read = o.received || server.now() >= o.paidAt + server.receiptDelay.toMillis();
        return obj("order_code", o.code, "result", read ? 1 : 0);
    }

    Object receiptIssueInfo(Req r) {
        Order o = orderOf(r.who, r.param(0));
        return obj("receipt_addressed", o.receiptAddressed, "email", o.email, "receipt_issue_count", o.receiptIssueCount);
    }

    /** POST /receipt/email/{order_code}: records the addressee and address, counts the issue. */
    Object receiptEmail(Req r) {
        Order o = orderOf(r.who, r.param(0));
        String addressee = r.str("receipt_addressed");
        if (addressee != null && !addresseeProblem(addressee).isEmpty()) throw new Fail(400, 400, addresseeProblem(addressee));
        if (r.str("email") != null) o.email = r.str("email");
        if (addressee != null) o.receiptAddressed = addressee;
        o.receiptIssueCount++;
        return obj("order_code", o.code, "receipt_issue_count", o.receiptIssueCount,
                "receipt_filename", "receipt_" + o.code + "_" + o.receiptIssueCount + ".pdf", "email", o.email);
    }

    Object checkAddressee(Req r) {
        String addressee = r.str("receipt_addressed") == null ? "" : r.str("receipt_addressed");
        String problem = addresseeProblem(addressee);
        return obj("receipt_addressed", addressee, "check_result", problem.isEmpty(), "result_message", problem);
    }

    void markReceived(String orderCode) {
        Order o = paidOrders.get(orderCode);
        if (o == null) throw new IllegalArgumentException("no paid order " + orderCode);
        o.received = true;
    }

    // ---------------------------------------------------------------- helpers

    private static String addresseeProblem(String name) {
        if (name.isBlank()) return "The addressee is empty.";
        if (name.length() > 50) return "The addressee is longer than 50 characters.";
        if (name.matches("(?s).*[<>\"'&\\\\\\p{Cntrl}].*")) return "The addressee contains characters that cannot be printed.";
        return "";
    }

    private static Cart cartOf(Customer who) {
        if (who.cart == null) throw new Fail(400, 400, "not checked in to a store");
        return who.cart;
    }

    private static Cart stagedCart(Customer who) {
        Cart cart = cartOf(who);
        if (cart.staged == null) throw new Fail(400, 400, "the cart is not staged for checkout");
        return cart;
    }

    private static Item entryOf(Cart cart, String index) {
        int i = index.matches("\\d{1,4}") ? Integer.parseInt(index) : -1;
        if (i < 0 || i >= cart.entries.size()) throw new Fail(400, 400, "no such cart entry");
        return new ArrayList<>(cart.entries.keySet()).get(i);
    }

    private static Order orderOf(Customer who, String code) {
        return who.orders.stream().filter(o -> o.code.equals(code)).findFirst()
                .orElseThrow(() -> new Fail(404, 404, "no such order"));
    }

    /** Any change to the cart drops a staged order (the app may leave checkout without unstaging). */
    private static void unstage(Cart cart) {
        cart.staged = null;
        cart.paymentCard = null;
    }

    boolean sells(String itemCode) {
        return items.containsKey(itemCode);
    }

    private String imageUrl(Item item) {
        return server.baseUrl() + "images/" + item.item_code() + ".png";
    }

    private Map<String, Object> skuDetails(Item item, int taxRate) {
        Line unit = new Line(item, 1, taxRate);
        return obj("sku_code", item.item_code(), "sku_code_org", item.item_code(), "item_name", item.item_name(),
                "image_url", imageUrl(item), "price_in_vat", unit.unitInVat(), "price_ex_vat", item.price_ex_vat(),
                "is_discountable", item.is_discountable(), "discount_reason", item.discount_reason(), "eat_in", item.eat_in());
    }

    private Map<String, Object> cartJson(Customer who, Cart cart) {
        List<Object> entries = new ArrayList<>();
        int quantity = 0;
        int amount = 0;
        for (Map.Entry<Item, Integer> e : cart.entries.entrySet()) {
            Line line = new Line(e.getKey(), e.getValue(), e.getKey().reduced_tax() ? REDUCED_TAX : STANDARD_TAX);
            entries.add(obj("entry_index", entries.size(), "sku_code", e.getKey().item_code(), "store_code", cart.store.store_code(),
                    "quantity", line.quantity(), "selling_price_in_vat", line.unitInVat(),
                    "sku_details", skuDetails(line.item(), line.taxRate())));
            quantity += line.quantity();
            amount += line.unitInVat() * line.quantity();
        }
        List<Object> divided = new ArrayList<>();
        List<Object> requests = new ArrayList<>();
        if (cart.staged != null) {
            divided.add(dividedOrderJson(who, cart, cart.staged));
            Payments.Card card = server.payments.card(who, cart.paymentCard);
            if (card != null) requests.add(obj("card", server.payments.paymentRequestCard(card)));
        }
        return obj("cart_code", cart.code, "customer_code", who.code, "currency_code", "JPY",
                "cart_status", cart.staged != null ? "STAGED" : "OPEN", "order_status_locked_flag", cart.staged != null,
                "sku_entries", entries, "sku_entries_total_quantity", quantity, "sku_entries_total_amount", amount,
                "divided_orders", divided, "cart_payment_request", obj("requests", requests),
                "attributes", obj("muji_passport_id", who.passportId));
    }

    private Map<String, Object> dividedOrderJson(Customer who, Cart cart, Order o) {
        List<Object> details = new ArrayList<>();
        for (Line l : o.lines) {
            details.add(obj("order_detail_code", o.code + "-" + (details.size() + 1), "sku_code", l.item().item_code(),
                    "lang", cart.store.lang(), "sku_name", l.item().item_name(), "item_code", l.item().item_code(),
                    "item_name", l.item().item_name(), "quantity", l.quantity(), "price_ex_vat", l.item().price_ex_vat(),
                    "price_in_vat", l.unitInVat(), "selling_price_in_vat", l.unitInVat(),
                    "sku_details", skuDetails(l.item(), l.taxRate())));
        }
        // sku_*: the goods alone; total_*: with the bag, if one was added
        int skuIn = o.lines.stream().filter(l -> l.item() != bag).mapToInt(l -> l.unitInVat() * l.quantity()).sum();
        int skuEx = o.lines.stream().filter(l -> l.item() != bag).mapToInt(l -> l.item().price_ex_vat() * l.quantity()).sum();
        return obj("order_code", o.code, "customer_code", who.code, "currency_code", "JPY", "store_code", cart.store.store_code(),
                "payment_type", "CREDIT", "cart_code", cart.code, "order_details", details,
                "sku_ex_vat", skuEx, "sku_in_vat", skuIn, "total_ex_vat", o.totalExVat(null), "total_in_vat", o.totalInVat(null));
    }

    private Map<String, Object> sourceJson(Order o) {
        List<Object> lines = new ArrayList<>();
        for (Line l : o.lines) {
            lines.add(obj("sku_code", l.item().item_code(), "item_name", l.item().item_name(), "quantity", l.quantity(),
                    "price_in_vat", l.unitInVat(), "selling_price_in_vat", l.unitInVat(), "tax_rate", l.taxRate(),
                    "image_url", imageUrl(l.item()), "is_reduced_tax_rate", l.taxRate() == REDUCED_TAX));
        }
        return obj("order_code", o.code, "order_code_org", o.code, "paid_timestamp", o.paidAt, "store_name", o.store.store_name(),
                "receipt_issue_flag", true,
                "total_in_vat", o.totalInVat(null), "total_in_vat_8", o.totalInVat(REDUCED_TAX), "total_in_vat_10", o.totalInVat(STANDARD_TAX),
                "tax_of_total_in_vat", o.totalInVat(null) - o.totalExVat(null),
                "tax_of_total_in_vat_8", o.totalInVat(REDUCED_TAX) - o.totalExVat(REDUCED_TAX),
                "tax_of_total_in_vat_10", o.totalInVat(STANDARD_TAX) - o.totalExVat(STANDARD_TAX),
                "sku_details", lines);
    }
}
