package app.checkout;

import com.velnebex.smartcashier.model.api.MujiError;

import h7.v_2;

import io.reactivex.u_2;

import k6.b_2;

import o8.g0_2;

import app.api.ApiClient;

/**
 * Fetches a token string from the terms endpoint and hands it to the callback. At most one request
 * runs at a time.
 */
public final class TokenLoader {
    private TokenCallback callback;
    private b_2 disposable;

    public final void setCallback(TokenCallback callback) {
        this.callback = callback;
    }

    public v_2 requestToken() {
        // A non-null field marks a pending request, so repeated calls are ignored until a handler
        // clears it.
        if (this.disposable != null) {
            return v_2.a;
        }
        TokenCallback tokenCallback = this.callback;
        // With no callback set, no request is made at all.
        if (tokenCallback == null) {
            return v_2.a;
        }
        s7.p_2.c(tokenCallback);
        tokenCallback.showLoading();
        ApiClient apiClient = ApiClient.Companion.getInstance();
        s7.p_2.c(apiClient);
        u_2 subscribeOn = apiClient.getTerms().r(e7.a_2.b());
        u_2 observeOn = subscribeOn.m(j6.a_2.a());
        TokenSuccessHandler tokenSuccessHandler = new TokenSuccessHandler();
        m6.f_2 onResult = result -> acceptResult(tokenSuccessHandler, result);
        TokenErrorHandler tokenErrorHandler = new TokenErrorHandler();
        // The field is set here and cleared by whichever handler runs, success or error.
        this.disposable = observeOn.p(onResult, error -> acceptError(tokenErrorHandler, error));
        return v_2.a;
    }

    private static final void acceptResult(r7.l_2 function, Object o) {
        s7.p_2.f(function, "$tmp0");
        function.invoke(o);
    }

    private static final void acceptError(r7.l_2 function, Object o) {
        s7.p_2.f(function, "$tmp0");
        function.invoke(o);
    }

    final class TokenSuccessHandler extends s7.q_2 implements r7.l_2 {
        TokenSuccessHandler() {
            super(1);
        }

        @Override
        public Object invoke(Object o) {
            accept((g0_2) o);
            return v_2.a;
        }

        public final void accept(g0_2 response) {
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
                s7.p_2.c(tokenCallback);
                tokenCallback.hideLoading();
                s7.p_2.c(response);
                // The whole response body becomes the token passed to the callback.
                String string = response.string();
                TokenCallback tokenCallback2 = callback;
                s7.p_2.c(tokenCallback2);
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

    final class TokenErrorHandler extends s7.q_2 implements r7.l_2 {
        TokenErrorHandler() {
            super(1);
        }

        @Override
        public Object invoke(Object o) {
            invoke((Throwable) o);
            return v_2.a;
        }

        public final void invoke(Throwable error) {
            disposable = null;
            if (callback == null) {
                return;
            }
            TokenCallback tokenCallback = callback;
            s7.p_2.c(tokenCallback);
            tokenCallback.hideLoading();
            TokenCallback tokenCallback2 = callback;
            s7.p_2.c(tokenCallback2);
            // Every failure is reported as a connection error, whatever its type.
            tokenCallback2.showError((MujiError)MujiError.connectionError);
        }
    }
}
