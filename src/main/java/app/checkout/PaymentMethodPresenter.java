/*
 * All three flows follow one pattern. Each refuses to start while a request is pending or no view
 * is set, then shows loading, subscribes on the io scheduler and delivers on the main thread, and
 * stores the Disposable. Its handler clears the Disposable, hides loading and reports. Each
 * handler is a local Lambda class whose invoke casts the raw value and calls a typed handle
 * method; a static forwarder wraps it as an Rx Consumer. Successes report a card list with a
 * preselected code, a limit flag, or the card of an updated cart. Failures become a MujiError by
 * exception type and are reported as fatal or recoverable.
 */
package app.checkout;

import kotlin.text.StringsKt;

import c6.ErrorCodeParser;

import com.velnebex.smartcashier.model.api.MujiError;
import com.velnebex.smartcashier.model.api.responseEntity.CardsIsLimitEntity;
import com.velnebex.smartcashier.model.api.responseEntity.CardsListEntity;
import com.velnebex.smartcashier.model.api.responseEntity.GetCartEntity;

import kotlin.Unit;

import io.reactivex.Single;
import io.reactivex.SingleSource;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Consumer;

import kotlin.jvm.functions.Function1;

import retrofit2.HttpException;
import retrofit2.Response;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.auth.Cart;
import app.auth.CardInfo;
import app.auth.CardInfoList;

import app.api.MujiApiClient;
import io.reactivex.schedulers.Schedulers;
import kotlin.jvm.functions.Function0;

/**
 * Drives the payment method screen: it loads the cards, checks the card limit and sets the default
 * card. All three operations share one disposable field, so at most one of their requests runs at
 * a time.
 */
public final class PaymentMethodPresenter {
    /**
     * Non-null while a request is in flight. Every success and failure handler clears it before
     * doing anything else, so a later call can start.
     */
    private Disposable disposable;

    /**
     * May be null. Every entry point and every handler checks it before touching the view.
     */
    private PaymentMethodView view;

