/*
 * STAND-IN for the app's servers (see StandInServer): customers, access and refresh tokens, the
 * customer record, MUJI passport link, withdrawal, and SMS authentication (MFA).
 */
package standin;

import standin.StandInServer.Fail;
import standin.StandInServer.Req;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static standin.StandInServer.obj;

final class Accounts {
    static final long ACCESS_TOKEN_MS = 60 * 60_000L;
    static final long REFRESH_TOKEN_MS = 30L * 24 * 60 * 60_000L;
    /** A token password older than this is renewed: the token answer says "change_password". */
    static final long PASSWORD_MS = 90L * 24 * 60 * 60_000L;
    static final long SMS_CODE_MS = 5 * 60_000L;
    /** How long a successful SMS authentication counts for /mfa/is-valid/. */
    static final long MFA_VALID_MS = 30 * 60_000L;
    static final int SMS_PER_DAY = 5;
    static final int CODE_TRIES = 5;

    static final class Customer {
        final String mujiPayId;
        final String code;
        String password;
        long passwordSetAt;
        boolean resigned;
        String passportId;
        // SMS authentication
        String phone;
        long mfaVerifiedAt;
        SmsCode pending;     // from /mfa/contact-token, answered at /mfa/contact-info/{code}
        SmsCode authCode;    // from /mfa/resend/, answered at /mfa/auth-code/{code}
        int wrongCodes;      // since the last code was sent
        LocalDate smsDay;
        int smsToday;
        // shopping, kept by Shop and Payments
        Shop.Cart cart;
        final List<Payments.Card> cards = new ArrayList<>();
        String primaryCard;
        final List<Shop.Order> orders = new ArrayList<>();

        Customer(String mujiPayId, String code) {
            this.mujiPayId = mujiPayId;
            this.code = code;
        }
    }

    record SmsCode(String contactInfoCode, String phone, String code, long expiresAt) {
    }

    private record Token(Customer who, long expiresAt) {
    }

    private final StandInServer server;
    private final Map<String, Customer> customers = new HashMap<>();
    private final Map<String, Token> accessTokens = new HashMap<>();
    private final Map<String, Token> refreshTokens = new HashMap<>();
    String lastSmsCode;

    Accounts(StandInServer server) {
        this.server = server;
    }

    // ---------------------------------------------------------------- tokens

    /** POST /oauth/token: no X-MUJIPAY_ID creates a customer; otherwise id and password must match. */
    Object token(Req r) {
        String id = r.header("X-MUJIPAY_ID");
        String password = r.header("X-MUJIPAY_PASS");
        Customer who;
        boolean created = false;
        if (id == null) {
            if (password == null || password.isEmpty()) throw new Fail(400, 400, "X-MUJIPAY_PASS missing");
            do {
                id = StandInServer.digits(16);
            } while (customers.containsKey(id));
            who = newCustomer(id, password);
            created = true;
        } else {
            id = URLDecoder.decode(id, StandardCharsets.UTF_8);
            who = customers.get(id);
            if (who == null && id.matches("\\d{14,}") && password != null) {
                // An id this server has not seen (it keeps no state across restarts) is taken as is.
                who = newCustomer(id, password);
            }
            if (who == null || who.resigned || password == null || !password.equals(who.password)) {
                throw new Fail(401, 1001, "MUJIPAY ID or password is wrong");
            }
        }
        return tokenAnswer(who, created);
    }

    /** POST /token: a refresh token is used once; a new pair is issued. */
    Object refresh(Req r) {
        Token old = refreshTokens.remove(String.valueOf(r.str("refresh_token")));
        if (old == null || old.expiresAt() <= server.now() || old.who().resigned) {
            throw new Fail(401, 1001, "refresh token is invalid or expired");
        }
        return tokenAnswer(old.who(), false);
    }

    /** POST /oauth/_change-password: Authorization holds the raw access token (Bearer accepted too). */
    Object changePassword(Req r) {
        Customer who = authorize(r.header("Authorization"));
        String id = r.header("X-MUJIPAY_ID");
        if (id == null || !URLDecoder.decode(id, StandardCharsets.UTF_8).equals(who.mujiPayId)) {
            throw new Fail(401, 1001, "X-MUJIPAY_ID does not name this customer");
        }
        String current = r.str("current_password");
        String next = r.str("new_password");
        if (!who.password.equals(current)) throw new Fail(400, 400, "current_password is missing or wrong");
        if (next == null || next.length() < 8) throw new Fail(400, 400, "new_password is too short");
        who.password = next;
        who.passwordSetAt = server.now();
        return obj();
    }

    /** The customer a protected call's Authorization header names; 401 with code 401 otherwise. */
    Customer authorize(String header) {
        String token = header == null ? "" : header.startsWith("Bearer ") ? header.substring(7) : header;
        Token t = accessTokens.get(token);
        if (t == null || t.expiresAt() <= server.now() || t.who().resigned) {
            throw new Fail(401, 401, "access token is invalid or expired");
        }
        return t.who();
    }

    void expireAccessTokens() {
        accessTokens.replaceAll((k, t) -> new Token(t.who(), server.now()));
    }

    void expireRefreshTokens() {
        refreshTokens.replaceAll((k, t) -> new Token(t.who(), server.now()));
    }

    private Customer newCustomer(String id, String password) {
        Customer c = new Customer(id, String.format("CU%08d", customers.size() + 1));
        c.password = password;
        c.passwordSetAt = server.now();
        customers.put(id, c);
        return c;
    }

