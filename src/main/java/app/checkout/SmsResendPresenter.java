package app.checkout;

import app.api.MujiApiClient;

import com.velnebex.smartcashier.model.api.MujiError;
import com.velnebex.smartcashier.model.api.responseEntity.SmsResendEntity;

import h7.v_2;

import io.reactivex.u_2;

import java.net.UnknownHostException;

import k6.b_2;

import network.ErrorCodeParser;

import o8.g0_2;

import org.json.JSONObject;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Requests an SMS resend and refreshes the cart on success. A view must be attached before
 * resendSms is called, or the call does nothing.
 */
public final class SmsResendPresenter {
    /**
     * JSON key of the integer error code read from an HTTP error body.
     */
    private final String errorCodeKey;
    private CartCallbacks view;
    private b_2 subscription;


    public SmsResendPresenter() {
        super();
        this.errorCodeKey = "error_code";
    }

    public static final String getErrorCodeKey(SmsResendPresenter smsResendPresenter) {
        return smsResendPresenter.errorCodeKey;
    }

    public static final CartCallbacks getView(SmsResendPresenter smsResendPresenter) {
        return smsResendPresenter.view;
    }

    public static final void setSubscription(SmsResendPresenter smsResendPresenter, b_2 disposable) {
        smsResendPresenter.subscription = disposable;
    }

    private static final void invokeResendSuccess(r7.l_2 callback, Object object) {
        callback.invoke(object);
    }

    private static final void invokeResendError(r7.l_2 callback, Object object) {
        callback.invoke(object);
    }

    /**
     * Ignored while a request is in flight or when no view is attached. Both callbacks clear the
     * subscription to allow the next call.
     */
    public void resendSms() {
        if (this.subscription != null) {
            return;
        }
        if (this.view == null) {
            return;
        }
        CartCallbacks view = this.view;
        s7.p_2.c(view);
        view.showProgress();
        MujiApiClient companion = MujiApiClient.Companion.getInstance();
        s7.p_2.c(companion);
        u_2 request = companion.postSmsResendRequest().r(e7.a_2.b()).m(j6.a_2.a());

        final class SuccessCallback extends s7.q_2 implements r7.l_2 {
            SuccessCallback() {
                super(1);
            }

            public final void handleResult(SmsResendEntity smsResendEntity) {
                setSubscription(SmsResendPresenter.this, null);
                if (SmsResendPresenter.getView(SmsResendPresenter.this) == null) {
                    return;
                }

                CartCallbacks view = SmsResendPresenter.getView(SmsResendPresenter.this);
                s7.p_2.c(view);
                view.hideProgress();
                CartCallbacks view2 = SmsResendPresenter.getView(SmsResendPresenter.this);
                s7.p_2.c(view2);
                // A successful resend refreshes the cart rather than showing a message.
                view2.onCartRefresh();
            }

            @Override
            public Object invoke(Object obj) {
                handleResult((SmsResendEntity) obj);
                return v_2.a;
            }
        }

        r7.l_2 successCallback = new SuccessCallback();
        m6.f_2 successConsumer = o -> invokeResendSuccess(successCallback, o);

        final class ErrorCallback extends s7.q_2 implements r7.l_2 {
            ErrorCallback() {
                super(1);
            }

            @Override
            public Object invoke(Object obj) {
                invoke((Throwable) obj);
                return v_2.a;
            }

            public final void invoke(Throwable throwable) {
                // The subscription is cleared and progress hidden before parsing, so a parse
                // failure still leaves the presenter ready for another call.
                try {

                    setSubscription(SmsResendPresenter.this, null);
                    if (SmsResendPresenter.getView(SmsResendPresenter.this) == null) {
                        return;
                    }

                    CartCallbacks view = SmsResendPresenter.getView(SmsResendPresenter.this);
                    s7.p_2.c(view);
                    view.hideProgress();

                    if (throwable instanceof HttpException) {
                        HttpException httpException = (HttpException) throwable;
                        Response response = httpException.response();
                        s7.p_2.c(response);
                        g0_2 errorBody = response.errorBody();
                        s7.p_2.c(errorBody);
                        // The error body must be JSON with an integer under error_code. Otherwise
                        // JSONObject throws, and the failure is rethrown out of this callback.
                        String body = errorBody.string();
                        int errorCode = new JSONObject(body).getInt(SmsResendPresenter.getErrorCodeKey(SmsResendPresenter.this));
                        MujiError mujiError = MujiError.Companion.resolveWithListener(httpException.code(), ErrorCodeParser.parse(httpException), new SmsResendErrorSupplier(throwable, errorCode));
                        CartCallbacks view2 = SmsResendPresenter.getView(SmsResendPresenter.this);
                        s7.p_2.c(view2);
                        view2.showError(mujiError);
                        return;
                    } else {
                        if (throwable instanceof UnknownHostException) {
                            CartCallbacks view3 = SmsResendPresenter.getView(SmsResendPresenter.this);
                            s7.p_2.c(view3);
                            view3.showError(MujiError.connectionError);
                            return;
                        }
                        CartCallbacks view4 = SmsResendPresenter.getView(SmsResendPresenter.this);
                        s7.p_2.c(view4);
                        view4.showError(MujiError.internalError);
                        return;
                    }

                } catch (Throwable throwable2) {
                    // Rethrown unchanged, including checked exceptions from reading or parsing the
                    // body.
                    throw rethrow(throwable2);
                }

            }

            // Rethrows checked exceptions from the error body parsing without declaring them.
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }

        r7.l_2 errorCallback = new ErrorCallback();
        this.subscription = request.p(successConsumer, o -> invokeResendError(errorCallback, o));
    }

    /**
     * No detach handling: null is stored as is, and later resendSms calls return early.
     */
    public final void attachView(CartCallbacks cartCallbacks) {
        this.view = cartCallbacks;
    }
}
