/*
 * Static helper that cannot be instantiated; it wraps URLEncoder with UTF-8 fixed.
 */
package app.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Encodes a value for an HTTP header (the X-MUJIPAY_ID of the token request): URL-encoded UTF-8.
 */
public final class EncodeUtil {

    private EncodeUtil() {
    }

    public static String encode(String value) throws UnsupportedEncodingException {
        // Form encoding: a space becomes +, and reserved characters become %XX of their UTF-8
        // bytes, e.g. a b&c gives a+b%26c.
        return URLEncoder.encode(value, "UTF-8");
    }
}
