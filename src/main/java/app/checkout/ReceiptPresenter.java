/*
 * Polls the API for the result of the order code stored in SessionStore and drives a ReceiptView
 * from it. Polling ends on a final result or once a stored limit date has passed. loadReceipt
 * makes sure a limit date exists and starts a request. With a view attached, a result of 0 or any
 * failed request schedules another request 3 seconds later and starts the CountdownTimer, while
 * any other result stops everything. The delay Disposable, the request Disposable and the timer
 * are shared state, all released by cancelSubscriptions, which attachView(null) also calls after
 * clearing the view and context.
 */
package app.checkout;

import android.content.Context;

import app.api.MujiApiClient;

import app.auth.CountdownTimer;
import app.auth.SessionStore;

import com.velnebex.smartcashier.model.api.MujiError;
import com.velnebex.smartcashier.model.api.responseEntity.ReceiptResultEntity;

import kotlin.Unit;

import io.reactivex.Single;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;

import c6.ErrorCodeParser;

import retrofit2.HttpException;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import timber.log.Timber;

public final class ReceiptPresenter implements CountdownTimer.ExpiryListener {
    public static final Companion Companion = new Companion();
    private Context context;
    /**
     * Pending 3-second delay before the next request; isTimerRunning treats it as active until it
     * is disposed.
     */
    private Disposable timerSubscription;
    /**
     * In-flight result request; the callbacks reset it to null, and loadReceipt will not start
     * while it is undisposed.
     */
    private Disposable receiptSubscription;
    private ReceiptView view;
    /**
     * Counts down to the stored limit date; it is replaced only when absent or not running.
     */
    private CountdownTimer expiryTimer;

    public ReceiptPresenter(Context context) {
        this.context = context;
    }

    /**
     * These static bridges let the local callback classes reach private members: onTimerTick
     * fetches a result, onExpiryTick starts the expiry timer, and onApiDelayElapsed schedules the
     * next delayed request.
     */
    public static final void onTimerTick(ReceiptPresenter this_) {
        this_.fetchReceiptResult();
    }

    public static final Context getContext(ReceiptPresenter this_) {
        return this_.context;
    }

    public static final ReceiptView getView(ReceiptPresenter this_) {
        return this_.view;
    }

    public static final void setReceiptSubscription(ReceiptPresenter this_, Disposable disposable) {
        this_.receiptSubscription = disposable;
    }

    public static final void onExpiryTick(ReceiptPresenter this_) {
        this_.startExpiryTimer();
    }

    public static final void onApiDelayElapsed(ReceiptPresenter this_) {
        this_.subscribeApiCall();
    }

