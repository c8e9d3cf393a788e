/*
 * Adds a scanned SKU to the server cart and reports the outcome to an attached view. fetchCart
 * trims the code, shows loading and starts the request on the IO scheduler, with results delivered
 * on the main thread. The two inner handlers then clear the in-flight subscription and either show
 * the returned cart or map the failure to an error for the view. The disposable field doubles as a
 * busy flag, so only one request runs at a time.
 */
package app.checkout;

import com.velnebex.smartcashier.model.api.MujiError;
import com.velnebex.smartcashier.model.api.responseEntity.GetCartEntity;

import kotlin.Unit;

import io.reactivex.Single;

import io.reactivex.disposables.Disposable;

import java.net.UnknownHostException;

import retrofit2.HttpException;

import app.api.MujiApiClient;
import app.auth.Cart;
import c6.ErrorCodeParser;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class CartLoader {
    private CartLoaderView view;

   /**
    * Non-null while a request is running. Each handler resets it before touching the view.
    */
   private Disposable disposable;

    public final void setView(final CartLoaderView view) {
        this.view = view;
    }

    public void fetchCart(final String code) {
        // A call made while a request is outstanding is dropped, not queued.
        if (this.disposable != null) {
            return;
        }
        if (this.view == null) {
            return;
        }
        // A null code throws here instead of reaching the API.
        Intrinsics.checkNotNull((Object) code);
        String substring;
        // Codes longer than 20 characters are cut to their first 20, the same limit the scanner
        // applies to non-QR codes.
        if (code.length() >= 20) {
            substring = code.substring(0, 20);
        } else {
            substring = code;
        }
        final CartLoaderView view = this.view;
        Intrinsics.checkNotNull((Object) view);
        view.showLoading();
        final MujiApiClient instance = MujiApiClient.Companion.getInstance();
        Intrinsics.checkNotNull((Object) instance);
        final Single subscribeOn = instance.addSkuEntryRequest(substring).subscribeOn(Schedulers.io());

        final Single observeOn = subscribeOn.observeOn(AndroidSchedulers.mainThread());
        final CartSuccessHandler cartSuccessHandler = new CartSuccessHandler();
        // The static adapters turn the Function1 handlers into RxJava Consumers.
        final Consumer onSuccess = (o) -> acceptCartResult(cartSuccessHandler,o);
        final CartErrorHandler cartErrorHandler = new CartErrorHandler();
        final Consumer onError = (o) -> acceptCartError(cartErrorHandler, o);
        CartLoader.this.disposable = observeOn.subscribe(onSuccess, onError);
    }

    /**
     * Throws if the handler is null; otherwise it passes the item straight to the handler.
     */
    private static final void acceptCartError(final Function1 function1, final Object o) {
        Intrinsics.checkNotNullParameter((Object) function1, "function");
        function1.invoke(o);
    }

    private static final void acceptCartResult(final Function1 function1, final Object o) {
        Intrinsics.checkNotNullParameter((Object) function1, "function");
        function1.invoke(o);
    }

    final class CartErrorHandler extends Lambda implements Function1 {

        CartErrorHandler() {
            super(1);
        }

        @Override
        public Object invoke(Object o) {
            invoke((Throwable) o);
            return Unit.INSTANCE;
        }

        public void invoke(Throwable error) {
            // Cleared before the view check, so a detached view still leaves the loader ready for
            // the next fetch.
            disposable = (Disposable) null;
            if (view == null) {
                return;
            }
            if (view != null) {
                view.hideLoading();
            }
            // HTTP failures are resolved from the status code and the body's parsed error code,
            // with a CartErrorSupplier built from the same values. A failed host lookup maps to
            // the connection error, and anything else maps to the internal error.
            if (error instanceof HttpException) {
                final int code = ((HttpException) error).code();
                final MujiError resolveWithListener = MujiError.Companion.resolveWithListener(((HttpException) error).code(), ErrorCodeParser.parse((HttpException) error), (Function0<MujiError>)new CartErrorSupplier(code, error));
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

    final class CartSuccessHandler extends Lambda implements Function1 {

        CartSuccessHandler() {
            super(1);
        }

        @Override
        public Object invoke(Object o) {
            accept((GetCartEntity) o);
            return Unit.INSTANCE;
        }

        public void accept(final GetCartEntity getCartEntity) {
            disposable = (Disposable) null;
            if (view == null) {
                return;
            }
            view.hideLoading();
            Intrinsics.checkNotNull((Object) getCartEntity);
            // The entity is wrapped in a Cart with the flag set to true before display.
            view.showCart(new Cart(getCartEntity, true));
        }

    }
}
