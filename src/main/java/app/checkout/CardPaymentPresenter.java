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

import h7.v_2;

import io.reactivex.u_2;
import io.reactivex.w_2;

import java.net.UnknownHostException;

import k6.b_2;

import retrofit2.HttpException;

/**
 * Runs the card brand lookup and the 3-D Secure inquiry. Both first request an MDM token from the
 * raw card fields.
 */
public final class CardPaymentPresenter {
    private CardPaymentView view;
    /**
     * Non-null while a request is in flight. Both flows share it, so either one blocks the other
     * until a handler clears it.
     */
    private b_2 subscription;

    private final Context context;

    public static final CardPaymentView getView(CardPaymentPresenter presenter) {
        return presenter.view;
    }

    public static final void setSubscription(CardPaymentPresenter presenter, b_2 disposable) {
        presenter.subscription = disposable;
    }

    private static final w_2 requestCardBrand(r7.l_2 function, Object value) {
        s7.p_2.f(function, "$tmp0");
        return (w_2) function.invoke(value);
    }

    private static final void handleCardBrand(r7.l_2 function, Object value) {
        s7.p_2.f(function, "$tmp0");
        function.invoke(value);
    }

    private static final void handleCardBrandError(r7.l_2 function, Object value) {
        s7.p_2.f(function, "$tmp0");
        function.invoke(value);
    }

    private static final w_2 requestSecure3dInquiry(r7.l_2 function, Object value) {
        s7.p_2.f(function, "$tmp0");
        return (w_2) function.invoke(value);
    }

    private static final void handleSecure3dInquiry(r7.l_2 function, Object value) {
        s7.p_2.f(function, "$tmp0");
        function.invoke(value);
    }

    private static final void handleSecure3dInquiryError(r7.l_2 function, Object value) {
        s7.p_2.f(function, "$tmp0");
        function.invoke(value);
    }

    public CardPaymentPresenter(final Context context) {
        s7.p_2.f(context, "mContext");
        this.context = context;
    }

    /**
     * number needs at least four characters or both substring calls throw. Example:
     * 4111111111111111 gives the brand key 4111 and the last four 1111.
     */
    public void fetchCardBrand(final String number, final String expiration, final String securityCode) {
        s7.p_2.f(number, "number");
        s7.p_2.f(expiration, "expiration");
        s7.p_2.f(securityCode, "securityCode");
        // A call made while a lookup or inquiry is running is dropped, not queued.
        if(subscription != null) return;
        if(view == null) return;
        view.hideLoading();
        final MujiApiClient instance = MujiApiClient.Companion.getInstance();
        s7.p_2.c(instance);
        u_2 tokenRequest = instance.getMdmToken(number, expiration, securityCode);
        // The token is not used here; the brand call only waits for the token request to succeed.
        r7.l_2 cardBrandRequest = new r7.l_2<MdmTokenEntity, w_2<? extends CardBrandEntity>>() {
            @Override
            public final w_2<? extends CardBrandEntity> invoke(final MdmTokenEntity mdmTokenEntity) {
                s7.p_2.f(mdmTokenEntity, "it");
                MujiApiClient instance = MujiApiClient.Companion.getInstance();
                s7.p_2.c(instance);
                // The card brand is looked up by the first four digits of the number
                final String substring = number.substring(0, 4);
                s7.p_2.e(substring, "this as java.lang.String\u2026ing(startIndex, endIndex)");
                return instance.getCardBrand(substring);
            }
        };
        u_2 cardBrandResult = tokenRequest.j(o -> requestCardBrand(cardBrandRequest, o))
                .r(e7.a_2.b()).m(j6.a_2.a());
        r7.l_2 cardBrandHandler = new r7.l_2<CardBrandEntity, v_2>() {
            @Override
            public v_2 invoke(final CardBrandEntity cardBrandEntity) {
                // Cleared before the view check so a detached view cannot leave the presenter
                // refusing new requests.
                CardPaymentPresenter.setSubscription(CardPaymentPresenter.this, null);
                if(CardPaymentPresenter.getView(CardPaymentPresenter.this) == null) return v_2.a;
                CardPaymentPresenter.getView(CardPaymentPresenter.this).showLoading();
                String target = number;
                // Only the last four digits are passed as the short form; the full number is kept
                // as well.
                String substring = target.substring(target.length() - 4);
                s7.p_2.e(substring, "this as java.lang.String).substring(startIndex)");
                CardPaymentPresenter.getView(CardPaymentPresenter.this).showCardBrand(new CardDetails(cardBrandEntity.getCard_brand()
                        , number, substring, securityCode, expiration));
                return v_2.a;
            }
        };
        m6.f_2 onSuccess = o -> handleCardBrand(cardBrandHandler, o);
        r7.l_2 cardBrandErrorHandler = new r7.l_2() {
            @Override
            public Object invoke(final Object o) {
                invoke((Throwable) o);
                return v_2.a;
            }

            public final void invoke(final Throwable th) {
                CardPaymentPresenter.setSubscription(CardPaymentPresenter.this, null);
                if(CardPaymentPresenter.getView(CardPaymentPresenter.this) == null) return;
                CardPaymentPresenter.getView(CardPaymentPresenter.this).showLoading();
                // ApiException is checked first, so its own code and message take priority over
                // HTTP status mapping.
                if(th instanceof ApiException) {
                    CardPaymentPresenter.getView(CardPaymentPresenter.this).showError(MujiError.Companion
                            .fromRegisterCardMessage(((ApiException)th).getCode(), ((ApiException)th).getMessage()));
                    return;
                }
                if(th instanceof HttpException) {
                    // The fallback builds the error from the HTTP status alone, using
                    // fromBasicStatus.
                    CardPaymentPresenter.getView(CardPaymentPresenter.this).showError(MujiError.Companion
                            .resolveWithListener(((HttpException)th).code(), ErrorCodeParser.parse(
                                    (HttpException)th), new r7.a_2<MujiError>() {
                                @Override
                                public final MujiError a() {
                                    return MujiError.Companion.fromBasicStatus(((HttpException)th).code());
                                }
                            })
                    );
                    return;
                }
                // An unknown host maps to connectionError; any other throwable becomes
                // internalError.
                if(th instanceof UnknownHostException) {
                    CardPaymentPresenter.getView(CardPaymentPresenter.this).showError(MujiError.connectionError);
                    return;
                }
                CardPaymentPresenter.getView(CardPaymentPresenter.this).showError(MujiError.internalError);
            }
        };
        subscription = cardBrandResult.p(onSuccess, o -> handleCardBrandError(cardBrandErrorHandler, o));
    }

