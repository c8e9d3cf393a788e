/*
 * Loads a kiosk's order history and requests receipt issue info from the shared API client. Each
 * call runs on the IO scheduler and delivers results on the Android main thread to the attached
 * OrderReceiptView. Success and error values pass through static adapter methods into small
 * Function1 handler classes. These check the view before using it and map failures by kind: HTTP
 * status, unknown host or anything else. History subscriptions collect in a CompositeDisposable
 * cleared on detach, while the receipt request is tracked in its own field, so this presenter runs
 * at most one at a time.
 */
package app.checkout;

import com.velnebex.smartcashier.model.api.MujiError;
import com.velnebex.smartcashier.model.api.responseEntity.OrderSearchEntity;
import com.velnebex.smartcashier.model.api.responseEntity.ReceiptIssueInfoEntity;

import c6.ErrorCodeParser;

import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

import kotlin.Unit;

import io.reactivex.Single;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Consumer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;

import retrofit2.HttpException;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.api.MujiApiClient;

import java.net.UnknownHostException;

public final class OrderReceiptPresenter {

    /**
     * Client taken once at construction and used for history loads.
     */
    private final MujiApiClient repository;
    /**
     * Collects history subscriptions; clear() in attachView(null) disposes them all.
     */
    private final CompositeDisposable disposables;
    /**
     * Non-null while a receipt request is in flight. Both receipt handlers set it back to null,
     * and that is what lets the next requestReceipt through.
     */
    private Disposable disposable;
    private OrderReceiptView view;

    public OrderReceiptPresenter() {
        MujiApiClient client = MujiApiClient.Companion.getInstance();
        Intrinsics.checkNotNull(client);
        repository = client;

        disposables = new CompositeDisposable();
    }

    /**
     * Unlike requestReceipt, repeated calls each start their own request, and each subscription is
     * added to disposables.
     */
    public void loadOrderHistories(int mktId, int kioskCode) {
        Single rxSingle = repository.getOrderHistories(mktId, kioskCode);

        // Network work runs on the IO scheduler, and the handlers run on the main thread, where
        // the view may be touched.
        rxSingle = rxSingle.subscribeOn(Schedulers.io());
        rxSingle = rxSingle.observeOn(AndroidSchedulers.mainThread());

        // Then subscribe
        Function1<OrderSearchEntity, Unit> resultAction = new OrderSearchHandler();
        // The Consumer lambdas forward to static adapters that invoke the handler objects; the
        // handlers return Unit because they implement Kotlin's Function1.
        Consumer successCallback = o -> onSearchResult(resultAction, o);

        Function1<Throwable, Unit> errorAction = new OrderSearchErrorHandler();
        Consumer errorCallback = o -> onSearchError(errorAction, o);

        Disposable orderSubscription = rxSingle.subscribe(successCallback, errorCallback);

        // Register the subscription so it is disposed when the view is detached
        CompositeDisposable keepSubEnabled = disposables;
        keepSubEnabled.add(orderSubscription);
    }

    /**
     * The progress shown here is hidden by ReceiptResultHandler or ReceiptErrorHandler, each of
     * which first clears disposable.
     */
    public void requestReceipt(String orderCode) {
        // Abort if a request is in progress
        if (disposable != null) {
            return;
        }

        // Abort if there's no view
        if (view == null) {
            return;
        }

        // Show progress & call repository to request a receipt
        view.showProgress();

        MujiApiClient repo = MujiApiClient.Companion.getInstance();
        Intrinsics.checkNotNull(repo);
        Single rxReceipt = repo.getReceiptIssueInfo(orderCode);

        rxReceipt = rxReceipt.subscribeOn(Schedulers.io());
        rxReceipt = rxReceipt.observeOn(AndroidSchedulers.mainThread());

        // Then subscribe
        Function1<ReceiptIssueInfoEntity, Unit> resultAction = new ReceiptResultHandler(orderCode);
        Consumer successCallback = o -> onReceiptResult(resultAction, o);

        Function1<Throwable, Unit> errorAction = new ReceiptErrorHandler();
        Consumer errorCallback = o -> onReceiptError(errorAction, o);

        // Both handlers clear this field even when no view is attached, so a later requestReceipt
        // is accepted.
        disposable = rxReceipt.subscribe(successCallback, errorCallback);
    }

    /**
     * On null, only the history subscriptions held in disposables are handed to clear(); the receipt
     * request in disposable is untouched.
     */
    public final void attachView(OrderReceiptView view) {
        this.view = view;
        if (view == null) {
            CompositeDisposable disposables = this.disposables;
            disposables.clear();
        }
    }

    // MARK: OrderSearch rx handling
    private final class OrderSearchHandler extends Lambda<Unit> implements Function1<OrderSearchEntity, Unit> {

        OrderSearchHandler() {
            super(1);
        }

        @Override
        public Unit invoke(OrderSearchEntity orderSearchEntity) {
            handleResult(orderSearchEntity);
            return Unit.INSTANCE;
        }

        /**
         * The result is logged before the view check, so a response arriving after detach is still
         * logged.
         */
        private void handleResult(OrderSearchEntity result) {
            Intrinsics.checkNotNullParameter(result, "result");

            Timber.d("getOrderHistories : %s", result.toString());

            if (view == null) {
                return;
            }

            view.showOrderHistories(result);
        }
    }

