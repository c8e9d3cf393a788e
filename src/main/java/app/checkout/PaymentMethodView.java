/*
 * Declares the callbacks through which a caller reports loading state, errors split into fatal and
 * recoverable, a loaded CartCard, and payment results carrying a master id and a default-payment
 * flag.
 */
package app.checkout;

import com.velnebex.smartcashier.model.api.MujiError;

import app.auth.CardInfoList;
import app.auth.CartCard;

/**
 * Callback surface for cart screens. setLoading's flag says whether loading should block the
 * screen.
 */
public interface PaymentMethodView {
    void showLoading();

    void hideLoading();

    void onFatalError(MujiError error);

    void onRecoverableError(MujiError error);

    void onStoreLoaded(CartCard cart);

    void onPaymentResult(CardInfoList cardInfos, boolean shouldApplyDefaultPayment, String masterId);

    void setLoading(boolean shouldBlock);
}
