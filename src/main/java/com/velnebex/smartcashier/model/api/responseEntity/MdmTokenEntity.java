/*
 * Holds a token string plus a card-number string and an expiry string, each stored and returned
 * as-is with no parsing or checks.
 */
package com.velnebex.smartcashier.model.api.responseEntity;

import java.io.Serializable;

public final class MdmTokenEntity extends Entity implements Serializable {
    public String token;



    private String req_card_number;

    private String token_expire_date;


    public String getReq_card_number() {
        return req_card_number;
    }

    public String getToken_expire_date() {
        return token_expire_date;
    }

    public void setReq_card_number(String req_card_number) {
        this.req_card_number = req_card_number;
    }


    public void setToken_expire_date(String token_expire_date) {
        this.token_expire_date = token_expire_date;
    }


}
