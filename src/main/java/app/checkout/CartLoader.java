package app.checkout;

import com.velnebex.smartcashier.model.api.MujiError;
import com.velnebex.smartcashier.model.api.responseEntity.GetCartEntity;

import h7.v_2;

import io.reactivex.u_2;

import k6.b_2;

import java.net.UnknownHostException;

import retrofit2.HttpException;

import app.api.ApiClient;
import app.auth.Cart;
import app.http.ErrorCodeParser;

/**
 * Adds a scanned item code to the cart and shows the returned cart. Only one request runs at a
 * time.
 */
public final class CartLoader {
    private CartView2 view;

   private b_2 disposable;

    public final void setView(final CartView2 view) {
        this.view = view;
    }

    public void fetchCart(final String code) {
        // Ignored while a request is pending or when no view is attached. In both cases no loading
        // indicator is shown.
        if (this.disposable != null) {
            return;
        }
        if (this.view == null) {
            return;
        }
        s7.p_2.c((Object) code);
        String substring;
        // Codes of 20 or more characters are cut to the first 20, the same limit
        // BarcodeScanPresenter uses for non-QR codes. For example, 24 characters become 20.
        if (code.length() >= 20) {
            substring = code.substring(0, 20);
            s7.p_2.e((Object) substring, "this as java.lang.String\u2026ing(startIndex, endIndex)");
        } else {
            substring = code;
        }
        final CartView2 view = this.view;
        s7.p_2.c((Object) view);
        view.showLoading();
        final ApiClient instance = ApiClient.Companion.getInstance();
        s7.p_2.c((Object) instance);
        final u_2 subscribeOn = instance.addSkuEntryRequest(substring).r(e7.a_2.b());

        final u_2 observeOn = subscribeOn.m(j6.a_2.a());
        final CartSuccessHandler cartSuccessHandler = new CartSuccessHandler();
        final m6.f_2 onSuccess = (o) -> acceptCartResult(cartSuccessHandler,o);
        final CartErrorHandler cartErrorHandler = new CartErrorHandler();
        final m6.f_2 onError = (o) -> acceptCartError(cartErrorHandler, o);
        CartLoader.this.disposable = observeOn.p(onSuccess, onError);
    }

    private static final void acceptCartError(final r7.l_2 function1, final Object o) {
        s7.p_2.f((Object) function1, "$tmp0");
        function1.invoke(o);
    }

    private static final void acceptCartResult(final r7.l_2 function1, final Object o) {
        s7.p_2.f((Object) function1, "$tmp0");
        function1.invoke(o);
    }

    final class CartErrorHandler extends s7.q_2<v_2> implements r7.l_2 {

        CartErrorHandler() {
            super(1);
        }

        @Override
        public Object invoke(Object o) {
            invoke((Throwable) o);
            return v_2.a;
        }

        public void invoke(Throwable error) {
            // Cleared before the view check, so a later fetchCart can start even after the view is
            // detached.
            disposable = (b_2) null;
            if (view == null) {
                return;
            }
            if (view != null) {
                view.hideLoading();
            }
            if (error instanceof HttpException) {
                // The status code is captured for CartErrorSupplier, which maps it as a product
                // status.
                final int code = ((HttpException) error).code();
                final MujiError resolveWithListener = MujiError.Companion.resolveWithListener(((HttpException) error).code(), ErrorCodeParser.parse((HttpException) error), (r7.a_2<MujiError>)new CartErrorSupplier(code, error));
                if (view != null) {
                    view.showError(resolveWithListener);
                    return;
                }
            }
            else if (error instanceof UnknownHostException) {
                if (view != null) {
                    view.showError(MujiError.connectionError);
                }
            }
            else if (view != null) {
                view.showError(MujiError.internalError);
            }
        }
    }

    final class CartSuccessHandler extends s7.q_2<v_2> implements r7.l_2 {

        CartSuccessHandler() {
            super(1);
        }

        @Override
        public Object invoke(Object o) {
            accept((GetCartEntity) o);
            return v_2.a;
        }

        public void accept(final GetCartEntity getCartEntity) {
            // Cleared first for the same reason as in the error handler.
            disposable = (b_2) null;
            if (view == null) {
                return;
            }
            view.hideLoading();
            s7.p_2.c((Object) getCartEntity);
            view.showCart(new Cart(getCartEntity, true));
        }

    }
}
