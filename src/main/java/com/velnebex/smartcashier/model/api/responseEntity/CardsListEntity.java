/*
 * Response holding a list of cards, where each Cards entry carries its codes, timestamps and a
 * nested Attributes block. That block has two Boolean flags that CardWithAttrEntity.Attributes
 * lacks.
 */
package com.velnebex.smartcashier.model.api.responseEntity;

import java.io.Serializable;
import java.util.List;

public final class CardsListEntity extends Entity implements Serializable {

    /**
     * Public and null until assigned; callers iterating it must handle null.
     */
    public List<Cards> cards;

    /**
     * Cards does not extend Entity, so printing a single entry uses Object's toString, not the
     * JSON form.
     */
    public static final class Cards implements Serializable {
        private String customer_code;
        private String payment_method_code;
        private Long register_timestamp;
        private Long update_timestamp;
        public String card_code;
        public String card_name;
        /**
         * Resolves to CardsListEntity.Attributes, not the class of the same name in
         * CardWithAttrEntity.
         */
        public Attributes attributes;

        public Cards() {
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
    }

    public static final class Attributes implements Serializable {
        /**
         * Boxed Boolean flags, so null (not provided) is distinct from false; unboxing a null one
         * throws NullPointerException.
         */
        public Boolean _primary_card;
        public Boolean _active_payment_card;
        public String last_4_digits;
        public String expiration;

        public Attributes() {
        }
    }
}
