package com.velnebex.smartcashier.utility;

import androidx.biometric.BiometricPrompt;

import f9.a_2;

import support.p_2;

public final class BiometricAuthCallback extends BiometricPrompt.AuthenticationCallback {

    private boolean authenticationFailed;
    final BiometricUtil.AuthCallback callback;

    BiometricAuthCallback(BiometricUtil.AuthCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        p_2.f(errString, "errString");
        super.onAuthenticationError(errorCode, errString);
        a_2.a.a("onAuthenticationError errorCode: %d errString: %s", errorCode, errString);
        boolean result = !this.authenticationFailed && (errorCode == BiometricPrompt.ERROR_LOCKOUT || errorCode == BiometricPrompt.ERROR_LOCKOUT_PERMANENT);
        this.callback.onResult(result);
    }

    @Override
    public void onAuthenticationFailed() {
        super.onAuthenticationFailed();
        a_2.a.a("onAuthenticationFailed");
        this.authenticationFailed = true;
    }

    @Override
    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        p_2.f(result, "result");
        super.onAuthenticationSucceeded(result);
        a_2.a.a("onAuthenticationSucceeded");
        this.callback.onSuccess();
    }
}
