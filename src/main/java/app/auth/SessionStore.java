/*
 * Keeps login tokens, the PIN, lock and QR deadlines, order and store data and a tutorial flag in
 * one private SharedPreferences file, with one setter and one getter for each key. Tokens, PIN,
 * Pay ID, token password and API key pass through the cipher before they are written and after
 * they are read. Order code, store code, counts and dates are stored as they are. Every write goes
 * through an editor that is applied asynchronously. The single shared instance is made by
 * InstanceHolder.obtain and can be read or replaced through the static getInstance and
 * setInstance.
 */
package app.auth;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velnebex.smartcashier.model.AuthMethod;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/** アプリで必要なデータをSharedPreferencesに保持するクラス */
public final class SessionStore {
    /** シングルトンインスタンス<br> */
    private static SessionStore instance = null;

    /** インスタンス生成用 */
    public static final InstanceHolder Companion = new InstanceHolder();

    /** preference crypt */
    private final RsaKeyStoreCipher cipher;
    /** preference  */
    private final SharedPreferences prefs;

    /**
     * constructor
     * @param context context
     */
    private SessionStore(final Context context) {
        // The application context is used so that the store does not hold on to the Activity or
        // Service that first asked for it.
        this.prefs = context.getApplicationContext()
                .getSharedPreferences(
                        "Date",
                        Context.MODE_PRIVATE);

        // The cipher comes from its own holder and is reused for every encrypted key in this
        // store.
        this.cipher = RsaKeyStoreCipher.Companion.obtain(context);
    }

    /**
     * インスタンス取得<br>
     * @return SessionStore
     */
    @Nullable
    public static SessionStore getInstance() {
        // This returns null until obtain or setInstance has filled the static field.
        return instance;
    }

    /**
     * インスタンス設定<br>
     * @param storage SessionStore
     */
    public static void setInstance(@Nullable final SessionStore storage) {
        instance = storage;
    }

    /**
     * アクセストークンおよびリフレッシュトークンの保持<br>
     * @param accessToken アクセストークン
     * @param refreshToken リフレッシュトークン
     */
    @SuppressLint("ApplySharedPref")
    public void setAccessTokenAndRefreshToken(
            final String accessToken, final String refreshToken) {
        timber.log.Timber.d("setAccessTokenAndRefreshToken");
        final SharedPreferences.Editor editor = prefs.edit();
        // requireNonNull throws before anything is written, so a null token leaves both stored
        // tokens unchanged.
        editor.putString("accessToken", cipher.encrypt(Objects.requireNonNull(accessToken)));
        editor.putString("refreshToken", cipher.encrypt(Objects.requireNonNull(refreshToken)));
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read straight after this call already sees the new values.
        editor.apply();
    }

    /**
     * アカウント認証方法の設定
     * @param method AuthMethod
     */
    public void setAuthMethod(@SuppressWarnings("UnusedParameters") @NonNull final AuthMethod method) {
        timber.log.Timber.d("setAuthMethod");
        final SharedPreferences.Editor editor = prefs.edit();
        // Stores getValue(), not the ordinal, and getAuthMethod maps it back with findByValue. Both
        // sides must use the same numbering.
        editor.putInt("authMethod", method.getValue());
        editor.apply();
    }

    /**
     * アクセストークン保持クリア<br>
     */
    @SuppressLint("ApplySharedPref")
    public void clearAccessToken() {
        timber.log.Timber.d("clearAccessToken");
        final SharedPreferences.Editor editor = prefs.edit();
        editor.remove("accessToken");
        editor.apply();
    }

    /**
     * PIN保持クリア<br>
     */
    @SuppressLint("ApplySharedPref")
    public void clearPin() {
        timber.log.Timber.d("clearPin");
        final SharedPreferences.Editor editor = prefs.edit();
        editor.remove("pin");
        editor.apply();
    }

    /**
     * リフレッシュトークン保持クリア<br>
     */
    @SuppressLint("ApplySharedPref")
    public void clearRefreshToken() {
        timber.log.Timber.d("clearRefreshToken");
        final SharedPreferences.Editor editor = prefs.edit();
        editor.remove("refreshToken");
        editor.apply();
    }

