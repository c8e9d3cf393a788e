/*
 * Runs a two-step phone check against the API. sendSmsCode registers the number for SMS delivery
 * and passes the returned contact info code to the view. verifyContactCode then sends that code
 * with the user's auth code and reports success through onVerified. Both calls share one
 * disposable, so while either request is in flight, new calls to both methods are ignored.
 * Requests run on the IO scheduler and results return on the main thread, where four inner
 * handlers clear the disposable, hide loading, and either report success or map the failure to an
 * error. The two error handlers differ only in the supplier used for HTTP failures.
 */
package app.checkout;

import android.content.Context;

import com.velnebex.smartcashier.model.api.MujiError;
import com.velnebex.smartcashier.model.api.responseEntity.ContactInfoEntity;
import com.velnebex.smartcashier.model.api.responseEntity.ContactTokenEntity;

import kotlin.Unit;

import io.reactivex.Single;

import java.net.UnknownHostException;

import io.reactivex.disposables.Disposable;

import retrofit2.HttpException;

import app.api.MujiApiClient;
import c6.ErrorCodeParser;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ContactVerifier {
    public static final Companion Companion = new Companion();
    private final Context context;
    /**
     * Shared busy flag for both requests. It is set when a subscription starts and reset first
     * thing in every handler.
     */
    private Disposable disposable;
    /**
     * May be null. The requests still run without a view, and the handlers then only reset the
     * disposable.
     */
    private ContactView view;

    public ContactVerifier(final Context context) {
        Intrinsics.checkNotNullParameter((Object) context, "context");
        this.context = context;
    }

    public final void setView(final ContactView view) {
        this.view = view;
    }

    public void sendSmsCode(final String phoneNumber) {
        Intrinsics.checkNotNullParameter((Object) phoneNumber, "phoneNumber");
        // Returns silently if an SMS or verification request is still pending.
        if (this.disposable != null) {
            return;
        }
        // A missing view does not stop the request here; it only skips the loading indicator.
        if (this.view != null) {
            this.view.showLoading();
        }
        final MujiApiClient instance = MujiApiClient.Companion.getInstance();
        Intrinsics.checkNotNull((Object) instance);
        // The delivery channel is the literal "SMS". The response carries the contact info code
        // that verifyContactCode needs.
        final Single subscribeOn = instance.registerPhoneNumberRequest("SMS", phoneNumber).subscribeOn(Schedulers.io());

        final Single observeOn = subscribeOn.observeOn(AndroidSchedulers.mainThread());

        final SmsSuccessHandler smsSuccessHandler = new SmsSuccessHandler();
        final Consumer onResult = o -> acceptTokenResult(smsSuccessHandler, o);
        final SmsErrorHandler smsErrorHandler = new SmsErrorHandler();
        final Consumer onError = o -> acceptTokenError(smsErrorHandler, o);
        this.disposable = observeOn.subscribe(onResult, onError);
    }

    /**
     * Second step. contactInfoCode comes from onContactInfoCode and authCode from the user; both
     * must be non-null or the parameter checks throw.
     */
    public void verifyContactCode(final String contactInfoCode, final String authCode) {
        Intrinsics.checkNotNullParameter((Object) contactInfoCode, "contactInfoCode");
        Intrinsics.checkNotNullParameter((Object) authCode, "authCode");
        if (this.disposable != null) {
            return;
        }
        if (this.view != null) {
            this.view.showLoading();
        }
        final MujiApiClient instance = MujiApiClient.Companion.getInstance();
        Intrinsics.checkNotNull((Object) instance);
        final Single subscribeOn = instance.sendVerificationCodeRequest(contactInfoCode, authCode).subscribeOn(Schedulers.io());

        final Single observeOn = subscribeOn.observeOn(AndroidSchedulers.mainThread());

        final ContactSuccessHandler contactSuccessHandler = new ContactSuccessHandler();
        final Consumer onResult = o -> acceptInfoResult(contactSuccessHandler, o);
        final ContactErrorHandler contactErrorHandler = new ContactErrorHandler();
        final Consumer onError = o -> acceptInfoError(contactErrorHandler, o);
        // Storing the subscription marks the verifier busy until one of the contact handlers runs.
        this.disposable = observeOn.subscribe(onResult, onError);
    }

    /**
     * These four adapters turn each Function1 handler into an RxJava Consumer and throw if the
     * handler is null.
     */
    private static final void acceptInfoError(final Function1 function1, final Object o) {
        Intrinsics.checkNotNullParameter((Object) function1, "function");
        function1.invoke(o);
    }

    private static final void acceptInfoResult(final Function1 function1, final Object o) {
        Intrinsics.checkNotNullParameter((Object) function1, "function");
        function1.invoke(o);
    }

    private static final void acceptTokenError(final Function1 function1, final Object o) {
        Intrinsics.checkNotNullParameter((Object) function1, "function");
        function1.invoke(o);
    }

    private static final void acceptTokenResult(final Function1 function1, final Object o) {

        Intrinsics.checkNotNullParameter((Object) function1, "function");
        function1.invoke(o);
    }

    public static final class Companion {

        private Companion() {
        }

    }

    /**
     * Handles verification failures. HTTP errors pass an HttpErrorInfoSupplier, which maps through
     * fromAuthenticationSwitch.
     */
    final class ContactErrorHandler extends Lambda implements Function1 {

        ContactErrorHandler() {
            super(1);
        }

        @Override
        public Object invoke(Object o) {
            invoke((Throwable) o);
            return Unit.INSTANCE;
        }

        public void invoke(Throwable error) {
            // Resetting before the view check keeps the verifier usable even when the view was
            // detached mid-request.
            disposable = (Disposable) null;
            if (view == null) {
                return;
            }
            if (view != null) {
                view.hideLoading();
            }
            if (error instanceof HttpException) {
                final MujiError.Companion companion = MujiError.Companion;
                final int code = ((HttpException)error).code();
                Intrinsics.checkNotNullExpressionValue((Object)error, "error");
                // The status code and the body's parsed error code go to resolveWithListener
                // together with the supplier for the same exception.
                final MujiError resolveWithListener = companion.resolveWithListener(code, ErrorCodeParser.parse((HttpException)error), (Function0<MujiError>)new HttpErrorInfoSupplier(error));
                if (view != null) {
                    view.showError(resolveWithListener);
                    return;
                } else {
                    return;
                }
            }
            // A host lookup failure is shown as the connection error, and any other non-HTTP
            // throwable becomes the internal error.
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

    final class ContactSuccessHandler extends Lambda implements Function1 {

        ContactSuccessHandler() {
            super(1);
        }

        @Override
        public Object invoke(Object o) {
            accept((ContactInfoEntity) o);
            return Unit.INSTANCE;
        }

        /**
         * Success only hides loading and calls onVerified; the entity's contents are not passed
         * on.
         */
        public void accept(final ContactInfoEntity contactInfoEntity) {
            disposable = (Disposable) null;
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

    /**
     * Handles SMS registration failures. HTTP errors pass an HttpErrorSupplier, which maps through
     * fromAuthenticationCode instead.
     */
    final class SmsErrorHandler extends Lambda implements Function1 {

        SmsErrorHandler() {
            super(1);
        }

        @Override
        public Object invoke(Object o) {
            invoke((Throwable) o);
            return Unit.INSTANCE;
        }

        public void invoke(Throwable error) {
            // Same order as the verification handler: clear the busy flag first, then return if no
            // view is attached.
            disposable = (Disposable) null;
            if (view == null) {
                return;
            }
            if (view != null) {
                view.hideLoading();
            }
            if (error instanceof HttpException) {
                final MujiError.Companion companion = MujiError.Companion;
                final int code = ((HttpException)error).code();
                Intrinsics.checkNotNullExpressionValue((Object)error, "error");
                final MujiError resolveWithListener = companion.resolveWithListener(code, ErrorCodeParser.parse((HttpException)error), (Function0<MujiError>)new HttpErrorSupplier(error));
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

    final class SmsSuccessHandler extends Lambda implements Function1 {

        SmsSuccessHandler() {
            super(1);
        }

        @Override
        public Object invoke(Object o) {
            accept((ContactTokenEntity) o);
            return Unit.INSTANCE;
        }

        public void accept(final ContactTokenEntity contactTokenEntity) {
            disposable = (Disposable) null;
            if (view == null) {
                return;
            }
            if (view != null) {
                view.hideLoading();
            }
            if (view != null) {
                // Hands the server's contact info code to the view, which must pass it back into
                // verifyContactCode.
                view.onContactInfoCode(contactTokenEntity.getContact_info_code());
            }
        }

    }
}
