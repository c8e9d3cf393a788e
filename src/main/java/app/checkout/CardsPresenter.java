package app.checkout;

import com.velnebex.smartcashier.model.api.MujiError;

import c6.ErrorCodeParser;

import h7.v_2;

import java.net.UnknownHostException;
import java.util.Objects;

import k6.b_2;

import retrofit2.HttpException;

import app.auth.CardInfo;
import app.auth.CardInfoList;

import app.api.MujiApiClient;

/**
 * Loads the card list and the card-limit flag. Both share one disposable, so only one of the two
 * requests runs at a time.
 */
public final class CardsPresenter {
    private CheckoutCallback view;
    private b_2 disposable;

    public final void setView(CheckoutCallback view) {
        this.view = view;
    }

    public v_2 loadCards() {
        // A request already in flight from either method makes this call a no-op.
        if (disposable != null) {
            return v_2.a;
        }

        if (view == null) {
            return v_2.a;
        }

        view.showLoading();

        disposable = MujiApiClient.Companion.getInstance()
                .getCards()
                .r(e7.a_2.b())
                .m(j6.a_2.a())
                .p(
                        res -> {
                            // Cleared before the view check, so a later load can start even after
                            // the view detaches.
                            disposable = null;
                            if (view == null) {
                                return;
                            }

                            view.hideLoading();

                            // A null cards list throws here. An empty list yields an empty
                            // CardInfoList.
                            int cardsCount = Objects.requireNonNull(
                                    res.cards
                            ).size();
                            CardInfoList cardInfos = new CardInfoList();
                            for (int i = 0; i < cardsCount; i++) {
                                cardInfos.getCardInfos().add(
                                        new CardInfo(Objects.requireNonNull(res.cards).get(i))
                                );
                            }

                            view.onCardsLoaded(cardInfos);
                        },
                        error -> {
                            disposable = null;
                            if (view == null) {
                                return;
                            }

                            view.hideLoading();

                            if (error instanceof HttpException) {
                                HttpException err = (HttpException) error;
                                int code = err.code();
                                MujiError mujiError = MujiError.Companion.resolveWithListener(
                                        err.code(),
                                        ErrorCodeParser.parse(err),
                                        new CardsErrorCodeSupplier(code)
                                );
                                // Card list failures go to onRecoverableError. The limit check
                                // reports through onError instead.
                                view.onRecoverableError(mujiError);
                            } else if (error instanceof UnknownHostException) {
                                view.onRecoverableError(MujiError.connectionError);
                            } else {
                                view.onRecoverableError(MujiError.internalError);
                            }
                        }
                );

        return v_2.a;
    }

    /**
     * Asks whether cards are limited and reports the flag through onCardLimitStatus.
     */
    public v_2 loadCardLimit() {
        if (disposable != null) {
            return v_2.a;
        }

        if (view == null) {
            return v_2.a;
        }

        view.showLoading();

        disposable = MujiApiClient.Companion.getInstance()
                .getIsLimitCards()
                .r(e7.a_2.b())
                .m(j6.a_2.a())
                .p(
                        res -> {
                            boolean isLimited = res.component1();
                            disposable = null;
                            if (view == null) {
                                return;
                            }

                            view.hideLoading();
                            view.onCardLimitStatus(isLimited);
                        },
                        error -> {
                            disposable = null;
                            if (view == null) {
                                return;
                            }

                            view.hideLoading();

                            // HTTP failures fall back to fromAccessOnlyStatusAltThree on the
                            // status code.
                            if (error instanceof HttpException) {
                                HttpException err = (HttpException) error;
                                int errorCode = err.code();
                                MujiError mujiError = MujiError.Companion.resolveWithListener(
                                        err.code(),
                                        ErrorCodeParser.parse(err),
                                        new LimitErrorCodeSupplier(errorCode)
                                );

                                view.onError(mujiError);
                            } else if (error instanceof UnknownHostException) {
                                view.onError(MujiError.connectionError);
                            } else {
                                view.onError(MujiError.internalError);
                            }
                        }
                );

        return v_2.a;
    }
}