    /**
     * PINロックの限界日時を保持<br>
     */
    public void setLimitDate(@Nullable final Date date) {
        timber.log.Timber.d("setLimitDate");
        final SharedPreferences.Editor editor = prefs.edit();
        // A null date removes the key. getLimitDate then returns null, because it reads a missing
        // key as 0.
        if (date == null) {
            editor.remove("pinLockLimitDate");
        }
        else {
            editor.putLong("pinLockLimitDate", date.getTime());
        }
        editor.apply();
    }

    /**
     * PINミスカウントを保持<br>
     */
    @SuppressWarnings("unused")
    public void setMissCount(final int count) {
        timber.log.Timber.d("setMissCount");
        final SharedPreferences.Editor editor = prefs.edit();
        // The key spelling must match the one read in getMissCount exactly, or the count would
        // always read back as 0.
        editor.putInt("pinLockLMissCount", count);
        editor.apply();
    }

    /**
     * Pay IDを保持<br>
     */
    @SuppressWarnings("unused")
    public void setPayId(final String payId) {
        timber.log.Timber.d("setAcmePayId");
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString("mujiPayId", cipher.encrypt(Objects.requireNonNull(payId)));
        editor.apply();
    }

    /**
     * 注文コードを保持<br>
     */
    @SuppressWarnings("unused")
    public void setOrderCode(final String orderCode) {
        timber.log.Timber.d("setOrderCode");
        final SharedPreferences.Editor editor = prefs.edit();
        // Order code and store code are stored as plain text, unlike the token, PIN and Pay ID
        // values.
        editor.putString("orderCode", orderCode);
        editor.apply();
    }

    /**
     * PINを保持<br>
     */
    @SuppressWarnings("unused")
    public void setPin(final String pin) {
        timber.log.Timber.d("setPin");
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString("pin", cipher.encrypt(Objects.requireNonNull(pin)));
        editor.apply();
    }

    /**
     * QRコードの限界日時を保持<br>
     */
    @SuppressWarnings("unused")
    public void setQrCodeLimitDate(@Nullable final Date date) {
        timber.log.Timber.d("setQrCodeLimitDate");
        final SharedPreferences.Editor editor = prefs.edit();
        if (date == null) {
            editor.remove("qrCodeLimitDate");
        }
        else {
            editor.putLong("qrCodeLimitDate", date.getTime());
        }
        editor.apply();
    }

    /**
     * 店舗コードを保持<br>
     */
    @SuppressWarnings("unused")
    public void setStoreCode(final String storeCode) {
        timber.log.Timber.d("setStoreCode");
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString("storeCode", storeCode);
        editor.apply();
    }

    /**
     * トークンパスワードを保持<br>
     */
    @SuppressWarnings("unused")
    public void setTokenPassword(@Nullable final String password) {
        timber.log.Timber.d("setTokenPassword");
        final SharedPreferences.Editor editor = prefs.edit();
        if (password == null) {
            // Removing the key on null is what lets getTokenPassword tell "never set" apart from
            // any stored value.
            editor.remove("tokenPassword");
        }
        else {
            editor.putString("tokenPassword", cipher.encrypt(password));
        }
        editor.apply();
    }

    /**
     * 税込合計金額を保持<br>
     */
    @SuppressWarnings("unused")
    public void setTotalInVat(final int totalInVat) {
        timber.log.Timber.d("setTotalInVat");
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("totalInVat", totalInVat);
        editor.apply();
    }

    /**
     * ベリトランスの APIキーを保持<br>
     */
    @SuppressWarnings("unused")
    public void setVeritransApiKey(@Nullable final String veritransApiKey) {
        timber.log.Timber.d("setVeritransApiKey");
        // A null key returns early and leaves any key already stored in place, unlike the other
        // nullable setters, which remove their key.
        if (veritransApiKey == null) {
            return;
        }

        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString("veritransApiKey", cipher.encrypt(veritransApiKey));
        editor.apply();
    }

