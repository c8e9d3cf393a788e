package app.checkout;

import android.content.Context;

import com.velnebex.smartcashier.model.api.MujiError;
import com.velnebex.smartcashier.model.api.responseEntity.ContactInfoEntity;
import com.velnebex.smartcashier.model.api.responseEntity.ContactTokenEntity;

import h7.v_2;

import io.reactivex.u_2;

import java.net.UnknownHostException;

import k6.b_2;

import retrofit2.HttpException;

import app.api.ApiClient;
import app.http.ErrorCodeParser;

import support.j_2;

/**
 * Runs the phone-verification calls: requesting an SMS code and verifying a code. Both share one
 * pending-request field, so only one call of either kind runs at a time.
 */
public final class ContactVerifier {
    public static final Companion Companion = new Companion(null);
    private final Context context;
    private b_2 disposable;
    private ContactView view;

    public ContactVerifier(final Context context) {
        s7.p_2.f((Object) context, "context");
        this.context = context;
    }

    public final void setView(final ContactView view) {
        this.view = view;
    }

    public void sendSmsCode(final String phoneNumber) {
        s7.p_2.f((Object) phoneNumber, "phoneNumber");
        // While any request is pending the call is ignored, even one of the other kind.
        if (this.disposable != null) {
            return;
        }
        // Loading is shown only when a view is attached, but the request is sent regardless.
        if (this.view != null) {
            this.view.showLoading();
        }
        final ApiClient instance = ApiClient.Companion.getInstance();
        s7.p_2.c((Object) instance);
        // The channel is always "SMS".
        final u_2 subscribeOn = instance.registerPhoneNumberRequest("SMS", phoneNumber).r(e7.a_2.b());

        final u_2 observeOn = subscribeOn.m(j6.a_2.a());

        final SmsSuccessHandler smsSuccessHandler = new SmsSuccessHandler();
        final m6.f_2 onResult = o -> acceptTokenResult(smsSuccessHandler, o);
        final SmsErrorHandler smsErrorHandler = new SmsErrorHandler();
        final m6.f_2 onError = o -> acceptTokenError(smsErrorHandler, o);
        this.disposable = observeOn.p(onResult, onError);
    }

    public void verifyContactCode(final String contactInfoCode, final String authCode) {
        s7.p_2.f((Object) contactInfoCode, "contactInfoCode");
        s7.p_2.f((Object) authCode, "authCode");
        // Same single-request rule as sendSmsCode: a pending SMS request also blocks verification.
        if (this.disposable != null) {
            return;
        }
        if (this.view != null) {
            this.view.showLoading();
        }
        final ApiClient instance = ApiClient.Companion.getInstance();
        s7.p_2.c((Object) instance);
        final u_2 subscribeOn = instance.sendVerificationCodeRequest(contactInfoCode, authCode).r(e7.a_2.b());

        final u_2 observeOn = subscribeOn.m(j6.a_2.a());

        final ContactSuccessHandler contactSuccessHandler = new ContactSuccessHandler();
        final m6.f_2 onResult = o -> acceptInfoResult(contactSuccessHandler, o);
        final ContactErrorHandler contactErrorHandler = new ContactErrorHandler();
        final m6.f_2 onError = o -> acceptInfoError(contactErrorHandler, o);
        this.disposable = observeOn.p(onResult, onError);
    }

    private static final void acceptInfoError(final r7.l_2 function1, final Object o) {
        s7.p_2.f((Object) function1, "$tmp0");
        function1.invoke(o);
    }

    private static final void acceptInfoResult(final r7.l_2 function1, final Object o) {
        s7.p_2.f((Object) function1, "$tmp0");
        function1.invoke(o);
    }

    private static final void acceptTokenError(final r7.l_2 function1, final Object o) {
        s7.p_2.f((Object) function1, "$tmp0");
        function1.invoke(o);
    }

    private static final void acceptTokenResult(final r7.l_2 function1, final Object o) {

        s7.p_2.f((Object) function1, "$tmp0");
        function1.invoke(o);
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(j_2 marker) {
            this();
        }

    }

