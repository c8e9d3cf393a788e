/*
 * Identifies which screen led to the authentication-method-selection-completed screen, each with a
 * fixed integer code from 1 to 5 that fromValue maps back to the constant.
 */
package com.velnebex.smartcashier.screen.authselectioncompleted;

/**
 * 認証方法選択完了画面の遷移元。
 */
public enum From {
    TUTORIAL(1),
    SECURITY_SETTING(2),
    STORE_CODE_SCANNER(3),
    SETTING(4),
    PURCHASE_CONFIRM(5);

    public static final Companion Companion = new Companion();

    private final int value;

    private From(int id) {
        this.value = id;
    }

    public final int getValue() {
        return this.value;
    }

    /** The static form of Companion.fromValue, as Kotlin callers call it. */
    public static From fromValue(int id) {
        return Companion.fromValue(id);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Linear search over the constants; an unmatched code such as 0 or 6 throws
         * IllegalArgumentException rather than returning null.
         */
        public final From fromValue(int id) {
            From[] values = From.values();
            int index = 0;

            for(int count = values.length; index < count; ++index) {
                From it = values[index];
                if (it.getValue() == id) {
                    return it;
                }
            }
            throw new IllegalArgumentException("This value is wrong.");
        }
    }
}
