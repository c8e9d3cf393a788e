/*
 * Reads the authentication method from the session store for the held context and hands it
 * synchronously to the registered callback. Without a callback, loading does nothing.
 */
package app.checkout;

import android.content.Context;

import app.auth.SessionStore;
import kotlin.jvm.internal.Intrinsics;

public final class AuthMethodLoader {
    private Context context;
    private AuthMethodCallback listener;

    public AuthMethodLoader(Context context) {
        this.context = context;
    }

    public final void setListener(AuthMethodCallback authMethodCallback) {
        this.listener = authMethodCallback;
        // A null listener also releases the context. If a new listener is then set, loadAuthMethod
        // would throw at the context check.
        if (authMethodCallback == null) {
            this.context = null;
        }
    }

    public void loadAuthMethod() {
        AuthMethodCallback authMethodCallback = this.listener;
        if (authMethodCallback != null) {
            Context context = this.context;
            Intrinsics.checkNotNull(context);
            SessionStore obtain = SessionStore.Companion.obtain(context);
            Intrinsics.checkNotNull(obtain);
            authMethodCallback.onAuthMethod(obtain.getAuthMethod());
        }
    }
}
