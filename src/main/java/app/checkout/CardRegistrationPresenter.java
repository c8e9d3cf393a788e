/*
 * Two network flows each chain an MDM token request into a second call. Each flow runs on the io
 * scheduler and delivers its result on the main thread to a CardRegistrationView. A single
 * Disposable field gates both flows: it is set when subscribing and cleared first in every success
 * and error handler, so only one flow runs at a time. Errors become a MujiError by exception type,
 * checked in order: ApiException, HttpException, UnknownHostException, then anything else. The
 * view can be replaced or detached at any time, because the handlers read it again when a result
 * arrives.
 */
package app.checkout;

import android.content.Context;

import app.api.ApiException;
import app.api.MujiApiClient;
import app.auth.CardDetails;
import app.auth.Secure3dSession;

import com.velnebex.smartcashier.model.api.MujiError;
import com.velnebex.smartcashier.model.api.requestBody.Secure3dInquiryBody;
import com.velnebex.smartcashier.model.api.responseEntity.CardBrandEntity;
import com.velnebex.smartcashier.model.api.responseEntity.MdmTokenEntity;
import com.velnebex.smartcashier.model.api.responseEntity.Secure3dInquiryEntity;

import c6.ErrorCodeParser;

import kotlin.Unit;

import io.reactivex.Single;
import io.reactivex.SingleSource;

import java.net.UnknownHostException;

import io.reactivex.disposables.Disposable;

import retrofit2.HttpException;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Runs the card brand lookup and the 3-D Secure inquiry. Both first request an MDM token from the
 * raw card fields.
 */
public final class CardRegistrationPresenter {
    /**
     * Read through getView by every handler at delivery time, so a view set after subscribing
     * still receives the result.
     */
    private CardRegistrationView view;
    /**
     * Non-null while a request is in flight. Both flows share it, so either one blocks the other
     * until a handler clears it.
     */
    private Disposable subscription;

    private final Context context;

    /**
     * Static accessor the anonymous handlers use to reach the current view; returns null after
     * setView(null).
     */
    public static final CardRegistrationView getView(CardRegistrationPresenter presenter) {
        return presenter.view;
    }

    /**
     * Every handler calls this with null to mark the presenter idle before it does anything else.
     */
    public static final void setSubscription(CardRegistrationPresenter presenter, Disposable disposable) {
        presenter.subscription = disposable;
    }

    /**
     * Adapts a Kotlin Function1 to the flatMap mapper of fetchCardBrand. The cast holds because
     * cardBrandRequest returns a SingleSource.
     */
    private static final SingleSource requestCardBrand(Function1 function, Object value) {
        Intrinsics.checkNotNullParameter(function, "function");
        return (SingleSource) function.invoke(value);
    }

    /**
     * Forwards the success value unchanged to cardBrandHandler.
     */
    private static final void handleCardBrand(Function1 function, Object value) {
        Intrinsics.checkNotNullParameter(function, "function");
        function.invoke(value);
    }

    /**
     * Forwards the throwable unchanged to cardBrandErrorHandler.
     */
    private static final void handleCardBrandError(Function1 function, Object value) {
        Intrinsics.checkNotNullParameter(function, "function");
        function.invoke(value);
    }

    /**
     * Adapts inquiryRequest to the flatMap mapper of startSecure3dInquiry; it relies on the same
     * SingleSource cast as requestCardBrand.
     */
    private static final SingleSource requestSecure3dInquiry(Function1 function, Object value) {
        Intrinsics.checkNotNullParameter(function, "function");
        return (SingleSource) function.invoke(value);
    }

    /**
     * Forwards the inquiry result unchanged to inquiryHandler.
     */
    private static final void handleSecure3dInquiry(Function1 function, Object value) {
        Intrinsics.checkNotNullParameter(function, "function");
        function.invoke(value);
    }

    /**
     * Forwards the throwable unchanged to inquiryErrorHandler.
     */
    private static final void handleSecure3dInquiryError(Function1 function, Object value) {
        Intrinsics.checkNotNullParameter(function, "function");
        function.invoke(value);
    }

