package app.checkout;

import com.velnebex.smartcashier.model.api.MujiError;
import com.velnebex.smartcashier.model.api.responseEntity.OrderSearchEntity;
import com.velnebex.smartcashier.model.api.responseEntity.ReceiptIssueInfoEntity;

import c6.HttpExceptionUtil;

import e7.Schedulers;

import f9.Logger;

import h7.UnitValue;

import io.reactivex.u_2;

import j6.AndroidSchedulers;

import k6.CompositeDisposable;
import k6.Disposable;

import m6.Consumer;

import r7.Function1;
import r7.ZeroArgAction;

import retrofit2.HttpException;

import support.Intrinsics;
import support.Lambda;

import app.api.ApiClient;

import java.net.UnknownHostException;

/**
 * History loads are collected in disposables. The single receipt request is kept in disposable,
 * which also acts as its in-flight guard.
 */
public final class OrderReceiptPresenter {

    private final ApiClient repository;
    private final CompositeDisposable disposables;
    private Disposable disposable;
    private OrderReceiptView view;

    public OrderReceiptPresenter() {
        ApiClient client = ApiClient.Companion.getInstance();
        Intrinsics.c(client);
        repository = client;

        disposables = new CompositeDisposable();
    }

    /**
     * No overlap guard: each call adds its own subscription to disposables, and every one delivers
     * its result.
     */
    public void loadOrderHistories(int mktId, int kioskCode) {
        u_2 rxSingle = repository.getOrderHistories(mktId, kioskCode);

        rxSingle = rxSingle.r(Schedulers.b());
        rxSingle = rxSingle.m(AndroidSchedulers.a());

        // Then subscribe
        Function1<OrderSearchEntity, UnitValue> resultAction = new OrderSearchHandler();
        Consumer successCallback = o -> onSearchResult(resultAction, o);

        Function1<Throwable, UnitValue> errorAction = new OrderSearchErrorHandler();
        Consumer errorCallback = o -> onSearchError(errorAction, o);

        Disposable orderSubscription = rxSingle.p(successCallback, errorCallback);

        // Register the subscription so it is disposed when the view is detached
        CompositeDisposable keepSubEnabled = disposables;
        keepSubEnabled.b(orderSubscription);
    }

    /**
     * Ignored while a receipt request is outstanding or no view is attached. Both handlers null
     * the field first, so later calls are allowed again.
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

        ApiClient repo = ApiClient.Companion.getInstance();
        Intrinsics.c(repo);
        u_2 rxReceipt = repo.getReceiptIssueInfo(orderCode);

        rxReceipt = rxReceipt.r(Schedulers.b());
        rxReceipt = rxReceipt.m(AndroidSchedulers.a());

        // Then subscribe
        Function1<ReceiptIssueInfoEntity, UnitValue> resultAction = new ReceiptResultHandler(orderCode);
        Consumer successCallback = o -> onReceiptResult(resultAction, o);

        Function1<Throwable, UnitValue> errorAction = new ReceiptErrorHandler();
        Consumer errorCallback = o -> onReceiptError(errorAction, o);

        // Not added to disposables, so attachView(null) leaves it running; its handlers check for
        // the view instead.
        disposable = rxReceipt.p(successCallback, errorCallback);
    }

    /**
     * On null, only the history subscriptions held in disposables are handed to d(); the receipt
     * request in disposable is untouched.
     */
    public final void attachView(OrderReceiptView view) {
        this.view = view;
        if (view == null) {
            CompositeDisposable disposables = this.disposables;
            disposables.d();
        }
    }

    // MARK: OrderSearch rx handling
    private final class OrderSearchHandler extends Lambda implements Function1<OrderSearchEntity, UnitValue> {

        OrderSearchHandler() {
            super(1);
        }

        @Override
        public UnitValue invoke(OrderSearchEntity orderSearchEntity) {
            handleResult(orderSearchEntity);
            return UnitValue.INSTANCE;
        }

        private void handleResult(OrderSearchEntity result) {
            Intrinsics.f(result, "result");

            Logger.instance.debug("getOrderHistories : %s", result.toString());

            if (view == null) {
                return;
            }

            OrderReceiptView v = view;
            Intrinsics.c(v);
            v.showOrderHistories(result);
        }
    }

    private static final void onSearchResult(Function1 resultHandler, Object result) {
        Intrinsics.f(resultHandler, "$tmp0");
        Function1 action = resultHandler;
        action.invoke(result);
    }

    private final class OrderSearchErrorHandler extends Lambda implements Function1<Throwable, UnitValue> {

        OrderSearchErrorHandler() {
            super(1);
        }

        @Override
        public UnitValue invoke(Throwable throwable) {
            handleError(throwable);
            return UnitValue.INSTANCE;
        }

