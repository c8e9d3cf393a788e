/*
 * Maps authentication methods to the integer codes 0 to 3 and back. getEnum delegates to
 * Companion.findByValue, which scans values() in declaration order and returns the first constant
 * whose code matches. An unknown code such as 7 or -1 falls back to NONE, so it cannot be told
 * apart from NONE's own code 3.
 */
package com.velnebex.smartcashier.model;

/**
 * 認証方法
 */
public enum AuthMethod {
    BIOMETRIC(0),
    PIN(1),
    SMS(2),
    NONE(3);

    public static final AuthMethodLookup Companion = new AuthMethodLookup();

    private final int value;

    AuthMethod(int value_) {
        value = value_;
    }

    // 取得用関数

    /**
     * 生成関数
     * @param value_ 来たコード
     */
    public static final AuthMethod getEnum(int value_) {
        return Companion.findByValue(value_);
    }

    public final int getValue() {
        return value;
    }

    // Lookupクラスの定義

    public static final class AuthMethodLookup {
        private AuthMethodLookup() {
        }

        /**
         * valueから生成する
         * @param value_ 来た値
         * @return 生成されたAuthMethod
         *      無かった場合はNONE
         */
        public final AuthMethod findByValue(int value_) {
            for (AuthMethod authMethod : AuthMethod.values()) {
                if (authMethod.getValue() == value_) {
                    return authMethod;
                }
            }
            return AuthMethod.NONE;
        }
    }
}
