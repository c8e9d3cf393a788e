/*
 * Value type for one saved card, built either from a card-list API entry or from explicit values.
 * equals, hashCode and toString all cover the seven fields. The entity constructor turns a missing
 * timestamp, expiration, last four or flag into 0, an empty string or false, while the explicit
 * constructors keep nulls. New variants come from copy or the mask-driven copy$default. Only
 * isPaymentCard can change in place, and since it takes part in equals and hashCode, changing it
 * changes both.
 */
package app.auth;

import com.velnebex.smartcashier.model.api.responseEntity.CardsListEntity;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * カード情報
 * @property cardCode カードコード
 * @property cardName カード名
 * @property registerTimestamp カード発行日タイムスタンプ
 * @property last4Digits カード番号下4桁
 * @property expiration 有効期限
 * @property isDefaultCard 既定のカードか(画面処理用のフラグ)
 * @property isPaymentCard 支払いに使用するカードか(画面処理用のフラグ)
 */
public final class CardInfo implements Serializable {

    private String cardCode;
    private String cardName;
    private Long registerTimestamp;
    private String last4Digits;
    private String expiration;
    private boolean isDefaultCard;
    /**
     * Set through setPaymentCard and part of equals and hashCode, so changing it while the card
     * sits in a hash set or map key leaves it in the wrong bucket.
     */
    private boolean isPaymentCard;

    /**
     * デフォルトコンストラクタ
     */
    public CardInfo() {
        // Every field starts as null or false.
        this(null, null, null, null, null, false, false);
    }

    public CardInfo(CardsListEntity.Cards cards) {
        // Delegates to the no-argument constructor first, then overwrites all seven fields from
        // the entity.
        this();
        Intrinsics.checkNotNullParameter(cards, "cards");

        this.cardCode = cards.card_code;
        this.cardName = cards.card_name;
        // Missing values get defaults: timestamp 0, an empty expiration and last four, and false
        // for both flags. A card with no _primary_card value is therefore never the default card.
        this.registerTimestamp = cards.getRegister_timestamp() != null ? cards.getRegister_timestamp() : 0L;
        this.expiration = cards.attributes.expiration != null ? cards.attributes.expiration : "";
        this.last4Digits = cards.attributes.last_4_digits != null ? cards.attributes.last_4_digits : "";
        this.isDefaultCard = cards.attributes._primary_card != null ? cards.attributes._primary_card : false;
        this.isPaymentCard = cards.attributes._active_payment_card != null ? cards.attributes._active_payment_card : false;
    }

    /**
     * プライマリーコンストラクタ
     */
    public CardInfo(String cardCode, String cardName, Long registerTimestamp, String last4Digits,
                    String expiration, boolean isDefaultCard, boolean isPaymentCard) {
        this.cardCode = cardCode;
        this.cardName = cardName;
        this.registerTimestamp = registerTimestamp;
        this.last4Digits = last4Digits;
        this.expiration = expiration;
        this.isDefaultCard = isDefaultCard;
        this.isPaymentCard = isPaymentCard;
    }

    /**
     * mask のビットが立っている引数は既定値(null / false)を使うコンストラクタ
     */
    public CardInfo(String cardCode, String cardName, Long registerTimestamp, String last4Digits,
                    String expiration, boolean isDefaultCard, boolean isPaymentCard, int mask,
                    DefaultConstructorMarker marker) {
        // Each set bit replaces one argument with its default, from bit 1 for cardCode up to 0x40
        // for isPaymentCard. Example: mask 0x24 (4 + 0x20) gives registerTimestamp null and
        // isDefaultCard false and keeps the other five arguments. marker is not read.
        this((mask & 1) != 0 ? null : cardCode,
                (mask & 2) != 0 ? null : cardName,
                (mask & 4) != 0 ? null : registerTimestamp,
                (mask & 8) != 0 ? null : last4Digits,
                (mask & 0x10) != 0 ? null : expiration,
                (mask & 0x20) != 0 ? false : isDefaultCard,
                (mask & 0x40) != 0 ? false : isPaymentCard);
    }

