/*
 * Customer record keyed by customer_code, with nested attributes holding a passport ID and a
 * primary card code. Nothing here checks that code against any card list.
 */
package com.velnebex.smartcashier.model.api.responseEntity;

import java.io.Serializable;

public final class CustomerEntity extends Entity implements Serializable {
    private String customer_code;
    /**
     * Stays null until set, so callers must null-check getAttributes() before reading through it.
     */
    private Attributes attributes;

    public final String getCustomer_code() {
        return this.customer_code;
    }

    public final Attributes getAttributes() {
        return this.attributes;
    }

    public final void setCustomer_code(String customer_code) {
        this.customer_code = customer_code;
    }

    public final void setAttributes(Attributes attributes) {
        this.attributes = attributes;
    }

    /**
     * Has only the implicit no-argument constructor; both fields start null.
     */
    public static final class Attributes implements Serializable {
        private String muji_passport_id;
        private String primary_card_code;

        public final String getMuji_passport_id() {
            return this.muji_passport_id;
        }

        public final String getPrimary_card_code() {
            return this.primary_card_code;
        }

        public final void setMuji_passport_id(String muji_passport_id) {
            this.muji_passport_id = muji_passport_id;
        }

        public final void setPrimary_card_code(String primary_card_code) {
            this.primary_card_code = primary_card_code;
        }
    }
}