    private Object tokenAnswer(Customer who, boolean created) {
        String access = StandInServer.hex(24);
        String refresh = StandInServer.hex(24);
        accessTokens.put(access, new Token(who, server.now() + ACCESS_TOKEN_MS));
        refreshTokens.put(refresh, new Token(who, server.now() + REFRESH_TOKEN_MS));
        return obj("access_token", access, "token_type", "Bearer", "refresh_token", refresh,
                "expires_in", (int) (ACCESS_TOKEN_MS / 1000), "scope", "customer",
                "_created_mujipay_id", created ? who.mujiPayId : null,
                "_created_customer_code", created ? who.code : null,
                "change_password", server.now() - who.passwordSetAt > PASSWORD_MS);
    }

    // ---------------------------------------------------------------- customer

    Object customer(Req r) {
        return obj("customer_code", r.who.code,
                "attributes", obj("muji_passport_id", r.who.passportId, "primary_card_code", r.who.primaryCard));
    }

    Object linkPassport(Req r) {
        String id = r.str("muji_passport_id");
        if (id == null || !id.matches("\\d{8,20}")) throw new Fail(400, 400, "muji_passport_id must be 8 to 20 digits");
        for (Customer c : customers.values()) {
            if (c != r.who && !c.resigned && id.equals(c.passportId)) {
                throw new Fail(400, 400, "this MUJI passport is linked to another account");
            }
        }
        r.who.passportId = id;
        return obj();
    }

    Object resign(Req r) {
        r.who.resigned = true;
        accessTokens.values().removeIf(t -> t.who() == r.who);
        refreshTokens.values().removeIf(t -> t.who() == r.who);
        return obj("resigned_timestamp", Instant.ofEpochMilli(server.now()).atZone(StandInServer.ZONE).toOffsetDateTime().toString());
    }

    // ---------------------------------------------------------------- SMS authentication

    /** POST /mfa/contact-token {"contact_type":"SMS","contact_token":"<phone>"}: sends a code. */
    Object contactToken(Req r) {
        String phone = r.str("contact_token") == null ? "" : r.str("contact_token").replaceAll("[-\\s]", "");
        if (!"SMS".equals(r.str("contact_type")) || !phone.matches("0[5789]0\\d{8}")) {
            throw new Fail(400, 1007, "not a mobile phone number");
        }
        SmsCode sms = sendSms(r.who, "CI" + StandInServer.hex(8), phone);
        r.who.pending = sms;
        return obj("status", 200, "contact_info_code", sms.contactInfoCode());
    }

    /** POST /mfa/contact-info/{contact_info_code} {"auth_code": ...}: binds the phone. */
    Object contactInfo(Req r) {
        SmsCode sms = r.who.pending;
        if (sms == null || !sms.contactInfoCode().equals(r.param(0))) throw new Fail(400, 1006, "no such code request");
        check(r.who, sms, r.str("auth_code"));
        r.who.pending = null;
        r.who.phone = sms.phone();
        r.who.mfaVerifiedAt = server.now();
        return obj("status", 200);
    }

    Object smsSetting(Req r) {
        String phone = r.who.phone;
        return obj("status", phone == null ? "unregistered" : "registered",
                "contact_token", phone == null ? "" : phone.substring(phone.length() - 4));
    }

    Object smsIsValid(Req r) {
        boolean valid = r.who.phone != null && server.now() - r.who.mfaVerifiedAt < MFA_VALID_MS;
        return obj("status", "ok", "result", valid);
    }

    /** POST /mfa/resend/: a new code to the registered phone. Errors carry "error_code". */
    Object smsResend(Req r) {
        if (r.who.phone == null) throw new Fail(400, 1004, "no phone number registered");
        r.who.authCode = sendSms(r.who, null, r.who.phone);
        return obj("status", "sent");
    }

    /** POST /mfa/auth-code/{code}: checks the code last sent by /mfa/resend/. */
    Object authCode(Req r) {
        SmsCode sms = r.who.authCode;
        if (sms == null) throw new Fail(400, 1006, "no code was sent");
        check(r.who, sms, r.param(0));
        r.who.authCode = null;
        r.who.mfaVerifiedAt = server.now();
        return obj("status", 200, "authCode", r.param(0));
    }

    private SmsCode sendSms(Customer who, String contactInfoCode, String phone) {
        LocalDate today = server.today();
        if (!today.equals(who.smsDay)) {
            who.smsDay = today;
            who.smsToday = 0;
        }
        if (who.smsToday >= SMS_PER_DAY) throw new Fail(400, 1005, "too many codes sent today");
        who.smsToday++;
        who.wrongCodes = 0;
        String code = StandInServer.digits(6);
        lastSmsCode = code;
        System.out.println("[stand-in] SMS to " + phone + ": your code is " + code);
        return new SmsCode(contactInfoCode, phone, code, server.now() + SMS_CODE_MS);
    }

    private void check(Customer who, SmsCode sms, String code) {
        if (who.wrongCodes >= CODE_TRIES) throw new Fail(400, 1004, "too many wrong codes; ask for a new one");
        if (sms.expiresAt() <= server.now()) throw new Fail(400, 1006, "the code has expired");
        if (!sms.code().equals(code)) {
            who.wrongCodes++;
            throw new Fail(400, 1003, "the code is wrong");
        }
    }
}