    /**
     * Fetches the card list and reports it with the first payment card preselected. Does nothing
     * while any request of this presenter is pending, or when no view is set.
     */
    public Unit loadCards() {
        // This guard also blocks overlap with checkCardLimit and applyFixPrice, not only a
        // repeated loadCards.
        if (this.disposable != null) {
            return Unit.INSTANCE;
        }
        if (this.view == null) {
            return Unit.INSTANCE;
        }
        // Called only after both guards pass, so a rejected call never changes the loading state.
        this.view.showLoading();

        MujiApiClient apiClient = MujiApiClient.Companion.getInstance();

        // Throws when the client instance is missing, before disposable is set, so later calls are
        // not blocked.
        Intrinsics.checkNotNull(apiClient);

        // Requests run on io; both handlers run on the main thread, where the view is touched.
        final Single<CardsListEntity> cardsSingle = apiClient
                .getCards()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        // Consumer<CardsListEntity>
        final class CardsSuccess extends Lambda implements Function1 {
            CardsSuccess() {
                super(1);
            }

            public final void handle(CardsListEntity result) {
                // Stays null unless the search below finds a payment card.
                String cardCode = null;

                Intrinsics.checkNotNullParameter(result, "result");
                // Cleared before the view check, so a view detached mid-request cannot leave the
                // presenter blocked for good.
                PaymentMethodPresenter.setDisposable(PaymentMethodPresenter.this, null);
                if (PaymentMethodPresenter.getView(PaymentMethodPresenter.this) == null) {
                    return;
                }

                // The view is told loading has ended before it receives the list.
                PaymentMethodPresenter.getView(PaymentMethodPresenter.this).hideLoading();

                List<CardsListEntity.Cards> cards = result.cards;

                Intrinsics.checkNotNull(cards);

                // The count is taken once, but the loop reads result.cards again on each pass.
                int len = cards.size();

                // Cards keep the response order, and that order decides which payment card is
                // preselected.
                CardInfoList cardInfoList = new CardInfoList();

                // Example: a response with three cards becomes three CardInfo entries at indexes
                // 0, 1 and 2, each built from its own Cards element.
                for (int i = 0; i < len; ++i) {
                    ArrayList<CardInfo> cardInfos = cardInfoList.getCardInfos();
                    List<CardsListEntity.Cards> cards2 = result.cards;
                    Intrinsics.checkNotNull(cards2);
                    CardsListEntity.Cards card = cards2.get(i);
                    cardInfos.add(new CardInfo(card));
                }

                // The first payment card, if any, is preselected
                Iterator<CardInfo> iterator = cardInfoList.getCardInfos().iterator();
                Object match;
                // The loop stops at the first payment card or when the iterator runs out. Example:
                // cards A (not a payment card), B (payment card) and C (payment card) give match
                // B, so B's card code is preselected.
                while(true) {
                    if (iterator.hasNext()) {
                        Object element = iterator.next();
                        if (!((CardInfo)element).isPaymentCard()) {
                            continue;
                        }

                        match = element;
                        break;
                    }

                    // Reached when no card is a payment card, which includes an empty list.
                    // cardCode then stays null.
                    match = null;
                    break;
                }
                // The cast is safe because match is either null or an element of a CardInfo list.
                CardInfo defaultCard = (CardInfo)match;

                if (defaultCard != null) {
                    cardCode = defaultCard.getCardCode();
                }

                // cardCode is null when the list has no payment card, so the view must accept a
                // null code.
                PaymentMethodPresenter.getView(PaymentMethodPresenter.this).onPaymentResult(cardInfoList, false, cardCode);
            }

            /**
             * Bridge for Function1: it casts the raw value to CardsListEntity and calls handle.
             */
            public Object invoke(Object value) {
                handle((CardsListEntity)value);
                return Unit.INSTANCE;
            }
        }

        // The handler instance is created once per loadCards call, and the Consumer below closes
        // over it.
        final Function1 cardsSuccessFunction = new CardsSuccess();
        // consumeCards only forwards its argument to the wrapped handler.
        final Consumer consumeCards = value -> PaymentMethodPresenter.consumeCards(cardsSuccessFunction, value);

        // Consumer<Throwable>
        final class CardsFailure extends Lambda implements Function1 {
            CardsFailure() {
                super(1);
            }

            /**
             * Bridge for Function1: it casts to Throwable and calls handle.
             */
            public Object invoke(Object value) {
                handle((Throwable)value);
                return Unit.INSTANCE;
            }

            public final void handle(Throwable error) {
                MujiError mujiError;
                int responseCode;

                // Cleared first, as in the success path, so a detached view still leaves the
                // presenter free.
                PaymentMethodPresenter.setDisposable(PaymentMethodPresenter.this, null);
                if (PaymentMethodPresenter.getView(PaymentMethodPresenter.this) == null) {
                    return;
                }

                PaymentMethodPresenter.getView(PaymentMethodPresenter.this).hideLoading();

                // HTTP failures are reported as fatal here. A missing host and any other throwable
                // are reported as recoverable.
                if (error instanceof HttpException) {
                    HttpException httpError = (HttpException) error;
                    // Captured for the supplier, which receives the same status that
                    // resolveWithListener gets.
                    responseCode = httpError.code();

                    MujiError.Companion errorMapper = MujiError.Companion;
                    int statusCode = httpError.code();
                    int parsedError = ErrorCodeParser.parse(httpError);
                    // Both the HTTP status and the parsed server code go to the mapper. The
                    // supplier maps the status alone, with fromAccessOnlyStatus.
                    MujiError resolvedError = errorMapper.resolveWithListener(statusCode, parsedError, new CardsErrorSupplier(responseCode));
                    // Example: an HTTP 500 from getCards reaches onFatalError with the resolved
                    // error, never onRecoverableError.
                    PaymentMethodPresenter.getView(PaymentMethodPresenter.this).onFatalError(resolvedError);
                } else if (error instanceof UnknownHostException) {
                    // A missing host yields the shared connectionError constant as a recoverable
                    // error.
                    PaymentMethodPresenter.getView(PaymentMethodPresenter.this).onRecoverableError(MujiError.connectionError);
                } else {
                    mujiError = MujiError.internalError;
                    PaymentMethodPresenter.getView(PaymentMethodPresenter.this).onRecoverableError(mujiError);
                }
            }
        }

        final Function1 cardsFailureFunction = new CardsFailure();
        // Despite its name, consumeCardsLimitError only forwards to the handler it is given; here
        // that is the card-list failure.
        final Consumer consumeCardsError = value -> PaymentMethodPresenter.consumeCardsLimitError(cardsFailureFunction, value);

        // Storing the handle is what makes the guard at the top reject new calls until a handler
        // clears it.
        this.disposable = cardsSingle.subscribe(consumeCards, consumeCardsError);

        return Unit.INSTANCE;
    }

