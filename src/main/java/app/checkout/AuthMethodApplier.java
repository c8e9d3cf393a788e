/*
 * Saves a chosen authentication method into the session store reached through the constructor's
 * context, and marks the tutorial as finished.
 */
package app.checkout;

import android.content.Context;

import com.velnebex.smartcashier.model.AuthMethod;

import app.auth.SessionStore;

public final class AuthMethodApplier {
    private Context context;

    public AuthMethodApplier(Context context) {
        this.context = context;
    }

    public void applyAuthMethod(int methodId) {
        // With a null context nothing is written.
        if (context != null) {
            SessionStore userSession = SessionStore.Companion.obtain(
                    context
            );
            userSession.setAuthMethod(
                    AuthMethod.Companion.findByValue(methodId)
            );
            userSession.setIsFinishedTutorial(true);
            // Any method other than PIN discards the stored PIN, so switching away from PIN leaves
            // none behind.
            if (AuthMethod.Companion.findByValue(methodId) != AuthMethod.PIN) {
                userSession.clearPin();
            }
        }
    }
}
