/*
 * Callbacks for the screen driven by Secure3dPresenter: loading state, the card list, three kinds
 * of error, a Secure3dSession to authenticate and the finished payment. The interface itself keeps
 * no state and fixes no call order.
 */
package app.checkout;

import com.velnebex.smartcashier.model.api.MujiError;

import app.auth.CardInfoList;
import app.auth.Secure3dSession;

/**
 * Screen callbacks from Secure3dPresenter. The presenter calls them only while a view is attached.
 */
public interface Secure3dView {
    void hideLoading();

    /**
     * Receives the order code and the total from getTotalInVat of the payment response.
     */
    void onKessaiSuccess(String orderCode, int totalInVat);

    void showCards(CardInfoList cardInfoList);

    void showConnectionError(MujiError mujiError);

    void showError(MujiError mujiError);

    void showLoading();

    void showRecoverableError(MujiError mujiError);

    void showSecure3dAuthentication(Secure3dSession secure3dSession);
}
