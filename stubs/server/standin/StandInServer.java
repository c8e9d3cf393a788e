/*
 * STAND-IN for the app's servers: the main API (MujiAPIService), the VeriTrans card-token gateway
 * (VeriTransAPIService) and the S3 static files (S3APIService). None of them can be reached here,
 * so this small loopback server does their work in memory for tests and local runs. It is not
 * part of the app. Paths, JSON keys and error codes follow the app's service interfaces, its
 * requestBody/responseEntity classes and the codes its presenters and MujiError tell apart.
 *
 * One call starts it: StandInServer.start() (or main() for the start command). It listens on
 * 127.0.0.1 and sets the system property "smartcashier.server" to its base URL, which the app's
 * ApiServiceFactory reads for all three services.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds Accounts, Shop and Payments around one loopback HttpServer and a table of routes that is
 * checked in registration order. For each request, dispatch parses the body as a JSON object,
 * captures the "{}" path segments as params, resolves the token on routes marked auth, and runs
 * the handler while holding the server's monitor, so handlers and the synchronized test hooks
 * never overlap. exchange turns the result into raw bytes or JSON, and signs JSON answers with a
 * 2xx status. A Fail becomes its own status and body, and any other exception becomes a 500. now()
 * adds the offset that tests set through advanceClock to the system clock, and Shop's daily limit
 * and receipt delay read the time through it.
 */
public final class StandInServer {

    /** The system property the app's ApiServiceFactory reads. */
    public static final String URL_PROPERTY = "smartcashier.server";
    /** The key MujiApiClient.interceptResponse checks the "api-signature" header with. */
    static final String SIGNATURE_KEY = "YOUR_API_SIGNATURE_KEY";
    static final ZoneId ZONE = ZoneId.of("Asia/Tokyo");
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final SecureRandom RANDOM = new SecureRandom();

    private final HttpServer http;
    private final List<Route> routes = new ArrayList<>();
    private final Path dataDir;
    private long clockOffset;
    final Accounts accounts;
    final Shop shop;
    final Payments payments;

    /** Delay after payment until the till has read the order's QR code (see markReceived). */
    public volatile Duration receiptDelay = Duration.ofSeconds(20);

    private StandInServer(int port, Path dataDir) throws IOException {
        this.dataDir = dataDir;
        accounts = new Accounts(this);
        shop = new Shop(this, JsonParser.parseString(new String(readData("shop.json"), StandardCharsets.UTF_8)).getAsJsonObject());
        payments = new Payments(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::exchange);

        // main API: tokens and customer
        route("POST", "/oauth/token", false, accounts::token);
        route("POST", "/token", false, accounts::refresh);
        route("POST", "/oauth/_change-password", false, accounts::changePassword);
        route("GET", "/customer", true, accounts::customer);
        route("PUT", "/customer/_link-mujipassport", true, accounts::linkPassport);
        route("POST", "/customer/_resign-customer", true, accounts::resign);
        // main API: SMS authentication
        route("POST", "/mfa/contact-token", true, accounts::contactToken);
        route("POST", "/mfa/contact-info/{}", true, accounts::contactInfo);
        route("GET", "/mfa/settings/", true, accounts::smsSetting);
        route("GET", "/mfa/is-valid/", true, accounts::smsIsValid);
        route("POST", "/mfa/resend/", true, accounts::smsResend);
        route("POST", "/mfa/auth-code/{}", true, accounts::authCode);
        // main API: store, cart, checkout
        route("POST", "/stores/{}/_checkin", true, shop::checkIn);
        route("GET", "/cart", true, shop::cart);
        route("GET", "/cart/reset", true, shop::reset);
        route("POST", "/cart/items/{}/_append-sku-entry", true, shop::append);
        route("PUT", "/cart/sku-entries/{}", true, shop::changeQuantity);
        route("DELETE", "/cart/sku-entries/{}", true, shop::deleteEntry);
        route("POST", "/cart/_stage-checkout_and_fix_price", true, shop::stage);
        route("POST", "/cart/_update-divided-orders", true, shop::updateDividedOrders);
        route("POST", "/cart/_finalize-checkout", true, shop::finalizeCheckout);
        route("POST", "/cart/_unstage-checkout", true, shop::unstage);
        // main API: orders and receipts
        route("POST", "/query/order/_search", true, shop::searchOrders);
        route("GET", "/receipt/result/{}", true, shop::receiptResult);
        route("GET", "/receipt/issue-info/{}", true, shop::receiptIssueInfo);
        route("POST", "/receipt/email/{}", true, shop::receiptEmail);
        route("POST", "/receipt/check-valid-receipt-addressed", true, shop::checkAddressee);
        // main API: cards and 3-D Secure
        route("GET", "/veritrans-api-key", true, payments::apiKey);
        route("GET", "/cards", true, payments::cards);
        route("POST", "/cards", true, payments::register);
        route("GET", "/cards/is-limit", true, payments::isLimit);
        route("GET", "/cards/_primary-card", true, payments::primaryCard);
        route("PUT", "/cards/_primary-card/{}", true, payments::setPrimary);
        route("GET", "/cards/card-brand/{}", true, payments::brand);
        route("POST", "/cards/_3d-secure/", true, payments::secure3d);
        route("DELETE", "/cards/{}", true, payments::delete);
        // VeriTrans token gateway
        route("POST", "/4gtoken", false, payments::mdmToken);
        // S3 static files
        route("GET", "/store_list.json", false, r -> new Raw("application/json; charset=utf-8", readData("store_list.json")));
        route("GET", "/terms.html", false, r -> new Raw("text/html; charset=utf-8", readData("terms.html")));
        // product pictures (the image_url of Shop's items): one plain placeholder for every known item
        route("GET", "/images/{}.png", false, r -> {
            if (!shop.sells(r.param(0))) throw new Fail(404, 404, "no such item");
            return new Raw("image/png", readData("product.png"));
        });
    }