    public CardRegistrationPresenter(final Context context) {
        // The null check names the parameter mContext in its exception message.
        Intrinsics.checkNotNullParameter(context, "mContext");
        this.context = context;
    }

    /**
     * number needs at least four characters or both substring calls throw. Example:
     * 4111111111111111 gives the brand key 4111 and the last four 1111.
     */
    public void fetchCardBrand(final String number, final String expiration, final String securityCode) {
        // A null card field throws here, before any request is made or any state changes.
        Intrinsics.checkNotNullParameter(number, "number");
        Intrinsics.checkNotNullParameter(expiration, "expiration");
        Intrinsics.checkNotNullParameter(securityCode, "securityCode");
        // A call made while a lookup or inquiry is running is dropped, not queued.
        if(subscription != null) return;
        // Without a view nothing starts and subscription stays null.
        if(view == null) return;
        view.hideLoading();
        // checkNotNull throws when the shared client instance is missing; subscription is not yet
        // set then, so later calls are not blocked.
        final MujiApiClient instance = MujiApiClient.Companion.getInstance();
        Intrinsics.checkNotNull(instance);
        Single tokenRequest = instance.getMdmToken(number, expiration, securityCode);
        // The token is not used here; the brand call only waits for the token request to succeed.
        Function1 cardBrandRequest = new Function1<MdmTokenEntity, SingleSource<? extends CardBrandEntity>>() {
            @Override
            public final SingleSource<? extends CardBrandEntity> invoke(final MdmTokenEntity mdmTokenEntity) {
                Intrinsics.checkNotNullParameter(mdmTokenEntity, "it");
                MujiApiClient instance = MujiApiClient.Companion.getInstance();
                Intrinsics.checkNotNull(instance);
                // The card brand is looked up by the first four digits of the number
                final String substring = number.substring(0, 4);
                // When number has fewer than four characters, the substring above throws inside
                // the flatMap mapper. RxJava passes that throwable to the error handler, which
                // falls through to internalError.
                return instance.getCardBrand(substring);
            }
        };
        // subscribeOn puts both chained requests on the io scheduler. observeOn delivers both
        // success and error on the main thread, where the handlers touch the view.
        Single cardBrandResult = tokenRequest.flatMap(o -> requestCardBrand(cardBrandRequest, o))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        Function1 cardBrandHandler = new Function1<CardBrandEntity, Unit>() {
            @Override
            public Unit invoke(final CardBrandEntity cardBrandEntity) {
                // Cleared before the view check so a detached view cannot leave the presenter
                // refusing new requests.
                CardRegistrationPresenter.setSubscription(CardRegistrationPresenter.this, null);
                if(CardRegistrationPresenter.getView(CardRegistrationPresenter.this) == null) return Unit.INSTANCE;
                CardRegistrationPresenter.getView(CardRegistrationPresenter.this).showLoading();
                String target = number;
                // Only the last four digits are passed as the short form; the full number is kept
                // as well.
                String substring = target.substring(target.length() - 4);
                // CardDetails takes its arguments in this order: the brand from the response, the
                // full number, the last four, the security code, then the expiration.
                CardRegistrationPresenter.getView(CardRegistrationPresenter.this).showCardBrand(new CardDetails(cardBrandEntity.getCard_brand()
                        , number, substring, securityCode, expiration));
                return Unit.INSTANCE;
            }
        };
        // Wraps the Kotlin handler as the Rx success Consumer.
        Consumer onSuccess = o -> handleCardBrand(cardBrandHandler, o);
        // A raw Function1 so that handleCardBrandError can accept it; the bridge invoke casts to
        // Throwable and calls the typed overload below.
        Function1 cardBrandErrorHandler = new Function1() {
            @Override
            public Object invoke(final Object o) {
                invoke((Throwable) o);
                return Unit.INSTANCE;
            }

            public final void invoke(final Throwable th) {
                // Cleared first for the same reason as in the success handler.
                CardRegistrationPresenter.setSubscription(CardRegistrationPresenter.this, null);
                if(CardRegistrationPresenter.getView(CardRegistrationPresenter.this) == null) return;
                CardRegistrationPresenter.getView(CardRegistrationPresenter.this).showLoading();
                // ApiException is checked first, so its own code and message take priority over
                // HTTP status mapping.
                if(th instanceof ApiException) {
                    // The exception's code and message go straight to fromRegisterCardMessage, and
                    // no HTTP status is consulted.
                    CardRegistrationPresenter.getView(CardRegistrationPresenter.this).showError(MujiError.Companion
                            .fromRegisterCardMessage(((ApiException)th).getCode(), ((ApiException)th).getMessage()));
                    return;
                }
                // ErrorCodeParser.parse derives an int from the exception. That int, the status
                // and the lazy fallback all go to resolveWithListener.
                if(th instanceof HttpException) {
                    // The fallback builds the error from the HTTP status alone, using
                    // fromBasicStatus.
                    CardRegistrationPresenter.getView(CardRegistrationPresenter.this).showError(MujiError.Companion
                            .resolveWithListener(((HttpException)th).code(), ErrorCodeParser.parse(
                                    (HttpException)th), new Function0<MujiError>() {
                                @Override
                                public final MujiError invoke() {
                                    // Reads the status from the captured exception each time it is
                                    // invoked.
                                    return MujiError.Companion.fromBasicStatus(((HttpException)th).code());
                                }
                            })
                    );
                    return;
                }
                // An unknown host maps to connectionError; any other throwable becomes
                // internalError.
                if(th instanceof UnknownHostException) {
                    CardRegistrationPresenter.getView(CardRegistrationPresenter.this).showError(MujiError.connectionError);
                    return;
                }
                // Reached for every other throwable, including an exception thrown by the flatMap
                // mapper.
                CardRegistrationPresenter.getView(CardRegistrationPresenter.this).showError(MujiError.internalError);
            }
        };
        // Storing the handle is what makes the guards of both fetchCardBrand and
        // startSecure3dInquiry reject new calls until a handler clears it.
        subscription = cardBrandResult.subscribe(onSuccess, o -> handleCardBrandError(cardBrandErrorHandler, o));
    }

