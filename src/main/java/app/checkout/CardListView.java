/*
 * Callbacks a card list screen implements: show and hide loading, a boolean card-limit status, and
 * the loaded CardInfoList; the interface holds no state of its own.
 */
package app.checkout;

import app.auth.CardInfoList;

import com.velnebex.smartcashier.model.api.MujiError;

/**
 * Card list screen callbacks; recoverable errors and other errors both arrive as a MujiError but
 * through separate methods.
 */
public interface CardListView {

    void onCardLimitStatus(boolean isLimited);

    void showLoading();
    void hideLoading();

    void onCardsLoaded(CardInfoList cardInfoList);

    void onRecoverableError(MujiError error);

    void onError(MujiError error);
}
