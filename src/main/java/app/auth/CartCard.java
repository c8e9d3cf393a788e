/*
 * Serializable view of the card attached to a cart's payment request: code, name, last four digits
 * and expiration. Only getters are exposed.
 */
package app.auth;

import com.velnebex.smartcashier.model.api.responseEntity.GetCartEntity;

import java.io.Serializable;

public final class CartCard implements Serializable {
    private String cardCode;
    private String cardName;
    private String last4Digits;
    private String expiration;

    public CartCard() {
    }

    /**
     * A null card leaves all four fields null. A card without attributes keeps its code and name,
     * but its last four and expiration stay null.
     */
    public CartCard(GetCartEntity.Card card) {
        if(card == null) return;
        this.cardCode = card.getCardCode();
        this.cardName = card.getCardName();

        if(card.getAttributes() == null) return;

        this.last4Digits = card.getAttributes().getLast4Digits();
        this.expiration = card.getAttributes().getExpiration();
    }

    public final String getCardCode() {
        return this.cardCode;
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
}