    /**
     * mask のビットが立っている引数は元の値を引き継いでコピーする
     */
    public static CardInfo copy$default(CardInfo cardInfo, String cardCode, String cardName, Long registerTimestamp,
                                        String last4Digits, String expiration, boolean isDefaultCard,
                                        boolean isPaymentCard, int mask, Object marker) {
        // Opposite sense to the mask constructor: a set bit keeps the source card's value instead
        // of the argument. Example: mask 0x3F keeps the first six fields and takes only
        // isPaymentCard from the argument, giving a copy with just the payment flag replaced.
        return cardInfo.copy((mask & 1) != 0 ? cardInfo.cardCode : cardCode,
                (mask & 2) != 0 ? cardInfo.cardName : cardName,
                (mask & 4) != 0 ? cardInfo.registerTimestamp : registerTimestamp,
                (mask & 8) != 0 ? cardInfo.last4Digits : last4Digits,
                (mask & 0x10) != 0 ? cardInfo.expiration : expiration,
                (mask & 0x20) != 0 ? cardInfo.isDefaultCard : isDefaultCard,
                (mask & 0x40) != 0 ? cardInfo.isPaymentCard : isPaymentCard);
    }

    public final CardInfo copy(String cardCode, String cardName, Long registerTimestamp, String last4Digits,
                               String expiration, boolean isDefaultCard, boolean isPaymentCard) {
        // Always builds a new instance and leaves the source unchanged.
        return new CardInfo(cardCode, cardName, registerTimestamp, last4Digits, expiration, isDefaultCard,
                isPaymentCard);
    }

    public final String getCardCode() {
        return cardCode;
    }

    public final String getCardName() {
        return cardName;
    }

    public final String getExpiration() {
        return expiration;
    }

    public final String getLast4Digits() {
        return last4Digits;
    }

    public final boolean isDefaultCard() {
        return isDefaultCard;
    }

    public final boolean isPaymentCard() {
        return isPaymentCard;
    }

    public final void setPaymentCard(boolean paymentCard) {
        isPaymentCard = paymentCard;
    }

    public final Long getRegisterTimestamp() {
        return registerTimestamp;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CardInfo)) {
            return false;
        }
        CardInfo other = (CardInfo) o;
        // Intrinsics.areEqual treats two nulls as equal, so two cards made by the no-argument
        // constructor compare equal.
        return Intrinsics.areEqual(cardCode, other.cardCode)
                && Intrinsics.areEqual(cardName, other.cardName)
                && Intrinsics.areEqual(registerTimestamp, other.registerTimestamp)
                && Intrinsics.areEqual(last4Digits, other.last4Digits)
                && Intrinsics.areEqual(expiration, other.expiration)
                && isDefaultCard == other.isDefaultCard
                && isPaymentCard == other.isPaymentCard;
    }

    @Override
    public int hashCode() {
        // Folds the same seven fields as equals with multiplier 31, counting null as 0 and a
        // boolean as 1 or 0, so equal cards hash equally. Example: all fields null and both flags
        // false give 0.
        int result = cardCode == null ? 0 : cardCode.hashCode();
        result = result * 31 + (cardName == null ? 0 : cardName.hashCode());
        result = result * 31 + (registerTimestamp == null ? 0 : registerTimestamp.hashCode());
        result = result * 31 + (last4Digits == null ? 0 : last4Digits.hashCode());
        result = result * 31 + (expiration == null ? 0 : expiration.hashCode());
        result = result * 31 + (isDefaultCard ? 1 : 0);
        result = result * 31 + (isPaymentCard ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "CardInfo(cardCode=" + cardCode +
                ", cardName=" + cardName +
                ", registerTimestamp=" + registerTimestamp +
                ", last4Digits=" + last4Digits +
                ", expiration=" + expiration +
                ", isDefaultCard=" + isDefaultCard +
                ", isPaymentCard=" + isPaymentCard + ")";
    }
}