    /**
     * Adapter between the RxJava Consumer and the handler; the raw Function1 accepts the untyped
     * emitted value.
     */
    private static final void onSearchResult(Function1 resultHandler, Object result) {
        Intrinsics.checkNotNullParameter(resultHandler, "resultHandler");
        Function1 action = resultHandler;
        action.invoke(result);
    }

    private final class OrderSearchErrorHandler extends Lambda<Unit> implements Function1<Throwable, Unit> {

        OrderSearchErrorHandler() {
            super(1);
        }

        @Override
        public Unit invoke(Throwable throwable) {
            handleError(throwable);
            return Unit.INSTANCE;
        }

        /**
         * The stack trace is printed before the view check. An HTTP error goes to fromHttpError
         * with its status, the code ErrorCodeParser extracts and a supplier for the order-history
         * error. An unknown host maps to connectionError, and every other error maps to
         * internalError.
         */
        private void handleError(Throwable error) {
            Intrinsics.checkNotNullParameter(error, "error");

            // Print stack trace for debugging
            error.printStackTrace();

            // Send an appropriate error
            if (view == null) {
                return;
            }

            if (error instanceof HttpException) {
                HttpException httpException = (HttpException) error;
                int code = httpException.code();
                // The status code is read twice: once as the first argument and once captured in
                // the supplier.
                MujiError mujiError = MujiError.Companion.fromHttpError(httpException.code(),
                        ErrorCodeParser.parse(httpException), new SearchErrorSupplier(code));

                view.showError(mujiError);

            } else if (error instanceof UnknownHostException) {
                view.showError(MujiError.connectionError);

            } else {
                view.showError(MujiError.internalError);
            }
        }
    }

    /**
     * Captures the status code so the order-history error for it is built only when invoke() is
     * called.
     */
    private static final class SearchErrorSupplier extends Lambda<MujiError> implements Function0<MujiError> {
        final int code;

        SearchErrorSupplier(int code) {
            super(0);
            this.code = code;
        }

        @Override
        public final MujiError invoke() {
            return MujiError.Companion.orderHistoryError(code);
        }
    }

    private static final void onSearchError(Function1 errorHandler, Object error) {
        Intrinsics.checkNotNullParameter(errorHandler, "errorHandler");
        errorHandler.invoke(error);
    }

    // MARK: ReceiptIssue rx handling
    private final class ReceiptResultHandler extends Lambda<Unit> implements Function1<ReceiptIssueInfoEntity, Unit> {
        private final String orderCode;

        ReceiptResultHandler(String orderCode) {
            super(1);
            this.orderCode = orderCode;
        }

        @Override
        public Unit invoke(ReceiptIssueInfoEntity receiptIssueInfoEntity) {
            handleResult(receiptIssueInfoEntity);
            return Unit.INSTANCE;
        }

        private void handleResult(ReceiptIssueInfoEntity result) {
            // Reset subscription
            disposable = null;

            // Update the screen
            if (view == null) {
                return;
            }

            view.hideProgress();

            // Update screen with the retrieved data
            Intrinsics.checkNotNullExpressionValue(result, "it");
            view.showReceipt(result, orderCode);
        }
    }

    private static final void onReceiptResult(Function1 resultHandler, Object result) {
        Intrinsics.checkNotNullParameter(resultHandler, "resultHandler");
        Function1 action = resultHandler;
        action.invoke(result);
    }

    private final class ReceiptErrorHandler extends Lambda<Unit> implements Function1<Throwable, Unit> {

        ReceiptErrorHandler() {
            super(1);
        }

        @Override
        public Unit invoke(Throwable throwable) {
            handleError(throwable);
            return Unit.INSTANCE;
        }

        /**
         * Same mapping as the history errors, except that progress is hidden first and the HTTP
         * fallback comes from ReceiptErrorSupplier.
         */
        private void handleError(Throwable error) {
            // Update the screen
            disposable = null;
            if (view == null) {
                return;
            }

            view.hideProgress();

            // Send an appropriate error (NOTE: Not shared with OrderHistory error handling)
            if (error instanceof HttpException) {
                HttpException httpException = (HttpException) error;
                int code = httpException.code();
                MujiError mujiError = MujiError.Companion.fromHttpError(httpException.code(),
                        ErrorCodeParser.parse(httpException), new ReceiptErrorSupplier(code));

                view.showError(mujiError);

            } else if (error instanceof UnknownHostException) {
                view.showError(MujiError.connectionError);

            } else {
                view.showError(MujiError.internalError);
            }
        }
    }

    /**
     * Captures the status code so the receipt-issue error is built only when invoke() is called.
     */
    private static final class ReceiptErrorSupplier extends Lambda<MujiError> implements Function0<MujiError> {
        final int code;

        ReceiptErrorSupplier(int code) {
            super(0);
            this.code = code;
        }

        @Override
        public final MujiError invoke() {
            return MujiError.Companion.receiptIssueError(code);
        }
    }

    private static final void onReceiptError(Function1 errorHandler, Object error) {
        Intrinsics.checkNotNullParameter(errorHandler, "errorHandler");
        errorHandler.invoke(error);
    }
}
