/*
 * Adapts BiometricPrompt results to BiometricUtil.AuthCallback. Success calls onSuccess, and any
 * error calls onResult with a flag computed from the error code and from whether a failed attempt
 * was seen earlier.
 */
package com.velnebex.smartcashier.utility;

import androidx.biometric.BiometricPrompt;

import timber.log.Timber;

import kotlin.jvm.internal.Intrinsics;

public final class BiometricAuthCallback extends BiometricPrompt.AuthenticationCallback {

    /**
     * Set on any rejected attempt and never reset, so it spans the whole life of this instance.
     */
    private boolean authenticationFailed;
    final BiometricUtil.AuthCallback callback;

    BiometricAuthCallback(BiometricUtil.AuthCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        Intrinsics.checkNotNullParameter(errString, "errString");
        super.onAuthenticationError(errorCode, errString);
        Timber.d("onAuthenticationError errorCode: %d errString: %s", errorCode, errString);
        // True only for a lockout error with no earlier failed match; one failed attempt followed
        // by ERROR_LOCKOUT gives false, and a cancel gives false.
        boolean result = !this.authenticationFailed && (errorCode == BiometricPrompt.ERROR_LOCKOUT || errorCode == BiometricPrompt.ERROR_LOCKOUT_PERMANENT);
        this.callback.onResult(result);
    }

    @Override
    public void onAuthenticationFailed() {
        super.onAuthenticationFailed();
        Timber.d("onAuthenticationFailed");
        this.authenticationFailed = true;
    }

    @Override
    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        Intrinsics.checkNotNullParameter(result, "result");
        super.onAuthenticationSucceeded(result);
        Timber.d("onAuthenticationSucceeded");
        this.callback.onSuccess();
    }
}
