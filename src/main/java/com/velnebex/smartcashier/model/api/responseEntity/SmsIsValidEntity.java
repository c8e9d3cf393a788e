package com.velnebex.smartcashier.model.api.responseEntity;

import f6.e_2;

import java.io.Serializable;

/**
 * result is a primitive boolean, so getResult always returns true or false and never null.
 */
public final class SmsIsValidEntity extends Entity implements Serializable {
    @e_2(name = "status")
    private final String status;
    @e_2(name = "result")
    private final boolean result;
     public SmsIsValidEntity(String status, boolean result) {
        this.status = status;
         this.result = result;
    }

    public boolean getResult() {
        return this.result;
    }
}