    /**
     * Does nothing when no order code is stored, so no further request is scheduled from this
     * path. The context must be non-null, or checkNotNull throws.
     */
    private final void fetchReceiptResult() {
        Timber.d("fetchReceiptResult");
        SessionStore.InstanceHolder instanceHolder = SessionStore.Companion;
        Context context2 = this.context;
        Intrinsics.checkNotNull(context2);
        SessionStore sessionPrefs = instanceHolder.obtain(context2);
        Intrinsics.checkNotNull(sessionPrefs);
        String code = sessionPrefs.getOrderCode();
        if (code != null && !code.isEmpty()) {
            MujiApiClient instance = MujiApiClient.Companion.getInstance();
            Intrinsics.checkNotNull(instance);
            Single request = instance.getReceiptResult(code).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

            final class ResultCallback extends Lambda implements Function1 {
                ResultCallback() {
                    super(1);
                }

                public final void handleResult(ReceiptResultEntity it) {
                    setReceiptSubscription(ReceiptPresenter.this, null);
                    if (getView(ReceiptPresenter.this) == null) {
                        return;
                    }

                    // Results map as follows: 0 keeps polling, 1 shows pending, 2 shows
                    // unavailable and 3 shows the entity's error message; null or any other value
                    // shows nothing. For example, a result of 2 calls showReceiptUnavailable, then
                    // clears the limit date and cancels the delay, the request and the timer, so
                    // no further request is made.
                    Integer result = it.getResult();
                    if (result == null || result.intValue() != 0) {
                        if (result == null || result.intValue() != 1) {
                            if (result == null || result.intValue() != 2) {
                                if (result != null && result.intValue() == 3) {
                                    getView(ReceiptPresenter.this).showErrorMessage(it.getErrorMessage());
                                }
                            } else {
                                getView(ReceiptPresenter.this).showReceiptUnavailable();
                            }
                        } else {
                            getView(ReceiptPresenter.this).showReceiptPending();
                        }
                    }
                    // Every result other than 0, including null, is treated as final.
                    if (result == null || result.intValue() != 0) {
                        SessionStore.InstanceHolder instanceHolder = SessionStore.Companion;
                        Context presenterContext = getContext(ReceiptPresenter.this);
                        Intrinsics.checkNotNull(presenterContext);
                        SessionStore obtain = instanceHolder.obtain(presenterContext);
                        Intrinsics.checkNotNull(obtain);
                        obtain.setQrCodeLimitDate((Date) null);
                        ReceiptPresenter.this.cancelSubscriptions();
                        return;
                    }
                    // A result of 0 keeps the cycle going: another request follows after 3
                    // seconds, and the expiry timer starts if it is not already running.
                    onApiDelayElapsed(ReceiptPresenter.this);
                    onExpiryTick(ReceiptPresenter.this);
                }

                @Override
                public Object invoke(Object value) {
                    handleResult((ReceiptResultEntity) value);
                    return Unit.INSTANCE;
                }
            }

            Function1 resultCallback = new ResultCallback();
            Consumer resultConsumer = o -> invokeResultCallback(resultCallback, o);

            final class ErrorCallback extends Lambda implements Function1 {
                ErrorCallback() {
                    super(1);
                }

                @Override
                public Object invoke(Object value) {
                    invoke((Throwable) value);
                    return Unit.INSTANCE;
                }

                /**
                 * A failure is retried the same way as result 0 and is never shown to the view.
                 * The retry is scheduled even with no view attached, though startExpiryTimer then
                 * returns early. HTTP errors are only mapped and logged by name.
                 */
                public final void invoke(Throwable th) {
                    setReceiptSubscription(ReceiptPresenter.this, null);
                    onApiDelayElapsed(ReceiptPresenter.this);
                    onExpiryTick(ReceiptPresenter.this);
                    if (th instanceof HttpException) {
                        HttpException httpException = (HttpException) th;
                        int statusCode = httpException.code();
                        // Here ReceiptErrorSupplier receives the HTTP status, not a result field.
                        MujiError mujiError = MujiError.Companion.resolveWithListener(httpException.code(), ErrorCodeParser.parse(httpException), new ReceiptErrorSupplier(statusCode));
                        Timber.d("Error:%s", mujiError.name());
                    }
                }
            }

            Function1 errorCallback = new ErrorCallback();
            this.receiptSubscription = request.subscribe(resultConsumer, o -> invokeErrorCallback(errorCallback, o));
        }
    }

    private static final void invokeResultCallback(Function1 callback, Object o) {
        callback.invoke(o);
    }

    private static final void invokeErrorCallback(Function1 callback, Object o) {
        callback.invoke(o);
    }

    /**
     * No stored date counts as not exceeded; otherwise it returns true once the current time is
     * strictly after the limit.
     */
    private final boolean isLimitExceeded() {
        SessionStore.InstanceHolder instanceHolder = SessionStore.Companion;
        Context context2 = this.context;
        Intrinsics.checkNotNull(context2);
        SessionStore sessionPrefs = instanceHolder.obtain(context2);
        Intrinsics.checkNotNull(sessionPrefs);
        Date limitDate = sessionPrefs.getQrCodeLimitDate();
        if (limitDate == null) {
            return false;
        }
        return new Date().after(limitDate);
    }

    private final boolean isStartDateUnset() {
        SessionStore.InstanceHolder instanceHolder = SessionStore.Companion;
        Context context2 = this.context;
        Intrinsics.checkNotNull(context2);
        SessionStore obtain = instanceHolder.obtain(context2);
        Intrinsics.checkNotNull(obtain);
        return obtain.getQrCodeLimitDate() == null;
    }

