/*
 * Loads the terms text for a TermsCallback. requestTerms shows loading, runs getTerms on the io
 * scheduler and delivers the result on the main thread. There TermsSuccessHandler reads the body
 * into a string, or TermsErrorHandler reports a connection error. The inner handlers share the
 * callback and disposable fields: callback is read again when the result arrives, and disposable
 * serves both as the pending-request guard and as the subscription. setCallback must run before
 * requestTerms, otherwise the request is skipped.
 */
package app.checkout;

import com.velnebex.smartcashier.model.api.MujiError;

import kotlin.Unit;

import io.reactivex.Single;

import io.reactivex.disposables.Disposable;

import okhttp3.ResponseBody;

import app.api.MujiApiClient;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Fetches the terms text from the terms endpoint and hands it to the callback. At most one request
 * runs at a time.
 */
public final class TermsLoader {
    /**
     * Read when a request starts and again in each handler, so it can be replaced or cleared while
     * a request is running.
     */
    private TermsCallback callback;
    private Disposable disposable;

    /**
     * Does not cancel a pending request. It only changes who receives that request's result.
     */
    public final void setCallback(TermsCallback callback) {
        this.callback = callback;
    }

    public Unit requestTerms() {
        // A non-null field marks a pending request, so repeated calls are ignored until a handler
        // clears it.
        if (this.disposable != null) {
            return Unit.INSTANCE;
        }
        TermsCallback termsCallback = this.callback;
        // With no callback set, no request is made at all.
        if (termsCallback == null) {
            return Unit.INSTANCE;
        }
        Intrinsics.checkNotNull(termsCallback);
        termsCallback.showLoading();
        MujiApiClient apiClient = MujiApiClient.Companion.getInstance();
        Intrinsics.checkNotNull(apiClient);
        // The handlers run on the main thread and touch the same fields as requestTerms.
        Single subscribeOn = apiClient.getTerms().subscribeOn(Schedulers.io());
        Single observeOn = subscribeOn.observeOn(AndroidSchedulers.mainThread());
        TermsSuccessHandler termsSuccessHandler = new TermsSuccessHandler();
        // acceptResult forwards to TermsSuccessHandler.invoke, which casts the item to
        // ResponseBody.
        Consumer onResult = result -> acceptResult(termsSuccessHandler, result);
        TermsErrorHandler termsErrorHandler = new TermsErrorHandler();
        // The field is set here and cleared by whichever handler runs, success or error.
        this.disposable = observeOn.subscribe(onResult, error -> acceptError(termsErrorHandler, error));
        return Unit.INSTANCE;
    }

    /**
     * Adapts RxJava's Consumer call to a Kotlin Function1 call. checkNotNullParameter throws if
     * the function is null, and acceptError below does the same for errors.
     */
    private static final void acceptResult(Function1 function, Object o) {
        Intrinsics.checkNotNullParameter(function, "function");
        function.invoke(o);
    }

    private static final void acceptError(Function1 function, Object o) {
        Intrinsics.checkNotNullParameter(function, "function");
        function.invoke(o);
    }

    /**
     * An inner, non-static class, so it can clear the outer disposable and read the outer
     * callback.
     */
    final class TermsSuccessHandler extends Lambda implements Function1 {
        TermsSuccessHandler() {
            super(1);
        }

        @Override
        public Object invoke(Object o) {
            // An item that is not a ResponseBody throws ClassCastException here.
            accept((ResponseBody) o);
            return Unit.INSTANCE;
        }

        public final void accept(ResponseBody response) {
            try {
                // Cleared first, so a new request can start even when the callback was removed
                // meanwhile.
                disposable = null;
                // The callback is read again here. If setCallback(null) ran after the request
                // began, the result is dropped.
                if (callback == null) {
                    return;
                }
                // Loading is hidden before the body is read, so a failure while reading leaves the
                // indicator already hidden.
                callback.hideLoading();
                Intrinsics.checkNotNull(response);
                // The whole response body becomes the terms text passed to the callback.
                String string = response.string();
                callback.onTermsReceived(string);
            } catch (Throwable thrown) {
                // Anything thrown is rethrown unchanged, checked exceptions included.
                throw sneakyThrow(thrown);
            }
        }

        // Rethrows any throwable, checked or not, without declaring it.
        @SuppressWarnings("unchecked")
        private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The cast to T is unchecked and erased, so the original throwable is thrown as is.
            // The RuntimeException return type lets the caller write throw.
            throw (T) thrown;
        }
    }

    /**
     * The throwable it receives is never inspected.
     */
    final class TermsErrorHandler extends Lambda implements Function1 {
        TermsErrorHandler() {
            super(1);
        }

        @Override
        public Object invoke(Object o) {
            invoke((Throwable) o);
            return Unit.INSTANCE;
        }

        public final void invoke(Throwable error) {
            // Cleared first for the same reason as in the success handler.
            disposable = null;
            if (callback == null) {
                return;
            }
            callback.hideLoading();
            // Every failure is reported as a connection error, whatever its type.
            callback.showError((MujiError)MujiError.connectionError);
        }
    }
}
