/*
 * Each of the three entry points exchanges card number, expiry and security code for a token with
 * getMdmToken. It then flatMaps the token through a mapper object that builds the follow-up
 * request: a payment, a card registration or a 3-D Secure inquiry. Results arrive on the main
 * thread, where local Lambda classes handle success and failure and reach the presenter's private
 * fields only through the static accessors. The static accept and mapToken helpers adapt those
 * Kotlin functions to RxJava. Payment success writes SessionStore, registration builds a
 * CardInfoList, an inquiry builds a new Secure3dSession, and failures become recoverable, plain or
 * connection errors.
 */
package app.checkout;

import android.content.Context;

import c6.ErrorCodeParser;

import com.velnebex.smartcashier.model.api.MujiError;
import com.velnebex.smartcashier.model.api.responseEntity.CardsListEntity;
import com.velnebex.smartcashier.model.api.responseEntity.KessaiEntity;
import com.velnebex.smartcashier.model.api.responseEntity.Secure3dInquiryEntity;

import kotlin.Unit;

import io.reactivex.Single;
import io.reactivex.SingleSource;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

import retrofit2.HttpException;

import app.auth.CardInfo;
import app.auth.CardInfoList;
import app.auth.Secure3dSession;
import app.auth.SessionStore;

import app.api.ApiException;
import app.api.MujiApiClient;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Drives card payment, card registration and the 3-D Secure inquiry. At most one request runs at a
 * time: disposable is set while one is in flight, and each handler clears it first.
 */
public final class Secure3dPresenter {

    /**
     * Null when detached. Every handler re-reads it through getView after clearing disposable,
     * since it may change while a request runs.
     */
    private Secure3dView view;
    /**
     * Non-null only while a request is in flight. The three entry points do nothing while it is
     * set.
     */
    private Disposable disposable;
    /**
     * Read only by the payment success handler, which uses it to obtain SessionStore twice.
     */
    private Context context;

    /**
     * These static accessors let the local handler classes read the view and context and clear the
     * in-flight marker.
     */
    public static final Context getContext(Secure3dPresenter presenter) {
        return presenter.context;
    }

    /**
     * Returns null after attachView(null). Handlers check this before calling any view method.
     */
    public static final Secure3dView getView(Secure3dPresenter presenter) {
        return presenter.view;
    }

    /**
     * Handlers pass null here to end the in-flight state. Entry points store the subscription's
     * Disposable directly instead.
     */
    public static final void setDisposable(Secure3dPresenter presenter, Disposable disposable) {
        presenter.disposable = disposable;
    }

    /**
     * The context is kept until attachView(null) clears it.
     */
    public Secure3dPresenter(Context context) {
        this.context = context;
    }

    /**
     * Lets the token lambda call the mapper object. The result is the follow-up request.
     */
    private static final SingleSource mapTokenToKessai(Function1 function, Object value) {
        Intrinsics.checkNotNullParameter(function, "function");
        return (SingleSource) function.invoke(value);
    }

    /**
     * Adapts the Kotlin success handler to the Rx Consumer used by subscribe. The handler's Unit
     * result is discarded, and a null handler makes checkNotNullParameter throw before it is
     * called.
     */
    private static final void acceptKessai(Function1 function, Object value) {
        Intrinsics.checkNotNullParameter(function, "function");
        function.invoke(value);
    }

    /**
     * The same adapter for the error path. The Throwable is passed on as an Object and cast inside
     * KessaiErrorHandler.
     */
    private static final void acceptKessaiError(Function1 function, Object value) {
        Intrinsics.checkNotNullParameter(function, "function");
        function.invoke(value);
    }