    /**
     * True only while a delay Disposable exists and has not been disposed, so a cancelled delay no
     * longer blocks loadReceipt.
     */
    private final boolean isTimerRunning() {
        if (this.timerSubscription != null) {
            Disposable disposable = this.timerSubscription;
            Intrinsics.checkNotNull(disposable);
            if (!disposable.isDisposed()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The checks run in order. With no view it does nothing; a passed limit ends the session
     * through onResult(true); a running timer is left alone. Otherwise a fresh CountdownTimer for
     * the stored limit date is started, with this presenter as its listener.
     */
    private final void startExpiryTimer() {
        if (this.view == null) {
            return;
        }
        if (isLimitExceeded()) {
            Timber.d("isExceedLimitDate() true");
            onResult(true);
            return;
        }
        if (this.expiryTimer != null) {
            CountdownTimer countdownTimer = this.expiryTimer;
            Intrinsics.checkNotNull(countdownTimer);
            if (countdownTimer.isRunning()) {
                return;
            }
        }
        SessionStore.InstanceHolder instanceHolder = SessionStore.Companion;
        Context context2 = this.context;
        Intrinsics.checkNotNull(context2);
        SessionStore obtain = instanceHolder.obtain(context2);
        Intrinsics.checkNotNull(obtain);
        this.expiryTimer = new CountdownTimer(this, obtain.getQrCodeLimitDate());
        this.expiryTimer.start();
    }

    /**
     * Stops and drops the timer so that the next startExpiryTimer builds a new one.
     */
    private final void cancelExpiryTimer() {
        if (this.expiryTimer != null) {
            this.expiryTimer.stop();
            this.expiryTimer = null;
        }
    }

    /**
     * Stores a single-shot 3-second timer whose tick, delivered on the main thread, fetches the
     * result again.
     */
    private final void subscribeApiCall() {
        Timber.d("subscribeAPICallObservable");
        Observable observeOn = Observable.timer(3L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread());

        final class TimerCallback extends Lambda implements Function1 {
            TimerCallback() {
                super(1);
            }

            public final void handleTick(Long it) {
                onTimerTick(ReceiptPresenter.this);
            }

            @Override
            public Object invoke(Object value) {
                handleTick((Long) value);
                return Unit.INSTANCE;
            }
        }

        Function1 timerCallback = new TimerCallback();
        this.timerSubscription = observeOn.subscribe(o -> invokeTimerCallback(timerCallback, o));
    }

    private static final void invokeTimerCallback(Function1 callback, Object o) {
        callback.invoke(o);
    }

    /**
     * Only an expired outcome acts: all work is cancelled, the limit date is cleared so the next
     * loadReceipt sets a new one, and the expired screen is shown. view is dereferenced without a
     * null check, so a view must be attached.
     */
    @Override
    public void onResult(boolean isExpired) {
        if (isExpired) {
            cancelSubscriptions();
            SessionStore.InstanceHolder instanceHolder = SessionStore.Companion;
            Context context2 = this.context;
            Intrinsics.checkNotNull(context2);
            instanceHolder.obtain(context2).setQrCodeLimitDate((Date) null);
            this.view.showExpiredScreen();
        }
    }

    /**
     * A null view also drops the context and cancels polling and the timer; a non-null view only
     * replaces the reference and starts nothing.
     */
    public void attachView(ReceiptView view2) {
        this.view = view2;
        if (this.view == null) {
            this.context = null;
            cancelSubscriptions();
        }
    }

    /**
     * Starts polling only with a view attached, no pending delay and no request in flight, so
     * repeated calls do not stack requests. When no limit date is stored, it first calls
     * setQrCodeLimitDateInMinutes(5).
     */
    public void loadReceipt() {
        if (this.view != null) {
            if (isTimerRunning()) {
                return;
            }
            // A result request still in flight schedules the next poll itself.
            if (this.receiptSubscription != null && !this.receiptSubscription.isDisposed()) {
                return;
            }
            if (isStartDateUnset()) {
                SessionStore.InstanceHolder instanceHolder = SessionStore.Companion;
                Context context2 = this.context;
                Intrinsics.checkNotNull(context2);
                instanceHolder.obtain(context2).setQrCodeLimitDateInMinutes(5);
            }
            fetchReceiptResult();
        }
    }

    /**
     * The fields keep their disposed handles rather than being nulled; the isDisposed checks in
     * loadReceipt and isTimerRunning treat such handles as idle.
     */
    public void cancelSubscriptions() {
        if (this.timerSubscription != null) {
            this.timerSubscription.dispose();
        }
        if (this.receiptSubscription != null) {
            this.receiptSubscription.dispose();
        }
        cancelExpiryTimer();
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