    /**
     * attemptCount is sent in the inquiry body, and together with sessionFlag it is copied into
     * the session given to the challenge screen.
     */
    public void startSecure3dInquiry(final String number, final String expiration, final String securityCode, final boolean sessionFlag, final int attemptCount) {
        if (subscription != null) return;
        if (view == null) return;
        view.hideLoading();
        final MujiApiClient instance = MujiApiClient.Companion.getInstance();
        s7.p_2.c(instance);

        u_2 tokenRequest = instance.getMdmToken(number, expiration, securityCode);
        r7.l_2 inquiryRequest = new r7.l_2<MdmTokenEntity, w_2<? extends Secure3dInquiryEntity>>() {
            @Override
            public w_2<? extends Secure3dInquiryEntity> invoke(MdmTokenEntity mdmTokenEntity) {
                s7.p_2.f(mdmTokenEntity, "response");
                MujiApiClient instance = MujiApiClient.Companion.getInstance();
                s7.p_2.c(instance);
                // The inquiry sends the returned token, not the raw card number.
                String token = mdmTokenEntity.token;
                s7.p_2.c(token);
                return instance.sendSecure3dInquiryRequest(new Secure3dInquiryBody(token, attemptCount));
            }
        };
        u_2 inquiryResult = tokenRequest.j(o -> requestSecure3dInquiry(inquiryRequest, o))
                .r(e7.a_2.b()).m(j6.a_2.a());
        r7.l_2 inquiryHandler = new r7.l_2<Secure3dInquiryEntity, v_2>() {
            @Override
            public v_2 invoke(Secure3dInquiryEntity secure3dInquiryEntity) {
                CardPaymentPresenter.setSubscription(CardPaymentPresenter.this, null);
                if (CardPaymentPresenter.getView(CardPaymentPresenter.this) == null) {
                    return v_2.a;
                } else {
                    CardPaymentPresenter.getView(CardPaymentPresenter.this).showLoading();
                    CardPaymentView view = CardPaymentPresenter.getView(CardPaymentPresenter.this);
                    s7.p_2.c(secure3dInquiryEntity);
                    s7.p_2.c(number);
                    s7.p_2.c(expiration);
                    s7.p_2.c(securityCode);
                    boolean flag = sessionFlag;
                    int count = attemptCount;

                    // The session holds the inquiry result plus the raw card fields and the
                    // caller's flag and count.
                    Secure3dSession secure3dSession = new Secure3dSession(
                            secure3dInquiryEntity, number, expiration, securityCode, flag, count);
                    view.showSecure3dChallenge(secure3dSession);
                    return v_2.a;
                }
            }
        };
        m6.f_2 onSuccess = o -> handleSecure3dInquiry(inquiryHandler, o);
        r7.l_2 inquiryErrorHandler = new r7.l_2() {
            @Override
            public Object invoke(Object throwable) {
                invoke((Throwable) throwable);
                return v_2.a;
            }

            public final void invoke(final Throwable th) {
                CardPaymentPresenter.setSubscription(CardPaymentPresenter.this, null);
                if (CardPaymentPresenter.getView(CardPaymentPresenter.this) == null) {
                    return;
                }
                CardPaymentPresenter.getView(CardPaymentPresenter.this).showLoading();
                if (th instanceof ApiException) {
                    CardPaymentPresenter.getView(CardPaymentPresenter.this).showError(MujiError.Companion.fromRegisterCardMessage(((ApiException) th).getCode(), ((ApiException) th).getMessage()));
                } else if (th instanceof HttpException) {
                    // The status is captured for the fallback, which maps it with
                    // fromRegisterCardCode, unlike fetchCardBrand's fromBasicStatus.
                    final int code = ((HttpException) th).code();
                    CardPaymentPresenter.getView(CardPaymentPresenter.this).showError(
                            MujiError.Companion.resolveWithListener(((HttpException) th).code(),
                                    ErrorCodeParser.parse((HttpException) th), new r7.a_2<MujiError>() {
                                        @Override
                                        public final MujiError a() {
                                            return MujiError.Companion.fromRegisterCardCode(code);
                                        }
                                    }));
                } else if (th instanceof UnknownHostException) {
                    CardPaymentPresenter.getView(CardPaymentPresenter.this).showError(MujiError.connectionError);
                } else {
                    CardPaymentPresenter.getView(CardPaymentPresenter.this).showError(MujiError.internalError);
                }
            }
        };
        subscription = inquiryResult.p(onSuccess, o -> handleSecure3dInquiryError(inquiryErrorHandler, o));
    }

    /**
     * Null detaches the view; results arriving afterwards are discarded.
     */
    public final void setView(CardPaymentView cardPaymentView) {
        this.view = cardPaymentView;
    }
}
