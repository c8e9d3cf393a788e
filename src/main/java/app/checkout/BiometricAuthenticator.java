/*
 * Runs a biometric check and reports each stage to an attached BiometricView. authenticate asks
 * BiometricUtil for the lock status and reports onNotEnrolled for anything other than Enrolled.
 * Otherwise it shows progress and starts BiometricUtil.authenticate with a callback, which hides
 * progress and forwards the outcome. setView(null) drops the context and activity, so later
 * authenticate calls return at once.
 */
package app.checkout;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.velnebex.smartcashier.utility.BiometricUtil;

public final class BiometricAuthenticator {

    private Context context;
    private FragmentActivity fragment;

    /**
     * Nullable, and every callback rechecks it, so results that arrive after setView(null) are
     * dropped.
     */
    private BiometricView view;

    public BiometricAuthenticator(Context context, FragmentActivity fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    /**
     * Runs from onResult: progress is hidden first, then true goes to onAuthenticated and false to
     * onAuthFailed.
     */
    private final void notifyResult(boolean b) {
        BiometricView v;
        if ((v = view) != null) {
            v.hideProgress();
        }

        if (b) {
            if ((v = view) != null) {
                v.onAuthenticated();
            }
        } else {
            if ((v = view) != null) {
                v.onAuthFailed();
            }
        }
    }

    /**
     * Runs from onSuccess, a separate path from onResult: progress is hidden, then
     * onBiometricSuccess is reported.
     */
    private final void notifySuccess() {
        BiometricView v;
        if ((v = view) != null) {
            v.hideProgress();
        }
        if ((v = view) != null) {
            v.onBiometricSuccess();
        }
    }

    public final void setView(BiometricView v) {
        view = v;
        if (v == null) {
            this.context = null;
            this.fragment = null;
        }
    }

    public void authenticate() {
        if (context == null) {
            return;
        }

        BiometricUtil.LockStatus st = BiometricUtil.instance.getLockStatus(context);
        // A status other than Enrolled returns before progress is shown, so no hideProgress call
        // is needed on this path.
        if (st != BiometricUtil.LockStatus.Enrolled) {
            BiometricView v;
            if ((v = view) != null) {
                v.onNotEnrolled();
            }
            return;
        }

        BiometricView v;
        if ((v = view) != null) {
            v.showProgress();
        }

        FragmentActivity f;
        if ((f = fragment) != null) {
            BiometricUtil.instance.authenticate(f, new BiometricUtil.AuthCallback() {
                @Override
                public void onResult(boolean b) {
                    notifyResult(b);
                }

                @Override
                public void onSuccess() {
                    notifySuccess();
                }
            });
        }
    }
}
