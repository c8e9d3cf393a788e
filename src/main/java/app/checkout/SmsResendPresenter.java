/*
 * Asks the API to resend an SMS and reports progress, success or a mapped error to an attached
 * SmsResendView. resendSms allows one request at a time, using the stored Disposable as an
 * in-flight marker that each callback clears first. The request runs on the io scheduler and
 * results arrive on the Android main thread, where the local callback classes update the view.
 * Each callback reads the view fresh, so attaching a new view or null mid-request changes who
 * receives the outcome.
 */
package app.checkout;

import app.api.MujiApiClient;

import com.velnebex.smartcashier.model.api.MujiError;
import com.velnebex.smartcashier.model.api.responseEntity.SmsResendEntity;

import kotlin.Unit;

import io.reactivex.Single;

import java.net.UnknownHostException;

import io.reactivex.disposables.Disposable;

import c6.ErrorCodeParser;

import okhttp3.ResponseBody;

import retrofit2.HttpException;
import retrofit2.Response;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SmsResendPresenter {
    private SmsResendView view;
    /**
     * Non-null while a resend is in flight; the callbacks clear it.
     */
    private Disposable subscription;


    public SmsResendPresenter() {
        super();
    }

    /**
     * These static accessors let the local callback classes read the view and clear the marker.
     */
    public static final SmsResendView getView(SmsResendPresenter smsResendPresenter) {
        return smsResendPresenter.view;
    }

    public static final void setSubscription(SmsResendPresenter smsResendPresenter, Disposable disposable) {
        smsResendPresenter.subscription = disposable;
    }

    private static final void invokeResendSuccess(Function1 callback, Object object) {
        callback.invoke(object);
    }

    private static final void invokeResendError(Function1 callback, Object object) {
        callback.invoke(object);
    }

    /**
     * Returns without sending when a request is pending or no view is attached.
     */
    public void resendSms() {
        if (this.subscription != null) {
            return;
        }
        if (this.view == null) {
            return;
        }
        this.view.showProgress();
        MujiApiClient companion = MujiApiClient.Companion.getInstance();
        Intrinsics.checkNotNull(companion);
        Single request = companion.postSmsResendRequest().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

        final class SuccessCallback extends Lambda implements Function1 {
            SuccessCallback() {
                super(1);
            }

            public final void handleResult(SmsResendEntity smsResendEntity) {
                setSubscription(SmsResendPresenter.this, null);
                if (SmsResendPresenter.getView(SmsResendPresenter.this) == null) {
                    return;
                }

                // Progress is hidden before onSmsResent, the same order the error path keeps.
                SmsResendPresenter.getView(SmsResendPresenter.this).hideProgress();
                SmsResendPresenter.getView(SmsResendPresenter.this).onSmsResent();
            }

            @Override
            public Object invoke(Object value) {
                handleResult((SmsResendEntity) value);
                return Unit.INSTANCE;
            }
        }

        Function1 successCallback = new SuccessCallback();
        Consumer successConsumer = o -> invokeResendSuccess(successCallback, o);

        final class ErrorCallback extends Lambda implements Function1 {
            ErrorCallback() {
                super(1);
            }

            @Override
            public Object invoke(Object value) {
                invoke((Throwable) value);
                return Unit.INSTANCE;
            }

            public final void invoke(Throwable throwable) {
                try {

                    // Cleared before the view check, so a later resendSms works even after the
                    // view was dropped.
                    setSubscription(SmsResendPresenter.this, null);
                    if (SmsResendPresenter.getView(SmsResendPresenter.this) == null) {
                        return;
                    }

                    SmsResendView view = SmsResendPresenter.getView(SmsResendPresenter.this);
                    Intrinsics.checkNotNull(view);
                    view.hideProgress();

                    if (throwable instanceof HttpException) {
                        HttpException httpException = (HttpException) throwable;
                        Response response = httpException.response();
                        // checkNotNull throws a NullPointerException when the HTTP error has no
                        // response or no error body; the catch below passes it on unchanged.
                        Intrinsics.checkNotNull(response);
                        ResponseBody errorBody = response.errorBody();
                        Intrinsics.checkNotNull(errorBody);
                        // A body that is not JSON, or has no integer error_code, gives error code 0.
                        // The body is only peeked, so the parse below reads it again.
                        int errorCode = ErrorCodeParser.parse(httpException);
                        // resolveWithListener receives the HTTP status and the parsed code, plus
                        // an SmsResendErrorSupplier that can map the same status and code through
                        // fromPurchaseCode.
                        MujiError mujiError = MujiError.Companion.resolveWithListener(httpException.code(), ErrorCodeParser.parse(httpException), new SmsResendErrorSupplier(throwable, errorCode));
                        SmsResendPresenter.getView(SmsResendPresenter.this).showError(mujiError);
                        return;
                    } else {
                        // A host that cannot be resolved shows connectionError; any other
                        // throwable shows internalError.
                        if (throwable instanceof UnknownHostException) {
                            SmsResendPresenter.getView(SmsResendPresenter.this).showError(MujiError.connectionError);
                            return;
                        }
                        SmsResendPresenter.getView(SmsResendPresenter.this).showError(MujiError.internalError);
                        return;
                    }

                } catch (Throwable throwable2) {
                    throw rethrow(throwable2);
                }

            }

            // Rethrows checked exceptions from the error body parsing without declaring them.
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }

        Function1 errorCallback = new ErrorCallback();
        this.subscription = request.subscribe(successConsumer, o -> invokeResendError(errorCallback, o));
    }

    /**
     * Any view may be set, including null. A pending request is not cancelled, and its callbacks
     * then only clear the in-flight marker.
     */
    public final void attachView(SmsResendView cartCallbacks) {
        this.view = cartCallbacks;
    }
}