    // ---------------------------------------------------------------- starting and stopping

    /** Starts on a free loopback port with the data files in stubs/data (or -Dsmartcashier.data). */
    public static StandInServer start() {
        return start(0);
    }

    public static StandInServer start(int port) {
        try {
            StandInServer server = new StandInServer(port,
                    Paths.get(System.getProperty("smartcashier.data", "stubs/data")));
            server.http.start();
            System.setProperty(URL_PROPERTY, server.baseUrl());
            FakeAndroidKeyStore.install();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    public void stop() {
        http.stop(0);
        if (baseUrl().equals(System.getProperty(URL_PROPERTY))) System.clearProperty(URL_PROPERTY);
    }

    /** "http://127.0.0.1:PORT/" */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** The start command: serves until the process ends. Argument: port (default 8080). */
    public static void main(String[] args) {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in for the app's servers at " + server.baseUrl());
    }

    // ---------------------------------------------------------------- hooks for tests

    /** Every access token issued so far expires now; the next protected call answers 401. */
    public synchronized void expireTokens() {
        accounts.expireAccessTokens();
    }

    /** Every refresh token issued so far expires now; refreshing then answers 401. */
    public synchronized void expireRefreshTokens() {
        accounts.expireRefreshTokens();
    }

    /** Moves the server's clock on: token, code and MFA expiry, daily limits, receipt delay. */
    public synchronized void advanceClock(Duration by) {
        clockOffset += by.toMillis();
    }

    /** The till has read the order's QR code: its receipt result turns to 1. */
    public synchronized void markReceived(String orderCode) {
        shop.markReceived(orderCode);
    }

    /** The code in the last SMS "sent" (SMS are only logged), or null. */
    public synchronized String lastSmsCode() {
        return accounts.lastSmsCode;
    }

    // ---------------------------------------------------------------- helpers for the parts

    long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    LocalDate today() {
        return LocalDate.ofInstant(Instant.ofEpochMilli(now()), ZONE);
    }

    /** n random decimal digits (n <= 18) */
    static String digits(int n) {
        return String.format("%0" + n + "d", Math.floorMod(RANDOM.nextLong(), (long) Math.pow(10, n)));
    }

    static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    /** A JSON object from key/value pairs; null values are left out. */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private byte[] readData(String name) throws IOException {
        return Files.readAllBytes(dataDir.resolve(name));
    }

    /** An error answer of the main API: HTTP status plus the integer codes the app's parsers read. */
    static final class Fail extends RuntimeException {
        final int status;
        final Map<String, Object> body;

        Fail(int status, int code, String message) {
            this(status, code, 0, message);
        }

        Fail(int status, int code, int subCode, String message) {
            super(message);
            this.status = status;
            this.body = obj("error_code", code, "sub_code", subCode, "message", message);
        }

        /** A VeriTrans gateway error: {"code": "<string>"}, read by ErrorHandler.mapJsonResponseError. */
        Fail(int status, String gatewayCode, String message) {
            super(message);
            this.status = status;
            this.body = obj("code", gatewayCode, "message", message);
        }
    }

    /** A non-JSON answer (S3 files, HTML pages). */
    record Raw(String contentType, byte[] bytes) {
    }

    /** One request: path parameters, JSON body, headers, and the customer its token names. */
    static final class Req {
        final HttpExchange exchange;
        final List<String> params = new ArrayList<>();
        final JsonObject body;
        Accounts.Customer who;

        Req(HttpExchange exchange, JsonObject body) {
            this.exchange = exchange;
            this.body = body;
        }

        String param(int i) {
            return params.get(i);
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        String str(String key) {
            return value(key, JsonElement::getAsString);
        }

        boolean bool(String key) {
            return Boolean.TRUE.equals(value(key, JsonElement::getAsBoolean));
        }

        Integer integer(String key) {
            return value(key, JsonElement::getAsInt);
        }

        /** A body field read as the caller expects; missing or null gives null, another type 400. */
        private <T> T value(String key, Function<JsonElement, T> read) {
            JsonElement e = body.get(key);
            try {
                return e == null || e.isJsonNull() ? null : read.apply(e);
            } catch (RuntimeException wrongType) {
                throw new Fail(400, 400, key + " has the wrong type");
            }
        }
    }

    // ---------------------------------------------------------------- routing

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    private record Route(String method, Pattern path, boolean auth, Handler handler) {
    }

    /** "{}" in a path stands for one path segment; a trailing "/" is optional. */
    private void route(String method, String template, boolean auth, Handler handler) {
        String regex = Pattern.quote(template.replaceAll("/$", "")).replace("{}", "\\E([^/]+)\\Q");
        routes.add(new Route(method, Pattern.compile(regex + "/?"), auth, handler));
    }

    private void exchange(HttpExchange ex) throws IOException {
        int status = 200;
        String note = "";
        Object result;
        try {
            synchronized (this) {
                result = dispatch(ex);
            }
        } catch (Fail f) {
            status = f.status;
            result = f.body;
            note = " " + f.getMessage();
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            result = obj("error_code", 500, "message", String.valueOf(e));
        }
        byte[] out;
        String type;
        if (result instanceof Raw raw) {
            out = raw.bytes();
            type = raw.contentType();
        } else {
            String json = GSON.toJson(result);
            out = json.getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
            // The app checks this signature on the responses MujiAPIService.Companion names; every
            // successful JSON answer carries it, computed by the app's own SignatureUtil.
            if (status / 100 == 2) {
                ex.getResponseHeaders().set("api-signature",
                        app.util.SignatureUtil.INSTANCE.createSignature(json, SIGNATURE_KEY));
            }
        }
        System.out.println("[stand-in] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status + note);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) ex.getResponseBody().write(out);
        ex.close();
    }

    private Object dispatch(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.path().matcher(path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!route.method().equals(ex.getRequestMethod())) continue;
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            JsonObject body;
            try {
                body = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new Fail(400, 400, "request body is not a JSON object");
            }
            Req r = new Req(ex, body);
            for (int i = 1; i <= m.groupCount(); i++) r.params.add(m.group(i));
            if (route.auth()) r.who = accounts.authorize(r.header("Authorization"));
            return route.handler().handle(r);
        }
        throw pathKnown ? new Fail(405, 405, "method not allowed") : new Fail(404, 404, "no such endpoint");
    }
}