    /**
     * attemptCount is sent in the inquiry body, and together with sessionFlag it is copied into
     * the session given to the challenge screen.
     */
    public void startSecure3dInquiry(final String number, final String expiration, final String securityCode, final boolean sessionFlag, final int attemptCount) {
        // This guard uses the same field as fetchCardBrand, so a brand lookup in progress also
        // blocks an inquiry, and the other way round.
        if (subscription != null) return;
        if (view == null) return;
        view.hideLoading();
        final MujiApiClient instance = MujiApiClient.Companion.getInstance();
        Intrinsics.checkNotNull(instance);

        // The same token request as fetchCardBrand, but here its token is actually used by the
        // next step.
        Single tokenRequest = instance.getMdmToken(number, expiration, securityCode);
        Function1 inquiryRequest = new Function1<MdmTokenEntity, SingleSource<? extends Secure3dInquiryEntity>>() {
            @Override
            public SingleSource<? extends Secure3dInquiryEntity> invoke(MdmTokenEntity mdmTokenEntity) {
                Intrinsics.checkNotNullParameter(mdmTokenEntity, "response");
                MujiApiClient instance = MujiApiClient.Companion.getInstance();
                Intrinsics.checkNotNull(instance);
                // The inquiry sends the returned token, not the raw card number.
                String token = mdmTokenEntity.token;
                // A response without a token throws here inside the mapper; the error handler then
                // reports internalError.
                Intrinsics.checkNotNull(token);
                // attemptCount goes into the inquiry body unchanged.
                return instance.sendSecure3dInquiryRequest(new Secure3dInquiryBody(token, attemptCount));
            }
        };
        // Same threading as the brand flow: requests on io, handlers on the main thread.
        Single inquiryResult = tokenRequest.flatMap(o -> requestSecure3dInquiry(inquiryRequest, o))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        Function1 inquiryHandler = new Function1<Secure3dInquiryEntity, Unit>() {
            @Override
            public Unit invoke(Secure3dInquiryEntity secure3dInquiryEntity) {
                // Cleared before the null checks below, so a throw there cannot leave both flows
                // blocked.
                CardRegistrationPresenter.setSubscription(CardRegistrationPresenter.this, null);
                if (CardRegistrationPresenter.getView(CardRegistrationPresenter.this) == null) {
                    return Unit.INSTANCE;
                } else {
                    CardRegistrationPresenter.getView(CardRegistrationPresenter.this).showLoading();
                    CardRegistrationView view = CardRegistrationPresenter.getView(CardRegistrationPresenter.this);
                    // These checks throw if the inquiry result or any captured card field is null.
                    Intrinsics.checkNotNull(secure3dInquiryEntity);
                    Intrinsics.checkNotNull(number);
                    Intrinsics.checkNotNull(expiration);
                    Intrinsics.checkNotNull(securityCode);
                    boolean flag = sessionFlag;
                    int count = attemptCount;

                    // The session holds the inquiry result plus the raw card fields and the
                    // caller's flag and count.
                    Secure3dSession secure3dSession = new Secure3dSession(
                            secure3dInquiryEntity, number, expiration, securityCode, flag, count);
                    // Only this success path opens the challenge; no error path reaches
                    // showSecure3dChallenge.
                    view.showSecure3dChallenge(secure3dSession);
                    return Unit.INSTANCE;
                }
            }
        };
        // Wraps the Kotlin handler as the Rx success Consumer.
        Consumer onSuccess = o -> handleSecure3dInquiry(inquiryHandler, o);
        // A raw Function1 whose bridge invoke casts to Throwable and calls the typed overload.
        Function1 inquiryErrorHandler = new Function1() {
            @Override
            public Object invoke(Object throwable) {
                invoke((Throwable) throwable);
                return Unit.INSTANCE;
            }

            public final void invoke(final Throwable th) {
                CardRegistrationPresenter.setSubscription(CardRegistrationPresenter.this, null);
                if (CardRegistrationPresenter.getView(CardRegistrationPresenter.this) == null) {
                    return;
                }
                CardRegistrationPresenter.getView(CardRegistrationPresenter.this).showLoading();
                // The types are checked in the same order as in fetchCardBrand's error handler;
                // only the HTTP fallback mapping differs.
                if (th instanceof ApiException) {
                    CardRegistrationPresenter.getView(CardRegistrationPresenter.this).showError(MujiError.Companion.fromRegisterCardMessage(((ApiException) th).getCode(), ((ApiException) th).getMessage()));
                } else if (th instanceof HttpException) {
                    // The status is captured for the fallback, which maps it with
                    // registerCardError, unlike fetchCardBrand's fromBasicStatus.
                    final int code = ((HttpException) th).code();
                    CardRegistrationPresenter.getView(CardRegistrationPresenter.this).showError(
                            MujiError.Companion.resolveWithListener(((HttpException) th).code(),
                                    ErrorCodeParser.parse((HttpException) th), new Function0<MujiError>() {
                                        @Override
                                        public final MujiError invoke() {
                                            return MujiError.Companion.registerCardError(code);
                                        }
                                    }));
                } else if (th instanceof UnknownHostException) {
                    CardRegistrationPresenter.getView(CardRegistrationPresenter.this).showError(MujiError.connectionError);
                } else {
                    CardRegistrationPresenter.getView(CardRegistrationPresenter.this).showError(MujiError.internalError);
                }
            }
        };
        // Stores the handle that blocks both flows until one of the two handlers above clears it.
        subscription = inquiryResult.subscribe(onSuccess, o -> handleSecure3dInquiryError(inquiryErrorHandler, o));
    }

    /**
     * Null detaches the view; results arriving afterwards are discarded.
     */
    public final void setView(CardRegistrationView cardPaymentView) {
        // A replacement view set while a request is running receives the pending result, because
        // handlers read this field at delivery time.
        this.view = cardPaymentView;
    }
}
