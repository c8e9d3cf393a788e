package app.checkout;

import c6.ErrorCodeParser;

import com.velnebex.smartcashier.model.api.MujiError;
import com.velnebex.smartcashier.model.api.responseEntity.WithdrawalEntity;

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
 * Sends the withdrawal request and tells the view whether it succeeded. It uses the same
 * single-request guard as the other presenters.
 */
public final class WithdrawalPresenter {
    private b_2 disposable;
    private ErrorCallbackView view;

    /**
     * A no-op while a withdrawal request is pending or no view is set, so repeated calls send only
     * one request.
     */
    public void loadWithdrawal() {
        if (this.disposable != null) {
            return;
        }

        if (this.view == null) {
            return;
        }

        this.view.showLoading();

        MujiApiClient apiClient = MujiApiClient.Companion.getInstance();

        p_2.c(apiClient);

        u_2 apiSingle = apiClient.withdrawalRequest();

        apiSingle = apiSingle.r(e7.a_2.b()).m(a_2.a());

        // f_2<WithdrawalEntity>
        final class WithdrawalSuccess extends q_2 implements l_2 {
            WithdrawalSuccess() {
                super(1);
            }

            public final void handle(final WithdrawalEntity entity) {
                // Cleared before the view check, otherwise a detached view would block every later
                // withdrawal.
                WithdrawalPresenter.setDisposable(WithdrawalPresenter.this, null);
                if (WithdrawalPresenter.getView(WithdrawalPresenter.this) == null) {
                    return;
                }

                if (WithdrawalPresenter.getView(WithdrawalPresenter.this) != null) {
                    WithdrawalPresenter.getView(WithdrawalPresenter.this).hideLoading();
                }
                if (WithdrawalPresenter.getView(WithdrawalPresenter.this) != null) {
                    // onSuccess receives nothing; the content of WithdrawalEntity is not used.
                    WithdrawalPresenter.getView(WithdrawalPresenter.this).onSuccess();
                }
            }

            public Object invoke(final Object o) {
                handle((WithdrawalEntity) o);
                return v_2.a;
            }
        }

        final l_2 withdrawalSuccessFunction = new WithdrawalSuccess();

        final f_2 withdrawalSuccess = obj -> WithdrawalPresenter.consumeWithdrawal(withdrawalSuccessFunction, obj);

        // f_2<Throwable>
        final class WithdrawalFailure extends q_2 implements l_2 {
            WithdrawalFailure() {
                super(1);
            }

            public Object invoke(final Object o) {
                handle((Throwable) o);
                return v_2.a;
            }

            public final void handle(final Throwable error) {
                WithdrawalPresenter.setDisposable(WithdrawalPresenter.this, null);
                if (WithdrawalPresenter.getView(WithdrawalPresenter.this) == null) {
                    return;
                }

                if (WithdrawalPresenter.getView(WithdrawalPresenter.this) != null) {
                    WithdrawalPresenter.getView(WithdrawalPresenter.this).hideLoading();
                }

                // All failure kinds go to one onError, with no fatal or recoverable split as in
                // the card checkout.
                if (error instanceof HttpException) {
                    final HttpException httpError = (HttpException) error;
                    final int responseCode = httpError.code();
                    final int parsedError = ErrorCodeParser.parse(httpError);
                    // Both the HTTP status and the parsed server code go to the mapper. The
                    // supplier maps the status with fromUnauthorizedStatus.
                    final MujiError mujiError = MujiError.Companion.resolveWithListener(httpError.code(),
                            parsedError, new WithdrawalErrorSupplier(responseCode));
                    if (WithdrawalPresenter.getView(WithdrawalPresenter.this) != null) {
                        WithdrawalPresenter.getView(WithdrawalPresenter.this).onError(mujiError);
                    }
                } else if (error instanceof UnknownHostException) {
                    if (WithdrawalPresenter.getView(WithdrawalPresenter.this) != null) {
                        WithdrawalPresenter.getView(WithdrawalPresenter.this).onError(MujiError.connectionError);
                    }
                } else {
                    final MujiError internalError = MujiError.internalError;
                    if (WithdrawalPresenter.getView(WithdrawalPresenter.this) != null) {
                        WithdrawalPresenter.getView(WithdrawalPresenter.this).onError(internalError);
                    }
                }
            }
        }

        final l_2 withdrawalFailureFunction = new WithdrawalFailure();

        final f_2 withdrawalFailure = obj -> WithdrawalPresenter.consumeWithdrawalError(withdrawalFailureFunction, obj);

        // The guard at the top of loadWithdrawal checks this stored handle.
        this.disposable = apiSingle.p(withdrawalSuccess, withdrawalFailure);
    }

    public final void setView(final ErrorCallbackView newView) {
        this.view = newView;
    }

    public static final ErrorCallbackView getView(final WithdrawalPresenter $this) {
        return $this.view;
    }

    public static final void setDisposable(final WithdrawalPresenter $this, final b_2 disposable) {
        $this.disposable = disposable;
    }

    private static final void consumeWithdrawal(final l_2 tmp0, final Object o) {
        p_2.f(tmp0, "$tmp0");
        tmp0.invoke(o);
    }

    private static final void consumeWithdrawalError(final l_2 tmp0, final Object o) {
        p_2.f(tmp0, "$tmp0");
        tmp0.invoke(o);
    }
}
