/*
 * Single-instance helper around the AndroidX biometric library, with every check asking for strong
 * biometrics. getLockStatus classifies enrollment, and isBiometricAvailable reports whether the
 * hardware exists. authenticate either shows a BiometricPrompt, answered through a fresh
 * BiometricAuthCallback, or answers the caller's callback at once.
 */
package com.velnebex.smartcashier.utility;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.velnebex.mujipay.R;

import timber.log.Timber;

import java.util.concurrent.Executor;

import kotlin.jvm.internal.Intrinsics;

public final class BiometricUtil {

    /**
     * The private constructor makes this shared instance the only one.
     */
    public static final BiometricUtil instance = new BiometricUtil();

    /**
     * ロック状態
     */
    public enum LockStatus {
        None,
        Enrolled,
        NotEnrolled
    }

    /**
     * デバイスのロック設定状態を取得
     */
    @SuppressLint("SwitchIntDef")
    public final BiometricUtil.LockStatus getLockStatus(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        BiometricManager biometricManager = BiometricManager.from(context);
        int authenticationStatus = biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG);
        // Only success maps to Enrolled and only the none-enrolled error to NotEnrolled; missing
        // or unavailable hardware and every other status fall to None.
        switch(authenticationStatus) {
            case BiometricManager.BIOMETRIC_SUCCESS:
                return BiometricUtil.LockStatus.Enrolled;

            case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                return BiometricUtil.LockStatus.NotEnrolled;

            default:
                return BiometricUtil.LockStatus.None;
        }
    }

    public final boolean isBiometricAvailable(Context context) {
        Intrinsics.checkNotNull(context);
        BiometricManager biometricManager = BiometricManager.from(context);
        int authenticationStatus = biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG);
        // Only the no-hardware status counts as unavailable, so hardware that is busy or has no
        // enrolled biometric still returns true.
        boolean available = authenticationStatus != BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE;
        Timber.d("authenticationStatus: " + authenticationStatus);
        return available;
    }

    /**
     * 指紋認証等を行う
     */
    public final void authenticate(final FragmentActivity activity, final BiometricUtil.AuthCallback callback) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(callback, "callback");
        final BiometricManager biometricManager = BiometricManager.from(activity);
        int authenticationStatus = biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG);
        switch(authenticationStatus) {
            case BiometricManager.BIOMETRIC_SUCCESS:{
                // The main executor comes from the application context, so prompt callbacks run on
                // the main thread.
                Executor executor = ContextCompat.getMainExecutor(activity.getApplicationContext());

                // A new callback object is made per prompt, so its failed-attempt flag starts
                // cleared each time.
                BiometricPrompt biometricPrompt = new BiometricPrompt(activity, executor, new BiometricAuthCallback(callback));
                BiometricPrompt.PromptInfo promptInfo = (new BiometricPrompt.PromptInfo.Builder())
                        .setTitle(activity.getString(R.string.BiometricSettings_prompt_title))
                        .setSubtitle(activity.getString(R.string.BiometricSettings_prompt_subtitle))
                        .setNegativeButtonText(activity.getString(R.string.Shared_Cancel))
                        .build();
                biometricPrompt.authenticate(promptInfo);
                break;
            }

            // Busy hardware, no enrollment and no hardware all answer false at once without
            // showing a prompt.
            case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                callback.onResult(false);
                break;

            case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                callback.onResult(false);
                break;

            case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                callback.onResult(false);
                break;

            // Any other status, for example one requiring a security update, shows no prompt and
            // leaves the callback uncalled.
            default:
                // Do nothing.
                break;
        }
    }

    private BiometricUtil() {
    }

    /**
     * AuthCallback
     */
    public interface AuthCallback {
        /**
         * Receives false when authentication cannot start or ends in an error, and true only from
         * a lockout error with no earlier failed attempt.
         */
        void onResult(boolean result);

        /**
         * Called only after the prompt reports a successful match.
         */
        void onSuccess();
    }
}
