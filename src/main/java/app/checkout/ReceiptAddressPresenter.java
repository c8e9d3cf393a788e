package app.checkout;

import c6.ErrorCodeParser;

import com.velnebex.smartcashier.model.api.MujiError;
import com.velnebex.smartcashier.model.api.responseEntity.CheckValidReceiptAddressedEntity;

import h7.v_2;

import io.reactivex.u_2;

import j6.a_2;

import java.net.UnknownHostException;

import k6.b_2;

import m6.f_2;

import r7.l_2;

import retrofit2.HttpException;

import support.p_2;
import support.q_2;

import app.api.MujiApiClient;

/**
 * Checks a receipt address with the server and reports the result to the view. Only one check runs
 * at a time, and nothing happens without a view.
 */
public final class ReceiptAddressPresenter {
    private b_2 disposable;
    private ReceiptAddressView view;

    /**
     * The address goes to the request exactly as given; nothing is checked locally.
     */
    public void validateAddress(final String address) {
        // While a check is pending, a new address is dropped, not queued.
        if (this.disposable != null) {
            return;
        }

        if (this.view == null) {
            return;
        }

        this.view.showLoading();

        MujiApiClient apiClient = MujiApiClient.Companion.getInstance();

        p_2.c(apiClient);

        u_2 validateAddress = apiClient.checkValidReceiptAddressedRequest(address);
        validateAddress = validateAddress.r(e7.a_2.b()).m(a_2.a());

        // f_2<CheckValidReceiptAddressedEntity>
        final class AddressSuccess extends q_2 implements l_2 {
            AddressSuccess() {
                super(1);
            }

            public final void handle(final CheckValidReceiptAddressedEntity entity) {
                // Cleared first, so a detached view cannot keep every later check blocked.
                ReceiptAddressPresenter.setDisposable(ReceiptAddressPresenter.this, null);
                if (ReceiptAddressPresenter.getView(ReceiptAddressPresenter.this) == null) {
                    return;
                }

                ReceiptAddressPresenter.getView(ReceiptAddressPresenter.this).hideLoading();

                // The entity is passed on as received; the view decides what its content means.
                ReceiptAddressPresenter.getView(ReceiptAddressPresenter.this).onReceiptAddressValid(entity);
            }

            public Object invoke(final Object o) {
                handle((CheckValidReceiptAddressedEntity) o);
                return v_2.a;
            }
        }

        final l_2 addressSuccessFunction = new AddressSuccess();

        final f_2 addressSuccess = obj -> ReceiptAddressPresenter.consumeAddress(addressSuccessFunction, obj);

        // f_2<Throwable>
        final class AddressFailure extends q_2 implements l_2 {
            AddressFailure() {
                super(1);
            }

            public Object invoke(final Object o) {
                handle((Throwable) o);
                return v_2.a;
            }

            public final void handle(final Throwable error) {
                ReceiptAddressPresenter.setDisposable(ReceiptAddressPresenter.this, null);
                if (ReceiptAddressPresenter.getView(ReceiptAddressPresenter.this) == null) {
                    return;
                }

                ReceiptAddressPresenter.getView(ReceiptAddressPresenter.this).hideLoading();

                // Every failure kind goes to the single onError. HTTP statuses are mapped with
                // fromUnauthorizedOnly through AddressErrorSupplier.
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

        final l_2 addressFailureFunction = new AddressFailure();

        final f_2 addressFailure = obj -> ReceiptAddressPresenter.consumeAddressError(addressFailureFunction, obj);

        // The guard at the top of this method checks this stored handle.
        this.disposable = validateAddress.p(addressSuccess, addressFailure);
    }

    /**
     * Null detaches the view; pending handlers then only clear the disposable.
     */
    public final void setView(final ReceiptAddressView newView) {
        this.view = newView;
    }

    public static final ReceiptAddressView getView(final ReceiptAddressPresenter $this) {
        return $this.view;
    }

    public static final void setDisposable(final ReceiptAddressPresenter $this, final b_2 disposable) {
        $this.disposable = disposable;
    }

    private static final void consumeAddress(final l_2 tmp0, final Object o) {
        p_2.f(tmp0, "$tmp0");
        tmp0.invoke(o);
    }

    private static final void consumeAddressError(final l_2 tmp0, final Object o) {
        p_2.f(tmp0, "$tmp0");
        tmp0.invoke(o);
    }
}
