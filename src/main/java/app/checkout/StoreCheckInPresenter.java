/*
 * Turns a scanned QR code into a store check-in. The scan is posted to the main thread, and a
 * store-info request is then chained through CartFetchMapper into a second request whose result
 * reaches a StoreCheckInView. One Disposable field acts as the in-flight guard and is cleared by
 * both outcomes, while the view field decides whether results are delivered at all. On success the
 * code is written to SessionStore. HTTP errors are mapped by MujiError.resolveWithListener with a
 * supplier chosen from the failed request's URL. sendStoreDetails and hasStoreSession read the
 * session, so they need the context that setView(null) discards.
 */
package app.checkout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.velnebex.mujipay.R;
import com.velnebex.smartcashier.model.BarcodeType;
import com.velnebex.smartcashier.model.api.MujiError;
import com.velnebex.smartcashier.model.api.responseEntity.GetStoreInfoEntity;

import c6.ErrorCodeParser;

import kotlin.Unit;

import java.net.UnknownHostException;
import java.util.Objects;

import io.reactivex.disposables.Disposable;

import retrofit2.HttpException;

import app.auth.SessionStore;
import app.auth.StoreInfo;
import app.auth.StoreOrder;

import app.api.MujiApiClient;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import kotlin.text.StringsKt;
import timber.log.Timber;

/**
 * Presenter for store QR check-in. A scanned code loads store info, then the cart, and saves the
 * code in the session.
 */
public final class StoreCheckInPresenter extends BarcodeScanPresenter {
    private final Handler handler;
    private StoreCheckInView view;
    /**
     * Every SessionStore call in this class wraps it in requireNonNull, so it must still be set
     * whenever one of them runs.
     */
    private Context context;
    /**
     * Holds the subscription of the current fetch. Both callbacks set it back to null.
     */
    private Disposable disposable;

