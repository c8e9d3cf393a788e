// Stand-in for the device's Android key store, which Robolectric (the host) lacks: an in-memory
// "AndroidKeyStore" JCA provider (KeyStore + RSA KeyPairGenerator), so SessionStore can encrypt what it saves.
package standin;

import android.security.keystore.KeyGenParameterSpec;
import java.io.*;
import java.security.*;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.*;

/** Installed by StandInServer.start(), before the app starts. */
public final class FakeAndroidKeyStore extends Provider {
    static final Map<String, KeyPair> KEYS = new HashMap<>();

    public FakeAndroidKeyStore() {
        super("AndroidKeyStore", "1.0", "fake");
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyPairGenerator.RSA", Gen.class.getName());
    }

    public static void install() {
        if (Security.getProvider("AndroidKeyStore") == null) Security.addProvider(new FakeAndroidKeyStore());
    }

    public static final class Gen extends KeyPairGeneratorSpi {
        private String alias;
        @Override public void initialize(int keysize, SecureRandom random) {}
        @Override public void initialize(AlgorithmParameterSpec params, SecureRandom random) {
            // Only the alias is taken from the spec; its key size and purposes are ignored.
            alias = ((KeyGenParameterSpec) params).getKeystoreAlias();
        }
        @Override public KeyPair generateKeyPair() {
            try {
                KeyPairGenerator g = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
                // Every key is a 2048-bit RSA pair held in this process's memory, whereas
                // Android's generator follows the spec's key size and keeps the private key inside
                // the device key store.
                g.initialize(2048);
                KeyPair kp = g.generateKeyPair();
                synchronized (KEYS) { KEYS.put(alias, kp); }
                return kp;
            } catch (GeneralSecurityException e) { throw new IllegalStateException(e); }
        }
    }

    public static final class Store extends KeyStoreSpi {
        @Override public Key engineGetKey(String alias, char[] password) { KeyPair kp = KEYS.get(alias); return kp == null ? null : kp.getPrivate(); }
        /**
         * This stub gives null, while Android's key store gives the self-signed certificate chain
         * that it made for the key.
         */
        @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
        @Override public Certificate engineGetCertificate(String alias) {
            final KeyPair kp = KEYS.get(alias);
            if (kp == null) return null;
            return new Certificate("X.509") {
                @Override public byte[] getEncoded() { return new byte[0]; }
                @Override public void verify(PublicKey key) {}
                @Override public void verify(PublicKey key, String sigProvider) {}
                @Override public String toString() { return "fake"; }
                @Override public PublicKey getPublicKey() { return kp.getPublic(); }
            };
        }
        @Override public Date engineGetCreationDate(String alias) { return new Date(); }
        @Override public void engineSetKeyEntry(String a, Key k, char[] p, Certificate[] c) {}
        @Override public void engineSetKeyEntry(String a, byte[] k, Certificate[] c) {}
        @Override public void engineSetCertificateEntry(String a, Certificate c) {}
        @Override public void engineDeleteEntry(String a) { KEYS.remove(a); }
        @Override public Enumeration<String> engineAliases() { return Collections.enumeration(KEYS.keySet()); }
        @Override public boolean engineContainsAlias(String a) { return KEYS.containsKey(a); }
        @Override public int engineSize() { return KEYS.size(); }
        @Override public boolean engineIsKeyEntry(String a) { return KEYS.containsKey(a); }
        @Override public boolean engineIsCertificateEntry(String a) { return false; }
        @Override public String engineGetCertificateAlias(Certificate c) { return null; }
        @Override public void engineStore(OutputStream s, char[] p) {}
        @Override public void engineLoad(InputStream s, char[] p) {}
    }
}
