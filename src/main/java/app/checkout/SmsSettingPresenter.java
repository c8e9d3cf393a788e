/*
 * Loads the SMS setting and hands the outcome to an attached view, allowing only one request at a
 * time. loadSmsSetting builds an RxJava Single from the API client's getSmsSetting call, running
 * it on the io scheduler and delivering the result on the Android main thread. The subscription
 * field acts as an in-flight flag: further calls are ignored until SuccessHandler or ErrorHandler
 * clears it. Both handlers drop the result if the view has been removed in the meantime.
 * ErrorHandler turns each failure into an error value for the view. A view must be set with
 * setView before loading, because a null view makes loadSmsSetting return without doing anything.
 */
package app.checkout;

import app.api.MujiApiClient;

import c6.ErrorCodeParser;

import com.velnebex.smartcashier.model.api.MujiError;
import com.velnebex.smartcashier.model.api.responseEntity.SmsSettingEntity;

import kotlin.Unit;

import io.reactivex.Single;

import java.net.UnknownHostException;

import io.reactivex.disposables.Disposable;

import retrofit2.HttpException;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SmsSettingPresenter {
    /**
     * Target for results; while null, loads are skipped and results that arrive late are
     * discarded.
     */
    private SmsSettingView view;
    /**
     * Non-null only while a request is pending; each handler resets it to null before touching the
     * view.
     */
    private Disposable subscription;

    /**
     * Adapts the Rx callback to the Kotlin-style handler; a null handler throws at once instead of
     * being invoked.
     */
    private static final void invokeSuccessHandler(Function1 function, Object value) {
        Intrinsics.checkNotNullParameter(function, "function");
        function.invoke(value);
    }

    private static final void invokeErrorHandler(Function1 function, Object value) {
        Intrinsics.checkNotNullParameter(function, "function");
        function.invoke(value);
    }

    /**
     * Static accessors let the inner handler classes read the view and reset the subscription.
     */
    public static final SmsSettingView getView(SmsSettingPresenter presenter) {
        return presenter.view;
    }

    public static final void setSubscription(SmsSettingPresenter presenter, Disposable disposable) {
        presenter.subscription = disposable;
    }

    public Unit loadSmsSetting() {
        // A second call while a request is pending returns without subscribing again, so results
        // never overlap.
        if (subscription != null) {
            return Unit.INSTANCE;
        }
        // With no view there is nowhere to deliver the result, so no request is made.
        if (view == null) {
            return Unit.INSTANCE;
        }
        MujiApiClient instance = MujiApiClient.Companion.getInstance();
        // Throws here if the client singleton is unavailable, rather than failing later inside the
        // chain.
        Intrinsics.checkNotNull(instance);
        // Callbacks run on the main thread, so the handlers can call the view directly.
        Single request = instance.getSmsSetting().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        Function1 successHandler = new SuccessHandler();
        Consumer onSuccess = o -> invokeSuccessHandler(successHandler, o);
        Function1 errorHandler = new ErrorHandler();
        // Stored so the guard above treats the request as pending until a handler resets it.
        subscription = request.subscribe(onSuccess, o -> invokeErrorHandler(errorHandler, o));
        return Unit.INSTANCE;
    }

    /**
     * May be replaced or set to null at any time; the handlers read it again when a result
     * arrives.
     */
    public final void setView(SmsSettingView smsSettingView) {
        view = smsSettingView;
    }

    class SuccessHandler extends Lambda implements Function1 {
        public SuccessHandler() {
            super(1);
        }

        public final void handle(final SmsSettingEntity smsSettingEntity) {
            // Cleared first, so a new load can start even when no view is attached.
            SmsSettingPresenter.setSubscription(SmsSettingPresenter.this, null);
            if (SmsSettingPresenter.getView(SmsSettingPresenter.this) == null) {
                return;
            } else {
                SmsSettingPresenter.getView(SmsSettingPresenter.this).onSmsSettingLoaded(smsSettingEntity);
            }
        }

        @Override
        public java.lang.Object invoke(java.lang.Object value) {
            handle((SmsSettingEntity) value);
            return Unit.INSTANCE;
        }
    }

    class ErrorHandler extends Lambda implements Function1 {
        public ErrorHandler() {
            super(1);
        }

        @Override
        public java.lang.Object invoke(java.lang.Object value) {
            // Casts to Throwable and hands off to the typed overload below.
            invoke((Throwable)value);
            return Unit.INSTANCE;
        }

        public final void invoke(final Throwable th) {
            SmsSettingPresenter.setSubscription(SmsSettingPresenter.this, null);
            if (SmsSettingPresenter.getView(SmsSettingPresenter.this) == null) {
                return;
            }

            // For an HTTP failure, the status code and the error code parsed from the response go
            // to resolveWithListener, together with a fallback function that builds an error from
            // the status code alone.
            if (th instanceof HttpException) {
                SmsSettingPresenter.getView(SmsSettingPresenter.this).onError(MujiError.Companion.resolveWithListener(((HttpException) th).code(),
                        ErrorCodeParser.parse((HttpException) th), new Function0<MujiError>() {
                            @Override
                            public final MujiError invoke() {
                                return MujiError.Companion.fromStatusCodeBasic(((HttpException) th).code());
                            }
                        }));
            } else if (th instanceof UnknownHostException) {
                // A failed host lookup is reported as the connection error.
                SmsSettingPresenter.getView(SmsSettingPresenter.this).onError(MujiError.connectionError);
            } else {
                // Every other failure becomes the internal error.
                SmsSettingPresenter.getView(SmsSettingPresenter.this).onError(MujiError.internalError);
            }
        }
    }
}