    final class ContactErrorHandler extends s7.q_2<v_2> implements r7.l_2 {

        ContactErrorHandler() {
            super(1);
        }

        @Override
        public Object invoke(Object o) {
            invoke((Throwable) o);
            return v_2.a;
        }

        public void invoke(Throwable error) {
            // The pending field is cleared before the view check, so a detached view still frees
            // the verifier for the next request.
            disposable = (b_2) null;
            if (view == null) {
                return;
            }
            if (view != null) {
                view.hideLoading();
            }
            // HTTP errors are resolved from the status code and the parsed body, with
            // HttpErrorInfoSupplier passed along for the switch-style mapping.
            if (error instanceof HttpException) {
                final MujiError.ErrorMapper companion = MujiError.Companion;
                final int code = ((HttpException)error).code();
                s7.p_2.e((Object)error, "error");
                final MujiError resolveWithListener = companion.resolveWithListener(code, ErrorCodeParser.parse((HttpException)error), (r7.a_2<MujiError>)new HttpErrorInfoSupplier(error));
                if (view != null) {
                    view.showError(resolveWithListener);
                    return;
                } else {
                    return;
                }
            }
            // An unknown host counts as a connection error, and any other throwable as an internal
            // error.
            if (error instanceof UnknownHostException) {
                if (view != null) {
                    view.showError(MujiError.connectionError);
                }
            }
            else if (view != null) {
                view.showError(MujiError.internalError);
            }
        }

    }

    final class ContactSuccessHandler extends s7.q_2<v_2> implements r7.l_2 {

        ContactSuccessHandler() {
            super(1);
        }

        @Override
        public Object invoke(Object o) {
            accept((ContactInfoEntity) o);
            return v_2.a;
        }

        public void accept(final ContactInfoEntity contactInfoEntity) {
            // The response body is not read. A successful call alone counts as verified.
            disposable = (b_2) null;
            if (view == null) {
                return;
            }
            if (view != null) {
                view.hideLoading();
            }
            if (view != null) {
                view.onVerified();
            }
        }
    }

    final class SmsErrorHandler extends s7.q_2<v_2> implements r7.l_2 {

        SmsErrorHandler() {
            super(1);
        }

        @Override
        public Object invoke(Object o) {
            invoke((Throwable) o);
            return v_2.a;
        }

        public void invoke(Throwable error) {
            disposable = (b_2) null;
            if (view == null) {
                return;
            }
            if (view != null) {
                view.hideLoading();
            }
            // Same mapping as the verify path, except that the supplier uses the
            // authentication-code mapping.
            if (error instanceof HttpException) {
                final MujiError.ErrorMapper companion = MujiError.Companion;
                final int code = ((HttpException)error).code();
                s7.p_2.e((Object)error, "error");
                final MujiError resolveWithListener = companion.resolveWithListener(code, ErrorCodeParser.parse((HttpException)error), (r7.a_2<MujiError>)new HttpErrorSupplier(error));
                if (view != null) {
                    view.showError(resolveWithListener);
                    return;
                } else {
                    return;
                }
            }
            if (error instanceof UnknownHostException) {
                if (view != null) {
                    view.showError(MujiError.connectionError);
                }
            }
            else if (view != null) {
                view.showError(MujiError.internalError);
            }
        }

    }

    final class SmsSuccessHandler extends s7.q_2<v_2> implements r7.l_2 {

        SmsSuccessHandler() {
            super(1);
        }

        @Override
        public Object invoke(Object o) {
            accept((ContactTokenEntity) o);
            return v_2.a;
        }

        public void accept(final ContactTokenEntity contactTokenEntity) {
            // Cleared before the view check, as in the other handlers.
            disposable = (b_2) null;
            if (view == null) {
                return;
            }
            if (view != null) {
                view.hideLoading();
            }
            if (view != null) {
                // Only the contact info code from the response reaches the view.
                view.onContactInfoCode(contactTokenEntity.getContact_info_code());
            }
        }

    }
}
