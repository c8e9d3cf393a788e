package app.checkout;

import com.velnebex.smartcashier.model.api.MujiError;
import com.velnebex.smartcashier.model.api.responseEntity.NoBodyResponse;

import c6.HttpExceptionUtil;

import e7.Schedulers;

import h7.UnitValue;

import io.reactivex.u_2;

import j6.AndroidSchedulers;

import k6.Disposable;

import m6.Consumer;

import r7.Function1;
import r7.ZeroArgAction;

import retrofit2.HttpException;

import support.Intrinsics;
import support.Lambda;

import app.api.ApiClient;

import java.net.UnknownHostException;

/**
 * Sends an email through linkPassport and reports to a StatusView. Only one request at a time:
 * disposable is non-null only while one is outstanding.
 */
public final class ReceiptEmailPresenter {

    private Disposable disposable;
    private StatusView view;

    /**
     * A null view does not cancel a running request; its handlers then skip the UI.
     */
    public final void setView(StatusView view) {
        this.view = view;
    }

    public void sendEmail(String email) {
        // Abort if a request is in progress
        if (disposable != null) {
            return;
        }

        // Abort if there isn't a view
        StatusView v = view;
        if (v == null) {
            return;
        }

        // Show the progress spinner & send the email
        StatusView v_ = view;
        Intrinsics.c(v_);
        v_.showLoading();

        ApiClient apiClient = ApiClient.Companion.getInstance();
        Intrinsics.c(apiClient);
        u_2 linkPassport = apiClient.linkPassport(email);

        final u_2 rxResponse = linkPassport.r(Schedulers.b());
        u_2 rxResult = rxResponse.m(AndroidSchedulers.a());

        // Then subscribe
        Function1<NoBodyResponse, UnitValue> resultAction = new EmailResponseHandler(email);
        Consumer resultCallback = o -> onEmailResult(resultAction, o);

        Function1<Throwable, UnitValue> errorAction = new EmailErrorHandler();
        Consumer errorCallback = o -> onEmailError(errorAction, o);

        // Set here and nulled by whichever handler runs.
        disposable = rxResult.p(resultCallback, errorCallback);
    }

    // MARK: Email rx handling
    private final class EmailResponseHandler extends Lambda implements Function1<NoBodyResponse, UnitValue> {
        private final String email;

        EmailResponseHandler(String email) {
            super(1);
            this.email = email;
        }

        @Override
        public UnitValue invoke(NoBodyResponse response) {
            handleResult(response);
            return UnitValue.INSTANCE;
        }

        private void handleResult(NoBodyResponse result) {
            // Reset subscription
            disposable = null;

            // Update the screen
            if (view == null) {
                return;
            }
            StatusView v = view;
            Intrinsics.c(v);
            v.hideLoading();

            // Show the OK message
            StatusView v_ = view;
            Intrinsics.c(v_);
            // Shows the address that was submitted, not one taken from the response.
            v_.showText(email);
        }
    }

    private static final void onEmailResult(Function1 emailHandler, Object response) {
        Intrinsics.f(emailHandler, "$tmp0");
        Function1 action = emailHandler;
        action.invoke(response);
    }

    private final class EmailErrorHandler extends Lambda implements Function1<Throwable, UnitValue> {

        EmailErrorHandler() {
            super(1);
        }

        @Override
        public UnitValue invoke(Throwable throwable) {
            handleError(throwable);
            return UnitValue.INSTANCE;
        }

        private void handleError(Throwable error) {
            // Reset subscription
            disposable = null;

            // Handle the error
            if (view == null) {
                return;
            }

            StatusView v = view;
            Intrinsics.c(v);
            v.hideLoading();

            // HTTP errors use the status, the body and the link-passport error for that code. An
            // unknown host maps to the connection error, and anything else to the internal error.
            if (error instanceof HttpException) {
                HttpException httpException = (HttpException) error;
                int code = httpException.code();
                MujiError mujiError = MujiError.Companion.fromHttpError(httpException.code(),
                        HttpExceptionUtil.errorBody(httpException), new EmailErrorSupplier(code));

                StatusView v_ = view;
                Intrinsics.c(v_);
                v_.showError(mujiError);

            } else if (error instanceof UnknownHostException) {
                StatusView v_ = view;
                Intrinsics.c(v_);
                v_.showError(MujiError.connectionError);

            } else {
                StatusView v_ = view;
                Intrinsics.c(v_);
                v_.showError(MujiError.internalError);
            }
        }
    }

    /**
     * Captures the status code so the link-passport error is built only when get() is called.
     */
    private static final class EmailErrorSupplier extends Lambda<MujiError> implements ZeroArgAction<MujiError> {
        final int code;

        EmailErrorSupplier(int code) {
            super(0);
            this.code = code;
        }

        @Override
        public final MujiError get() {
            return MujiError.Companion.linkPassportError(code);
        }
    }

    private static final void onEmailError(Function1 errorHandler, Object error) {
        Intrinsics.f(errorHandler, "$tmp0");
        Function1 action = errorHandler;
        action.invoke(error);
    }

}
