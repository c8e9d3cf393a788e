/*
 * Serializable holder for one card's name, full number, last four digits, security code and
 * expiration. It has getters only, so no field is reassigned after construction.
 */
package app.auth;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

/**
 * カードの情報
 *
 * @property cardName カード名
 * @property number カード番号
 * @property last4Digits カード番号の下4桁
 * @property securityCode セキュリティコード
 * @property expiration 有効期限
 */
public final class CardDetails implements Serializable {

    private String cardName;
    private String number;
    private String last4Digits;
    private String securityCode;
    private String expiration;

    /**
     * Each argument must be non-null: Intrinsics.checkNotNullParameter throws before any field is
     * set. Empty strings pass. last4Digits is stored as given and is not derived from number.
     */
    public CardDetails(String cardName, String number, String last4Digits, String securityCode, String expiration) {
        Intrinsics.checkNotNullParameter(cardName, "cardName");
        Intrinsics.checkNotNullParameter(number, "number");
        Intrinsics.checkNotNullParameter(last4Digits, "last4Digits");
        Intrinsics.checkNotNullParameter(securityCode, "securityCode");
        Intrinsics.checkNotNullParameter(expiration, "expiration");
        this.cardName = cardName;
        this.number = number;
        this.last4Digits = last4Digits;
        this.securityCode = securityCode;
        this.expiration = expiration;
    }

    public final String getCardName() {
        return this.cardName;
    }

    public final String getExpiration() {
        return this.expiration;
    }

    public final String getLast4Digits() {
        return this.last4Digits;
    }

    public final String getNumber() {
        return this.number;
    }

    public final String getSecurityCode() {
        return this.securityCode;
    }
}