    /**
     * Asks whether the card limit is reached and passes the flag to the view's setLoading. It has
     * the same guards as loadCards.
     */
    public Unit checkCardLimit() {
        // A blocked call returns without calling showLoading, so the view sees no loading change.
        if (this.disposable != null) {
            return Unit.INSTANCE;
        } else if (this.view == null) {
            return Unit.INSTANCE;
        } else {
            this.view.showLoading();

            MujiApiClient apiClient = MujiApiClient.Companion.getInstance();

            // The same scheduling as loadCards: request on io, handlers on the main thread.
            Single cardsLimitSingle = apiClient
                    .getIsLimitCards()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());

            // A local handler class with arity 1; its invoke casts the value to
            // CardsIsLimitEntity.
            final class CardsLimitSuccess extends Lambda implements Function1 {
                CardsLimitSuccess() {
                    super(1);
                }

                public Object invoke(Object value) {
                    handle((CardsIsLimitEntity)value);
                    return Unit.INSTANCE;
                }

                public final void handle(CardsIsLimitEntity entity) {
                    // Only this first field of the entity is used.
                    boolean isCardLimit = entity.component1();

                    // Unlike the other handlers, this one reads the flag before clearing the
                    // disposable.
                    PaymentMethodPresenter.setDisposable(PaymentMethodPresenter.this, null);
                    if (PaymentMethodPresenter.getView(PaymentMethodPresenter.this) == null) {
                        return;
                    }

                    PaymentMethodPresenter.getView(PaymentMethodPresenter.this).hideLoading();

                    // The boolean from the response goes unchanged to setLoading, after
                    // hideLoading has already run.
                    PaymentMethodPresenter.getView(PaymentMethodPresenter.this).setLoading(isCardLimit);
                }
            }

            // Consumer<CardsIsLimitEntity>
            final Function1 cardsLimitSuccessFunction = new CardsLimitSuccess();
            // consumeCardsLimit only forwards, here to the success handler.
            final Consumer cardsLimitSuccess = value -> PaymentMethodPresenter.consumeCardsLimit(cardsLimitSuccessFunction, value);

            // A local failure handler with arity 1; its invoke casts the value to Throwable.
            final class CardsLimitFailure extends Lambda implements Function1 {
                CardsLimitFailure() {
                    super(1);
                }

                public Object invoke(Object value) {
                    handle((Throwable)value);
                    return Unit.INSTANCE;
                }

                public final void handle(Throwable error) {
                    // Cleared before the view check, as in every handler of this presenter.
                    PaymentMethodPresenter.setDisposable(PaymentMethodPresenter.this, null);

                    if (PaymentMethodPresenter.getView(PaymentMethodPresenter.this) == null) {
                        return;
                    }

                    PaymentMethodPresenter.getView(PaymentMethodPresenter.this).hideLoading();

                    // Same three-way split as the card-list failure, but the status is mapped with
                    // fromCardsLimitStatus.
                    if (error instanceof HttpException) {
                        HttpException httpError = (HttpException) error;

                        // The parsed code, the status and a supplier capturing the same status are
                        // all passed to resolveWithListener.
                        int parsedError = ErrorCodeParser.parse(httpError);

                        MujiError mujiError =
                                MujiError.Companion.resolveWithListener(
                                        httpError.code(),
                                        parsedError,
                                        new CardsLimitErrorSupplier(httpError.code())
                                );

                        // Only HTTP failures are fatal here; the two branches below report
                        // recoverable errors.
                        PaymentMethodPresenter.getView(PaymentMethodPresenter.this).onFatalError(mujiError);
                    } else if (error instanceof UnknownHostException) {
                        PaymentMethodPresenter.getView(PaymentMethodPresenter.this).onRecoverableError(MujiError.connectionError);
                    } else {
                        MujiError error2 = MujiError.internalError;
                        PaymentMethodPresenter.getView(PaymentMethodPresenter.this).onRecoverableError(error2);
                    }
                }
            }

            // Consumer<Throwable>
            final Function1 cardsLimitFailureFunction = new CardsLimitFailure();
            // Despite its name, consumeCardsLimitResult carries the failure path here; it only
            // forwards.
            final Consumer cardsLimitFailure = value -> PaymentMethodPresenter.consumeCardsLimitResult(cardsLimitFailureFunction, value);

            // Storing the handle blocks loadCards and applyFixPrice as well until one of the
            // handlers clears it.
            this.disposable = cardsLimitSingle.subscribe(cardsLimitSuccess, cardsLimitFailure);

            return Unit.INSTANCE;
        }
    }
    /**
     * Makes the given card the default, then updates the fix price and reports the card of the
     * resulting cart. Unlike the other two operations, every failure here is reported as fatal.
     */
    public void applyFixPrice(final String primaryCode) {
        // A null primaryCode throws here before any guard runs; the message names the parameter
        // cardCode.
        Intrinsics.checkNotNullParameter(primaryCode, "cardCode");

        if (this.disposable != null) {
            return;
        }
        if (this.view == null) {
            return;
        }

        this.view.showLoading();

        MujiApiClient apiClient = MujiApiClient.Companion.getInstance();

        Intrinsics.checkNotNull(apiClient);

        // The first request of the chain; reaching the second step depends only on its success.
        Single cardsSingle = apiClient.setDefaultCardRequest(primaryCode);

        // After the card update, the fix price is updated, which yields the cart
        FixPriceMapper fixPriceFunction = new FixPriceMapper(primaryCode);
        // FixPriceMapper never reads the card list it receives; it reuses primaryCode for the
        // fix-price body.
        cardsSingle = cardsSingle.flatMap(value -> PaymentMethodPresenter.mapToCart(fixPriceFunction, value));

        // subscribeOn covers both chained requests, so the fix-price call also runs on io, and
        // both handlers run on the main thread.
        cardsSingle = cardsSingle.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

        // Consumer<GetCartEntity>
        final class CartSuccess extends Lambda implements Function1 {
            CartSuccess() {
                super(1);
            }

            public final void handle(GetCartEntity cartEntity) {
                // Cleared before the view check, so a detached view does not leave the presenter
                // blocked.
                PaymentMethodPresenter.setDisposable(PaymentMethodPresenter.this, null);
                if (PaymentMethodPresenter.getView(PaymentMethodPresenter.this) == null) {
                    return;
                }

                PaymentMethodPresenter.getView(PaymentMethodPresenter.this).hideLoading();

                // Throws when the cart entity is null; the disposable has already been cleared by
                // then.
                Intrinsics.checkNotNull(cartEntity);
                // Only the card taken from the cart reaches the view; the rest of the cart is not
                // passed on.
                Cart cart = new Cart(cartEntity, false);

                // Example: when the default-card request and the fix-price request both succeed,
                // the view gets one hideLoading and one onStoreLoaded call, and no other result
                // callback.
                PaymentMethodPresenter.getView(PaymentMethodPresenter.this).onStoreLoaded(cart.getCard2());
            }

            public Object invoke(Object value) {
                handle((GetCartEntity)value);
                return Unit.INSTANCE;
            }
        }

        final Function1 cartSuccessFunction = new CartSuccess();
        final Consumer consumeEntity = value -> PaymentMethodPresenter.consumeCart(cartSuccessFunction, value);

        // Consumer<Throwable>
        final class CartFailure extends Lambda implements Function1 {
            /**
             * Arity 1 for the Lambda base, matching Function1.
             */
            CartFailure() {
                super(1);
            }

            public Object invoke(Object value) {
                handle((Throwable)value);
                return Unit.INSTANCE;
            }

            public final void handle(Throwable error) {
                MujiError.Companion errorMapper;
                int statusCode;
                int parsedError;
                Function0 errorSupplier;
                int responseCode;
                MujiError mujiError;

                // Cleared first, so even a failure in the second request leaves the presenter free
                // for a retry.
                PaymentMethodPresenter.setDisposable(PaymentMethodPresenter.this, null);
                if (PaymentMethodPresenter.getView(PaymentMethodPresenter.this) == null) {
                    return;
                }

                PaymentMethodPresenter.getView(PaymentMethodPresenter.this).hideLoading();

                // Even a missing host or an unknown throwable goes to onFatalError here, unlike in
                // loadCards and checkCardLimit.
                if (error instanceof HttpException) {
                    HttpException httpError = (HttpException) error;
                    // Captured for whichever supplier the branch below builds.
                    responseCode = httpError.code();

                    // Failures of both chained requests arrive in this handler. The failed
                    // response's request address picks the supplier that maps the status.
                    Response response = ((HttpException) error).response();
                    Intrinsics.checkNotNull(response);

                    // Failures of the primary-card request are mapped separately
                    if (StringsKt.contains(response.raw().request().url().toString(), "_primary-card", false)) {
                        // The match is a plain substring test on the full request URL and is
                        // case-sensitive, since ignoreCase is false. For example, a URL path
                        // ending in _primary-card selects this branch; any URL without that text
                        // selects the other one.
                        errorMapper = MujiError.Companion;
                        statusCode = httpError.code();
                        parsedError = ErrorCodeParser.parse(httpError);
                        // This branch maps the status with fromCardLookupStatus; the other branch
                        // uses fromCardNotFoundStatus.
                        errorSupplier = new CardLookupErrorSupplier(responseCode);
                        mujiError = errorMapper.resolveWithListener(statusCode, parsedError, errorSupplier);
                        PaymentMethodPresenter.getView(PaymentMethodPresenter.this).onFatalError(mujiError);
                    } else {
                        errorMapper = MujiError.Companion;
                        statusCode = httpError.code();
                        parsedError = ErrorCodeParser.parse(httpError);
                        // Every URL without _primary-card ends up here, which includes the
                        // fix-price request.
                        errorSupplier = new CartNonPrimaryErrorSupplier(responseCode);
                        mujiError = errorMapper.resolveWithListener(statusCode, parsedError, errorSupplier);
                        PaymentMethodPresenter.getView(PaymentMethodPresenter.this).onFatalError(mujiError);
                    }
                } else if (error instanceof UnknownHostException) {
                    // connectionError is reported as fatal here, where loadCards reports it as
                    // recoverable.
                    mujiError = MujiError.connectionError;
                    PaymentMethodPresenter.getView(PaymentMethodPresenter.this).onFatalError(mujiError);
                } else {
                    mujiError = MujiError.internalError;
                    PaymentMethodPresenter.getView(PaymentMethodPresenter.this).onFatalError(mujiError);
                }
            }
        }

        final Function1 consumeEntityFunction = new CartFailure();

        // consumeCartError forwards the throwable to CartFailure.
        final Consumer consumeError = value -> PaymentMethodPresenter.consumeCartError(consumeEntityFunction, value);

        // The stored handle keeps all three operations blocked until this chain finishes.
        this.disposable = cardsSingle.subscribe(consumeEntity, consumeError);
    }

    /**
     * Passing null detaches the view. Pending handlers then only clear the disposable and return.
     */
    public final void setView(final PaymentMethodView newView) {
        this.view = newView;
    }

    /**
     * Each consume helper only forwards to the wrapped handler, whatever result its name suggests.
     */
    private static final void consumeCards(final Function1 tmp0, final Object o) {
        Intrinsics.checkNotNullParameter(tmp0, "function");
        tmp0.invoke(o);
    }

    private static final void consumeCardsLimit(final Function1 tmp0, final Object o) {
        Intrinsics.checkNotNullParameter(tmp0, "function");
        tmp0.invoke(o);
    }

    private static final void consumeCardsLimitResult(final Function1 tmp0, final Object o) {
        Intrinsics.checkNotNullParameter(tmp0, "function");
        tmp0.invoke(o);
    }

    private static final void consumeCardsLimitError(final Function1 tmp0, final Object o) {
        Intrinsics.checkNotNullParameter(tmp0, "function");
        tmp0.invoke(o);
    }

    /**
     * These static accessors let the local handler classes read the view and clear the disposable.
     */
    public static final PaymentMethodView getView(final PaymentMethodPresenter presenter) {
        return presenter.view;
    }

    public static final void setDisposable(final PaymentMethodPresenter presenter, final Disposable disposable) {
        // Accepts null, which is how every handler marks the presenter idle.
        presenter.disposable = disposable;
    }

    /**
     * The cast holds because the function passed here is FixPriceMapper, which returns SingleSource.
     */
    private static final SingleSource mapToCart(final Function1 tmp0, final Object o) {
        Intrinsics.checkNotNullParameter(tmp0, "function");
        return (SingleSource) tmp0.invoke(o);
    }

    /**
     * Forwards the applyFixPrice success value to CartSuccess.
     */
    private static final void consumeCart(final Function1 tmp0, final Object o) {
        Intrinsics.checkNotNullParameter(tmp0, "function");
        tmp0.invoke(o);
    }

    /**
     * Forwards the applyFixPrice failure to CartFailure.
     */
    private static final void consumeCartError(final Function1 tmp0, final Object o) {
        Intrinsics.checkNotNullParameter(tmp0, "function");
        tmp0.invoke(o);
    }
}
