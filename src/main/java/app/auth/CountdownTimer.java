/*
 * Counts down once per second toward an end date and tells one listener whether the count ran to
 * the end. The constructor fixes the remaining whole seconds when the object is made. start counts
 * that many ticks on the computation scheduler and hands each one to the Android main thread.
 * Completion reports true and an error reports false. Each tick reads the running flag, and stop
 * clears that flag, ends the subscription and drops the listener, so start must come before stop
 * for any result to reach the listener.
 */
package app.auth;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * カウントダウンタイマーを提供するクラス<br>
 */
public final class CountdownTimer {
    /** 終了までの秒数を保持 */
    private final long endSeconds;
    /** タイマーの動作状態を保持 */
    private boolean running;
    /** 処理結果のイベントリスナ */
    @Nullable
    private ExpiryListener listener;

    /** リスナインターフェース */
    public interface ExpiryListener {
        /**
         * イベント発生時の処理<br>
         * @param successful タイマーを無事に完走できた場合はtrue
         */
        void onResult(boolean successful);
    }

    /** disposable */
    @Nullable
    private io.reactivex.disposables.Disposable disposable;

    /**
     * コンストラクタ
     *
     * @param listener ExpiryListener
     * @param endDate Date
     */
    public CountdownTimer(
            @Nullable final ExpiryListener listener,
            @Nullable final Date endDate) {
        super();

        this.listener = listener;
        // The seconds are computed once here, not in start. A timer built now and started ten
        // seconds later still counts its full value from the moment start is called.
        this.endSeconds = this.computeSecondsUntil(endDate);
    }

    /**
     * 指定の日時までの秒数を算出<br>
     */
    private long computeSecondsUntil(@Nullable final Date endDate) {
        if (endDate == null) {
            // With no end date the count is zero, so start emits only the value 0 and then
            // completes.
            return 0L;
        }
        else {
            // This is negative when the end date has already passed. toSeconds truncates toward
            // zero, so 2,900 ms gives 2 and -1,500 ms gives -1. Any negative result makes take in
            // start receive 0.
            final long milliSeconds = endDate.getTime() - System.currentTimeMillis();
            return TimeUnit.MILLISECONDS.toSeconds(milliSeconds);
        }
    }

    /**
     * RunningStatus<br>
     * @return Boolean
     */
    public boolean isRunning() {
        return this.running;
    }

    /**
     * タイマー開始
     */
    public void start() {
        // The flag is set before subscribing so that the check on the first tick sees it as true.
        this.running = true;
        // take(endSeconds + 1) emits endSeconds down to 0. For example, endSeconds 3 yields 3, 2,
        // 1, 0 and then completes. An end date already past takes nothing and completes at once.
        this.disposable = io.reactivex.Observable.interval(1L, TimeUnit.SECONDS)
                .observeOn(io.reactivex.schedulers.Schedulers.computation())
                .take(Math.max(this.endSeconds + 1L, 0L))
                // 経過回数を残り秒数に変換
                .map(tick -> this.endSeconds - tick)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new io.reactivex.observers.DisposableObserver<Long>() {
                    @Override
                    public void onNext(final Long second) {
                        timber.log.Timber.d("onNext: %d", second);
                        // A tick that arrives while the flag is false ends the subscription here
                        // and reports false instead of letting the count complete.
                        if (!CountdownTimer.this.isRunning()) {
                            timber.log.Timber.d("!mRunning: true");
                            this.dispose();

                            CountdownTimer.this.listener.onResult(false);
                        }
                    }

                    @Override
                    public void onComplete() {
                        timber.log.Timber.d("onComplete");
                        // stop sets the listener to null, so a completion after stop gives no
                        // result.
                        if (CountdownTimer.this.listener == null) {
                            return;
                        }
                        CountdownTimer.this.listener.onResult(true);
                    }

                    @Override
                    public void onError(@NonNull final Throwable e) {
                        timber.log.Timber.d("onError");
                        if (CountdownTimer.this.listener == null) {
                            return;
                        }
                        // An error anywhere in the chain is reported the same way as an
                        // interrupted countdown.
                        CountdownTimer.this.listener.onResult(false);
                    }
                });
    }

    /**
     * タイマー停止
     */
    public void stop() {
        this.running = false;
        // The null and isDisposed checks let stop be called before start, or more than once,
        // without effect. Disposing ends the interval, so onComplete is not reached afterwards.
        if (this.disposable != null && !this.disposable.isDisposed()) {
            this.disposable.dispose();
        }
        this.disposable = null;
        // Dropping the listener here is what the null checks in onComplete and onError rely on.
        this.listener = null;
    }
}
