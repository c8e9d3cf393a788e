/*
 * Runs a server check of a receipt address and reports the result to a ReceiptAddressView, one
 * request at a time. setView must be called first, because validateAddress does nothing while no
 * view is attached or while an earlier request is still open. The request runs on the io
 * scheduler, and its outcome comes back on the Android main thread to one of two local handlers.
 * Each handler clears the pending subscription, hides the loading state and passes either the
 * response entity or a MujiError to the view.
 */
package app.checkout;

import c6.ErrorCodeParser;

import com.velnebex.smartcashier.model.api.MujiError;
import com.velnebex.smartcashier.model.api.responseEntity.CheckValidReceiptAddressedEntity;

import kotlin.Unit;

import io.reactivex.Single;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.net.UnknownHostException;

import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Consumer;

import kotlin.jvm.functions.Function1;

import retrofit2.HttpException;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.api.MujiApiClient;
import io.reactivex.schedulers.Schedulers;

public final class ReceiptAddressPresenter {
    /**
     * Non-null only while a request is outstanding. Both handlers reset it to null, which lets
     * validateAddress start again.
     */
    private Disposable disposable;
    private ReceiptAddressView view;

    public void validateAddress(final String address) {
        // A call made while a check is still running is dropped, not queued, so only one address
        // is validated at a time.
        if (this.disposable != null) {
            return;
        }

        // With no view attached, nothing is started, so the loading state is never shown with
        // nobody to hide it.
        if (this.view == null) {
            return;
        }

        this.view.showLoading();

        MujiApiClient apiClient = MujiApiClient.Companion.getInstance();

        Intrinsics.checkNotNull(apiClient);

        Single validateAddress = apiClient.checkValidReceiptAddressedRequest(address);
        // The network call runs on the io scheduler, and the results are delivered on the main
        // thread so the handlers can touch the view.
        validateAddress = validateAddress.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

        // Consumer<CheckValidReceiptAddressedEntity>
        final class AddressSuccess extends Lambda implements Function1 {
            AddressSuccess() {
                super(1);
            }

            public final void handle(final CheckValidReceiptAddressedEntity entity) {
                // The subscription is cleared before the view check, so a view detached
                // mid-request does not leave the presenter stuck refusing new validations.
                ReceiptAddressPresenter.setDisposable(ReceiptAddressPresenter.this, null);
                if (ReceiptAddressPresenter.getView(ReceiptAddressPresenter.this) == null) {
                    return;
                }

                ReceiptAddressPresenter.getView(ReceiptAddressPresenter.this).hideLoading();

                ReceiptAddressPresenter.getView(ReceiptAddressPresenter.this).onReceiptAddressValid(entity);
            }

            public Object invoke(final Object o) {
                handle((CheckValidReceiptAddressedEntity) o);
                return Unit.INSTANCE;
            }
        }

        final Function1 addressSuccessFunction = new AddressSuccess();

        // Adapts the Kotlin function to the RxJava Consumer that subscribe expects.
        final Consumer addressSuccess = value -> ReceiptAddressPresenter.consumeAddress(addressSuccessFunction, value);

        // Consumer<Throwable>
        final class AddressFailure extends Lambda implements Function1 {
            AddressFailure() {
                super(1);
            }

            public Object invoke(final Object o) {
                handle((Throwable) o);
                return Unit.INSTANCE;
            }

            public final void handle(final Throwable error) {
                ReceiptAddressPresenter.setDisposable(ReceiptAddressPresenter.this, null);
                if (ReceiptAddressPresenter.getView(ReceiptAddressPresenter.this) == null) {
                    return;
                }

                ReceiptAddressPresenter.getView(ReceiptAddressPresenter.this).hideLoading();

                // Only HTTP errors carry a status code. For example, a 401 response passes 401,
                // the code ErrorCodeParser extracts from the exception, and an
                // AddressErrorSupplier holding 401 to resolveWithListener.
                if (error instanceof HttpException) {
                    final HttpException httpError = (HttpException) error;
                    final int responseCode = httpError.code();
                    final int parsedError = ErrorCodeParser.parse(httpError);
                    final MujiError mujiError = MujiError.Companion.resolveWithListener(httpError.code(),
                            parsedError, new AddressErrorSupplier(responseCode));
                    ReceiptAddressPresenter.getView(ReceiptAddressPresenter.this).onError(mujiError);
                } else if (error instanceof UnknownHostException) {
                    ReceiptAddressPresenter.getView(ReceiptAddressPresenter.this).onError(MujiError.connectionError);
                } else {
                    final MujiError internalError = MujiError.internalError;
                    ReceiptAddressPresenter.getView(ReceiptAddressPresenter.this).onError(internalError);
                }
            }
        }

        final Function1 addressFailureFunction = new AddressFailure();

        final Consumer addressFailure = value -> ReceiptAddressPresenter.consumeAddressError(addressFailureFunction, value);

        // Stored so the guard at the top of this method sees the request as open until a handler
        // clears it.
        this.disposable = validateAddress.subscribe(addressSuccess, addressFailure);
    }

    public final void setView(final ReceiptAddressView newView) {
        this.view = newView;
    }

    /**
     * Static accessors through which the local handler classes read the view and reset the pending
     * subscription.
     */
    public static final ReceiptAddressView getView(final ReceiptAddressPresenter presenter) {
        return presenter.view;
    }

    public static final void setDisposable(final ReceiptAddressPresenter presenter, final Disposable disposable) {
        presenter.disposable = disposable;
    }

    /**
     * Bridges from the RxJava Consumer to the Kotlin function, which throws if the function
     * reference is null.
     */
    private static final void consumeAddress(final Function1 tmp0, final Object o) {
        Intrinsics.checkNotNullParameter(tmp0, "function");
        tmp0.invoke(o);
    }

    private static final void consumeAddressError(final Function1 tmp0, final Object o) {
        Intrinsics.checkNotNullParameter(tmp0, "function");
        tmp0.invoke(o);
    }
}
