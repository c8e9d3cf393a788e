/*
 * Single-method callback that receives the authentication method a loader has resolved.
 */
package app.checkout;

import com.velnebex.smartcashier.model.AuthMethod;

public interface AuthMethodCallback {
    void onAuthMethod(AuthMethod paramAuthMethod);

  }
