package app.checkout;

import app.auth.CardInfoList;

import com.velnebex.smartcashier.model.api.MujiError;

/**
 * Checkout screen callbacks; warnings and errors both arrive as a MujiError but through separate
 * methods.
 */
public interface CheckoutCallback {

    void onResult(boolean initial);

    void showProgress();
    void hideProgress();

    void onCardInfos(CardInfoList cardInfoList);

    void onWarning(MujiError error);

    void onError(MujiError error);
}
