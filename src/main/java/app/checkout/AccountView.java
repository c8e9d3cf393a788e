/*
 * Callbacks an account screen receives: errors, the chosen authentication method, and a passport
 * ID status paired with a timestamp string.
 */
package app.checkout;

import com.velnebex.smartcashier.model.AuthMethod;
import com.velnebex.smartcashier.model.api.MujiError;
import com.velnebex.smartcashier.presenter.AccountPresenter;

public interface AccountView {
    void showError(MujiError error);

    void onAuthMethod(AuthMethod authMethod);

    void onPassportStatus(
            AccountPresenter.MujiPassportIdStatus status,
            String timestamp
    );
}
