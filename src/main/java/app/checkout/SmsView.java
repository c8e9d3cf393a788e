/*
 * Display contract the SMS presenter drives: progress on and off, then either the validation
 * response or a MujiError.
 */
package app.checkout;

import com.velnebex.smartcashier.model.api.MujiError;
import com.velnebex.smartcashier.model.api.responseEntity.SmsIsValidEntity;

public interface SmsView {
    void hideProgress();

    void showProgress();

    void showSmsCheckError(MujiError err);

    void showValidation(SmsIsValidEntity response);
}
