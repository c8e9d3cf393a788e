/*
 * Contract a checkout screen implements so its presenter can toggle loading, the submit button,
 * errors and closing.
 */
package app.checkout;

import com.velnebex.smartcashier.model.api.MujiError;

public interface TopView {

    void showInputScreen();

    void hideLoading();

    void showErrorMessage(final MujiError err, final boolean fetchData);

    void showLoading();

    void setSubmitEnabled(final boolean enabled);

    void close();
}