    /**
     * PINロックの限界日時を現在から指定分後に設定<br>
     */
    @SuppressWarnings("unused")
    public void setLimitDateInMinutes(final int minute) {
        // The deadline is now plus minutes in milliseconds. For example, 5 minutes adds 5 × 60 ×
        // 1000 = 300,000 ms.
        final long time = System.currentTimeMillis() + minute * 60 * 1000;
        setLimitDate(new Date(time));
    }

    /**
     * QRコードの限界日時を現在から指定分後に設定<br>
     */
    @SuppressWarnings("unused")
    public void setQrCodeLimitDateInMinutes(final int minute) {
        final long time = System.currentTimeMillis() + minute * 60 * 1000;
        setQrCodeLimitDate(new Date(time));
    }

    /**
     * データクリア<br>
     */
    @SuppressLint("ApplySharedPref")
    public void clearAll() {
        // This removes every key in this file, including the tutorial flag and the authentication
        // method.
        prefs.edit().clear().apply();
    }

    /**
     * アクセストークンをSharedPreferenceから取得
     * @return String（Nullはない。空はある）
     */
    @SuppressWarnings("UnusedDeclaration")
    @NonNull
    public String getAccessToken() {
        timber.log.Timber.d("getAccessToken");
        // A missing key passes the empty default straight to decrypt.
        return cipher.decrypt(prefs.getString("accessToken", ""));
    }

    /**
     * アカウント認証方法を取得
     * @return AuthMethod
     */
    @NonNull
    public AuthMethod getAuthMethod() {
        timber.log.Timber.d("getAuthMethod");
        // With no stored value, the value of NONE is used, so an unset method maps back to NONE.
        final int ordinal = prefs.getInt(
                "authMethod",
                AuthMethod.NONE.getValue()
        );
        return AuthMethod.Companion.findByValue(ordinal);
    }

    /**
     * 生体認証でないかどうか
     * @return boolean
     */
    @SuppressWarnings("unused")
    public boolean isNotBiometric() {
        return getAuthMethod() != AuthMethod.BIOMETRIC;
    }

    /**
     * PINロックの限界日時を取得<br>
     * @return Date
     */
    @SuppressWarnings("unused")
    @Nullable
    public Date getLimitDate() {
        timber.log.Timber.d("getLimitDate");
        final long millis = prefs.getLong("pinLockLimitDate", 0L);
        // 0 is the marker for "not set", so a stored time of exactly the epoch also reads back as
        // null.
        return millis == 0L ? null : new Date(millis);
    }

    /**
     * PINミスカウントを取得<br>
     * @return int
     */
    @SuppressWarnings("unused")
    public int getMissCount() {
        timber.log.Timber.d("getMissCount");
        return prefs.getInt("pinLockLMissCount", 0);
    }

    /**
     * Pay IDを取得<br>
     * @return String
     */
    @NonNull
    public String getPayId() {
        timber.log.Timber.d("getAcmePayId");
        return cipher.decrypt(prefs.getString("mujiPayId", ""));
    }

    /**
     * 空白で区切った表示用のPay IDを取得<br>
     * @return String
     */
    @NonNull
    public String getFormattedPayId() {
        // The Pay ID is split only when it has at least 14 characters. For example,
        // "12345678901234" becomes "123456 7890 1234", and anything shorter is returned as it is.
        String result = getPayId();
        if (result == null) {
            result = "";
        }
        else if (result.length() >= 14) {
            final List<String> mutableList = new ArrayList<>();
            mutableList.add(result.substring(0, 6));
            mutableList.add(result.substring(6, 10));
            mutableList.add(result.substring(10));
            // The limit of -1 means no truncation, so the "..." argument never appears in the
            // result.
            result = kotlin.collections.CollectionsKt.joinToString(mutableList, " ", "", "", -1, "...", null);
        }
        return result;
    }

    /**
     * order_code を取得<br>
     * @return String
     */
    @NonNull
    public String getOrderCode() {
        timber.log.Timber.d("getOrderCode");
        // Stored in plain text, so this value goes back without decrypting.
        return prefs.getString("orderCode", "");
    }

