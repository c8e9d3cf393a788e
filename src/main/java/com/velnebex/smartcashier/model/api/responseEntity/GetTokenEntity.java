/*
 * Holds a token response parsed by Moshi: access and refresh tokens, token type, lifetime and
 * scope, plus two identifiers and a password-change flag under their own keys. The first five keys
 * follow the OAuth 2.0 token response shape, in which expires_in is the access token's lifetime in
 * seconds from when the response was issued. The class only stores and returns these values;
 * nothing here tracks expiry or performs a refresh.
 */
package com.velnebex.smartcashier.model.api.responseEntity;

import com.squareup.moshi.Json;

import java.io.Serializable;

public final class GetTokenEntity extends Entity implements Serializable {

    @Json(name = "access_token")
    private String accessToken;

    @Json(name = "token_type")
    private String tokenType;

    @Json(name = "refresh_token")
    private String refreshToken;

    /**
     * A relative number of seconds, not a point in time. A caller must add it to the time of
     * receipt; for example, 3600 received at 10:00 means the token lapses at 11:00.
     */
    @Json(name = "expires_in")
    private Integer expiresIn;

    @Json(name = "scope")
    private String scope;

    /**
     * Underscore-prefixed keys are matched exactly as written, so the leading underscore must stay
     * in the annotation.
     */
    @Json(name = "_created_mujipay_id")
    private String createdMujiPayId;

    /**
     * Final, with a capitalised name that must be used as it stands. Only the constructor assigns
     * it, so it cannot be changed after the object is built.
     */
    @Json(name = "_created_customer_code")
    private final String CreatedCustomerCode;

    /**
     * A Boolean wrapper, so a response without this key leaves it null.
     * Boolean.TRUE.equals(getChangePassword()) is the null-tolerant way to test it.
     */
    @Json(name = "change_password")
    private Boolean changePassword;

    public final String getAccessToken() {
        return this.accessToken;
    }

    public final Boolean getChangePassword() {
        return this.changePassword;
    }

    public final String getCreatedCustomerCode() {
        return this.CreatedCustomerCode;
    }

    public final String getCreatedMujiPayId() {
        return this.createdMujiPayId;
    }

    public final Integer getExpiresIn() {
        return this.expiresIn;
    }

    public final String getRefreshToken() {
        return this.refreshToken;
    }

    public final String getScope() {
        return this.scope;
    }

    public final String getTokenType() {
        return this.tokenType;
    }

    public final void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public final void setChangePassword(Boolean changePassword) {
        this.changePassword = changePassword;
    }

    public final void setCreatedMujiPayId(String createdMujiPayId) {
        this.createdMujiPayId = createdMujiPayId;
    }

    public final void setExpiresIn(Integer expiresIn) {
        this.expiresIn = expiresIn;
    }

    public final void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public final void setScope(String scope) {
        this.scope = scope;
    }

    public final void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    /**
     * Parameters follow the field order. The lowercase createdCustomerCode parameter fills the
     * capitalised CreatedCustomerCode field, and nothing is validated, so any argument may be
     * null.
     */
    public GetTokenEntity(String accessToken, String tokenType, String refreshToken,
                          Integer expiresIn, String scope, String createdMujiPayId,
                          String createdCustomerCode, Boolean changePassword) {
        super();
        this.accessToken = accessToken;
        this.tokenType = tokenType;
        this.refreshToken = refreshToken;
        this.expiresIn = expiresIn;
        this.scope = scope;
        this.createdMujiPayId =  createdMujiPayId;
        this.CreatedCustomerCode =  createdCustomerCode;
        this.changePassword = changePassword;
    }
}
