/*
 * Mutable response holder for one payment card and its attribute block, inheriting the JSON
 * toString of Entity. Its snake_case field names appear unchanged when Entity.toString serializes
 * the object through Gson.
 */
package com.velnebex.smartcashier.model.api.responseEntity;

import java.io.Serializable;

public final class CardWithAttrEntity extends Entity implements Serializable {
    private String card_code;
    private String card_name;
    private String customer_code;
    private String payment_method_code;
    /**
     * Boxed Long, so each timestamp can stay null when no value was set; nothing here fixes a
     * unit.
     */
    private Long register_timestamp;
    private Long update_timestamp;
    /**
     * Public with no accessor, and null until something assigns it.
     */
    public Attributes attributes;

    public CardWithAttrEntity() {
    }

    public final String getCard_code() {
        return this.card_code;
    }

    public final String getCard_name() {
        return this.card_name;
    }

    public final String getCustomer_code() {
        return this.customer_code;
    }

    public final String getPayment_method_code() {
        return this.payment_method_code;
    }

    public final Long getRegister_timestamp() {
        return this.register_timestamp;
    }

    public final Long getUpdate_timestamp() {
        return this.update_timestamp;
    }

    public final void setCard_code(String card_code) {
        this.card_code = card_code;
    }

    public final void setCard_name(String card_name) {
        this.card_name = card_name;
    }

    public final void setCustomer_code(String customer_code) {
        this.customer_code = customer_code;
    }

    public final void setPayment_method_code(String payment_method_code) {
        this.payment_method_code = payment_method_code;
    }

    public final void setRegister_timestamp(Long register_timestamp) {
        this.register_timestamp = register_timestamp;
    }

    public final void setUpdate_timestamp(Long update_timestamp) {
        this.update_timestamp = update_timestamp;
    }

    /**
     * Card attributes: last_4_digits is a public field while expiration goes through accessors;
     * neither string is checked for format.
     */
    public static final class Attributes implements Serializable {
        public String last_4_digits;
        private String expiration;

        public Attributes() {
        }

        public final String getExpiration() {
            return this.expiration;
        }

        public final void setExpiration(String expiration) {
            this.expiration = expiration;
        }
    }
}
