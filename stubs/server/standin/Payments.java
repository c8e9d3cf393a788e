/*
 * STAND-IN for the app's servers (see StandInServer): the VeriTrans card-token gateway (checks the
 * card number's check digit, issues one-time tokens, charges nothing), the customer's cards, the
 * brand lookup and the 3-D Secure inquiry page.
 */
package standin;

import com.google.gson.JsonElement;

import standin.Accounts.Customer;
import standin.StandInServer.Fail;
import standin.StandInServer.Req;

import java.time.Instant;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static standin.StandInServer.obj;

final class Payments {
    static final int CARD_LIMIT = 5;
    static final long TOKEN_MS = 15 * 60_000L;

    static final class Card {
        final String code;
        final String brand;
        final String first8;
        final String last4;
        final String expiration;   // "MM/YY" as typed
        final long registeredAt;
        long updatedAt;

        Card(String code, String brand, String number, String expiration, long now) {
            this.code = code;
            this.brand = brand;
            this.first8 = number.substring(0, 8);
            this.last4 = number.substring(number.length() - 4);
            this.expiration = expiration;
            this.registeredAt = now;
            this.updatedAt = now;
        }
    }

    /** A VeriTrans token stands for the card details it was issued for, once, for a short time. */
    private record CardToken(String number, String expire, long expiresAt) {
    }

    private final StandInServer server;
    private final String apiKey = "vt-" + StandInServer.hex(16);
    private final Map<String, CardToken> tokens = new HashMap<>();
    private int cardSeq;

    Payments(StandInServer server) {
        this.server = server;
    }

    // ---------------------------------------------------------------- VeriTrans gateway

    /** POST /4gtoken: errors are {"code": "..."} as the app's ErrorHandler.mapJsonResponseError reads. */
    Object mdmToken(Req r) {
        String key = r.str("token_api_key");
        if (key == null || key.isEmpty()) throw new Fail(400, "missing_token_api_key", "token_api_key is missing");
        if (!key.equals(apiKey)) throw new Fail(400, "invalid_token_api_key", "token_api_key is not valid");
        String number = r.str("card_number") == null ? "" : r.str("card_number").replaceAll("\\s", "");
        if (!number.matches("\\d{12,19}") || !luhn(number)) throw new Fail(400, "digit_check_error", "card number check digit error");
        String expire = String.valueOf(r.str("card_expire"));
        if (!expire.matches("(0[1-9]|1[0-2])/\\d{2}")) throw new Fail(400, "card_expire_format_error", "card_expire must be MM/YY");
        if (!String.valueOf(r.str("security_code")).matches("\\d{3,4}")) {
            throw new Fail(400, "security_code_format_error", "security_code must be 3 or 4 digits");
        }
        String token = StandInServer.hex(16);
        long expiresAt = server.now() + TOKEN_MS;
        tokens.put(token, new CardToken(number, expire, expiresAt));
        return obj("token", token,
                "token_expire_date", DateTimeFormatter.ofPattern("yyyyMMddHHmmss")
                        .format(Instant.ofEpochMilli(expiresAt).atZone(StandInServer.ZONE)),
                "req_card_number", number.substring(0, 6) + "*".repeat(number.length() - 10) + number.substring(number.length() - 4),
                "status", "success", "code", "success", "message", "Token issued");
    }

    /** Takes a token out of use; null when it is unknown, already used or expired. */
    private CardToken useToken(String token) {
        CardToken t = token == null ? null : tokens.remove(token);
        return t == null || t.expiresAt() <= server.now() ? null : t;
    }

    boolean useToken(String token, boolean forPayment) {
        CardToken t = useToken(token);
        return t != null && (!forPayment || stillValid(t.expire()));
    }