    public StoreCheckInPresenter(Context context) {
        super(BarcodeType.QR);
        this.context = context;
        // Handler on the main looper, so fetchStoreInfo runs on the main thread whatever thread
        // delivers the scan result.
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * The type argument is ignored. Only the code text goes on to fetchStoreInfo.
     */
    @Override
    public void onScanResult(String code, BarcodeType type) {
        handler.post(() -> fetchStoreInfo(code));
        // Logged when the fetch is posted, which is before either guard in fetchStoreInfo has had
        // a chance to drop it.
        Timber.d("getStoreInfo call code =%s", code);
    }

    private void fetchStoreInfo(String code) {
        // A non-null disposable means a fetch is in flight. Further scans are dropped until it
        // finishes.
        if (disposable != null) {
            return;
        }

        // With no view attached, as after setView(null), nothing would receive the result, so no
        // request is made.
        if (view == null) {
            return;
        }

        Timber.d("Thread= %s", Thread.currentThread().getName());

        // Shown before the request starts. Either callback hides it, but only if a view is still
        // attached when the callback runs.
        view.showLoading();
        // One-slot array lets the mapper pass the StoreInfo out of the chain. The success callback
        // reads slot 0.
        final StoreInfo[] storeInfo = new StoreInfo[1];
        // The slot stays null unless CartFetchMapper sets it, and in that case onCartLoaded
        // receives null.
        CartFetchMapper cartFetchMapper = new CartFetchMapper(storeInfo);
        // subscribeOn runs both requests on the io scheduler. observeOn delivers both callbacks on
        // the main thread, which is the same thread where fetchStoreInfo reads and writes
        // disposable and view.
        disposable = MujiApiClient.Companion.getInstance()
                .checkInStoreRequest(code)
                .flatMap(storeInfoRes -> cartFetchMapper.invoke((GetStoreInfoEntity) storeInfoRes))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        res -> {
                            // Cleared before the view check, so the next scan can start a new
                            // fetch even after the view has gone.
                            disposable = null;
                            if (view == null) {
                                return;
                            }

                            view.hideLoading();

                            // The scanned code is stored in the session only on success.
                            Objects.requireNonNull(
                                    SessionStore.Companion.obtain(Objects.requireNonNull(context))
                            ).setStoreCode(code);
                            view.onCartLoaded(storeInfo[0]);
                        },
                        error -> {
                            disposable = null;
                            if (view == null) {
                                return;
                            }

                            view.hideLoading();

                            // HTTP failures from either request in the chain land here.
                            if (error instanceof HttpException) {
                                HttpException httpError = (HttpException) error;
                                // statusCode and httpError.code() are the same number. It goes to
                                // the supplier's constructor and is passed again as the status
                                // argument, so for a 403 both see 403.
                                int statusCode = httpError.code();
                                // Responses matching the "_checkin" check fall back to the
                                // purchase-limit mapping. All others fall back to the alternate
                                // access-only mapping.
                                if (StringsKt.contains(Objects.requireNonNull(httpError.response()).raw().request().url().toString(), "_checkin", false)) {
                                    // The status code and the parsed error body are resolved
                                    // together, with a CheckInErrorSupplier built from the same
                                    // status.
                                    MujiError err = MujiError.Companion.resolveWithListener(
                                            httpError.code(),
                                            ErrorCodeParser.parse(httpError),
                                            new CheckInErrorSupplier(statusCode)
                                    );

                                    // The daily purchase limit gets its own dialog instead of the
                                    // generic onError path.
                                    if (err == MujiError.reachedMaximumNumberOfPurchasesPerDay) {
                                        view.showErrorDialog(
                                                R.string.ErrorTitle_reachedMaximumNumberOfPurchasesPerDay,
                                                R.string.ErrorMessage_reachedMaximumNumberOfPurchasesPerDay,
                                                R.string.Shared_Close
                                        );
                                    } else {
                                        view.onError(err);
                                    }
                                } else {
                                    // Same inputs as the other branch, but resolved with a
                                    // CheckInCartErrorSupplier.
                                    view.onError(
                                            MujiError.Companion.resolveWithListener(
                                                    httpError.code(),
                                                    ErrorCodeParser.parse(httpError),
                                                    new CheckInCartErrorSupplier(statusCode)
                                            )
                                    );
                                }
                            } else if (error instanceof UnknownHostException) {
                                // A host lookup failure is reported as a connection error. Every
                                // other non-HTTP failure is reported as internal.
                                view.onError(MujiError.connectionError);
                            } else {
                                // For example, a ClassCastException from the cast inside flatMap
                                // ends up here as an internal error.
                                view.onError(MujiError.internalError);
                            }
                        }
                );
    }

    /**
     * Sends the stored store code, order code and VAT-inclusive total to the view. Throws
     * NullPointerException if context or view is null or either code is unset.
     */
    public Unit sendStoreDetails() {
        // Each value is read through its own SessionStore.obtain call. The store code is the one
        // written by a successful fetchStoreInfo.
        String storeCode = Objects.requireNonNull(
                SessionStore.Companion.obtain(Objects.requireNonNull(context))
        ).getStoreCode();

        Objects.requireNonNull(storeCode);
        String orderCode = Objects.requireNonNull(
                SessionStore.Companion.obtain(Objects.requireNonNull(context))
        ).getOrderCode();

        Objects.requireNonNull(orderCode);
        // Only the session is null-checked here. The total is a plain int and is passed on as
        // stored.
        int totalInVat = Objects.requireNonNull(
                SessionStore.Companion.obtain(Objects.requireNonNull(context))
        ).getTotalInVat();

        // The fourth argument is always false on this path.
        StoreOrder store = new StoreOrder(storeCode, orderCode, totalInVat, false);

        Objects.requireNonNull(view).onStoreDetails(store);
        // Always returns Unit.INSTANCE, which carries no data.
        return Unit.INSTANCE;
    }

    /**
     * A store session counts as present only when a QR code limit date is stored.
     */
    public boolean hasStoreSession() {
        // Only the limit date is checked. A stored store code with no limit date still gives
        // false.
        return Objects.requireNonNull(
                SessionStore.Companion.obtain(Objects.requireNonNull(context))
        ).getQrCodeLimitDate() != null;
    }

    /**
     * Passing null also drops the context, and it is never restored. Later session calls then
     * throw NullPointerException.
     */
    public final void setView(StoreCheckInView view) {
        this.view = view;
        if (view == null) {
            context = null;
        }
    }
}
