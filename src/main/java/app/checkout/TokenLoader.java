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
 * Fetches a token string from the terms endpoint and hands it to the callback. At most one request
 * runs at a time.
 */
public final class TokenLoader {
    private TokenCallback callback;
    private Disposable disposable;

    public final void setCallback(TokenCallback callback) {
        this.callback = callback;
    }

    public Unit requestToken() {
        // A non-null field marks a pending request, so repeated calls are ignored until a handler
        // clears it.
        if (this.disposable != null) {
            return Unit.INSTANCE;
        }
        TokenCallback tokenCallback = this.callback;
        // With no callback set, no request is made at all.
        if (tokenCallback == null) {
            return Unit.INSTANCE;
        }
        Intrinsics.checkNotNull(tokenCallback);
        tokenCallback.showLoading();
        MujiApiClient apiClient = MujiApiClient.Companion.getInstance();
        Intrinsics.checkNotNull(apiClient);
        Single subscribeOn = apiClient.getTerms().subscribeOn(Schedulers.io());
        Single observeOn = subscribeOn.observeOn(AndroidSchedulers.mainThread());
        TokenSuccessHandler tokenSuccessHandler = new TokenSuccessHandler();
        Consumer onResult = result -> acceptResult(tokenSuccessHandler, result);
        TokenErrorHandler tokenErrorHandler = new TokenErrorHandler();
        // The field is set here and cleared by whichever handler runs, success or error.
        this.disposable = observeOn.subscribe(onResult, error -> acceptError(tokenErrorHandler, error));
        return Unit.INSTANCE;
    }

    private static final void acceptResult(Function1 function, Object o) {
        Intrinsics.checkNotNullParameter(function, "function");
        function.invoke(o);
    }

    private static final void acceptError(Function1 function, Object o) {
        Intrinsics.checkNotNullParameter(function, "function");
        function.invoke(o);
    }

    final class TokenSuccessHandler extends Lambda implements Function1 {
        TokenSuccessHandler() {
            super(1);
        }

        @Override
        public Object invoke(Object o) {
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
                TokenCallback tokenCallback = callback;
                Intrinsics.checkNotNull(tokenCallback);
                tokenCallback.hideLoading();
                Intrinsics.checkNotNull(response);
                // The whole response body becomes the token passed to the callback.
                String string = response.string();
                TokenCallback tokenCallback2 = callback;
                Intrinsics.checkNotNull(tokenCallback2);
                tokenCallback2.onTokenReceived(string);
            } catch (Throwable thrown) {
                // Anything thrown is rethrown unchanged, checked exceptions included.
                throw sneakyThrow(thrown);
            }
        }

        // Rethrows any throwable, checked or not, without declaring it.
        @SuppressWarnings("unchecked")
        private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    final class TokenErrorHandler extends Lambda implements Function1 {
        TokenErrorHandler() {
            super(1);
        }

        @Override
        public Object invoke(Object o) {
            invoke((Throwable) o);
            return Unit.INSTANCE;
        }

        public final void invoke(Throwable error) {
            disposable = null;
            if (callback == null) {
                return;
            }
            TokenCallback tokenCallback = callback;
            Intrinsics.checkNotNull(tokenCallback);
            tokenCallback.hideLoading();
            TokenCallback tokenCallback2 = callback;
            Intrinsics.checkNotNull(tokenCallback2);
            // Every failure is reported as a connection error, whatever its type.
            tokenCallback2.showError((MujiError)MujiError.connectionError);
        }
    }
}
