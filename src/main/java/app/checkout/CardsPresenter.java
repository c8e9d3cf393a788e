/*
 * Loads cards and a card-limit flag from the API client and reports each result to an attached
 * card list view. Both loads share one disposable slot, so only one request runs at a time and a
 * call made while one is pending is ignored. Requests run on the IO scheduler and callbacks on the
 * Android main thread. Each callback clears the slot first, then drops its result if the view was
 * detached with setView(null). Failures are split into HTTP errors, unknown-host errors and
 * everything else.
 */
package app.checkout;

import com.velnebex.smartcashier.model.api.MujiError;

import c6.ErrorCodeParser;

import kotlin.Unit;

import java.net.UnknownHostException;
import java.util.Objects;

import io.reactivex.disposables.Disposable;

import retrofit2.HttpException;

import app.auth.CardInfo;
import app.auth.CardInfoList;

import app.api.MujiApiClient;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public final class CardsPresenter {
    private CardListView view;
    private Disposable disposable;

    public final void setView(CardListView view) {
        this.view = view;
    }

    public Unit loadCards() {
        // A non-null disposable means a load of either kind is still pending, so this call does
        // nothing.
        if (disposable != null) {
            return Unit.INSTANCE;
        }

        if (view == null) {
            return Unit.INSTANCE;
        }

        view.showLoading();

        disposable = MujiApiClient.Companion.getInstance()
                .getCards()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        res -> {
                            // Clearing the slot before the view check lets the next load start
                            // even when nobody is listening.
                            disposable = null;
                            if (view == null) {
                                return;
                            }

                            view.hideLoading();

                            // Throws NullPointerException when the response has no card list;
                            // otherwise each entry is wrapped in order, so three cards yield three
                            // CardInfo items.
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

                            // HTTP failures are resolved from the status code and parsed body,
                            // with CardsErrorCodeSupplier passed as the status-only fallback; card
                            // failures go to onRecoverableError.
                            if (error instanceof HttpException) {
                                HttpException err = (HttpException) error;
                                int code = err.code();
                                MujiError mujiError = MujiError.Companion.resolveWithListener(
                                        err.code(),
                                        ErrorCodeParser.parse(err),
                                        new CardsErrorCodeSupplier(code)
                                );
                                view.onRecoverableError(mujiError);
                            } else if (error instanceof UnknownHostException) {
                                // An unknown host, such as a failed DNS lookup, is reported as a
                                // connection error rather than an internal one.
                                view.onRecoverableError(MujiError.connectionError);
                            } else {
                                view.onRecoverableError(MujiError.internalError);
                            }
                        }
                );

        // Returning Unit lets Kotlin callers treat this as a Unit-returning function; every path
        // returns the same value.
        return Unit.INSTANCE;
    }

    /**
     * Same single-request and detach rules as loadCards, but reports a boolean limit flag and
     * routes failures to onError instead of onRecoverableError.
     */
    public Unit loadCardLimit() {
        if (disposable != null) {
            return Unit.INSTANCE;
        }

        if (view == null) {
            return Unit.INSTANCE;
        }

        view.showLoading();

        disposable = MujiApiClient.Companion.getInstance()
                .getIsLimitCards()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        res -> {
                            // The response's first component is taken as the limit flag before the
                            // slot is cleared.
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

                            // HTTP failures fall back to fromCardsLimitStatus on the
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

        return Unit.INSTANCE;
    }
}
