/*
 * Receives the SMS setting load result: either the loaded entity or an error value.
 */
package app.checkout;

import com.velnebex.smartcashier.model.api.MujiError;
import com.velnebex.smartcashier.model.api.responseEntity.SmsSettingEntity;

public interface SmsSettingView {
    void onSmsSettingLoaded(final SmsSettingEntity smsSettingEntity);
    void onError(MujiError Error);
}
