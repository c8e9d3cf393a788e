/*
 * Encrypts and decrypts strings with an RSA key pair kept in the Android Keystore under one alias,
 * and passes the ciphertext around as lowercase hex. Callers get a single shared instance from
 * obtain. encrypt uses the public key and decrypt uses the private key, and either load generates
 * the pair on first use when the alias is absent. Cipher and keystore failures are logged and
 * returned as an empty string rather than thrown, so an empty input and an error look the same to
 * callers.
 */
package app.auth

import android.annotation.SuppressLint
import android.content.Context
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.text.TextUtils
import timber.log.Timber
import java.io.IOException
import java.security.GeneralSecurityException
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.PrivateKey
import java.security.PublicKey
import java.security.spec.AlgorithmParameterSpec
import javax.crypto.Cipher

class RsaKeyStoreCipher private constructor(private val context: Context) {

    @Throws(GeneralSecurityException::class)
    private fun createKeyPair(): KeyPair {
        // Generating through the AndroidKeyStore provider also stores the pair under KEY_ALIAS,
        // which is how the load methods find it on later calls.
        val keyPairGenerator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore")
        val keySpec = createKeySpec()
        keyPairGenerator.initialize(keySpec)
        return keyPairGenerator.generateKeyPair()
    }


    /**
     * The key is authorized only for PKCS#1 encryption padding, so CIPHER_TRANSFORMATION has to
     * keep a matching padding or Cipher.init will reject the key.
     */
    private fun createKeySpec(): AlgorithmParameterSpec {
        return KeyGenParameterSpec.Builder(
                /* keyalias = */KEY_ALIAS,
                /*purposes=*/ KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
        )
                .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                .build()
    }

    @Synchronized
    @Throws(GeneralSecurityException::class, IOException::class)
    private fun loadPrivateKey(): PrivateKey? {
        val keyStore = KeyStore.getInstance("AndroidKeyStore")
        // The AndroidKeyStore is opened by loading with null, because it takes no stream or
        // password.
        keyStore.load(null)
        // When the alias is absent a fresh pair is generated, so text encrypted under an earlier,
        // removed key cannot be decrypted and decrypt returns an empty string.
        return if (keyStore.containsAlias(KEY_ALIAS)) {
            keyStore.getKey(KEY_ALIAS, null) as PrivateKey
        } else createKeyPair().private
    }

    @Synchronized
    @Throws(GeneralSecurityException::class, IOException::class)
    private fun loadPublicKey(): PublicKey? {
        val keyStore = KeyStore.getInstance("AndroidKeyStore")
        keyStore.load(null)
        return if (keyStore.containsAlias(KEY_ALIAS)) {
            // getKey gives only the private half, so the public key is read from the certificate
            // the keystore keeps with the entry.
            keyStore.getCertificate(KEY_ALIAS).publicKey
        } else createKeyPair().public
    }


    /**
     * Reverses encrypt: the hex is turned into bytes, decrypted with the private key, and the
     * plaintext bytes are decoded with the platform default charset.
     */
    fun decrypt(encryptText: String): String {
        val bytesFromHex = hexToBytes(encryptText)
        var bytes: ByteArray? = null
        try {
            val cipher = Cipher.getInstance(CIPHER_TRANSFORMATION)
            cipher.init(Cipher.DECRYPT_MODE, loadPrivateKey())
            bytes = cipher.doFinal(bytesFromHex)
        } catch (e: GeneralSecurityException) {
            Timber.d("Cryptography spec not be compatible: $e")
        } catch (e: IOException) {
            Timber.d("Cryptography spec not be compatible: $e")
        }

        // A null here means a failure was caught, and the empty string is the only sign of it the
        // caller gets.
        return if (bytes != null) String(bytes) else ""
    }

    /**
     * The text is encoded with the default charset and has to fit in a single RSA block. Input
     * that is too long fails in doFinal as a GeneralSecurityException and yields an empty string.
     */
    fun encrypt(plainString: String): String {
        var bytes: ByteArray? = null
        try {
            val cipher = Cipher.getInstance(CIPHER_TRANSFORMATION)
            cipher.init(Cipher.ENCRYPT_MODE, loadPublicKey())
            bytes = cipher.doFinal(plainString.toByteArray())
        } catch (e: GeneralSecurityException) {
            Timber.e("Cryptography spec not be compatible: $e")
        } catch (e: IOException) {
            Timber.e("Cryptography spec not be compatible: $e")
        }
        // bytesToHex turns the null left by a failure into an empty string.
        return bytesToHex(bytes)
    }

    companion object {
        private const val CIPHER_TRANSFORMATION = "RSA/ECB/PKCS1Padding"
        private const val KEY_ALIAS = "com.velnebex.smartcashier.keystore"

        @SuppressLint("StaticFieldLeak")
        private var instance: RsaKeyStoreCipher? = null

        /**
         * The unlocked read is the fast path, and the second check inside the lock stops two
         * threads from both constructing an instance. Only the context from the first call is
         * kept.
         */
        fun obtain(context: Context): RsaKeyStoreCipher {
            return instance ?: synchronized(this) {
                return instance ?: RsaKeyStoreCipher(context).also { instance = it }
            }
        }

        /**
         * Each pair of hex digits becomes one byte, in either case. Odd-length input is padded at
         * the front, so "abc" becomes "0abc" and yields 0x0a, 0xbc. Empty input, or any pair that
         * is not hex, gives an empty array.
         */
        fun hexToBytes(hexString: String): ByteArray {
            if (TextUtils.isEmpty(hexString)) {
                return ByteArray(0)
            }

            var translatedString: ByteArray
            var stringToConvert = hexString

            val stringLength = stringToConvert.length

            // Pad odd-length input with a leading zero
            if (stringLength % 2 != 0) {
                stringToConvert = "0$stringToConvert"
            }
            val newStringLength = stringToConvert.length
            // Calculate length of translated string.
            val byteCount = newStringLength / 2
            translatedString = ByteArray(byteCount)
            for (i in 0 until byteCount) {
                // Do manual substringing to parse the bytes.
                val evenIndex = 2 * i
                val oddIndex = evenIndex + 2
                try {
                    val hexPair = stringToConvert.substring(evenIndex, oddIndex)
                    val hexValue = Integer.parseInt(hexPair, 16)
                    // Parse ints as signed bytes!

                    translatedString[i] = (hexValue and 0xFF).toByte()
                } catch (nfe: NumberFormatException) {
                    Timber.e("Parse error $hexString:$nfe")
                    translatedString = ByteArray(0)
                    return@hexToBytes translatedString
                }
            }
            return translatedString
        }

        fun bytesToHex(bytes: ByteArray?): String {
            if (bytes == null) return ""
            val hexArray = StringBuilder()
            for (aByte in bytes) {
                // For a Byte, %02x prints the unsigned value in two digits, so -1 becomes "ff" and
                // 10 becomes "0a", which is what hexToBytes reads back.
                hexArray.append(String.format("%02x", aByte))
            }
            return hexArray.toString()
        }
    }
}
