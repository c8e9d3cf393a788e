/*
 * Checks SMS validity through the shared API client and reports the outcome to an attached view.
 * validateSms shows progress, runs getSmsIsValid on the IO scheduler and delivers the result on
 * the Android main thread. There the success or error handler clears the pending request, hides
 * progress, and passes either the response or a mapped MujiError to the view. The pendingRequest
 * field guards against overlap, so a call made while a request is running does nothing. setView
 * must supply a non-null view before validateSms, or the call is ignored.
 */
package app.checkout;

import app.api.MujiApiClient;
import c6.ErrorCodeParser;

import com.velnebex.smartcashier.model.api.MujiError;
import com.velnebex.smartcashier.model.api.responseEntity.SmsIsValidEntity;

import io.reactivex.Single;

import java.net.UnknownHostException;

import io.reactivex.disposables.Disposable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import io.reactivex.functions.Consumer;

import retrofit2.HttpException;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public final class SmsPresenter {
    private SmsView view;
    /**
     * Non-null only while a request is in flight; both handlers reset it to null when the request
     * ends.
     */
    private Disposable pendingRequest;

    // Accessors used by the request callbacks.
    public static final SmsView getView(SmsPresenter presenter) {
        return presenter.view;
    }

    public static final void setPendingRequest(SmsPresenter presenter, Disposable disposable) {
        presenter.pendingRequest = disposable;
    }

    private static final void invokeSuccess(Function1 function1, Object object) {
        Intrinsics.checkNotNullParameter(function1, "function");
        function1.invoke(object);
    }

    private static final void invokeError(Function1 function1, Object object) {
        Intrinsics.checkNotNullParameter(function1, "function");
        function1.invoke(object);
    }

    public void validateSms() {
        Single request;
        Single scheduled;
        // An existing subscription means a request is still running, so repeat calls are dropped
        // rather than stacked.
        Disposable disposable = this.pendingRequest;
        if (disposable != null) {
            return;
        }
        if (this.view == null) {
            return;
        }
        if (this.view != null) {
            this.view.showProgress();
        }
        MujiApiClient apiClient = MujiApiClient.Companion.getInstance();
        Intrinsics.checkNotNull(apiClient);
        request = apiClient.getSmsIsValid();
        // Network work runs on Schedulers.io(), and callbacks run on the main thread so they can
        // touch the view.
        scheduled = request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

        final class SmsSuccessHandler extends Lambda implements Function1 {

            SmsSuccessHandler() {
                super(1);
            }

            @Override
            public Object invoke(Object smsIsValidEntity) {
                onSuccess((SmsIsValidEntity) smsIsValidEntity);
                return Unit.INSTANCE;
            }

            public final void onSuccess(SmsIsValidEntity response) {
                // Cleared before the view check, so a later validateSms call can start even if the
                // view went away meanwhile.
                setPendingRequest(SmsPresenter.this, null);
                // A view detached with setView(null) while the request ran receives no callbacks.
                if (SmsPresenter.getView(SmsPresenter.this) == null) {
                    return;
                }
                if (SmsPresenter.getView(SmsPresenter.this) != null) {
                    SmsPresenter.getView(SmsPresenter.this).hideProgress();
                }
                SmsView view1_showValidation = SmsPresenter.getView(SmsPresenter.this);
                if (view1_showValidation != null) {
                    view1_showValidation.showValidation(response);
                }
            }
        }
        Function1 fn = new SmsSuccessHandler();
        // Adapts the Kotlin function to an RxJava Consumer so subscribe can accept it.
        Consumer consumer = o -> invokeSuccess(fn, o);

        final class SmsErrorHandler extends Lambda implements Function1 {

            SmsErrorHandler() {
                super(1);
            }

            @Override
            public Object invoke(Object throwable) {
                invoke((Throwable) throwable);
                return Unit.INSTANCE;
            }

            public final void invoke(Throwable err) {
                setPendingRequest(SmsPresenter.this, null);
                if (SmsPresenter.getView(SmsPresenter.this) == null) {
                    return;
                }
                if (SmsPresenter.getView(SmsPresenter.this) != null) {
                    SmsPresenter.getView(SmsPresenter.this).hideProgress();
                }
                // An HTTP failure is mapped from its status code and the error parsed by
                // ErrorCodeParser, with an SmsErrorSupplier passed to resolveWithListener
                // alongside them.
                if (err instanceof HttpException) {
                    SmsView smsView = SmsPresenter.getView(SmsPresenter.this);
                    if (smsView != null) {
                        MujiError.Companion errorMapper = MujiError.Companion;
                        int n = ((HttpException) err).code();
                        var supplier = new SmsErrorSupplier(err);

                        MujiError error = errorMapper.resolveWithListener(n, ErrorCodeParser.parse((HttpException) err), supplier);

                        smsView.showSmsCheckError(error);
                    }
                } else if (err instanceof UnknownHostException) {
                    // An unresolved host is reported to the view as MujiError.connectionError.
                    SmsView smsView = SmsPresenter.getView(SmsPresenter.this);
                    Intrinsics.checkNotNull(smsView);
                    MujiError error = MujiError.connectionError;
                    smsView.showSmsCheckError(error);
                } else {
                    // Any other failure falls back to MujiError.internalError.
                    SmsView smsView = SmsPresenter.getView(SmsPresenter.this);
                    Intrinsics.checkNotNull(smsView);
                    MujiError error = MujiError.internalError;
                    smsView.showSmsCheckError(error);
                }
            }
        }
        Function1 errFn = new SmsErrorHandler();
        Consumer errConsumer = o -> invokeError(errFn, o);
        // Storing the Disposable arms the guard checked at the top of this method.
        this.pendingRequest = scheduled.subscribe(consumer, errConsumer);
    }

    /**
     * Passing null detaches the view; later validateSms calls and pending callbacks then skip it.
     */
    public final void setView(SmsView smsView) {
        this.view = smsView;
    }
}