        private void handleError(Throwable error) {
            Intrinsics.f(error, "error");

            // Print stack trace for debugging
            error.printStackTrace();

            // Send an appropriate error
            if (view == null) {
                return;
            }

            // HTTP errors are built from status and body. An unknown host maps to the connection
            // error, and anything else to the internal error.
            if (error instanceof HttpException) {
                HttpException httpException = (HttpException) error;
                int code = httpException.code();
                MujiError mujiError = MujiError.Companion.fromHttpError(httpException.code(),
                        HttpExceptionUtil.errorBody(httpException), new SearchErrorSupplier(code));

                OrderReceiptView v = view;
                Intrinsics.c(v);
                v.showError(mujiError);

            } else if (error instanceof UnknownHostException) {
                OrderReceiptView v = view;
                Intrinsics.c(v);
                v.showError(MujiError.connectionError);

            } else {
                OrderReceiptView v2 = view;
                Intrinsics.c(v2);
                v2.showError(MujiError.internalError);
            }
        }
    }

    /**
     * Captures the status code so the order-history error for it is built only when get() is
     * called.
     */
    private static final class SearchErrorSupplier extends Lambda<MujiError> implements ZeroArgAction<MujiError> {
        final int code;

        SearchErrorSupplier(int code) {
            super(0);
            this.code = code;
        }

        @Override
        public final MujiError get() {
            return MujiError.Companion.orderHistoryError(code);
        }
    }

    private static final void onSearchError(Function1 errorHandler, Object error) {
        Intrinsics.f(errorHandler, "$tmp0");
        errorHandler.invoke(error);
    }

    // MARK: ReceiptIssue rx handling
    private final class ReceiptResultHandler extends Lambda implements Function1<ReceiptIssueInfoEntity, UnitValue> {
        private final String orderCode;

        ReceiptResultHandler(String orderCode) {
            super(1);
            this.orderCode = orderCode;
        }

        @Override
        public UnitValue invoke(ReceiptIssueInfoEntity receiptIssueInfoEntity) {
            handleResult(receiptIssueInfoEntity);
            return UnitValue.INSTANCE;
        }

        private void handleResult(ReceiptIssueInfoEntity result) {
            // Reset subscription
            disposable = null;

            // Update the screen
            if (view == null) {
                return;
            }

            OrderReceiptView v_ = view;
            if (v_ != null) {
                v_.hideProgress();
            }

            // Update screen with the retrieved data
            OrderReceiptView v_2 = view;
            if (v_2 != null) {
                Intrinsics.e(result, "it");
                v_2.showReceipt(result, orderCode);
            }
        }
    }

    private static final void onReceiptResult(Function1 resultHandler, Object result) {
        Intrinsics.f(resultHandler, "$tmp0");
        Function1 action = resultHandler;
        action.invoke(result);
    }

    private final class ReceiptErrorHandler extends Lambda implements Function1<Throwable, UnitValue> {

        ReceiptErrorHandler() {
            super(1);
        }

        @Override
        public UnitValue invoke(Throwable throwable) {
            handleError(throwable);
            return UnitValue.INSTANCE;
        }

        private void handleError(Throwable error) {
            // Update the screen
            disposable = null;
            if (view == null) {
                return;
            }

            OrderReceiptView v_ = view;
            Intrinsics.c(v_);
            v_.hideProgress();

            // Send an appropriate error (NOTE: Not shared with OrderHistory error handling)
            if (error instanceof HttpException) {
                HttpException httpException = (HttpException) error;
                int code = httpException.code();
                MujiError mujiError = MujiError.Companion.fromHttpError(httpException.code(),
                        HttpExceptionUtil.errorBody(httpException), new ReceiptErrorSupplier(code));

                OrderReceiptView v_2 = view;
                Intrinsics.c(v_2);
                v_2.showError(mujiError);

            } else if (error instanceof UnknownHostException) {
                OrderReceiptView v_2 = view;
                Intrinsics.c(v_2);
                v_2.showError(MujiError.connectionError);

            } else {
                OrderReceiptView v_3 = view;
                Intrinsics.c(v_3);
                v_3.showError(MujiError.internalError);
            }
        }
    }

    /**
     * Same as SearchErrorSupplier but builds the receipt-issue error.
     */
    private static final class ReceiptErrorSupplier extends Lambda<MujiError> implements ZeroArgAction<MujiError> {
        final int code;

        ReceiptErrorSupplier(int code) {
            super(0);
            this.code = code;
        }

        @Override
        public final MujiError get() {
            return MujiError.Companion.receiptIssueError(code);
        }
    }

    private static final void onReceiptError(Function1 errorHandler, Object error) {
        Intrinsics.f(errorHandler, "$tmp0");
        errorHandler.invoke(error);
    }
}
