/*
 * Models a response made of a status string, a nested headers object and a body string, bound
 * through Moshi @Json names. Unlike most entities here it does not extend Entity, and every field,
 * including the nested content type, can be replaced through setters.
 */
package com.velnebex.smartcashier.model.api.responseEntity;

import com.squareup.moshi.Json;

import java.io.Serializable;

public final class Secure3dInquiryEntity implements Serializable {

    @Json(name = "status")
    private String status;
    @Json(name = "headers")
    private HeadersEntity headers;
    /**
     * body is kept as a raw string; nothing here parses it according to the content type.
     */
    @Json(name = "body")
    private String body;

    public Secure3dInquiryEntity(String status, HeadersEntity headers, String body) {
        this.status = status;
        this.headers = headers;
        this.body = body;
    }

    public String getBody() {
        return body;
    }

    public HeadersEntity getHeaders() {
        return headers;
    }

    public String getStatus() {
        return status;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setHeaders(HeadersEntity headers) {
        this.headers = headers;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public static final class HeadersEntity implements Serializable {

        @Json(name = "Content-Type")
        private String contentType;

        public HeadersEntity(String contentType) {
            this.contentType = contentType;
        }

        public String getContentType() {
            return contentType;
        }

        public void setContentType(String contentType) {
            this.contentType = contentType;
        }

    }

}