    /**
     * PINを取得<br>
     * @return String
     */
    @NonNull
    public String getPin() {
        timber.log.Timber.d("getPin");
        return cipher.decrypt(prefs.getString("pin", ""));
    }

    /**
     * QRコードの限界日時を取得<br>
     * @return Date
     */
    @SuppressWarnings("unused")
    @Nullable
    public Date getQrCodeLimitDate() {
        timber.log.Timber.d("getQrCodeLimitDate");
        final long millis = prefs.getLong("qrCodeLimitDate", 0L);
        return millis == 0L ? null : new Date(millis);
    }

    /**
     * リフレッシュトークンをSharedPreferenceから取得<br>
     * @return String（Nullはない。空はある）
     */
    @SuppressWarnings("unused")
    @NonNull
    public String getRefreshToken() {
        timber.log.Timber.d("getRefreshToken");
        return cipher.decrypt(prefs.getString("refreshToken", ""));
    }

    /**
     * 店舗コードを取得<br>
     * @return String
     */
    @SuppressWarnings("UnusedDeclaration")
    @NonNull
    public String getStoreCode() {
        timber.log.Timber.d("getStoreCode");
        return prefs.getString("storeCode", "");
    }

    /**
     * トークンパスワードを取得<br>
     * @return String
     */
    @Nullable
    public String getTokenPassword() {
        timber.log.Timber.d("getTokenPassword");
        // This key uses a null default, unlike the other encrypted keys, so decrypt runs only when
        // a value is present.
        final String encryptedPass = prefs.getString("tokenPassword", null);
        return encryptedPass == null ? null : cipher.decrypt(encryptedPass);
    }

    /**
     * 税込合計金額を取得<br>
     * @return int
     */
    @SuppressWarnings({"unused", "WeakerAccess"})
    public int getTotalInVat() {
        timber.log.Timber.d("getTotalInVat");
        return prefs.getInt("totalInVat", 0);
    }

    /**
     * ベリトランスの APIキーを取得<br>
     * @return String
     */
    @SuppressWarnings("UnusedDeclaration")
    @NonNull
    public String getVeritransApiKey() {
        timber.log.Timber.d("getVeritransApiKey");
        return cipher.decrypt(prefs.getString("veritransApiKey", ""));
    }

    /**
     * PINミスカウント更新 +1<br>
     */
    @SuppressWarnings({"unused", "WeakerAccess"})
    public void incrementMissCount() {
        // A read followed by a separate write, so two increments at the same time can both read
        // the same count.
        setMissCount(getMissCount() + 1);
    }

    /**
     * PINミスカウントリセット<br>
     */
    public void resetMissCount() {
        setMissCount(0);
    }

    /**
     * 初回チュートリアル終了フラグを保持<br>
     */
    public void setIsFinishedTutorial(final boolean value) {
        timber.log.Timber.d("setIsFinishedTutorial");
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("isFinishedTutorial", value);
        editor.apply();
    }

    /**
     * 初回チュートリアル終了フラグを取得<br>
     * @return boolean
     */
    public boolean getIsFinishedTutorial() {
        timber.log.Timber.d("getIsFinishedTutorial");
        // Defaults to false, so a fresh install or clearAll shows the tutorial as unfinished.
        return prefs.getBoolean("isFinishedTutorial", false);
    }

    /**
     * インスタンスを生成・取得するクラス<br>
     */
    public static final class InstanceHolder {

        /**
         * constructor
         */
        private InstanceHolder() {
            // The private constructor leaves the single Companion field as the only holder.
            super();
        }

        /**
         * インスタンス取得<br>
         * 本クラスのコンストラクタをprivateにすることで
         * 本メソッド以外でのインスタンスの生成を保護する<br>
         * @param context context
         * @return SessionStore
         */
        @NonNull
        public synchronized SessionStore obtain(
                @NonNull final Context context) {
            //noinspection ConstantConditions
            if (getInstance() == null) {
                // Because obtain is synchronized, two callers cannot both create a store through
                // it. setInstance can still replace the instance from outside.
                setInstance(new SessionStore(context));
            }
            return getInstance();
        }
    }

}