    static boolean luhn(String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(digits.length() - 1 - i) - '0';
            if (i % 2 == 1) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            sum += d;
        }
        return sum % 10 == 0;
    }

    // ---------------------------------------------------------------- cards

    Object apiKey(Req r) {
        return obj("veritrans-api-key", apiKey);
    }

    Object cards(Req r) {
        return cardsJson(r.who);
    }

    Object isLimit(Req r) {
        return obj("is_limit", r.who.cards.size() >= CARD_LIMIT);
    }

    /** POST /cards {"token", "card_name", "set_default_card", "attributes": {...}} */
    Object register(Req r) {
        CardToken t = useToken(r.str("token"));
        if (t == null) throw new Fail(400, 400, "the card token is invalid, used or expired");
        JsonElement attributes = r.body.get("attributes");
        JsonElement last4 = attributes != null && attributes.isJsonObject() ? attributes.getAsJsonObject().get("last_4_digits") : null;
        if (last4 != null && !last4.isJsonNull() && !t.number().endsWith(last4.getAsString())) {
            throw new Fail(400, 400, "attributes do not match the token");
        }
        checkRegistrable(r.who, t);
        Card card = new Card(String.format("CD%08d", ++cardSeq), brandOf(t.number()), t.number(), t.expire(), server.now());
        r.who.cards.add(card);
        if (r.bool("set_default_card") || r.who.primaryCard == null) r.who.primaryCard = card.code;
        return cardsJson(r.who);
    }

    Object primaryCard(Req r) {
        Card c = card(r.who, r.who.primaryCard);
        if (c == null) throw new Fail(404, 404, "no primary card");
        return cardJson(r.who, c);
    }

    Object setPrimary(Req r) {
        Card c = card(r.who, r.param(0));
        if (c == null) throw new Fail(410, 410, "no such card");
        r.who.primaryCard = c.code;
        c.updatedAt = server.now();
        return cardsJson(r.who);
    }

    /** DELETE /cards/{card_code}: the newest remaining card becomes primary if the primary went. */
    Object delete(Req r) {
        Card c = card(r.who, r.param(0));
        if (c == null) throw new Fail(410, 410, "no such card");
        r.who.cards.remove(c);
        if (c.code.equals(r.who.primaryCard)) {
            r.who.primaryCard = r.who.cards.stream().max(Comparator.comparingLong(x -> x.registeredAt)).map(x -> x.code).orElse(null);
        }
        if (r.who.cart != null && c.code.equals(r.who.cart.paymentCard)) r.who.cart.paymentCard = null;
        return cardsJson(r.who);
    }

    /** GET /cards/card-brand/{first 4 digits} */
    Object brand(Req r) {
        String brand = r.param(0).matches("\\d{4}") ? brandOf(r.param(0)) : null;
        if (brand == null) throw new Fail(400, 400, "this card brand cannot be used");
        return obj("card_brand", brand);
    }

    /**
     * POST /cards/_3d-secure/ {"token", "scene"}: scene 0 = card entered while paying, 1 = card
     * registration, 2 = one-time card at payment. Answers the issuer's page; its links carry
     * "result" to {base}3ds/acs, which the app's Secure3dViewFragment intercepts.
     */
    Object secure3d(Req r) {
        Integer scene = r.integer("scene");
        if (scene == null || scene < 0 || scene > 2) throw new Fail(400, 400, "scene must be 0, 1 or 2");
        CardToken t = useToken(r.str("token"));
        if (t == null) throw new Fail(400, 400, "the card token is invalid, used or expired");
        if (scene < 2) checkRegistrable(r.who, t);
        else if (brandOf(t.number()) == null || !stillValid(t.expire())) throw new Fail(400, 400, "this card cannot be used");
        // Unlike real 3-D Secure, where the card issuer's server authenticates the cardholder,
        // this page is built here from the token's own details, and each link only reports its
        // result word to the app, with no check behind it.
        String link = "<p><a id=\"%1$s\" href=\"" + server.baseUrl() + "3ds/acs?result=%1$s\">%2$s</a></p>";
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>3-D Secure</title></head><body>"
                + "<h1>3-D Secure</h1><p>" + brandOf(t.number()) + " **** " + t.number().substring(t.number().length() - 4)
                + " (" + t.expire() + ")</p><p>Confirm this card with its issuer.</p>"
                + link.formatted("success", "Authenticate")
                + (scene < 2 ? link.formatted("retry_input", "Enter another card") : "")
                + (scene == 0 ? link.formatted("set_onetime_card", "Use this card once, without saving it") : "")
                + link.formatted("cancel", "Cancel") + "</body></html>";
        return obj("status", "OK", "headers", obj("Content-Type", "text/html; charset=utf-8"), "body", page);
    }

    // ---------------------------------------------------------------- helpers

    Card card(Customer who, String code) {
        return code == null ? null : who.cards.stream().filter(c -> c.code.equals(code)).findFirst().orElse(null);
    }

    /** A card as cart_payment_request.requests[].card shows it. */
    Map<String, Object> paymentRequestCard(Card c) {
        return obj("card_code", c.code, "card_name", c.brand, "payment_option", "CREDIT",
                "attributes", obj("last_4_digits", c.last4, "expiration", c.expiration));
    }

    /** "MM/YY" not before this month. */
    boolean stillValid(String expiration) {
        YearMonth end = YearMonth.of(2000 + Integer.parseInt(expiration.substring(3)), Integer.parseInt(expiration.substring(0, 2)));
        return !end.isBefore(YearMonth.from(Instant.ofEpochMilli(server.now()).atZone(StandInServer.ZONE)));
    }

    private void checkRegistrable(Customer who, CardToken t) {
        if (who.cards.size() >= CARD_LIMIT) throw new Fail(400, 400, "at most " + CARD_LIMIT + " cards");
        if (brandOf(t.number()) == null) throw new Fail(400, 400, "this card brand cannot be used");
        if (!stillValid(t.expire())) throw new Fail(400, 400, "the card has expired");
        for (Card c : who.cards) {
            if (t.number().startsWith(c.first8) && t.number().endsWith(c.last4) && c.expiration.equals(t.expire())) {
                throw new Fail(409, 409, "this card is already registered");
            }
        }
    }

    /** The brand by the card number's first digits; null for brands not accepted. */
    static String brandOf(String number) {
        int p2 = Integer.parseInt(number.substring(0, 2));
        int p4 = Integer.parseInt(number.substring(0, 4));
        if (number.startsWith("4")) return "VISA";
        if ((p2 >= 51 && p2 <= 55) || (p4 >= 2221 && p4 <= 2720)) return "Mastercard";
        if (p4 >= 3528 && p4 <= 3589) return "JCB";
        if (p2 == 34 || p2 == 37) return "American Express";
        if ((p4 >= 3000 && p4 <= 3059) || p2 == 36 || p2 == 38 || p2 == 39) return "Diners Club";
        return null;
    }

    private Map<String, Object> cardsJson(Customer who) {
        List<Object> cards = new ArrayList<>();
        for (Card c : who.cards) cards.add(cardJson(who, c));
        return obj("cards", cards);
    }

    /** One card; only the primary card is marked primary and preselected for payment. */
    private Map<String, Object> cardJson(Customer who, Card c) {
        boolean primary = c.code.equals(who.primaryCard);
        return obj("card_code", c.code, "card_name", c.brand, "customer_code", who.code, "payment_method_code", "CREDIT",
                "register_timestamp", c.registeredAt, "update_timestamp", c.updatedAt,
                "attributes", obj("_primary_card", primary, "_active_payment_card", primary,
                        "last_4_digits", c.last4, "expiration", c.expiration));
    }
}
