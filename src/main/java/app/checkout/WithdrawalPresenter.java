/*
 * Sends a withdrawal request and reports only success or a MujiError to a WithdrawalView, allowing
 * one request at a time. The view must be set first. loadWithdrawal returns at once if no view is
 * attached or if a previous request's subscription is still held. The call runs on the io
 * scheduler and is observed on the Android main thread. There, a success handler or a failure
 * handler releases the held subscription, hides the loading state and notifies the view. Failures
 * are sorted into HTTP errors, unresolved hosts and everything else.
 */
package app.checkout;

import c6.ErrorCodeParser;

import com.velnebex.smartcashier.model.api.MujiError;
import com.velnebex.smartcashier.model.api.responseEntity.WithdrawalEntity;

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

public final class WithdrawalPresenter {
    /**
     * Doubles as the in-flight flag: it is set when subscribing and cleared by either handler when
     * the request ends.
     */
    private Disposable disposable;
    private WithdrawalView view;

    public void loadWithdrawal() {
        // A repeated tap while a withdrawal is pending is ignored, so at most one withdrawal
        // request is sent until the current one finishes.
        if (this.disposable != null) {
            return;
        }

        // Nothing is started without a view, so no loading indicator is shown that could not later
        // be hidden.
        if (this.view == null) {
            return;
        }

        this.view.showLoading();

        MujiApiClient apiClient = MujiApiClient.Companion.getInstance();

        Intrinsics.checkNotNull(apiClient);

        // The request takes no arguments from this presenter, and everything it sends comes from
        // the client itself.
        Single apiSingle = apiClient.withdrawalRequest();

        // Work happens off the main thread, while callbacks return on the main thread, where the
        // view can be updated.
        apiSingle = apiSingle.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

        // Consumer<WithdrawalEntity>
        final class WithdrawalSuccess extends Lambda implements Function1 {
            WithdrawalSuccess() {
                super(1);
            }

            public final void handle(final WithdrawalEntity entity) {
                // Reset first, even when the view is gone, so that a later loadWithdrawal call is
                // not blocked forever.
                WithdrawalPresenter.setDisposable(WithdrawalPresenter.this, null);
                if (WithdrawalPresenter.getView(WithdrawalPresenter.this) == null) {
                    return;
                }

                if (WithdrawalPresenter.getView(WithdrawalPresenter.this) != null) {
                    WithdrawalPresenter.getView(WithdrawalPresenter.this).hideLoading();
                }
                if (WithdrawalPresenter.getView(WithdrawalPresenter.this) != null) {
                    // The WithdrawalEntity is not read, and the view is told only that the
                    // withdrawal succeeded.
                    WithdrawalPresenter.getView(WithdrawalPresenter.this).onSuccess();
                }
            }

            public Object invoke(final Object o) {
                handle((WithdrawalEntity) o);
                return Unit.INSTANCE;
            }
        }

        final Function1 withdrawalSuccessFunction = new WithdrawalSuccess();

        final Consumer withdrawalSuccess = value -> WithdrawalPresenter.consumeWithdrawal(withdrawalSuccessFunction, value);

        // Consumer<Throwable>
        final class WithdrawalFailure extends Lambda implements Function1 {
            WithdrawalFailure() {
                super(1);
            }

            public Object invoke(final Object o) {
                handle((Throwable) o);
                return Unit.INSTANCE;
            }

            public final void handle(final Throwable error) {
                // As on success, the flag is released before anything else, so a failed withdrawal
                // can be retried.
                WithdrawalPresenter.setDisposable(WithdrawalPresenter.this, null);
                if (WithdrawalPresenter.getView(WithdrawalPresenter.this) == null) {
                    return;
                }

                if (WithdrawalPresenter.getView(WithdrawalPresenter.this) != null) {
                    WithdrawalPresenter.getView(WithdrawalPresenter.this).hideLoading();
                }

                // For an HTTP failure, both the raw status and the code ErrorCodeParser extracts
                // from the exception go to resolveWithListener, together with a
                // WithdrawalErrorSupplier built from that same status. A 403, for instance,
                // supplies 403 in both the first argument and the supplier.
                if (error instanceof HttpException) {
                    final HttpException httpError = (HttpException) error;
                    final int responseCode = httpError.code();
                    final int parsedError = ErrorCodeParser.parse(httpError);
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

        final Function1 withdrawalFailureFunction = new WithdrawalFailure();

        final Consumer withdrawalFailure = value -> WithdrawalPresenter.consumeWithdrawalError(withdrawalFailureFunction, value);

        // Keeping the subscription here is what makes the early-return guard at the top of
        // loadWithdrawal work.
        this.disposable = apiSingle.subscribe(withdrawalSuccess, withdrawalFailure);
    }

    public final void setView(final WithdrawalView newView) {
        this.view = newView;
    }

    /**
     * Static accessors used by the local handler classes to reach the view and to clear the
     * pending subscription.
     */
    public static final WithdrawalView getView(final WithdrawalPresenter presenter) {
        return presenter.view;
    }

    public static final void setDisposable(final WithdrawalPresenter presenter, final Disposable disposable) {
        presenter.disposable = disposable;
    }

    /**
     * Forwards the value from the RxJava Consumer to the wrapped Kotlin function after a null
     * check on the function itself.
     */
    private static final void consumeWithdrawal(final Function1 tmp0, final Object o) {
        Intrinsics.checkNotNullParameter(tmp0, "function");
        tmp0.invoke(o);
    }

    private static final void consumeWithdrawalError(final Function1 tmp0, final Object o) {
        Intrinsics.checkNotNullParameter(tmp0, "function");
        tmp0.invoke(o);
    }
}
