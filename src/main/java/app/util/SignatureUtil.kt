/*
 * Computes a keyed signature of a string. It keeps no state and creates a fresh Mac for each call.
 */
package app.util

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Signature of a response body, as sent in the api-signature header: HMAC-SHA256 of the body's
 * UTF-8 bytes keyed with the UTF-8 bytes of key, written as lowercase hex (64 characters).
 */
object SignatureUtil {

    private const val ALGORITHM = "HmacSHA256"

    fun createSignature(body: String, key: String): String {
        val mac = Mac.getInstance(ALGORITHM)
        mac.init(SecretKeySpec(key.toByteArray(Charsets.UTF_8), ALGORITHM))
        // Each byte becomes two hex digits, negative bytes included (for example -1 gives ff).
        return mac.doFinal(body.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
    }
}
