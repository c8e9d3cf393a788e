/*
 * Screen callbacks for a loading toggle and for a result that is either a CardInfoList or one
 * MujiError; the interface holds no state.
 */
package app.checkout;

import com.velnebex.smartcashier.model.api.MujiError;
import app.auth.CardInfoList;

/**
 * Implemented by the screen CardDeletePresenter drives; hideLoading always precedes showCards or
 * showError.
 */
public interface CardDeleteView {
    void showLoading();

    void hideLoading();

    void showError(MujiError err);

    void showCards(CardInfoList cards);
}