    /**
     * Starts a payment for payId. It first exchanges the card details for a token through
     * getMdmToken, then KessaiRequestMapper sends the payment with that token. Nothing happens
     * while another request is in flight or no view is attached.
     */
    public void submitKessai(String cardNumber, String cardExpiration, String cardSecurityCode, String payId) {
        if (this.disposable != null) {
            return;
        }
        Secure3dView paymentView = this.view;
        if (paymentView == null) {
            return;
        }
        Intrinsics.checkNotNull(paymentView);
        // Loading is shown before the request. Every path in both handlers hides it again, unless
        // the view was detached in the meantime.
        paymentView.showLoading();
        MujiApiClient mujiApiClient = MujiApiClient.Companion.getInstance();
        Intrinsics.checkNotNull(mujiApiClient);
        // The raw card fields go only to the token call. The mapper is given payId now and the
        // token result when the call answers.
        Single mdmToken = mujiApiClient.getMdmToken(cardNumber, cardExpiration, cardSecurityCode);
        // The mapper is created before subscription, so payId is fixed when the call starts.
        Function1 kessaiRequestMapper = new KessaiRequestMapper(payId);
        // The token result feeds the mapper, so the payment request is built only after the token
        // call has answered.
        Single kessaiRequest = mdmToken.flatMap(value -> mapTokenToKessai(kessaiRequestMapper, value)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

        // A local class, so it can reach the enclosing presenter as Secure3dPresenter.this. invoke
        // casts the value to KessaiEntity, forwards it and returns Unit for Kotlin.
        final class KessaiSuccessHandler extends Lambda implements Function1 {
            KessaiSuccessHandler() {
                super(1);
            }

            /**
             * The order code and total are written to SessionStore before the view is told, so
             * they can be read back after this screen.
             */
            public final void handleKessaiResult(KessaiEntity result) {
                Intrinsics.checkNotNullParameter(result, "result");
                // Cleared before the view check, so the next request can start even if the view
                // was detached while this one ran.
                Secure3dPresenter.setDisposable(Secure3dPresenter.this, null);
                // Returning here, after the marker is cleared, leaves SessionStore untouched and
                // shows nothing when the view is detached.
                if (Secure3dPresenter.getView(Secure3dPresenter.this) == null) {
                    return;
                }
                Secure3dView view = Secure3dPresenter.getView(Secure3dPresenter.this);
                Intrinsics.checkNotNull(view);
                // Loading is hidden before the writes, so the indicator is already gone if a
                // missing total throws below.
                view.hideLoading();
                SessionStore.InstanceHolder prefsCompanion = SessionStore.Companion;
                Context context = Secure3dPresenter.getContext(Secure3dPresenter.this);
                Intrinsics.checkNotNull(context);
                // SessionStore is obtained separately for each write, both times from the
                // presenter's context.
                SessionStore obtain = prefsCompanion.obtain(context);
                Intrinsics.checkNotNull(obtain);
                obtain.setOrderCode(result.getOrderCode());
                Context context2 = Secure3dPresenter.getContext(Secure3dPresenter.this);
                Intrinsics.checkNotNull(context2);
                SessionStore instance = prefsCompanion.obtain(context2);
                Intrinsics.checkNotNull(instance);
                // The total from the response is stored, then passed to the view unchanged.
                Integer totalInVat = result.getTotalInVat();
                // A response without a total throws here after setOrderCode has already run, and
                // before the view hears of the result.
                Intrinsics.checkNotNull(totalInVat);
                instance.setTotalInVat(totalInVat);
                Secure3dView view2 = Secure3dPresenter.getView(Secure3dPresenter.this);
                Intrinsics.checkNotNull(view2);
                String orderCode = result.getOrderCode();
                Integer totalInVat2 = result.getTotalInVat();
                Intrinsics.checkNotNull(totalInVat2);
                // Example: a response with order code A1 and total 1100 stores both values, then
                // calls onKessaiSuccess with A1 and 1100.
                view2.onKessaiSuccess(orderCode, totalInVat2);
            }

            @Override
            public Object invoke(Object value) {
                handleKessaiResult((KessaiEntity) value);
                return Unit.INSTANCE;
            }
        }
        Function1 successHandler = new KessaiSuccessHandler();
        // Wraps the handler so it can be passed to subscribe as the success Consumer.
        Consumer onSuccess = value -> acceptKessai(successHandler, value);

        final class KessaiErrorHandler extends Lambda implements Function1 {
            KessaiErrorHandler() {
                super(1);
            }

            /**
             * The untyped invoke is the one acceptKessaiError reaches. It casts to Throwable and
             * calls the typed overload below.
             */
            @Override
            public Object invoke(Object value) {
                invoke((Throwable) value);
                return Unit.INSTANCE;
            }

            /**
             * HTTP errors are resolved from the status code and the subcode read from the
             * response.
             */
            public final void invoke(Throwable e) {
                // The marker is cleared before any view call below, so a failure there still
                // leaves the presenter able to start another request.
                Secure3dPresenter.setDisposable(Secure3dPresenter.this, null);
                if (Secure3dPresenter.getView(Secure3dPresenter.this) == null) {
                    return;
                }
                Secure3dView view = Secure3dPresenter.getView(Secure3dPresenter.this);
                Intrinsics.checkNotNull(view);
                view.hideLoading();
                if (e instanceof HttpException) {
                    HttpException httpException = (HttpException) e;
                    int code = httpException.code();
                    // Status and subcode are captured for PaymentErrorSupplier.
                    // resolveWithListener receives its own reads of both.
                    int subcode = ErrorCodeParser.parseSubcode(httpException);
                    // Example: a 400 response with subcode 12 gives resolveWithListener(400, 12,
                    // supplier), and the supplier holds 400 and 12 for its fallback.
                    MujiError mujiError = MujiError.Companion.resolveWithListener(httpException.code(), ErrorCodeParser.parseSubcode(httpException), new PaymentErrorSupplier(code, subcode));
                    // These errors let the user retry. Any other resolved error goes to showError.
                    switch (mujiError) {
                        // Example: a resolved notAcceptedAuthenticationNow is shown through
                        // showRecoverableError. Any unlisted result, such as internalError if
                        // returned, goes to showError.
                        case invalidCart:
                        case notAcceptedAuthenticationNow:
                        case reachedTheMaximumNumberOfAuthenticationPerDay:
                        case paymentCardError:
                        case authorizationCardError:
                        case unavailableError:
                            {
                                Secure3dPresenter.getView(Secure3dPresenter.this).showRecoverableError(mujiError);
                                break;
                            }
                        default:
                            {
                                Secure3dPresenter.getView(Secure3dPresenter.this).showError(mujiError);
                                break;
                            }
                    }
                } else if (e instanceof UnknownHostException) {
                    // A failed host lookup is reported as purchaseConnectionError through
                    // showConnectionError. The other two flows use showError with connectionError
                    // instead.
                    Secure3dPresenter.getView(Secure3dPresenter.this).showConnectionError(MujiError.purchaseConnectionError);
                } else {
                    // Any other throwable is shown as internalError.
                    Secure3dPresenter.getView(Secure3dPresenter.this).showError(MujiError.internalError);
                }
            }
        }
        Function1 errorHandler = new KessaiErrorHandler();
        // Subscribing starts the token call. The returned Disposable is the marker tested at the
        // top of this method.
        this.disposable = kessaiRequest.subscribe(onSuccess, value -> acceptKessaiError(errorHandler, value));
    }

    /**
     * These three adapters mirror the payment helpers above, for the registration chain.
     */
    private static final SingleSource mapTokenToCardRegistration(Function1 function, Object value) {
        Intrinsics.checkNotNullParameter(function, "function");
        return (SingleSource) function.invoke(value);
    }

    private static final void acceptCardRegistration(Function1 function, Object value) {
        Intrinsics.checkNotNullParameter(function, "function");
        function.invoke(value);
    }

    private static final void acceptCardRegistrationError(Function1 function, Object value) {
        Intrinsics.checkNotNullParameter(function, "function");
        function.invoke(value);
    }

    /**
     * Registers a card: gets a token for the card, then CardRegistrationMapper posts it. On
     * success the view gets the full card list from the response. The single-flight and
     * attached-view rules of submitKessai apply.
     */
    public void registerCard(String number, String expiration, String securityCode, boolean makeDefaultCard) {
        // Unlike the other two entry points, this one null-checks the card fields first, so a null
        // field throws before the guards or any view call.
        Intrinsics.checkNotNullParameter(number, "number");
        Intrinsics.checkNotNullParameter(expiration, "expiration");
        Intrinsics.checkNotNullParameter(securityCode, "securityCode");
        if (this.disposable != null) {
            return;
        }
        Secure3dView paymentView = this.view;
        if (paymentView == null) {
            return;
        }
        Intrinsics.checkNotNull(paymentView);
        paymentView.showLoading();
        MujiApiClient mujiApiClient = MujiApiClient.Companion.getInstance();
        Intrinsics.checkNotNull(mujiApiClient);
        Single mdmToken = mujiApiClient.getMdmToken(number, expiration, securityCode);
        // The mapper receives the number and expiry again, plus makeDefaultCard. The security code
        // goes only to the token call.
        Function1 cardRegistrationMapper = new CardRegistrationMapper(number, expiration, makeDefaultCard);
        Single cardRequest = mdmToken.flatMap(value -> mapTokenToCardRegistration(cardRegistrationMapper, value)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

        // Local success handler. invoke casts the value to CardsListEntity and forwards it to
        // handleCardsResult.
        final class CardsListSuccessHandler extends Lambda implements Function1 {
            CardsListSuccessHandler() {
                super(1);
            }

            public final void handleCardsResult(CardsListEntity result) {
                Intrinsics.checkNotNullParameter(result, "result");
                // Cleared first, like the payment handlers, so the next request can start even
                // when the view is gone.
                Secure3dPresenter.setDisposable(Secure3dPresenter.this, null);
                if (Secure3dPresenter.getView(Secure3dPresenter.this) == null) {
                    return;
                }
                Secure3dPresenter.getView(Secure3dPresenter.this).hideLoading();
                // Cards are copied in response order. An empty list gives an empty CardInfoList,
                // which is still passed to showCards.
                List<CardsListEntity.Cards> cards = result.cards;
                // A response without a cards list throws here, after loading was hidden and before
                // showCards is reached.
                Intrinsics.checkNotNull(cards);
                int count = cards.size();
                CardInfoList cardsList = new CardInfoList();
                // Example: a response with three cards runs indices 0, 1 and 2, wrapping each in a
                // CardInfo and appending them in that order.
                for (int index = 0; index < count; index++) {
                    ArrayList<CardInfo> cardInfos = cardsList.getCardInfos();
                    // The cards field is read and checked again on each pass rather than reusing
                    // the local list.
                    List<CardsListEntity.Cards> resultCards = result.cards;
                    Intrinsics.checkNotNull(resultCards);
                    CardsListEntity.Cards card = resultCards.get(index);
                    cardInfos.add(new CardInfo(card));
                }
                // showCards runs only after every card has been converted.
                Secure3dPresenter.getView(Secure3dPresenter.this).showCards(cardsList);
            }

            @Override
            public Object invoke(Object value) {
                handleCardsResult((CardsListEntity) value);
                return Unit.INSTANCE;
            }
        }
        Function1 successHandler = new CardsListSuccessHandler();
        // Wraps the handler as the success Consumer for subscribe.
        Consumer onSuccess = value -> acceptCardRegistration(successHandler, value);

        final class CardsListErrorHandler extends Lambda implements Function1 {
            CardsListErrorHandler() {
                super(1);
            }

            @Override
            public Object invoke(Object value) {
                invoke((Throwable) value);
                return Unit.INSTANCE;
            }

            public final void invoke(Throwable e) {
                // Same ordering as the other error handlers: clear the marker, check the view,
                // hide loading, then classify.
                Secure3dPresenter.setDisposable(Secure3dPresenter.this, null);
                if (Secure3dPresenter.getView(Secure3dPresenter.this) == null) {
                    return;
                }
                Secure3dView view = Secure3dPresenter.getView(Secure3dPresenter.this);
                Intrinsics.checkNotNull(view);
                view.hideLoading();
                if (e instanceof HttpException) {
                    HttpException httpException = (HttpException) e;
                    // Only the status is captured for RegisterCardErrorSupplier. The subcode goes
                    // to resolveWithListener directly.
                    int code = httpException.code();
                    // The fallback passed here resolves from the status code only, through
                    // registerCardError.
                    MujiError mujiError = MujiError.Companion.resolveWithListener(httpException.code(), ErrorCodeParser.parseSubcode(httpException), new RegisterCardErrorSupplier(code));
                    // Only these three errors count as recoverable for registration.
                    switch (mujiError) {
                        // Example: a resolved cardDuplicated goes to showRecoverableError.
                        // paymentCardError, which is recoverable during payment, goes to showError
                        // here.
                        case registerCardFailed:
                        case cardDuplicated:
                        case unavailableError:
                            {
                                Secure3dPresenter.getView(Secure3dPresenter.this).showRecoverableError(mujiError);
                                break;
                            }
                        default:
                            {
                                Secure3dPresenter.getView(Secure3dPresenter.this).showError(mujiError);
                                break;
                            }
                    }
                } else {
                    Secure3dView view4;
                    MujiError mujiError2;
                    // For registration a failed host lookup is connectionError, shown through
                    // showError.
                    if (e instanceof UnknownHostException) {
                        view4 = Secure3dPresenter.getView(Secure3dPresenter.this);
                        Intrinsics.checkNotNull(view4);
                        mujiError2 = MujiError.connectionError;
                    } else {
                        view4 = Secure3dPresenter.getView(Secure3dPresenter.this);
                        Intrinsics.checkNotNull(view4);
                        mujiError2 = MujiError.internalError;
                    }
                    // Both non-HTTP cases end in this one showError call and differ only in the
                    // error passed.
                    view4.showError(mujiError2);
                }
            }
        }
        Function1 errorHandler = new CardsListErrorHandler();
        // The Disposable marks registration as in flight until one of the two handlers clears it.
        this.disposable = cardRequest.subscribe(onSuccess, value -> acceptCardRegistrationError(errorHandler, value));
    }

    /**
     * Adapters for the inquiry chain, built the same way as the payment and registration helpers.
     */
    private static final SingleSource mapTokenToSecure3d(Function1 function, Object value) {
        Intrinsics.checkNotNullParameter(function, "function");
        return (SingleSource) function.invoke(value);
    }

    private static final void acceptSecure3d(Function1 function, Object value) {
        Intrinsics.checkNotNullParameter(function, "function");
        function.invoke(value);
    }

    private static final void acceptSecure3dError(Function1 function, Object value) {
        Intrinsics.checkNotNullParameter(function, "function");
        function.invoke(value);
    }

    /**
     * Runs a 3-D Secure inquiry with the card details held in session. The attemptCount is sent as
     * it is and copied unchanged into the new session. Nothing here increments it.
     */
    public void authenticateSecure3d(Secure3dSession session) {
        if (this.disposable != null) {
            return;
        }
        Secure3dView paymentView = this.view;
        if (paymentView == null) {
            return;
        }
        Intrinsics.checkNotNull(paymentView);
        paymentView.showLoading();
        Intrinsics.checkNotNull(session);
        // Card details come from the session, so this entry point takes no card fields from its
        // caller.
        String number = session.getNumber();
        String expiration = session.getExpiration();
        String securityCode = session.getSecurityCode();
        // Read before the request, so the success handler can rebuild the session with the same
        // values.
        boolean skipped = session.isSkipped();
        int attemptCount = session.getAttemptCount();
        MujiApiClient mujiApiClient = MujiApiClient.Companion.getInstance();
        Intrinsics.checkNotNull(mujiApiClient);
        // The token call uses the session's card fields, the same ones the new session will carry.
        Single mdmToken = mujiApiClient.getMdmToken(number, expiration, securityCode);
        // Only attemptCount is given to the mapper. The token arrives when the call answers.
        Function1 secure3dRequestMapper = new Secure3dRequestMapper(attemptCount);
        Single secure3dRequest = mdmToken.flatMap(value -> mapTokenToSecure3d(secure3dRequestMapper, value)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

        // Captures number, expiration, securityCode, skipped and attemptCount from the enclosing
        // method. All of them were read before the request started.
        final class Secure3dSuccessHandler extends Lambda implements Function1 {
            Secure3dSuccessHandler() {
                super(1);
            }

            public final void handleSecure3dResult(Secure3dInquiryEntity inquiry) {
                // Unlike the payment handler, this one does not null-check the inquiry value on
                // entry. The check comes after hideLoading.
                Secure3dPresenter.setDisposable(Secure3dPresenter.this, null);
                if (Secure3dPresenter.getView(Secure3dPresenter.this) == null) {
                    return;
                }
                // Loading is hidden before the inquiry result is checked, so a null result throws
                // with the indicator already hidden.
                Secure3dPresenter.getView(Secure3dPresenter.this).hideLoading();
                Intrinsics.checkNotNull(inquiry);
                // The new session joins the inquiry result with the card details and flags of the
                // session passed in.
                Secure3dSession session2 = new Secure3dSession(inquiry, number, expiration, securityCode, skipped, attemptCount);
                // Example: a session with skipped false and attemptCount 2 yields a new session
                // holding the inquiry result, the same card fields, false and 2.
                Secure3dPresenter.getView(Secure3dPresenter.this).showSecure3dAuthentication(session2);
            }

            @Override
            public Object invoke(Object value) {
                handleSecure3dResult((Secure3dInquiryEntity) value);
                return Unit.INSTANCE;
            }
        }
        Function1 successHandler = new Secure3dSuccessHandler();
        // Bridges the inquiry success handler into the Consumer that subscribe expects.
        Consumer onSuccess = value -> acceptSecure3d(successHandler, value);

        final class Secure3dErrorHandler extends Lambda implements Function1 {
            Secure3dErrorHandler() {
                super(1);
            }

            @Override
            public Object invoke(Object value) {
                invoke((Throwable) value);
                return Unit.INSTANCE;
            }

            public final void invoke(Throwable e) {
                // Cleared first, so an inquiry failure leaves every entry point free to start the
                // next call.
                Secure3dPresenter.setDisposable(Secure3dPresenter.this, null);
                if (Secure3dPresenter.getView(Secure3dPresenter.this) == null) {
                    return;
                }
                Secure3dView view = Secure3dPresenter.getView(Secure3dPresenter.this);
                Intrinsics.checkNotNull(view);
                // Loading is hidden for every outcome below, including the early returns.
                view.hideLoading();
                MujiError mujiError;
                // An ApiException is mapped from its code and message and always goes to
                // showError.
                if (e instanceof ApiException) {
                    // ApiException is tested first, so its code and message decide the error
                    // without any HTTP parsing.
                    MujiError.Companion errorMapper = MujiError.Companion;
                    ApiException apiException = (ApiException) e;
                    mujiError = errorMapper.fromRegisterCardMessage(apiException.getCode(), apiException.getMessage());
                } else {
                    // For non-HTTP failures, a failed host lookup is a plain error. Any other
                    // throwable is shown as a recoverable internalError, unlike the payment and
                    // registration flows.
                    if (!(e instanceof HttpException)) {
                        // Example: a failed host lookup shows connectionError through showError
                        // and returns. A socket timeout shows internalError through
                        // showRecoverableError.
                        if (e instanceof UnknownHostException) {
                            Secure3dPresenter.getView(Secure3dPresenter.this).showError(MujiError.connectionError);
                            return;
                        }
                        Secure3dPresenter.getView(Secure3dPresenter.this).showRecoverableError(MujiError.internalError);
                        return;
                    }
                    HttpException httpException = (HttpException) e;
                    int code = httpException.code();
                    // Example: a 503 response gives resolveWithListener(503, subcode, supplier)
                    // with a Secure3dErrorSupplier holding 503. Only an unavailableError result is
                    // shown as recoverable.
                    mujiError = MujiError.Companion.resolveWithListener(httpException.code(), ErrorCodeParser.parseSubcode(httpException), new Secure3dErrorSupplier(code));
                    // Only unavailableError is recoverable here. Every other HTTP result falls
                    // through to showError below.
                    switch (mujiError) {
                        case unavailableError:
                            {
                                Secure3dPresenter.getView(Secure3dPresenter.this).showRecoverableError(mujiError);
                                // Returns so the shared showError below is not called as well.
                                return;
                            }
                        default:
                            break;
                    }
                }
                // Reached by the ApiException path and by every HTTP result other than
                // unavailableError.
                Secure3dPresenter.getView(Secure3dPresenter.this).showError(mujiError);
            }
        }
        Function1 errorHandler = new Secure3dErrorHandler();
        // Stores the Disposable as the in-flight marker. Until a handler clears it, all three
        // entry points return at once.
        this.disposable = secure3dRequest.subscribe(onSuccess, value -> acceptSecure3dError(errorHandler, value));
    }

    /**
     * Passing null detaches the view and also drops the context. Handlers that finish afterwards
     * only clear the in-flight marker. Attaching a non-null view later does not restore the
     * context.
     */
    public final void attachView(Secure3dView view) {
        this.view = view;
        if (view == null) {
            this.context = null;
        }
    }
}
